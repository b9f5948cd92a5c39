/*
 * Base for shooting modes. It holds the PGCameraBase and the current sub-effect key. Its lifecycle
 * hooks only log. takePicture registers the fail callback and hands capture to the base, with this
 * object as the shutter callback. makePictureInfo fills a PictureInfo from settings, EXIF, time
 * and optional location. setSubEffect pushes the key into the live preview model, and
 * setCameraMirror mirrors picture bytes through GPhotoJNI using temp files.
 */
package com.renbenix.camera360.camera.model;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.device.DeviceController;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.lib.camera.model.CameraModel;
import com.renbenix.camera360.lib.camera.model.ICameraModel;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.location.PGLocationManager;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;

import java.io.FileNotFoundException;

import us.renbenix.androidsdk.PGRendererMethod;

import vStudio.Android.GPhoto.GPhotoJNI;

public abstract class ModeCameraModel implements IModeCameraModel, Camera.ShutterCallback {

    private static final String TAG = ModeCameraModel.class.getSimpleName();

    /**
     * Effect strings for MakeEffectImageEX; setCameraMirror picks one of them by degree.
     */
    protected static final String MIRROR_X = "effect=mirror,1,0";
    protected static final String MIRROR_Y = "effect=mirror,0,1";
    protected static final String MIRROR_X_Y = "effect=mirror,1,1";

    /**
     * Pattern {0, 35} with repeat -1 follows the layout of Android's vibrator patterns: no delay,
     * 35 ms on, no repeat.
     */
    public static final int VIBRATE_TIME = 35;
    public static final int VIBRATE_REPEAT = -1;

    /**
     * Sub-effect key, starting as the no-effect key; subclasses may override getSubEffect and
     * ignore it.
     */
    private String mCurrentEffect = Effect.EFFECT_NONE.key;

    protected PGCameraBase mBase;

    public ModeCameraModel(PGCameraBase cameraModel) {
        mBase = cameraModel;
    }

    @Override
    public void initMode() {
        Log.d(TAG, "initMode");
    }

    @Override
    public void pauseModel() {
        Log.d(TAG, "pauseModel");
    }

    public void preResumeModel() {
        Log.d(TAG, "preResumeModel");
    }

    @Override
    public void resumeModel() {
        Log.d(TAG, "resumeModel");
    }

    @Override
    public void destroyMode() {
        Log.d(TAG, "destroyMode");
    }

    @Override
    public boolean needEnablePreviewCallback() {
        return false;
    }

    @Override
    public PictureInfo makePictureInfo(byte[] data, SizeInfo size, int orientation) {
        CameraBusinessSettingModel busInstance = CameraBusinessSettingModel.instance();
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setPictureType(0);
        String effectKey = getSubEffect();
        pictureInfo.setCameraModeIndex(getCameraModeIndex());
        pictureInfo.setEffectAlias(effectKey);
        pictureInfo.setEffectAppendix(null);
        // GPU processing by default; IdPhotoCameraModel sets this to false.
        pictureInfo.setMakeGPU(true);
        pictureInfo.setRotation(orientation);
        pictureInfo.setPicSize(size);
        pictureInfo.setExifRotation(Exif.getOrientation(data));
        pictureInfo.setPreviewLength(UIContants.getPreviewLength());
        pictureInfo.setTakenTime(System.currentTimeMillis());
        pictureInfo.setAddTimeWaterMark(busInstance.getTimeWaterMarkState());
        // A location is attached only when the GPS setting is on and the location manager has one.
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
     * Writes the data to a temp file, runs the mirror effect into a second temp file, then reads
     * that file back. For degree 90 or 270 it uses MIRROR_X, for 0 it uses MIRROR_Y. On
     * FileNotFoundException it logs and returns the input unchanged.
     */
    public byte[] setCameraMirror(byte[] data, int degree) {
        GPhotoJNI prevMaker = new GPhotoJNI();
        try {
            FileTool.write(data, FileTool.TEMP_DATA_FRONT_PIC);
            String out = FileTool.TEMP_DATA_FRONT_PIC_MIRROR;
            prevMaker.SetDateBitmap(null, 1);
            String effectKey;
            if (degree == 90 || degree == 270) {
                effectKey = MIRROR_X;
            } else {
                effectKey = MIRROR_Y;
            }
            prevMaker.MakeEffectImageEX(FileTool.TEMP_DATA_FRONT_PIC, out, effectKey, null, 0, 0);
            data = FileTool.getByteFromPath(out);
            return data;
        } catch (FileNotFoundException e) {
            GLogger.e(TAG, "Make picture data mirror error.");
        }
        return data;
    }

    @Override
    public void onShutter() {

    }

    @Override
    public void takePicture(ICameraModel.TakePictureCallBack presenter, CameraModel.TakePictureFailCallBack failCallBack) {
        // The fail callback is set before capture begins, so a failure during takePicture can
        // reach it.
        mBase.setTakePictureFailCallBack(failCallBack);
        mBase.takePicture(this, null, null, presenter);
    }

    @Override
    public abstract String getCameraDescribe(Context context);

    public PGCameraBase getCameraBase() {
        return mBase;
    }

    public String getSubEffect() {
        return mCurrentEffect;
    }

    /**
     * Forces RENDER_NORMAL before setEffect, because setEffect reads its arguments by render type.
     * In the reverse order under a scene type, the key would be taken as a scene path, and reading
     * params[1] would throw. The preview is updated only when it is an AbsLivePreviewModel.
     */
    public void setSubEffect(String effectKey) {
        mCurrentEffect = effectKey;
        if (mBase.getPreviewModel() instanceof AbsLivePreviewModel) {
            ((AbsLivePreviewModel) mBase.getPreviewModel()).setRenderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);
            ((AbsLivePreviewModel) mBase.getPreviewModel()).setEffect(mCurrentEffect);
        }
    }

    @Override
    public boolean canReplaceEffectAfterTaken() {
        return true;
    }

    public boolean needShowPreview() {
        return true;
    }

    public boolean isFrontCamera() {
        return getCameraBase().isFrontCamera();
    }

    public void vibrate() {
        // Vibrates only when button vibration feedback is enabled in the settings.
        if (CameraBusinessSettingModel.instance().getBtnVibrationFeedBackState()) {
            long[] pattern = {0, VIBRATE_TIME};
            DeviceController.vibrate(PgCameraApplication.getAppContext(), pattern, VIBRATE_REPEAT);
        }
    }

    public int getCameraModeIndex() {
        // Default mode index; IdPhotoCameraModel returns 15.
        return 0;
    }

}
