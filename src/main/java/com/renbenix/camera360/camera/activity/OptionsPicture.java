/*
 * Shows and edits the camera's picture settings: picture size, JPEG quality, save location, four
 * on/off switches and orientation correction. On each resume, initPictureSettingPreference
 * rebuilds the preference group, initData looks up the preference objects and computes the size
 * limit mMaxSize, updateView copies their values into the widgets, and only then are the checkbox
 * listeners attached. Clicks on rows open dialogs or flip a preference together with its checkbox,
 * and checkbox changes write straight back to the matching SwitchPreference. onPause commits every
 * pending change through CameraBusinessSettingModel, so edits are kept only once the screen is
 * left.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.adjustOrientation.AdjustOrientationActivity;
import com.renbenix.camera360.base.BaseActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessPreferenceGroup;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.camera.lib.parameters.SwitchPreference;
import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.save.Storage;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.DeviceInfo;
import com.renbenix.lib.util.Util;
import com.renbenix.lib.util.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

public class OptionsPicture extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TitleView.OnTitleViewClickListener {

    public static final String TAG = OptionsPicture.class.getSimpleName();
    /**
     * Request code sent with both save-path sub-screens (phone storage and SD card);
     * REQUEST_EXT_SAVE_PATH is not used by this class.
     */
    public static final int REQUEST_SAVE_PATH = 10;
    public static final int REQUEST_EXT_SAVE_PATH = 11;

    /**
     * Tag passed to AdjustOrientationActivity so it knows the request came from the picture
     * settings.
     */
    public static final String ADJUST_PICTURE = "adjust_picture";

    private RotateLayout layOptionMain = null;

    private TextView tvOptionsPictureSizeSummary = null;
    private TextView tvOptionsJpegQualitySummary = null;
    private TextView tvOptionsSavePathSummary = null;

    private CheckBox swOptionsWaterMake = null;
    private CheckBox swOptionsRecordLocation = null;
    private CheckBox swOptionsSaveOrg = null;
    private CheckBox swOptionsBackSavePicture = null;
    /**
     * Most recently opened dialog; it is kept so setOrientationIndicator can rotate it along with
     * the layout and the toast.
     */
    private BSAlertDialog alertDialog = null;
    private ListPreference lpPictureSize = null;
    private ListPreference lpJpegQuality = null;
    private ListPreference lpPicSaveType = null;
    private SwitchPreference spTimeWatermark = null;
    private SwitchPreference spRecordLocation = null;
    private SwitchPreference spIsSaveOrgPic = null;
    private SwitchPreference spIsBackSavePic = null;


    private RotateTextToast toast;
    private TitleView mPictureTitleBar;

    /**
     * Size limit in the same units that caculateSize returns, so the two can be compared directly;
     * 0 when no texture size is stored, which puts any real picture size over the limit.
     */
    private int mMaxSize;

    protected void onCreate(Bundle savedInstanceState, boolean hasCrashOccur) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_picture);
        initView();
    }

    protected void onResume() {
        super.onResume();
        // The preference group must be rebuilt before initData, because every find call below
        // reads from it.
        CameraBusinessPreferenceGroup.initPictureSettingPreference();
        initData();
        updateView();
        // On the first resume the listeners are attached after updateView, so its setChecked calls
        // do not reach onCheckedChanged. On later resumes the listeners are already attached, and
        // setChecked writes back the value just read from the same preference.
        initListener();
    }


    protected void onPause() {
        super.onPause();
        // Commits every edit made on this screen and in its dialogs; nothing is saved before this
        // point.
        CameraBusinessSettingModel.instance().commitAllChange();
    }

    private void initListener() {
        swOptionsWaterMake.setOnCheckedChangeListener(this);
        swOptionsRecordLocation.setOnCheckedChangeListener(this);
        swOptionsSaveOrg.setOnCheckedChangeListener(this);
        swOptionsBackSavePicture.setOnCheckedChangeListener(this);
        mPictureTitleBar.setOnTitleViewClickListener(this);
    }

    /**
     * Lists the save-location keys the device can offer, always starting with "default". "phone"
     * is added only when external storage is mounted, and "sdcard" only before KitKat and when a
     * removable card is present.
     */
    private List<String> getSavePathSupported() {
        List<String> list = new ArrayList<String>();
        list.add("default");
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            list.add("phone");
        }
        UtilStorage utilStorage = UtilStorage.getInstance();
        if (!ApiHelper.AFTER_KITKAT && utilStorage.isHasExternalSdCard()) {
            list.add("sdcard");
        }
        return list;

    }

    /**
     * Works out the size limit from the stored maximum texture size. Example: a value of 4096
     * gives 4096*4096*3/4 = 12582912, then /10000 = 1258, /100*100 = 1200. Outside the Chinese
     * locale it is divided by 100 again, giving 12.
     */
    private void initData() {
        String key = "key_max_texture_size";
        int value = PGCameraPreferences.get().getInt(key, -1);
        mMaxSize = 0;
        // Values of 1000 or less, including the -1 default, leave the limit at 0.
        if (value > 1000) {
            mMaxSize = value * value * 3 / 4 / 10000 / 100 * 100;
        }
        // This device flag forces a fixed limit of 1000 before the locale scaling, so outside the
        // Chinese locale the limit becomes 10.
        if (GAdapter.IS_LT26I) {
            mMaxSize = 1000;
        }
        if (!Util.isZhForNow()) {
            mMaxSize = mMaxSize / 100;
        }
        lpPicSaveType = CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_save_type_key");
        // Removes save-location choices that the current device cannot use, which is why the index
        // picked in the save-path dialog depends on this filter.
        lpPicSaveType.filterUnsupported(getSavePathSupported());
        lpPictureSize = CameraBusinessPreferenceGroup.findPictureSettingPreference("key_camera_picture_size");

        // When the group has no picture-size preference, one is rebuilt from a per-camera backup
        // file, but only if its enable flag was stored. Entries and entry values are kept as
        // semicolon-separated strings.
        if (lpPictureSize == null) {
            SharedPreferences pref = this.getSharedPreferences(
                    "camera_pref_backup_" + CameraSettingModel.instance().getCameraId(), Context.MODE_PRIVATE);
            boolean enable = pref.getBoolean("BACK_UP_PICTURE_SIZE_ENABLE", false);
            if (enable) {
                String title = pref.getString("BACK_UP_PICTURE_SIZE_TITLE", "");
                lpPictureSize  = new ListPreference("key_camera_picture_size", title);
                String entries = pref.getString("BACK_UP_PICTURE_SIZE_ENTRY", "");
                String entryValues[] = entries.split(";");
                if(entryValues.length != 0)
                    lpPictureSize.setEntries(entryValues);
                entries = pref.getString("BACK_UP_PICTURE_SIZE_ENTRY_VALUE", "");
                entryValues = entries.split(";");
                if(entryValues.length != 0)
                    lpPictureSize.setEntryValues(entryValues);
                String value1 = pref.getString("BACK_UP_PICTURE_SIZE_VALUE", "");
                // A missing stored value, or one that setValue rejects by throwing, disables the
                // preference, and that hides the size row further down.
                if(!value1.isEmpty()) {
                    try{
                        lpPictureSize.setValue(value1);
                    } catch (Exception e) {
                        lpPictureSize.setEnable(false);
                    }
                }
                else {
                    lpPictureSize.setEnable(false);
                }
            }
        }

        boolean isCameraTypeBack = (CameraSettingModel.instance().getCameraId() == CameraManager.instance().getBackCameraId());
        String pictureSizeTitle = getResources().getString(R.string.options_picture_size);
        // Cuts the resource title at the first "(" so the back or front camera label can be
        // appended in its place; a title with no "(" is used whole.
        int pos = pictureSizeTitle.indexOf("(");
        if (pos != -1) {
            pictureSizeTitle = pictureSizeTitle.substring(0, pos);
        }
        if (isCameraTypeBack) {
            pictureSizeTitle += getString(R.string.camera_type_back);
        } else {
            pictureSizeTitle += getString(R.string.camera_type_front);
        }
        // A missing or disabled size preference hides the whole row, so summary and dialog code
        // later on only deals with an enabled preference.
        if (lpPictureSize == null || !lpPictureSize.isEnabled()) {
            View picSizeSettingView = findViewById(R.id.lay_options_picture_size);
            if (picSizeSettingView != null)
                picSizeSettingView.setVisibility(View.GONE);
        }
        else {
            lpPictureSize.setTitle(pictureSizeTitle);
        }

        lpJpegQuality = CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_jpegquality_key");
        // These casts assume the group stores each of these keys as a SwitchPreference.
        spTimeWatermark = (SwitchPreference) CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_timewatermake_key");
        spRecordLocation = (SwitchPreference) CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_recordlocation_key");
        spIsSaveOrgPic = (SwitchPreference) CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_saveorg_key");
        spIsBackSavePic = (SwitchPreference) CameraBusinessPreferenceGroup.findPictureSettingPreference("pref_camera_back_save_key");
        mPictureTitleBar.setTiTleText(R.string.options_picture);

    }

    private void initView() {
        layOptionMain = (RotateLayout) findViewById(R.id.layOptionMain);
        tvOptionsPictureSizeSummary = (TextView) findViewById(R.id.tv_options_picture_size_summary);
        tvOptionsJpegQualitySummary = (TextView) findViewById(R.id.tv_options_quality_summary);
        tvOptionsSavePathSummary = (TextView) findViewById(R.id.tv_options_save_path_summary);

        swOptionsWaterMake = (CheckBox) findViewById(R.id.sw_options_watermake);
        swOptionsRecordLocation = (CheckBox) findViewById(R.id.sw_options_recordlocation);
        swOptionsSaveOrg = (CheckBox) findViewById(R.id.sw_options_saveorg);
        swOptionsBackSavePicture = (CheckBox) findViewById(R.id.sw_back_save);
        mPictureTitleBar = (TitleView) findViewById(R.id.advancePictureTitle);

    }

    private void updateView() {

        // The save-path summary shows the path from the business model, not the entry label of
        // lpPicSaveType.
        tvOptionsSavePathSummary.setText(CameraBusinessSettingModel.instance()
                .getPictureSavePath());
        tvOptionsPictureSizeSummary.setText(buildPictureSizeSummary().toString());
        tvOptionsJpegQualitySummary.setText(lpJpegQuality.getEntry(this));
        swOptionsWaterMake.setChecked(spTimeWatermark.isOn());
        swOptionsRecordLocation.setChecked(spRecordLocation.isOn());
        swOptionsSaveOrg.setChecked(spIsSaveOrgPic.isOn());
        swOptionsBackSavePicture.setChecked(spIsBackSavePic.isOn());
    }

    /**
     * Runs only when the returned result code equals the save-path layout id. It then stores the
     * index the sub-screen sent back as "select_which" and refreshes the path summary.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == R.layout.options_save_path) {
            if (lpPicSaveType != null)
                lpPicSaveType.setValueIndex(data.getExtras().getInt("select_which"));
            if (tvOptionsJpegQualitySummary != null) {
                tvOptionsSavePathSummary.setText(CameraBusinessSettingModel
                        .instance().getPictureSavePath());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Rotates the toast, the main layout and the current dialog to the device orientation; any of
     * them that does not exist yet is skipped.
     */
    protected void setOrientationIndicator(int degree, boolean animation) {
        Rotatable[] indicators =
                {toast, layOptionMain, alertDialog};
        for (Rotatable indicator : indicators) {
            if (indicator != null) indicator.setOrientation(degree, animation);
        }
    }


    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.lay_options_picture_size:
                // The size dialog that carries the limit notice appears only once: the first time
                // it is opened, and only if the first entry value, measured by caculateSize, is
                // above mMaxSize. After that it falls back to the plain list.
                boolean isFirst = CameraBusinessSettingModel.instance().isFirstShowPictureSize();
                int maxPictureSize = caculateSize(String.valueOf(lpPictureSize.getEntryValues()[0]));
                if (isFirst && maxPictureSize > mMaxSize) {
                    alertDialog = BSDialogUtils.showOptionsItemsWithDesc(this, lpPictureSize, tvOptionsPictureSizeSummary, getResources().getString(R.string.options_picture_size_title_desc, mMaxSize), new DialogInterface.OnClickListener() {
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // After a pick, the summary is rebuilt so the over-limit note appears
                            // or disappears to match the new size.
                            tvOptionsPictureSizeSummary.setText(buildPictureSizeSummary().toString());

                        }
                    });
                    CameraBusinessSettingModel.instance().setFirstShowPictureSize(false);
                } else {
                    alertDialog = BSDialogUtils.showOptionsItems(this, lpPictureSize,
                            tvOptionsPictureSizeSummary, new DialogInterface.OnClickListener() {
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    tvOptionsPictureSizeSummary.setText(buildPictureSizeSummary().toString());
                                }
                            });

                }

                // New dialogs start unrotated; setOrientationIndicator turns them on later
                // orientation changes.
                alertDialog.setOrientation(0, false);
                break;
            case R.id.lay_options_quality:
                alertDialog = BSDialogUtils.showOptionsItems(this, lpJpegQuality,
                        tvOptionsJpegQualitySummary);
                alertDialog.setOrientation(0, false);
                break;
            case R.id.lay_options_save_path:
                alertDialog = BSDialogUtils.showSingleChoiceItems(this, lpPicSaveType, new DialogInterface.OnClickListener() {
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Index 0 is the default directory and is applied at once. Index 1 opens
                        // the folder picker rooted at external storage, and index 2 opens it
                        // rooted at the SD card. The chosen index is applied later in
                        // onActivityResult.
                        if (which == 0) {
                            CameraBusinessSettingModel.instance().setPictureSavePath(Storage.DEFALUT_DIRECTORY);
                            tvOptionsSavePathSummary.setText(CameraBusinessSettingModel.
                                    instance().getPictureSavePath());
                            lpPicSaveType.setValueIndex(which);

                        } else {
                            Intent intent = new Intent(OptionsPicture.this, OptionsSavePath.class);

                            intent.putExtra("select_which", which);
                            if (which == 1) {
                                File file = android.os.Environment.getExternalStorageDirectory();
                                // If external storage is missing, the dialog closes without
                                // changing anything.
                                if (file == null || !file.exists()) {
                                    dialog.dismiss();
                                    return;
                                }
                                intent.putExtra("select_root", android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
                                startActivityForResult(intent, REQUEST_SAVE_PATH);
                            } else if (which == 2) {
                                UtilStorage utilStorage =
                                        UtilStorage.getInstance();
                                if (!utilStorage.isHasExternalSdCard()) {
                                    toast = new RotateTextToast(OptionsPicture.this, R.string.no_storage_save_path, 0);
                                    toast.show();
                                    dialog.dismiss();
                                    return;
                                }
                                intent.putExtra("select_root", utilStorage.getExternalSdCardPath());
                                startActivityForResult(intent, REQUEST_SAVE_PATH);
                            }

                        }
                        // Runs for index 0 and after a picker has been started; both early-exit
                        // branches close the dialog themselves.
                        dialog.dismiss();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setOrientation(0, false);
                break;
            case R.id.lay_options_backsave:
                // Flips the preference first and then the checkbox. The checkbox change fires
                // onCheckedChanged, which sets the preference to the same new value, so the two
                // stay in step as long as they started in step.
                spIsBackSavePic.setOn(!spIsBackSavePic.isOn());
                swOptionsBackSavePicture.setChecked(swOptionsBackSavePicture.isChecked() ? false : true);
                break;
            case R.id.lay_options_saveorg:
                spIsSaveOrgPic.setOn(!spIsSaveOrgPic.isOn());
                swOptionsSaveOrg.setChecked(swOptionsSaveOrg.isChecked() ? false : true);
                break;
            case R.id.lay_options_watermake:
                spTimeWatermark.setOn(!spTimeWatermark.isOn());
                swOptionsWaterMake.setChecked(swOptionsWaterMake.isChecked() ? false : true);
                break;
            case R.id.lay_options_recordlocation:
                spRecordLocation.setOn(!spRecordLocation.isOn());
                swOptionsRecordLocation.setChecked(swOptionsRecordLocation.isChecked() ? false : true);
                break;
            case R.id.lay_options_pic_redress:
                //关闭相机调整弹窗减弱 提示
                CameraBusinessSettingModel.instance().setClickPictureAdjustIcon(true);
                CameraBusinessSettingModel.instance().commitAllChange();
                // The choice of item array decides the index order: with a front camera the order
                // is front, back, reset; without one it is back, reset. selectPicRedress reads the
                // indexes the same way.
                final boolean haveFront = DeviceInfo.isFrontCameraSupported();
                String[] items = null;
                if (haveFront) {
                    items = getResources().getStringArray(R.array.pref_pic_redress_entries);
                } else {
                    items = getResources().getStringArray(R.array.pref_pic_redress_not_front_entries);
                }
                alertDialog = BSDialogUtils.showDialogItems(this, R.string.options_pic_redress, items, new DialogInterface.OnClickListener() {
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        selectPicRedress(which, haveFront);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setOrientation(0, false);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the dialog index into an action, using the same layout that was chosen for the item
     * array; indexes outside that layout do nothing.
     */
    private void selectPicRedress(int which, boolean haveFront) {
        if (haveFront) {
            switch (which) {
                case 0:
                    redressFront();
                    break;
                case 1:
                    redressBack();
                    break;
                case 2:
                    setDefault();
                    break;
                default:
                    break;
            }
        } else {
            switch (which) {
                case 0:
                    redressBack();
                    break;
                case 1:
                    setDefault();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the orientation adjuster for the front camera; if CameraManager returns -1 for its id,
     * nothing happens.
     */
    private void redressFront() {
        int index = CameraManager.instance().getFrontCameraId();
        if (index != -1) {
            AdjustOrientationActivity.startActivity(this, ADJUST_PICTURE, index);
        }
    }

    /**
     * Same as redressFront, but for the back camera id.
     */
    private void redressBack() {
        int index = CameraManager.instance().getBackCameraId();
        if (index != -1) {
            AdjustOrientationActivity.startActivity(this, ADJUST_PICTURE, index);
        }
    }

    /**
     * Clears the front and back correction flags and degrees, and the front mirror flag, then
     * commits at once. No back mirror setting is touched.
     */
    private void setDefault() {
        CameraBusinessSettingModel model = CameraBusinessSettingModel.instance();
        model.setFrontRedress(false);
        model.setFrontRedressDegree(0);
        model.setFrontRedressMirror(false);
        model.setBackRedress(false);
        model.setBackRedressDegree(0);
        model.commitAllChange();
    }

    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.sw_options_watermake:
                spTimeWatermark.setOn(isChecked);
                break;
            case R.id.sw_options_recordlocation:
                spRecordLocation.setOn(isChecked);
                break;
            case R.id.sw_options_saveorg:
                spIsSaveOrgPic.setOn(isChecked);
                break;
            case R.id.sw_back_save:
                spIsBackSavePic.setOn(isChecked);
                break;
            default:
                // Any other checkbox sent here is only logged.
                GLogger.w(TAG, "Invalid operation!");
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {
        finish();
    }

    /**
     * Builds the size summary from the entry label of the chosen value, adding the limit notice in
     * brackets when the size is over mMaxSize. With no enabled size preference it returns an empty
     * string.
     */
    private String buildPictureSizeSummary() {
        StringBuilder sb = new StringBuilder();
        if (lpPictureSize != null && lpPictureSize.isEnabled()) {
            sb.append(lpPictureSize.getEntry(this));
            int curSize = caculateSize(lpPictureSize.getValue());
            if (curSize > mMaxSize) {
                sb.append("(");
                sb.append(getResources().getString(R.string.options_picture_size_summary_desc, mMaxSize));
                sb.append(")");
            }
        }
        return sb.toString();
    }

    /**
     * Parses a "WIDTHxHEIGHT" value into the units used by mMaxSize. Example: "4000x3000" gives
     * 12000000/10000 = 1200, or 12 outside the Chinese locale. A null value, or one without two
     * parts, gives 0, which never exceeds the limit.
     */
    private int caculateSize(String value) {
        int curSize = 0;
        if (value != null) {
            String sizeArray[] = value.split("x");
            if (sizeArray.length >= 2) {
                int width = Integer.valueOf(sizeArray[0]);
                int height = Integer.valueOf(sizeArray[1]);
                curSize = width * height / 10000;
                if (!Util.isZhForNow()) {
                    curSize = curSize / 100;
                }
            }
        }
        return curSize;
    }
}
