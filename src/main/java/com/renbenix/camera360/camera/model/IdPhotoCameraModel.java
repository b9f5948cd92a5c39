/*
 * ID-photo shooting mode built on ModeCameraModel. initMode resets the sub effect and, when the
 * base reports the front camera and at least one camera exists, switches cameras. With no open
 * device it only computes and saves the new camera id; otherwise it switches the open camera.
 * preResumeModel repeats only the no-device branch. makePictureInfo differs from the base in
 * several ways: it uses picture type 204, CPU processing, an empty effect alias and a preview
 * length taken from the picture's aspect ratio.
 */
package com.renbenix.camera360.camera.model;

import android.content.Context;
import android.util.Log;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class IdPhotoCameraModel extends ModeCameraModel {

    private static final String TAG = IdPhotoCameraModel.class.getSimpleName();

    public IdPhotoCameraModel(PGCameraBase cameraModel) {
        super(cameraModel);
    }

    @Override
    public String getCameraDescribe(Context context) {
        return context.getResources().getString(R.string.id_photo_camera);
    }

    @Override
    public String getSubEffect() {
        return "";
    }

    @Override
    public void initMode() {
        GLogger.i(TAG, "initMode");
        super.initMode();
        // Through ModeCameraModel.setSubEffect, this also forces the live preview to normal render
        // mode with no effect.
        setSubEffect(Effect.EFFECT_NONE.key);
        if (isFrontCamera() && CameraManager.instance().getCameraCount() >= 1) {
            // With no device open, only the stored camera id changes; a returned id of -1 leaves
            // the setting untouched.
            if (getCameraBase().getCameraDevice() == null) {
                int frontID = CameraManager.instance().switchCamera(getCameraBase().getCurCameraId());
                if (frontID != -1) {
                    CameraSettingModel.instance().setCameraId(frontID, PgCameraApplication.getAppContext());
                }
            } else {
                GLogger.d(TAG, "change camera to FACING_FRONT");
                // Any exception while switching is printed and swallowed, so mode initialisation
                // still completes.
                try {
                    getCameraBase().switchCamera(PgCameraApplication.getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void preResumeModel() {
        Log.d(TAG, "preResumeModel");
        // Unlike initMode, an already open camera is left alone here.
        if (isFrontCamera() && CameraManager.instance().getCameraCount() >= 1) {
            if (getCameraBase().getCameraDevice() == null) {
                int frontID = CameraManager.instance().switchCamera(getCameraBase().getCurCameraId());
                if (frontID != -1) {
                    CameraSettingModel.instance().setCameraId(frontID, PgCameraApplication.getAppContext());
                }
            }
        }
    }

    @Override
    public PictureInfo makePictureInfo(byte[] data, SizeInfo size, int orientation) {
        CameraBusinessSettingModel busInstance = CameraBusinessSettingModel.instance();
        PictureInfo pictureInfo = new PictureInfo();
        // Picture type 204, where the base uses 0.
        pictureInfo.setPictureType(204);
        String effectKey = getSubEffect();
        pictureInfo.setCameraModeIndex(getCameraModeIndex());
        pictureInfo.setEffectAlias(effectKey);
        // CPU processing, where the base builds pictures with GPU set to true.
        pictureInfo.setMakeGPU(false);
        pictureInfo.setRotation(orientation);
        pictureInfo.setPicSize(size);
        pictureInfo.setExifRotation(Exif.getOrientation(data));
        // Computed from the picture aspect ratio rather than the shared UIContants value the base
        // uses.
        int previewLength = getPreviewLength();
        GLogger.i(TAG, "previewLength = " + previewLength);
        pictureInfo.setPreviewLength(previewLength);
        pictureInfo.setTakenTime(System.currentTimeMillis());
        pictureInfo.setAddTimeWaterMark(busInstance.getTimeWaterMarkState());
        if (busInstance.getGpsState()) {
            PGLocationManager locationService = PGLocationManager.getInstance();
            PGLocation location = locationService.getLocation();
            if (location != null) {
                GLogger.i(TAG, "location = " + location.getAddress() + " /" + location.getLatitude() + "/" + location.getLongitude());
                pictureInfo.setLocation(location);
            }
        }

        if (data != null && size != null && !busInstance.isRenderRealEnable()) {
            EffectModel.getInstance().getEffectTypeByEffectKey(effectKey);
        }
        return pictureInfo;
    }

    /**
     * Returns 800 when the width/height ratio is at most 4:3, otherwise ceil(600 * ratio). For
     * 4000x3000, the ratio equals 4/3, so it returns 800. For 1920x1080, the ratio is about
     * 1.7778, so it returns 1067. A missing picture size gives ratio 0 and 800, and so does a
     * portrait size such as 3000x4000.
     */
    private int getPreviewLength() {
        final float RATIO_4X3 = 4.0f / 3.0f;
        SizeInfo picSize = CameraSettingModel.instance().getPictureSize();
        float picRatio = 0.0f;
        if (null != picSize) {
            GLogger.i(TAG, "getPreviewLength picSize = " + picSize.getWidth() + "/" + picSize.getHeight());
            picRatio = (float) picSize.getWidth() / (float) picSize.getHeight();
        }
        GLogger.i(TAG, "picRadio = " + picRatio);
        if ((picRatio - RATIO_4X3) <= 0.0f) {
            return 800;
        }
        return (int) Math.ceil(600.0f * picRatio);
    }

    @Override
    public int getCameraModeIndex() {
        // Mode index 15, where the base returns 0.
        return 15;
    }

    @Override
    public boolean needShowPreview() {
        return false;
    }
}
