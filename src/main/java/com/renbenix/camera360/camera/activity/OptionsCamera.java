/*
 * Camera settings screen. onCreate binds the views once. Each onResume reloads the shared setting
 * preferences, looks up the preference objects by key, copies their state into the check boxes and
 * summary texts, and then attaches listeners. Check box changes write straight into those
 * preference objects, and row clicks either toggle a check box or open a choice dialog. onPause
 * commits all pending changes through the settings model singleton. The alertDialog field holds
 * the dialog shown most recently, and setOrientationIndicator rotates it along with the main
 * layout.
 */
package com.renbenix.camera360.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.SwitchPreference;
import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

/***
 * 高级设置
 *
 */
public class OptionsCamera extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TitleView.OnTitleViewClickListener {
    /**
     * Mode value passed to AdjustOrientationActivity whenever a front or back camera preview is
     * adjusted.
     */
    public final static String ADJUST_PREVIEW = "adjust_preview";
    public static final String ADJUST_PICTURE = "adjust_picture";
    /**
     * Request code for the sensor check activity; onActivityResult reacts only to results carrying
     * this code.
     */
    public final static int REQUEST_CODE = 10;
    public static final String TAG = OptionsCamera.class.getSimpleName();
    private RotateLayout layOptionMain = null;
    private View layOptionsAutoSave = null;
    private TextView tvVolumeKeySummary = null;
    private TextView tvAutoSaveSummary = null;
    private CheckBox swCompose = null;
    private CheckBox swRender = null;
    private CheckBox swFrontCameraAutoMirror = null;
    private CheckBox swCameraHardwareCompatibleMode = null;
    private CheckBox swKeyVibrationFeedback = null;
    private TextView tvPicEditCompatibility = null;
    private BSAlertDialog alertDialog = null;
    private ListPreference lpAutoSaveMode = null, lpVolumeKeys = null;
    private SwitchPreference spCompositionLine, spRender, spFrontMirror, spVibrationFeedback;
    private View previewAdjustBlankView = null;
    private ViewGroup previewAdjustLayout = null;
    private TitleView mCameraTitleBar;
    /**
     * Refreshed from the settings model by updateCompatibilityModeText and read by
     * showCompatibilityModeDialog to preselect a row.
     */
    private int compatibilityModeType = 0;//0：兼容模式关闭，1：兼容模式类型1，2：兼容模式类型2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_camera);
        initView();
    }

    /**
     * Left empty: all setup for this screen happens in the single-argument onCreate above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, boolean hasCrashOccur) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before initData, which looks up preference objects from this group by key.
        CameraBusinessPreferenceGroup.initCameraSettingPreference();
        updateCompatibilityModeText();
        initData();
        updateView();
        // On the first resume, updateView sets the check boxes before any listener exists, so
        // those setChecked calls write nothing back. On later resumes the earlier listeners are
        // still attached, so a check box whose state changes writes that value back to the same
        // preference.
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preference changes made through setOn on this screen are only written out here, when the
        // activity pauses.
        CameraBusinessSettingModel.instance().commitAllChange();
    }

    private void initListener() {
        mCameraTitleBar.setOnTitleViewClickListener(this);
        layOptionsAutoSave.setOnClickListener(this);
        layOptionMain.setOnClickListener(this);
        swCompose.setOnCheckedChangeListener(this);
        swRender.setOnCheckedChangeListener(this);
        swFrontCameraAutoMirror.setOnCheckedChangeListener(this);
        swCameraHardwareCompatibleMode.setOnCheckedChangeListener(this);
        swKeyVibrationFeedback.setOnCheckedChangeListener(this);
    }

    private void initData() {
        lpAutoSaveMode = CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_camera_pictureautosavemode_key");
        lpVolumeKeys = CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_camera_volumekeys_key");
        // Each cast throws ClassCastException if its key maps to a preference that is not a
        // SwitchPreference.
        spCompositionLine = (SwitchPreference) CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_camera_compositionline_key");
        spRender = (SwitchPreference) CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_is_enable_render_key");
        spFrontMirror = (SwitchPreference) CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_camera_frontmirror_key");
        spVibrationFeedback = (SwitchPreference) CameraBusinessPreferenceGroup.findCameraSettingPreference("pref_camera_vibrationfeedback_key");
    }

    /**
     * The render preference decides the auto-save row. If render is enabled and on, the row is
     * shown and enabled. If render is enabled but off, the row stays as it is but greyed out. If
     * render is disabled, the render and auto-save rows and their divider lines are hidden.
     */
    private void updateView() {
        mCameraTitleBar.setTiTleText(R.string.options_camera);
        tvAutoSaveSummary.setText(lpAutoSaveMode.getEntry(this));
        if (spRender.isEnabled()) {
            if (spRender.isOn()) {
                layOptionsAutoSave.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_options_autosave_line).setVisibility(View.VISIBLE);
                changeAutoSaveEnble(true);
            } else {
                // Disabling does not touch visibility, so the row keeps whatever visibility the
                // layout or an earlier call gave it.
                changeAutoSaveEnble(false);
            }
        } else {
            findViewById(R.id.lay_options_render).setVisibility(View.GONE);
            findViewById(R.id.iv_options_render_line).setVisibility(View.GONE);
            findViewById(R.id.lay_options_autosave).setVisibility(View.GONE);
            findViewById(R.id.iv_options_autosave_line).setVisibility(View.GONE);
        }
        tvVolumeKeySummary.setText(lpVolumeKeys.getEntry(this));
        swCompose.setChecked(spCompositionLine.isOn());
        swRender.setChecked(spRender.isOn());
        swFrontCameraAutoMirror.setChecked(spFrontMirror.isOn());
        swKeyVibrationFeedback.setChecked(spVibrationFeedback.isOn());
    }

    /**
     * 初始化控件信息
     */
    private void initView() {
        // Views are bound once here and reused on every resume. Setting rows are hidden when the
        // platform check fails or the GAdapter flag says preview adjustment is unsupported.
        mCameraTitleBar = (TitleView) findViewById(R.id.advanceCameraTitle);
        layOptionMain = (RotateLayout) findViewById(R.id.layOptionCamera);
        layOptionsAutoSave = findViewById(R.id.lay_options_autosave);
        tvAutoSaveSummary = (TextView) findViewById(R.id.tv_auto_save_summary);
        tvVolumeKeySummary = (TextView) findViewById(R.id.tv_volume_key_summary);
        swCompose = (CheckBox) findViewById(R.id.sw_compose);
        swFrontCameraAutoMirror = (CheckBox) findViewById(R.id.sw_options_front_camera_auto_mirror);
        swCameraHardwareCompatibleMode = (CheckBox) findViewById(R.id.sw_options_camera_hardware_compatible_mode);
        swKeyVibrationFeedback = (CheckBox) findViewById(R.id.sw_options_key_vibration_feedback);
        tvPicEditCompatibility = (TextView) findViewById(R.id.tv_compatibility_mode_onOrOff);
        swRender = (CheckBox) findViewById(R.id.sw_render);
        if (!ApiHelper.AFTER_GINGERBREAD) {
            findViewById(R.id.lay_options_render).setVisibility(View.GONE);
            findViewById(R.id.iv_options_render_line).setVisibility(View.GONE);
            findViewById(R.id.lay_options_autosave).setVisibility(View.GONE);
            findViewById(R.id.iv_options_autosave_line).setVisibility(View.GONE);
        }
        previewAdjustBlankView = findViewById(R.id.preview_white_line);
        previewAdjustLayout = (ViewGroup) findViewById(R.id.lay_options_adjust_preview);

        if (GAdapter.IS_NOT_SUPPORT_PREVIEW_ADJUST) {
            previewAdjustBlankView.setVisibility(View.GONE);
            previewAdjustLayout.setVisibility(View.GONE);
        }
    }

    protected void setOrientationIndicator(int degree, boolean animation) {
        // Rebuilt on each call so it picks up the current dialog; the null check skips alertDialog
        // before any dialog has been shown.
        Rotatable[] indicators = {layOptionMain, alertDialog};
        for (Rotatable indicator : indicators) {
            if (indicator != null) {
                indicator.setOrientation(degree, animation);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The GrowingIO agent is notified first, before any setting is touched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.lay_options_volume_key: {
                alertDialog = BSDialogUtils.showOptionsItems(this, lpVolumeKeys, tvVolumeKeySummary);
                // Dialogs opened from this screen start at orientation 0 without animation.
                alertDialog.setOrientation(0, false);
                break;
            }
            case R.id.lay_options_render: {
                // Clicking a row only flips its check box; the resulting onCheckedChanged call is
                // what stores the preference, so each setting is written in one place.
                swRender.setChecked(!swRender.isChecked());
                break;
            }
            case R.id.lay_options_autosave: {
                // The two localized auto-save entries are handed to filterUnsupported before the
                // dialog is built from lpAutoSaveMode.
                List<String> supported = new ArrayList<String>();
                supported.add(getString(R.string.pref_picture_autosavemode_confirmsave));
                supported.add(getString(R.string.pref_picture_autosavemode_auto));
                lpAutoSaveMode.filterUnsupported(supported);
                alertDialog = BSDialogUtils.showOptionsItems(this, lpAutoSaveMode
                    , tvAutoSaveSummary);
                alertDialog.setOrientation(0, false);
                break;
            }
            case R.id.lay_options_compose: {
                swCompose.setChecked(!swCompose.isChecked());
                break;
            }
            case R.id.lay_options_front_camera_auto_mirror: {
                swFrontCameraAutoMirror.setChecked(!swFrontCameraAutoMirror.isChecked());
                break;
            }
            case R.id.lay_options_key_vibration_feedback: {
                swKeyVibrationFeedback.setChecked(!swKeyVibrationFeedback.isChecked());
                break;
            }
            case R.id.lay_options_check_sensor: {
                String msg = getString(R.string.options_check_sensor_prompt);
                // Only the OK button acts: it starts SensorCheckActivity for a result, and that
                // result is handled in onActivityResult. Cancel just closes the dialog.
                alertDialog = BSDialogUtils.showDialogNoTitle(this, msg, R.string.options_check_sensor_ok, R.string.options_check_sensor_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        final Intent intent = new Intent(OptionsCamera.this, SensorCheckActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                });
                alertDialog.show();
                alertDialog.setOrientation(0, false);
            }
            break;
            case R.id.lay_options_adjust_preview: {
                // Whether a front camera exists decides both the item list and how adjustPreview
                // reads the chosen index.
                final boolean adjustHaveFront = DeviceInfo.isFrontCameraSupported();
                String[] adjustItems;
                if (adjustHaveFront) {
                    adjustItems = getResources().getStringArray(R.array.pref_adjust_preview_entries);
                } else {
                    adjustItems = getResources().getStringArray(R.array.pref_adjust_preview_not_front_entries);
                }
                alertDialog = BSDialogUtils.showDialogItems(this, R.string.options_adjust_preview, adjustItems, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The click on the preview adjust entry is recorded in the model before
                        // the chosen action runs.
                        CameraBusinessSettingModel.instance().setClickPreviewAdjustIcon(true);
                        adjustPreview(which, adjustHaveFront);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setOrientation(0, false);
                break;
            }
            case R.id.lay_picture_edit_compatibility_mode:
                showCompatibilityModeDialog();
                break;
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.sw_compose: {
                spCompositionLine.setOn(isChecked);
                break;
            }
            case R.id.sw_options_front_camera_auto_mirror: {
                spFrontMirror.setOn(isChecked);
                break;
            }
            case R.id.sw_options_key_vibration_feedback: {
                spVibrationFeedback.setOn(isChecked);
                break;
            }
            case R.id.sw_render: {
                spRender.setOn(isChecked);

                if (isChecked) {
                    CameraBusinessSettingModel model = CameraBusinessSettingModel.instance();
                    // A GPU level of 2 or 3 shows a rotated warning toast of two different
                    // strengths; any other level shows none. In every case, turning render on also
                    // shows and enables the auto-save row.
                    int gpuLevel = model.getGPUlevel();
                    if(gpuLevel == 2){
                        RotateTextToast rtt = new RotateTextToast(this, R.string.camera_render_tip_render_lag , mOrientationCompensation);
                        rtt.show();
                    } else if (gpuLevel == 3){
                        RotateTextToast rtt = new RotateTextToast(this, R.string.camera_render_tip_render_middle_lag ,mOrientationCompensation);
                        rtt.show();
                    }
                    layOptionsAutoSave.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_options_autosave_line).setVisibility(View.VISIBLE);
                    changeAutoSaveEnble(true);
                } else {
                    // Turning render off greys out auto-save but leaves the row visible.
                    changeAutoSaveEnble(false);
                }

                break;
            }
        }
    }

    /**
     * Enabling also forces the row visible. Disabling leaves visibility as it is but turns off
     * clicks and greys the row, its title, its summary and its arrow icon.
     */
    private void changeAutoSaveEnble(boolean isEnableAutoSave) {
        if (isEnableAutoSave) {
            layOptionsAutoSave.setVisibility(View.VISIBLE);
            layOptionsAutoSave.setEnabled(true);
            layOptionsAutoSave.setClickable(true);
            findViewById(R.id.tv_auto_save).setEnabled(true);
            findViewById(R.id.tv_auto_save_summary).setEnabled(true);
            findViewById(R.id.auto_save_item_more_icon).setEnabled(true);
        } else {
            layOptionsAutoSave.setEnabled(false);
            layOptionsAutoSave.setClickable(false);
            findViewById(R.id.tv_auto_save).setEnabled(false);
            findViewById(R.id.tv_auto_save_summary).setEnabled(false);
            findViewById(R.id.auto_save_item_more_icon).setEnabled(false);
        }
    }

    /**
     * Maps the chosen list index to an action, and the mapping depends on the item list in use.
     * With a front camera: 0 adjusts the front, 1 the back, and 2 resets to defaults. Without one:
     * 0 adjusts the back and 1 resets. For example, index 1 resets when there is no front camera.
     * Any other index does nothing.
     */
    private void adjustPreview(int which, boolean haveFront) {
        if (haveFront) {
            switch (which) {
                case 0:
                    adjustFront();
                    break;
                case 1:
                    adjustBack();
                    break;
                case 2:
                    setPreviewDefault();
                    break;
            }
        } else {
            switch (which) {
                case 0:
                    adjustBack();
                    break;
                case 1:
                    setPreviewDefault();
                    break;
            }
        }
    }

    private void adjustFront() {
        int cameraId = CameraManager.instance().getFrontCameraId();
        // -1 means no such camera id, so nothing is started.
        if (cameraId != -1) {
            AdjustOrientationActivity.startActivity(this, ADJUST_PREVIEW, cameraId);
        }
    }

    private void adjustBack() {
        int cameraId = CameraManager.instance().getBackCameraId();
        if (cameraId != -1) {
            AdjustOrientationActivity.startActivity(this, ADJUST_PREVIEW, cameraId);
        }
    }

    /**
     * Resets both cameras to not adjusted with a 90 degree preview angle, and sets the render
     * values to 6 for the front and 7 for the back. Unlike the switch settings, these are
     * committed immediately instead of waiting for onPause.
     */
    private void setPreviewDefault() {
        CameraBusinessSettingModel model = CameraBusinessSettingModel.instance();
        model.setFrontPreviewAdjust(false);
        model.setFrontPreviewAdjustDegree(90);
        model.setRenderFrontPreviewAdjustDegree(6);
        model.setBackPreviewAdjust(false);
        model.setBackPreviewAdjustDegree(90);
        model.setRenderBackPreviewAdjustDegree(7);
        model.commitAllChange();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Any result other than RESULT_OK, including the user backing out, shows the failure
            // toast.
            if (resultCode == RESULT_OK) {
                showToastShort(R.string.options_check_sensor_success_message);
            } else {
                showToastShort(R.string.options_check_sensor_failed_message);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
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
     * Modes 1 and 2 preselect rows 0 and 1, and any other value (0 means off) preselects row 2;
     * for example, mode 2 preselects row 1. Rows 0 and 1 open a confirmation dialog for mode 1 or
     * 2, while row 2 stores mode 0 at once.
     */
    private void showCompatibilityModeDialog() {
        final String compatibilityItems[] = getResources().getStringArray(R.array.compatibility_mode_string_array);
        BSAlertDialog.Builder builder = new BSAlertDialog.Builder(this);
        builder.setTitle(R.string.compatibility_mode);
        int selectIndex = 2;
        if (this.compatibilityModeType == 2 || compatibilityModeType == 1) {
            selectIndex = this.compatibilityModeType - 1;
        }
        builder.setSingleChoiceItems(compatibilityItems, selectIndex, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int i) {
                VdsAgent.onClick(this, dialog, i);
                // The choice dialog is closed first because the confirmation dialog replaces the
                // alertDialog field.
                alertDialog.dismiss();
                switch (i) {
                    case 0:
                        showCompatibilityModeMsgDialog(compatibilityItems[i]
                            , R.string.compatibility_mode_gpu_scale_msg, 1);
                        break;
                    case 1:
                        showCompatibilityModeMsgDialog(compatibilityItems[i]
                            , R.string.compatibility_mode_cpu_msg, 2);
                        break;
                    case 2:
                        CameraBusinessSettingModel.instance().setPicEditCompatibilityMode(0);
                        updateCompatibilityModeText();
                        break;
                }
            }
        });
        alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * titleID receives the chosen item's text, not a resource id. The mode is stored only when the
     * positive button is pressed; the negative button has a null listener and leaves the setting
     * unchanged.
     */
    private void showCompatibilityModeMsgDialog(String titleID, int msgID, final int compatibilityModeType) {
        BSAlertDialog.Builder builder = new BSAlertDialog.Builder(this);
        builder.setTitle(titleID);
        builder.setMessage(getResources().getString(msgID), Gravity.LEFT);
        builder.setPositiveButton(R.string.pic_save_path_custom_ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only modes 1 and 2 are accepted here; other values just close the dialog.
                if (compatibilityModeType == 2 || compatibilityModeType == 1) {
                    CameraBusinessSettingModel.instance().setPicEditCompatibilityMode(compatibilityModeType);
                    updateCompatibilityModeText();
                }
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.pic_save_path_custom_cancle, null);
        alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    private void updateCompatibilityModeText() {
        // Any stored value other than 1 or 2 is shown as off.
        compatibilityModeType = CameraBusinessSettingModel.instance().getPicEditCompatibilityMode();
        if (compatibilityModeType == 2 || compatibilityModeType == 1) {
            tvPicEditCompatibility.setText(R.string.compatibility_mode_on);
        } else {
            tvPicEditCompatibility.setText(R.string.compatibility_mode_off);
        }
    }

}
