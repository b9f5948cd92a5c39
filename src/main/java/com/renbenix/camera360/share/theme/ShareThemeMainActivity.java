/*
 * Shows a grid of theme templates and lets the user pick one. init first fills the grid from the
 * locally saved JSON list. downloadThemeList then fetches the network list on a worker thread and
 * rebuilds the grid only if the list's field text differs. Every screen update goes through
 * mHandler messages: DOWNLOAD_CURRENT_* for thumbnails, DOWNLOAD_TEMPLATE_* for the large preview,
 * and UPDATE_GRID_VIEW for the list. A click either downloads the preview and opens the next
 * screen (type 1), or returns the theme as the result and finishes (type 2). onPause stops
 * downloads and onResume restarts them when any are pending.
 */
package com.renbenix.camera360.share.theme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

public class ShareThemeMainActivity extends Activity {

    /**
     * Keys for the extras set in the DOWNLOAD_TEMPLATE_SUCCESS branch; onCreate also reads ID and
     * ACTIVITY_CONTENT from the incoming Intent, and TAG doubles as a log tag.
     */
    public final static String TAG = "tag";
    public static final String ID = "id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String NAME = "name";
    public static final String PATH = "path";
    public static final String TAG_BIG_PATH = "big_path";
    public static final String DESCRIPTION = "description";
    public static final String ACTIVITY_CONTENT = "activity_content";
    public static final String TAG_PUSH = "push";
    public static final String DEFAULT = "default";

    /**
     * The three list codes are passed to ThemeNetConsole.getThemeInformation so it can report the
     * list download back through mHandler.
     */
    public static final int DOWNLOAD_TEMPLATE_LIST_SUCCESS = 0x10001;
    public static final int DOWNLOAD_TEMPLATE_LIST_FAIL = 0x10002;
    public static final int DOWNLOAD_TEMPLATE_LIST_CANCEL = 0x10003;

    /**
     * Each DOWNLOAD_CURRENT_* message carries the ThemeXMLStruct whose thumbnail download ended in
     * msg.obj.
     */
    public static final int DOWNLOAD_CURRENT_SUCCESS = 0x10004;
    public static final int DOWNLOAD_CURRENT_FAIL = 0x10005;
    public static final int DOWNLOAD_CURRENT_CANCEL = 0x10006;
    public static final int DOWNLOAD_CURRONT_PROCESS = 0x10007;
    public static final int DOWNLOAD_CURRENT_START = 0x10008;
    /**
     * Posted only by downloadThemeList, with the new list as msg.obj.
     */
    private static final int UPDATE_GRID_VIEW = 0x10009;

    /**
     * Carries the ThemeButton's struct and starts the large preview download for it.
     */
    public static final int ALERT_DIALOG_NET_WORK = 0x10010;

    /**
     * These codes end a preview download; each one hides mDownloadAlertDialog and re-enables the
     * struct's button.
     */
    public static final int DOWNLOAD_TEMPLATE_SUCCESS = 0x10011;
    public static final int DOWNLOAD_TEMPLATE_FAIL = 0x10012;
    public static final int DOWNLOAD_TEMPLATE_CANCEL = 0x10013;

    public static final String THEME = "theme";

    /**
     * The same file name is read by init and written by downloadThemeList after a successful
     * network fetch.
     */
    private final static String STR_TEMPLATE_INFORMATION = ThemeNetConsole.THEME_TEMPLATE_FILE_NAME;

    private ThemeXMLConsole mXC = null;

    private ThemeNetConsole mTNC = null;

    private GridView mGridView;

    private ShareThemeAdapter mAdapter = null;

    private int mPhotoHeight;

    /**
     * The list the grid currently shows; a clicked view's tag is a position in it, so it must
     * change together with the adapter.
     */
    private List<ThemeXMLStruct> mList = null;

    private boolean bClick = false;

    /**
     * Set by the last click or by ALERT_DIALOG_NET_WORK, and read by the DOWNLOAD_TEMPLATE_*
     * branches.
     */
    private ThemeXMLStruct mCurrentDownloadStruct = null;

    /**
     * 1 opens the next screen with the big preview path, 2 returns the theme as the result and
     * finishes, and any other value is only logged.
     */
    private int nCurrentDownloadType = 0;
    private String mActivityContent;
    /**
     * Both placeholder bitmaps are compared by identity in onClick, so a tile still showing either
     * one counts as not loaded.
     */
    private Bitmap mLoadingBitmap;
    private Bitmap mFailLoadingBitmap;
    /**
     * Each string joins the fields of its entries: the local one covers cached entries whose
     * thumbnail decodes, the network one covers every fetched entry. If the two are equal, the
     * grid is not rebuilt.
     */
    private String strLocalString = "";
    private String strNetString = "";
    private Context mContext;
    private RotateTextToast mToaster = null;
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            // The tag must be an Integer position into mList; any other tag makes the cast throw.
            int position = (Integer) v.getTag();
            mCurrentDownloadStruct = mList.get(position);
            if (null != mCurrentDownloadStruct && null != mCurrentDownloadStruct.getImageView()) {
                BitmapDrawable bd = ((BitmapDrawable) mCurrentDownloadStruct.getImageView().getDrawable());
                // Picking is refused while the tile has no bitmap or still shows the loading or
                // failure placeholder.
                if (null == bd || null == bd.getBitmap() || bd.getBitmap() == mLoadingBitmap || bd.getBitmap() == mFailLoadingBitmap) {
                    mToaster = new RotateTextToast(ShareThemeMainActivity.this, R.string.theme_load_failed,
                            Toast.LENGTH_SHORT);
                    mToaster.show(RotateTextToast.TOAST_DURATION_SHORT);
                    return;
                }
            }

            GLogger.i(ThemeXMLConsole.class.getName(), "ViewClick, download type change to 2");
            // ALERT_DIALOG_NET_WORK later overwrites this with 1, so only clicks on views other
            // than ThemeButton keep type 2.
            nCurrentDownloadType = 2;

            // Shown on both paths; only the DOWNLOAD_TEMPLATE_* branches hide it.
            mDownloadAlertDialog.show();
            if (v instanceof ThemeButton) {
                ThemeButton tb = (ThemeButton) v;

                // Clicking is turned off to block repeat requests. It is turned back on
                // through enableThemeButton when the download ends.
                if (tb.isClickable()) {
                    tb.setClickable(false);
                    // The button's struct travels as msg.obj, and the handler stores it as
                    // mCurrentDownloadStruct.
                    Message msg = mHandler.obtainMessage(ALERT_DIALOG_NET_WORK, tb.getSelect());
                    mHandler.sendMessage(msg);
                }
            } else {
                // Views other than ThemeButton skip the download and go straight to success, which
                // returns the result because the type is 2.
                Message msg_success = mHandler.obtainMessage(DOWNLOAD_TEMPLATE_SUCCESS);
                mHandler.sendMessage(msg_success);
            }
        }

    };

    private BSProgressDialog mDownloadAlertDialog = null;
    private boolean bInitDialgo = false;

    private List<ThemeXMLStruct> mTempList = null;
    private boolean bInit = false;
    private BSProgressDialog mProgressDialog = null;

    /**
     * Created as a field on the main thread, so every branch runs on the main thread, including
     * messages posted from the list thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == DOWNLOAD_TEMPLATE_LIST_SUCCESS) {

            } else if (msg.what == DOWNLOAD_TEMPLATE_LIST_FAIL) {
                // Dismiss is skipped once the activity is finishing.
                if (mProgressDialog != null && mProgressDialog.isShowing() && !ShareThemeMainActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                showNewAlertInformation();
            } else if (msg.what == DOWNLOAD_TEMPLATE_LIST_CANCEL) {
                if (mProgressDialog != null && mProgressDialog.isShowing() && !ShareThemeMainActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                showNewAlertInformation();
            } else if (msg.what == UPDATE_GRID_VIEW) {
                if (mProgressDialog != null && mProgressDialog.isShowing() && !ShareThemeMainActivity.this.isFinishing()) {
                    mProgressDialog.dismiss();
                }
                // mList is replaced before the adapter is attached so that click positions index
                // the same list the new adapter shows; mAdapter was built on the worker thread
                // from this same list.
                mList = (List<ThemeXMLStruct>) msg.obj;
                // Reapplies the selection taken from the incoming ID extra.
                mAdapter.setSelectedId(mLastSelectedTemplateId);
                mGridView.setAdapter(mAdapter);
            } else if (msg.what == DOWNLOAD_CURRENT_START) {

            } else if (msg.what == DOWNLOAD_CURRENT_SUCCESS) {
                ThemeXMLStruct struct = (ThemeXMLStruct) msg.obj;
                // The struct is marked downloaded on success, failure and cancel alike.
                struct.setDownloaded();

                // The same thumbnail path is used in init and for the PATH extra.
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" +
                        ToolUtil.getNewThemeFileName(struct.getSmall());
                Bitmap bitmap = null;
                if (new File(strFileName).exists()) {
                    // A file that exists but does not decode is deleted; on the next init it then
                    // counts as missing, which forces a list download.
                    bitmap = BitmapFactory.decodeFile(strFileName);
                } else {
                    bitmap = mFailLoadingBitmap;
                }
                if (null != struct.getImageView()) {
                    if (null != bitmap) {
                        struct.getImageView().setImageBitmap(bitmap);
                    } else {
                        struct.getImageView().setImageBitmap(mFailLoadingBitmap);
                        File f = new File(strFileName);
                        if (f.exists()) {
                            boolean b = f.delete();
                            if (!b) {
                                GLogger.e(TAG, "Delete file failed!");
                            }
                        }
                    }

                }

            } else if (msg.what == DOWNLOAD_CURRENT_FAIL) {
                ThemeXMLStruct struct = (ThemeXMLStruct) msg.obj;
                struct.setDownloaded();

                Bitmap bitmap = mFailLoadingBitmap;
                if (null != struct.getImageView()) {
                    struct.getImageView().setImageBitmap(bitmap);
                }

            } else if (msg.what == DOWNLOAD_CURRENT_CANCEL) {
                ThemeXMLStruct struct = (ThemeXMLStruct) msg.obj;
                struct.setDownloaded();

                Bitmap bitmap = mFailLoadingBitmap;
                if (null != struct.getImageView()) {
                    struct.getImageView().setImageBitmap(bitmap);
                }
            } else if (msg.what == DOWNLOAD_CURRONT_PROCESS) {

            } else if (msg.what == ALERT_DIALOG_NET_WORK) {
                mCurrentDownloadStruct = (ThemeXMLStruct)msg.obj;

                // Overrides the 2 set in onClick, so this selection opens the next screen.
                nCurrentDownloadType = 1;
                mDownloadAlertDialog.show();
                String strUrl = mCurrentDownloadStruct.getUrlPrefix() + mCurrentDownloadStruct.getPreviewUrl();
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" +
                        ToolUtil.getNewThemeFileName(mCurrentDownloadStruct.getPreviewUrl());
                // A non-null result from ToolUtil.getBitmap means the preview is already on disk,
                // so success is posted at once without a network request.
                Bitmap tempBitmap = ToolUtil.getBitmap(strFileName, 30, 30);
                if (null == tempBitmap) {
                    mTNC.getModel(mHandler, strUrl, strFileName);
                } else {
                    Message msg_success = mHandler.obtainMessage(DOWNLOAD_TEMPLATE_SUCCESS);
                    mHandler.sendMessage(msg_success);
                }
            } else if (msg.what == DOWNLOAD_TEMPLATE_SUCCESS) {

                // The dialog is hidden rather than dismissed because the same instance is shown
                // again on the next click.
                mDownloadAlertDialog.hide();

                if (mCurrentDownloadStruct != null) {
                    // Re-enables the ThemeButton that onClick made unclickable.
                    mCurrentDownloadStruct.enableThemeButton();
                    Intent intent = new Intent();

                    intent.putExtra(NAME, mCurrentDownloadStruct.getTitle());
                    intent.putExtra(ID, String.valueOf(mCurrentDownloadStruct.getId()));
                    intent.putExtra(ACTIVITY_ID, mCurrentDownloadStruct.getActivity());
                    intent.putExtra(DESCRIPTION, mCurrentDownloadStruct.getDescription());
                    intent.putExtra(TAG, mCurrentDownloadStruct.getTag());
                    intent.putExtra(DEFAULT, mCurrentDownloadStruct.getDefault());

                    // PATH points at the small thumbnail file; TAG_BIG_PATH, set only for type 1,
                    // points at the preview file.
                    intent.putExtra(PATH, ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + ToolUtil.getNewThemeFileName(mCurrentDownloadStruct.getSmall()));

                    intent.putExtra(THEME, true);

                    // Starts as the struct's content; type 1 replaces it with the "message" field
                    // of the activity JSON entry whose id matches, when one is found.
                    intent.putExtra(TAG_PUSH, mCurrentDownloadStruct.getContent());
                    switch (nCurrentDownloadType) {
                    case 1:
                        // Like PATH, this path uses the file name from
                        // ToolUtil.getNewThemeFileName.
                        intent.putExtra(TAG_BIG_PATH, ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + ToolUtil.getNewThemeFileName(mCurrentDownloadStruct.getPreviewUrl()));
                        if (null != mActivityContent) {
                            JSONObject json = ThemeXMLConsole.getActivityJson(mActivityContent, String.valueOf(mCurrentDownloadStruct.getId()));
                            if (null != json) {
                                try {
                                    intent.putExtra(TAG_PUSH, json.getString("message"));
                                } catch (JSONException exp) {
                                    exp.printStackTrace();
                                }
                            }
                        }
                        // Request code 0; onActivityResult forwards any returned data as this
                        // screen's result and finishes.
                        ShareThemeMainActivity.this.startActivityForResult(intent, 0);
                        break;
                    case 2:
                        GLogger.i(ThemeXMLConsole.class.getName(), "ShareThemeMainActivity");
                        // Records the choice through the static ThemeXMLConsole.setSelect before
                        // returning it with result code 0.
                        ThemeXMLConsole.setSelect(mCurrentDownloadStruct.getId());
                        ShareThemeMainActivity.this.setResult(0, intent);
                        ShareThemeMainActivity.this.finish();
                        break;
                    default:
                        GLogger.w("tag", "Invalid download type:"
                                + nCurrentDownloadType);
                        break;
                    }
                }
            } else if (msg.what == DOWNLOAD_TEMPLATE_FAIL) {
                mDownloadAlertDialog.hide();
                if (mCurrentDownloadStruct != null) {
                    mCurrentDownloadStruct.enableThemeButton();
                }
                // A failed preview download shows the same no-connection toast as a failed list
                // download.
                showNewAlertInformation();
            } else if (msg.what == DOWNLOAD_TEMPLATE_CANCEL) {
                mDownloadAlertDialog.hide();
                if (mCurrentDownloadStruct != null) {
                    mCurrentDownloadStruct.enableThemeButton();
                }
                mToaster = new RotateTextToast(ShareThemeMainActivity.this, R.string.theme_tempate_download_cancel,
                        Toast.LENGTH_SHORT);
                mToaster.show(RotateTextToast.TOAST_DURATION_SHORT);
            }
        }

    };

    /**
     * Parsed from the incoming ID extra; stays 0 when the extra is missing or empty, and a
     * non-numeric value makes Integer.valueOf throw.
     */
    private int mLastSelectedTemplateId = 0;

    /**
     * Lets onResume restart downloads only after a pause, not on the first resume that follows
     * onStart.
     */
    private boolean bStoppedOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // An IOException here is only logged, and creation continues.
            FileUtils.checkNomediaFile(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH);
        } catch (IOException e) {
            GLogger.w("ShareTheme", e);
        }

        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half of the screen width less 39 dp, in pixels, used as the tile height for both
        // adapters. For example, 1080 px at density 3 gives 360 dp; minus 39 is 321 dp, which is
        // 963 px; halved, that is 481.5, rounded to 482.
        mPhotoHeight = Math.round(((dm.widthPixels / dm.density) - 39) * dm.density / 2);

        setContentView(R.layout.share_theme_main);

        String index = this.getIntent().getStringExtra(ID);
        if (index != null && index.length() > 0) {
            mLastSelectedTemplateId = Integer.valueOf(index);
        }

        mActivityContent = this.getIntent().getStringExtra(ACTIVITY_CONTENT);

        mLoadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.theme_template_loading);
        mFailLoadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.theme_template_load_fail);

        this.mContext = this;

        // onStart calls initDialog too; the bInitDialgo flag keeps the dialog from being created
        // twice.
        initDialog();

        View titleBakc = findViewById(R.id.iv_share_theme_title);
        titleBakc.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mXC = new ThemeXMLConsole();

        if (null == mTNC) {
            mTNC = new ThemeNetConsole(ShareThemeMainActivity.this);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (null != data) {
            // Any non-null result data is forwarded with code 0 and this screen closes; a result
            // with null data leaves it open.
            ShareThemeMainActivity.this.setResult(0, data);
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (bStoppedOnPause) {
            bStoppedOnPause = false;
            // Restarts downloads only when ThemeNetConsole still has some pending.
            if (mTNC.getDownloadList().size() != 0) {
                mTNC.go(mHandler);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // init runs once per instance; after that, bInit keeps later onStart calls from reloading
        // the list or restarting downloads.
        if (!bInit) {
            initDialog();
            init();
            if (mTNC.getDownloadList().size() != 0) {
                mTNC.go(mHandler);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops downloads when paused. onResume restarts them.
        mTNC.stop();
        bStoppedOnPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the flag lets a later initDialog call create a new download dialog.
        bInitDialgo = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog window from outliving the activity.
        if (mDownloadAlertDialog != null) {
            mDownloadAlertDialog.dismiss();
        }
    }

    private void init() {
        // bInit is set before any work, so an early return below still blocks a second run.
        if (bInit) {
            return;
        }

        bInit = true;

        File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH);

        // If the save directory cannot be created, init returns with mList null and no adapter on
        // the grid.
        if (!f.exists()) {
            if (f.mkdir() == false) {
                return;
            }
        }

        mList = new ArrayList<ThemeXMLStruct>();
        mGridView = (GridView) findViewById(R.id.theme_template_main_gird_view);
        ToolUtil.getLocationInfo();

        mTempList = mXC.loadJSONFile(STR_TEMPLATE_INFORMATION);
        for (int i = 0; i < mTempList.size(); ++i) {
            // Entries read from the saved file are marked as local.
            mTempList.get(i).setLocalInfo(true);
        }

        ToolUtil.getLocationInfo();
        // Counts entries whose thumbnail file is missing, leaving out built-in entries whose URL
        // prefix starts with "default_theme".
        int lostFileSum = 0;

        for (ThemeXMLStruct struct : mTempList) {
            String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" +
                    ToolUtil.getNewThemeFileName(struct.getSmall());
            File fTest = new File(strFileName);

            if (fTest.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(strFileName);

                // Only thumbnails that decode add to strLocalString; a file that exists but does
                // not decode neither adds to it nor counts as lost.
                if(null != bitmap){
                    strLocalString = strLocalString + struct.getId() + struct.getTitle() + struct.getSmall() + struct.getUrlPrefix()
                            + struct.getPreviewName() + struct.getPreviewUrl() + struct.getActivity() + struct.getTag() + struct.getDefault();
                }
            } else {
                if (!struct.getUrlPrefix().startsWith("default_theme")) {
                    lostFileSum++;
                }

            }

        }

        // This adapter is local; mAdapter is set only by the worker thread in downloadThemeList.
        ShareThemeAdapter mTemplateAdapter = new ShareThemeAdapter(this, mTempList, mPhotoHeight, mOnClick, mLoadingBitmap);
        mTemplateAdapter.setSelectedId(mLastSelectedTemplateId);
        mGridView.setAdapter(mTemplateAdapter);
        // mList gets the same entries the adapter shows, so click positions map correctly.
        mList.addAll(mTempList);

        // With at least two cached entries and none missing, the list is fetched only when
        // checkAndUpdateTimespan allows it; otherwise it is always fetched. For example, 3 entries
        // with 1 thumbnail missing always triggers a fetch.
        if (mTempList.size() >= 2 && lostFileSum <= 0) {
            if (ThemeNetConsole.checkAndUpdateTimespan(mContext)) {
                downloadThemeList();
            }
        } else {
            downloadThemeList();
        }

    }

    private void createDownloadAlertDialog() {
        mDownloadAlertDialog = new BSProgressDialog(this);
        mDownloadAlertDialog.setTitle(mContext.getResources().getString(R.string.scene_down_load_alert_title));
        mDownloadAlertDialog.setMessage(mContext.getResources().getString(R.string.scene_down_load_alert_msg));
        mDownloadAlertDialog.setProgressStyle(3);
        mDownloadAlertDialog.setButton(mContext.getResources().getString(R.string.scene_down_load_btn), new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Both the dialog button and cancelling the dialog stop the download through
                // cancelThread.
                mTNC.cancelThread();
            }

        });

        mDownloadAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mTNC.cancelThread();
            }

        });

    }

    private void initDialog() {
        // onStop resets the flag, so only the first call after creation or after a stop builds a
        // dialog.
        if (bInitDialgo) {
            return;
        }
        bInitDialgo = true;

        createDownloadAlertDialog();
    }



    private void downloadThemeList() {

        Thread mThread = new Thread() {

            public void run() {
                try {
                    // Waits one second before fetching; an interrupt is only logged and the fetch
                    // still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Starts from a copy of the shown list, so when there is no network or the fetch
                // returns null, the grid keeps its current entries.
                List<ThemeXMLStruct> newList = new ArrayList<ThemeXMLStruct>(mList);
                String strJSON = null;
                // A network type of 0 skips the fetch entirely.
                if (mTNC.currentNetType() != 0) {
                    List<ThemeXMLStruct> mTempLoadingList = new ArrayList<ThemeXMLStruct>();
                    strJSON = mTNC.getThemeInformation(mTempLoadingList, mHandler, DOWNLOAD_TEMPLATE_LIST_SUCCESS,
                            DOWNLOAD_TEMPLATE_LIST_FAIL, DOWNLOAD_TEMPLATE_LIST_CANCEL);
                    // A non-null JSON string replaces newList entirely with the fetched entries
                    // and extends strNetString.
                    if (strJSON != null) {
                        for(ThemeXMLStruct struct : mTempLoadingList){
                            strNetString = strNetString + struct.getId() + struct.getTitle() + struct.getSmall() + struct.getUrlPrefix()
                                    + struct.getPreviewName() + struct.getPreviewUrl() + struct.getActivity() + struct.getTag() + struct.getDefault();
                        }

                        newList.clear();

                        newList.addAll(mTempLoadingList);
                    }
                }

                // When no entries exist, a single built-in entry with id 0 and "default_theme"
                // names is added; init does not count that entry as missing.
                if (newList.size() == 0) {
                    ThemeXMLStruct struct = new ThemeXMLStruct();
                    struct.setId(0);
                    struct.setTitle(ShareThemeMainActivity.this.getResources().getString(R.string.theme_tempate_default));
                    struct.setUrlPrefix("default_theme.jpg");
                    struct.setSmall("default_theme_s.jpg");


                    struct.setPreviewName("default_theme");
                    struct.setPreviewUrl("default_theme.jpg");

                    struct.setActivity(0);
                    struct.setTag("");
                    struct.setDefault("");

                    struct.setTemplate("");
                    struct.setUpdate("");
                    struct.setContent("");
                    struct.setDescription("");
                    struct.setPush("");

                    newList.add(struct);
                }
                // The grid is rebuilt when there is no local string or the two strings differ. For
                // example, if the device is offline and has cached entries, strNetString stays
                // empty, the strings differ, and the grid is rebuilt from the copied list.
                if (strLocalString == null || strLocalString.length() == 0 || !strLocalString.equals(strNetString)) {
                    GLogger.e("I","Change");
                    mAdapter = new ShareThemeAdapter(ShareThemeMainActivity.this, newList, mPhotoHeight, mOnClick,
                            mLoadingBitmap);

                    Message msg = mHandler.obtainMessage(UPDATE_GRID_VIEW, newList);
                    mHandler.sendMessage(msg);

                    // The JSON is saved, and the default entry selected, only when the list came
                    // from the network.
                    if (newList != null && newList.get(0) != null && strJSON != null) {
                        mXC.saveJSONFile(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME, strJSON);
                        ThemeXMLStruct struct = mXC.getDefaultInformation(newList);
                        if (null != struct) {
                            ThemeXMLConsole.setSelect(struct.getId());
                        }
                    }
                    // Starts thumbnail downloads for the new list.
                    mTNC.go(mHandler);
                }
                else{
                    GLogger.e("I","No Change");
                    // When the list is unchanged, only the progress dialog is closed, and the grid
                    // built by init stays.
                    if (mProgressDialog != null && mProgressDialog.isShowing() && !ShareThemeMainActivity.this.isFinishing()) {
                        mProgressDialog.dismiss();
                    }
                }

            }

        };
        // Shown before the thread starts; it is closed by UPDATE_GRID_VIEW, by the list fail and
        // cancel branches, or by the unchanged-list path.
        if (!this.isFinishing()) {
            mProgressDialog = new BSProgressDialog(this);
            mProgressDialog.setProgressStyle(6);
            mProgressDialog.show();

            mProgressDialog.setOrientation(Configuration.ORIENTATION_UNDEFINED, false);
        }

        mThread.start();
    }



    /**
     * Used when a list or preview download fails, and when a list download is cancelled.
     */
    private void showNewAlertInformation() {

        mToaster = new RotateTextToast(ShareThemeMainActivity.this, R.string.share_noconnect,
                Toast.LENGTH_SHORT);

        mToaster.show(1000);
    }

}
