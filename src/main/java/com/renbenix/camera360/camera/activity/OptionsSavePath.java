/*
 * Runs a folder browser confined to the root folder. showFolder lists the non-hidden subfolders of
 * mCurrent, sorted case-insensitively, behind a ".." entry whenever mCurrent is not the root. A
 * tap on an entry moves into that folder or up a level. mCurrent is the state shared by the list,
 * the path text and the choose button, which saves it through CameraBusinessSettingModel and
 * commits before returning the result. Both title buttons just close the screen without saving.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.ui.TitleView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.idcamera.R;

/**
 * Lets the user pick the folder pictures are saved in, below the storage root given in
 * "select_root". The chosen folder becomes the save path, and the result (code
 * R.layout.options_save_path) hands back "select_which", the save type that was being chosen.
 */
public class OptionsSavePath extends BaseActivity implements TitleView.OnTitleViewClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The caller's save type travels in and comes back unchanged under this key; it reads as 0
     * when the caller did not give it.
     */
    public static final String EXTRA_SELECT_WHICH = "select_which";
    public static final String EXTRA_SELECT_ROOT = "select_root";
    private static final String PARENT = "..";

    private File mRoot;
    private File mCurrent;
    private TextView mCurrentText;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isRecreate) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_save_path);
        TitleView title = (TitleView) findViewById(R.id.save_path_title);
        title.setTiTleText(R.string.options_save_path);
        title.setOnTitleViewClickListener(this);
        mCurrentText = (TextView) findViewById(R.id.save_path_current);
        ListView list = (ListView) findViewById(R.id.save_path_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.save_path_choose).setOnClickListener(this);

        // select_root must be supplied: a missing extra makes getStringExtra return null, and new
        // File(null) throws.
        mRoot = new File(getIntent().getStringExtra(EXTRA_SELECT_ROOT));
        // Starts in the folder used now when it lies below the root.
        File saved = new File(CameraBusinessSettingModel.instance().getPictureSavePath());
        // A saved path that is not an existing directory falls back to the root as well.
        showFolder(saved.isDirectory() && isBelowRoot(saved) ? saved : mRoot);
    }

    /**
     * Compares absolute path strings; appending the separator keeps a sibling such as
     * /sdcard/DCIM2 from counting as below /sdcard/DCIM.
     */
    private boolean isBelowRoot(File folder) {
        String root = mRoot.getAbsolutePath();
        String path = folder.getAbsolutePath();
        return path.equals(root) || path.startsWith(root + File.separator);
    }

    private void showFolder(File folder) {
        mCurrent = folder;
        mCurrentText.setText(folder.getAbsolutePath());
        List<String> names = new ArrayList<String>();
        // ".." is offered only below the root, so the list never leads above it; from a child of
        // the root, ".." returns to the root itself.
        if (!folder.getAbsolutePath().equals(mRoot.getAbsolutePath())) {
            names.add(PARENT);
        }
        // listFiles returns null when the folder cannot be read, which leaves only the ".." entry,
        // or nothing at the root.
        File[] children = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        if (children != null) {
            String[] childNames = new String[children.length];
            for (int i = 0; i < children.length; i++) {
                childNames[i] = children[i].getName();
            }
            // Only the child names are sorted, so ".." stays first, e.g. [.., Camera, pictures,
            // Screenshots].
            Arrays.sort(childNames, String.CASE_INSENSITIVE_ORDER);
            names.addAll(Arrays.asList(childNames));
        }
        // Replacing the adapter's contents refreshes the visible list in place.
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        String name = mAdapter.getItem(position);
        // A position maps straight to a name because the adapter holds exactly the list built by
        // showFolder; ".." goes to the parent, and any other name goes into that subfolder.
        showFolder(PARENT.equals(name) ? mCurrent.getParentFile() : new File(mCurrent, name));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The path is saved and committed before the result is set, so the setting is already
        // stored when the caller handles the result.
        CameraBusinessSettingModel.instance().setPictureSavePath(mCurrent.getAbsolutePath());
        CameraBusinessSettingModel.instance().commitAllChange();
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECT_WHICH, getIntent().getIntExtra(EXTRA_SELECT_WHICH, 0));
        // The layout id doubles as the result code, which the caller has to match on.
        setResult(R.layout.options_save_path, data);
        finish();
    }

    @Override
    public void onBackClick() {
        // Leaving by either title button sets no result, so the caller receives RESULT_CANCELED
        // and the save path stays as it was.
        finish();
    }

    @Override
    public void onRightBtnClick() {
        finish();
    }
}
