/*
 * Shows IDPhotoMakeListFragment in a single container. The static startActivity launches it for a
 * result with the selected passports, a preselected path list, an original picture path, export
 * and share flags, and a coupon. On recreation the fragment already held by the fragment manager
 * is reused rather than replaced, so its state carries across. On back, the fragment's deleted
 * list, share flag, coupon and export flag are packed into the result intent before the activity
 * finishes.
 */
package com.renbenix.camera360.IDPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renbenix.camera360.shop.model.entity.Passport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

/**
 * Launched for a result; on back it reports deletions, share state, coupon and export state with
 * result code 100.
 */
public class IDPhotoMakeListActivity extends FragmentActivity {

    /**
     * These are extra keys shared with callers. The deleted-list and has-exported keys are also
     * read back from the result by IDPhotoSelectListActivity.
     */
    public static final String SELECTED_LIST_BUNDLE_KEY = "selected_bundle_key";
    public static final String RESELECTED_LIST_BUNDLE_KEY = "reselected_bundle_key";
    public static final String HAS_EXPORTED_BUNDLE_KEY = "has_exported_bundle_key";
    public static final String ORG_PICTURE_BUNDLE_KEY = "org_picture_bundle_key";
    public static final String DELETED_LIST_BUNDLE_KEY = "deleted_bundle_key";
    public static final int REQUEST_CODE_USER_LOGIN = 1000;

    private IDPhotoMakeListFragment mFragment;

    public static void startActivity(Activity context, final List<Passport> selectedList, final ArrayList<String> preList, String orgPath, boolean hasExported, boolean shared, Serializable coupon) {
        Intent i = new Intent(context, IDPhotoMakeListActivity.class);
        // The cast requires the list passed in to be Serializable; otherwise a ClassCastException
        // is thrown here.
        i.putExtra(SELECTED_LIST_BUNDLE_KEY, (Serializable) selectedList);
        i.putExtra(RESELECTED_LIST_BUNDLE_KEY, preList);
        i.putExtra(ORG_PICTURE_BUNDLE_KEY, orgPath);
        i.putExtra(HAS_EXPORTED_BUNDLE_KEY, hasExported);
        i.putExtra("isShared", shared);
        i.putExtra("coupon", coupon);
        // The request code is always 0, so the caller tells this result apart by its result code
        // of 100 instead.
        context.startActivityForResult(i, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        if (savedInstanceState != null) {
            // After a configuration change the fragment manager has already restored the fragment.
            // It is reused here because committing a new one would replace it and lose its state.
            mFragment = (IDPhotoMakeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (mFragment == null) {
            mFragment = new IDPhotoMakeListFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mFragment);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();

            i.putExtra(DELETED_LIST_BUNDLE_KEY, mFragment.getDeletedList());
            i.putExtra("isShared", mFragment.getIsShared());
            i.putExtra("coupon", mFragment.getCoupon());
            i.putExtra(HAS_EXPORTED_BUNDLE_KEY, mFragment.getHasExported());
            // The result must be set before finish so that it reaches the caller's
            // onActivityResult.
            setResult(100, i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
