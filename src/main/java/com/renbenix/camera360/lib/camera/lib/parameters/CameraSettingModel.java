/*
 * Keeps one shared record of camera state and copies the user's settings onto the driver's
 * parameters. setCamera must run first. It binds the proxy and a CameraParameters, resets the
 * per-camera flags, reads capabilities such as focus areas and zoom, and initializes
 * PreferenceGroup, which later steps read. updateParameters and initParameters then take a bit
 * mask (1 base setup, 2 zoom, 4 picture and preview size, 8 preference-driven settings). They
 * stage each chosen group on cameraParameters and finally push them all with
 * cameraParameters.updateParameters. Camera id, focus mode, ISO and picture size are stored in
 * PGCameraPreferences, and the rest of the state lives in this object's fields.
 */
package com.renbenix.camera360.lib.camera.lib.parameters;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.CameraUtils;
import com.renbenix.camera360.photoedit.GPULiveEffect;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.CollectionTools;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.idcamera.R;

public class CameraSettingModel {

    private static final String TAG = CameraSettingModel.class.getSimpleName();
    /**
     * setExposure parses the exposure preference with Integer.parseInt, so this value means a
     * compensation of 0.
     */
    public static final String DEFAULT_VALUE_EXPOSURE = "0";
    /**
     * Standard JPEG quality on a 0 to 100 scale, applied by updateCameraParametersInitialize
     * whenever mask bit 1 is set.
     */
    private static final int DEFAULT_JPEG_QUALITY = 95;

    /**
     * Created eagerly when the class loads, and the constructor is private, so instance() always
     * hands back this one object.
     */
    private static CameraSettingModel CAMERA_SETTING_MODEL = new CameraSettingModel();
    private CameraParameters cameraParameters = null;
    private PGCameraPreferences preferences = null;
    private CameraManager.CameraProxy cameraProxy = null;
    /**
     * Starts at -1 so that the first setCameraId call always sees a change and writes the id to
     * preferences.
     */
    private int cameraId = -1;
    /**
     * Filled only by the picture-size methods, so it stays null until one of them has run.
     */
    private SizeInfo pictureSize = null;
    /**
     * Set from the current driver value in initializeData and replaced whenever a picture size is
     * chosen, so the preview tracks the picture's aspect ratio.
     */
    private SizeInfo previewSize = null;

    private boolean focusAreaSupported = false;
    private List<Camera.Area> focusAreas = null;
    private List<String> mSupportedFocus;
    private String mFocusMode = null;


    private boolean meteringAreaSupported = false;
    private List<Camera.Area> meteringAreas = null;
    private boolean aeLockSupported = false;
    private boolean awbLockSupported = false;
    private boolean mAeAwbLock = false;
    private boolean continousFocusSupported = false;


    private boolean zoomSupported = false;
    private int zoomMax = 0;
    /**
     * Index into the driver's zoom ratio list, valid from 0 to zoomMax, and not a scale factor.
     */
    private int zoomValue = 0;
    private int mExposureValue=0;

    /**
     * Angle in degrees, from 0 to 359, computed by setJpegOrientation. The driver's own rotation
     * is always left at 0.
     */
    private int jpegOrientation = 0;

    private CameraSettingModel() {
        preferences = PGCameraPreferences.get();
    }

    public static CameraSettingModel instance() {
        return CAMERA_SETTING_MODEL;
    }

    public void setCamera(CameraManager.CameraProxy cameraProxy) {
        // Builds a fresh CameraParameters from the proxy, so any earlier staged values are
        // dropped.
        setCamera(cameraProxy, new CameraParameters(cameraProxy));
    }

    public void setCamera(CameraManager.CameraProxy cameraProxy,CameraParameters cameraParameters) {
        GLogger.i(TAG, "setCamera cameraProxy + " + cameraProxy.getFacing());
        this.cameraProxy = cameraProxy;
        this.cameraParameters = cameraParameters;
        GLogger.i(TAG, "setCamera cameraProxy + " + cameraParameters.getSupportedFocusModes());
        // initializeData runs before initializeCapabilities so the flags are reset before they are
        // read again from the new parameters. PreferenceGroup.init comes last because the later
        // preference lookups depend on entries built from these parameters.
        initializeData();
        initializeCapabilities();
        PreferenceGroup.get().init(cameraParameters);
    }

    public void setCameraId(int id, Context context) {
        // Preferences are rebound with setLocal and the id is stored only on a change. The field
        // is updated in every case.
        if (cameraId != id) {
            preferences.setLocal(context, id);
            preferences.putInt("key_camera_id",id);
        }
        cameraId = id;
    }

    public int getCameraId() {
        // Reads the stored id rather than the field, so it gives 0 until an id has been saved.
        return preferences.getInt("key_camera_id", 0);
    }

    public void updateParameters(int setVisibility) {
        initCameraParams(setVisibility);
        // Bit 8 stages the user's saved flash, focus, exposure and similar settings on top of
        // whatever initCameraParams staged.
        if ((setVisibility & 8) != 0) {
            updateCameraParametersPreference();
        }
        // Runs even when the mask is 0. For example, updateParameters(0) skips every staging step
        // and only pushes the current parameters to the driver.
        cameraParameters.updateParameters(this.cameraProxy);
    }

    public void initCameraParams(int setVisibility) {
        // Each bit is tested on its own, so a mask of 7 runs base setup, zoom and sizing, in that
        // order.
        if((setVisibility & 1) != 0) {
            updateCameraParametersInitialize();
        }

        if ((setVisibility & 2) != 0) {
            updateCameraParametersZoom();
        }

        if ((setVisibility & 4) != 0) {
            updateCameraParametersPictureInfo();
        }
    }

    public void initParameters(int setVisibility) {
        initCameraParams(setVisibility);
        // Unlike updateParameters, bit 8 here forces the flash off instead of restoring the flash
        // preference.
        if ((setVisibility & 8) != 0) {
            initCameraParametersPreference();
        }
        cameraParameters.updateParameters(this.cameraProxy);
    }


    public SizeInfo getPictureSize(){
        return pictureSize;
    }

    public SizeInfo getPreviewSize() {
        // Until a preview size has been chosen, the driver's current one is parsed each time. If
        // there are no parameters at all, the result is null.
        if(previewSize == null && cameraParameters != null) {
            return SizeInfo.parseSize(cameraParameters.getPreviewSize());
        } else {
            return previewSize;
        }
    }

    public boolean lockAeAwbNeeded() {
        // True when either auto-exposure or auto-white-balance lock is available, which
        // initializeCapabilities reads from the driver.
        return aeLockSupported || awbLockSupported;
    }

    public void setAeAwbLockLock(boolean lock) {
        mAeAwbLock = lock;
    }

    public void setFocusAreas(List<Camera.Area> focusAreas) {
        this.focusAreas = focusAreas;
    }

    public boolean isFocusAreaSupported() {
        return focusAreaSupported;
    }

	public boolean isSharpnessSupported() {
		return cameraParameters == null ? false : cameraParameters.isSharpnessSupported();
	}

    public List<String> getSupportedFocusModes() {
        List<String> supportedFocus = cameraParameters.getSupportedFocusModes();
        // On this device flag, macro and infinity are removed from the list returned by
        // cameraParameters before it is cached and returned.
        if (GAdapter.IS_MEIZU_M9) {
            supportedFocus.remove("macro");
            supportedFocus.remove("infinity");
        }
        mSupportedFocus = supportedFocus;
        return mSupportedFocus;
    }

    public List<String> getSupportedWhiteBalance() {
        return cameraParameters.getSupportedWhiteBalance();
    }

	public String[] getSupportedSharpness() {
		return cameraParameters.getSupportedSharpness();
	}

    public String getFocusMode() {
        return preferences.getString("key_camera_focusmode",Camera.Parameters
                .FOCUS_MODE_AUTO);
    }

    public void setMeteringAreas(List<Camera.Area> meteringAreas) {
        this.meteringAreas = meteringAreas;
    }

    public boolean isMeteringAreaSupported() {
        return meteringAreaSupported;
    }

    public void setZoom(int idx) {
        zoomValue = idx;
    }

    public boolean isZoomSupported() {
        return zoomSupported;
    }

    public int getMaxZoom() {
        return zoomMax;
    }

    public int getZoom() {
        return zoomValue;
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    public void setJpegOrientation(int uiOriention) {
        // With the redress preference on, the saved correction angle is combined with the UI
        // angle. Otherwise CameraUtils works out the rotation for this camera.
        boolean redressJpeg = preferences.getBoolean("key_camera_jpeg_redress_enable", false);
        if(redressJpeg) {
            cameraParameters.setRotation(0);
            int redressJpegDegree = preferences.getInt("key_camera_jpeg_redress_orientation", 0);
            // Camera 0 uses (redress + ui) % 360, other cameras (redress - ui + 270) % 360.
            // Example: redress 90, ui 0 gives 0 on other cameras; a negative sum is wrapped into 0..359.
            if(cameraId == 0) {
                // Example: redress 90 and ui 270 on camera 0 give 360 % 360 = 0. On any other
                // camera, redress 0 and ui 0 give 270.
                jpegOrientation = (redressJpegDegree + uiOriention)%360;
            } else {
                jpegOrientation = (redressJpegDegree - uiOriention + 270) % 360;
            }
            jpegOrientation = (jpegOrientation + 360) % 360;
       } else {
            jpegOrientation = CameraUtils.getJpegRotation(uiOriention, cameraId);
            GLogger.i("Test","Set jpeg orientation:" + jpegOrientation);
            cameraParameters.setRotation(0);
       }
    }

    private SizeInfo getSelectedPictureSize() {
        // The saved size is a string such as "1920x1080". If it is missing or can't be parsed,
        // parseSize gives null and a default is chosen from the preference's entries.
        String strSize= preferences.getString("key_camera_picture_size",null);
        SizeInfo selectSize = SizeInfo.parseSize(strSize);
        GLogger.i("Test","getSelectedPictureSize:"+selectSize);
        if (selectSize == null) {
            ListPreference picSizeSupported = PreferenceGroup.get().findPreference("key_camera_picture_size");
            CharSequence[] sizesArray = picSizeSupported.getEntryValues();
            LinkedList<Point> supportedSizeList = new LinkedList<>();

            for (CharSequence sizeCar : sizesArray) {
                // Each entry is split at "x", so "4000x3000" becomes Point(4000, 3000). This
                // relies on PreferenceGroup having been initialized by setCamera.
                String[] aSize = sizeCar.toString().split("x");
                supportedSizeList.add(new Point(Integer.parseInt(aSize[0]),Integer.parseInt(aSize[1])));
            }
            Point defaultSize = CameraSettings.getDefaultPictureSize(supportedSizeList, cameraId);
            GLogger.i("", "set picture defalut size:" + defaultSize.x + "/" + defaultSize.y);
            selectSize = new SizeInfo(defaultSize.x, defaultSize.y);
            // The default is saved back, so later calls parse it directly and the fallback runs
            // only once per empty preference.
            preferences.putString("key_camera_picture_size", selectSize.toString());
        }
        return selectSize;
    }

    private void updateCameraParametersInitialize() {
        List<Integer> frameRates = cameraParameters.getSupportedPreviewFrameRates();
        if (frameRates != null) {
            // Picks the highest supported preview rate. For example, [15, 24, 30] gives 30.
            // Without a list, the driver's rate is left alone.
            Integer max = Collections.max(frameRates);
            cameraParameters.setPreviewFrameRate(max);
        }
        // Tells the driver the camera is used for stills, not recording. Video stabilization is
        // switched off only when the driver says it supports it.
        cameraParameters.setRecordingHint(false);
        // The parameter keys of video stabilization (Camera.Parameters keeps its constants private).
        String vstabSupported = cameraParameters.get("video-stabilization-supported");
        if ("true".equals(vstabSupported)) {
            cameraParameters.set("video-stabilization", "false");
        }

        cameraParameters.setJpegQuality(DEFAULT_JPEG_QUALITY);
    }

    public void updateCameraParametersPictureInfo() {
        SizeInfo picSize = getSelectedPictureSize();
        if(picSize != null) {
            GLogger.i(TAG, "Camera Parameters Picture Size:" + picSize);
            pictureSize = picSize;
            cameraParameters.setPictureSize(picSize.width,picSize.height);

            List<Camera.Size> previewSizeList = cameraParameters.getSupportedPreviewSizes();

            // Picture aspect ratio that guides the preview choice. For example, 4000x3000 gives
            // 1.333, so a 4:3 preview size is sought.
            float pictureRadio = (float)pictureSize.getWidth()/pictureSize.getHeight();
            previewSize = CameraSettings.getOptimalPreviewSize(previewSizeList, pictureRadio);
        }

        if (previewSize != null) {
            GLogger.i(TAG, "Camera Parameters Preview Size:" + previewSize);
            cameraParameters.setPreviewSize(previewSize.width,previewSize.height);
        } else {
            // When no preview size matched, the driver's current preview size is kept and recorded
            // instead.
            previewSize = SizeInfo.parseSize(cameraParameters.getPreviewSize());
        }
    }

    public void restorePictureSize() {
        // Sets only the picture size from preferences and leaves the preview size as it was.
        SizeInfo picSize = getSelectedPictureSize();
        if(picSize != null) {
            GLogger.i(TAG, "Camera Parameters Picture Size:" + picSize);
            pictureSize = picSize;
            cameraParameters.setPictureSize(picSize.width,picSize.height);
        }
    }

    public void updatePictureInfoForIdPhoto() {
        GLogger.i(TAG, "updatePictureInfoForIdPhoton cameraParameters" + cameraParameters);
        List<Camera.Size> supPictureSize = cameraParameters.getSupportedPictureSizes();
        List<Camera.Size> supPreviewSize = cameraParameters.getSupportedPreviewSizes();
        // The picture size comes from filtering the supported picture and preview sizes, not from
        // preferences, and it isn't saved.
        CameraSettings.PicSizeInfo picSizeInfo = CameraSettings.filterPictureSizeForIdPhoto(supPictureSize, supPreviewSize);
        Camera.Size picSize = null;
        if(picSizeInfo != null) {
            picSize = picSizeInfo.getPicSize();
        }

        // This local shadows the field; the field is assigned through this.pictureSize only once a
        // size is found.
        SizeInfo pictureSize = null;
        if(picSize != null) {
            pictureSize = new SizeInfo(picSize.width, picSize .height);
        }

        if(pictureSize != null) {
            GLogger.i(TAG, "Camera Parameters Picture Size:" + pictureSize);
            this.pictureSize = pictureSize;
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

            List<Camera.Size> previewSizeList = cameraParameters.getSupportedPreviewSizes();

            float pictureRadio = (float) this.pictureSize.getWidth() / this.pictureSize.getHeight();
            previewSize = CameraSettings.getOptimalPreviewSize(previewSizeList, pictureRadio);
        }

        if (previewSize != null) {
            GLogger.i(TAG, "Camera Parameters Preview Size:" + previewSize);
            cameraParameters.setPreviewSize(previewSize.width,previewSize.height);
        } else {
            previewSize = SizeInfo.parseSize(cameraParameters.getPreviewSize());
        }
    }

    private void updateCameraParametersZoom() {
        GLogger.i(TAG, "updateCameraParametersZoom zoomSupported = " + zoomSupported + " zoomValue = " + zoomValue);
        // Zoom is staged only when initializeCapabilities found support, so on other cameras
        // zoomValue is kept but never sent.
        if (zoomSupported) {
            cameraParameters.setZoom(zoomValue);
        }
    }

    public void updateRenderZoomParameter() {
        try {
            if (zoomSupported) {
                List<Integer> zoomRatios = cameraParameters.getZoomRatios();
                // Android zoom ratios are percentages, so an entry of 150 at index zoomValue gives
                // a render scale of 1.5.
                float zoomScale = zoomRatios.get(zoomValue).intValue() / 100.0f;
                GPULiveEffect.setZoomScale(zoomScale);
            }
        } catch (Exception e) {
            // Any failure here, such as an index past the ratio list, resets the render zoom to
            // 1.0, meaning no zoom.
            GPULiveEffect.setZoomScale(1.0f);
        }
    }

    /**
     * Used by updateParameters. Flash follows the saved preference, and sharpness errors are
     * printed and ignored so the other settings still apply.
     */
    private void updateCameraParametersPreference() {
        initCameraParameters();
        setFlashMode();
        try {
            setSharpness();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by initParameters. It is the same as updateCameraParametersPreference, except that the
     * flash is forced off.
     */
    private void initCameraParametersPreference() {
        initCameraParameters();
        initFlashMode();
        try {
            setSharpness();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of staging: areas first, then focus mode, exposure, ISO and white balance. Each step
     * skips values the driver doesn't list.
     */
    private void initCameraParameters() {
        setFocusAreasIfSupported();
        setMeteringAreasIfSupported();
        setFocusMode();
        setExposure();
        setISO();
		setWhiteBalanced();
    }


	public void setSharpness() throws Exception{
        ListPreference prefSharpness = PreferenceGroup.get().findPreference("key_camera_sharpness");
		if(prefSharpness != null){
			String sharpness = prefSharpness.getValue();
			String[] supportSharpness = cameraParameters.getSupportedSharpness();
			if(supportSharpness!=null){
                // Sharpness uses the list overload, so the preference value must match a supported
                // entry exactly.
                List<String> supportedSharpness = CollectionTools.asLinkedList(supportSharpness);
                if(isSupported(sharpness,supportedSharpness)){
					cameraParameters.setSharpness(sharpness);
				}
			}
		}
	}

    public boolean changeFlashItem(String mode, boolean inVideoMode) {
        return PreferenceGroup.get().changeFlashItem(mode, inVideoMode, cameraParameters);
    }

	/**
	 * Preference for whitebalance setting.
	 */
	public void setWhiteBalanced(){
		// White balance is set only when the preference exists and its value appears exactly in
		// the driver's list.
		IconListPreference prefWhiteBalance = (IconListPreference) PreferenceGroup.get().findPreference("key_camera_whitebalance");
		if(prefWhiteBalance != null){
			String wb = prefWhiteBalance.getValue();
			List<String> supportedWb = cameraParameters.getSupportedWhiteBalance();
			if(isSupported(wb,supportedWb)){
				cameraParameters.setWhiteBalance(wb);
			}
		}
	}

    public void setISO() {
        // Falls back to the localized "auto" ISO label when no ISO has been saved.
        String mIso = preferences.getString("pref_camera_iso_key",
                PgCameraApplication.getAppContext().getResources().
                        getString(R.string.pref_camera_iso_entry_auto));
        GLogger.i(TAG, "ISO saved in xml = " + mIso);

        // ISO uses the array overload, which accepts a value contained in any supported entry.
        // Errors from setIso are printed and ignored.
        if (isSupported(mIso, cameraParameters.getIsoSupported())) {
            GLogger.i(TAG, "New ISO  = " + mIso);
            try {
                cameraParameters.setIso(mIso);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setExposure() {
        if (isExposureSupported()) {
            ListPreference prefEx = PreferenceGroup.get().findPreference("key_camera_exposure");
            // The preference value is parsed as an integer compensation index, so "0", the
            // default, means no compensation.
            cameraParameters.setExposureCompensation(Integer.parseInt(prefEx.getValue()));
        }
    }

    private void initializeData() {
        // The preview size is reset to the driver's current value, and all capability flags are
        // cleared until initializeCapabilities reads them again.
        Camera.Size size = cameraParameters.getPreviewSize();
        previewSize = SizeInfo.parseSize(size);

        focusAreaSupported = false;
        meteringAreaSupported = false;
        aeLockSupported = false;
        mAeAwbLock = false;
        awbLockSupported = false;
        continousFocusSupported = false;
        mExposureValue = 0;
    }

    public  void resetZoomValue(){
        zoomValue = 0;
        GPULiveEffect.setZoomScale(0);
    }

    private void initializeCapabilities() {
        // Each flag is read again from the new parameters. zoomMax stays 0 when zoom is
        // unsupported, so getMaxZoom reports no range.
        focusAreaSupported = isFocusAreaSupportedInner();
        meteringAreaSupported = isMeteringAreaSupportedInner();
        aeLockSupported = cameraParameters.isAutoExposureLockSupported();
        awbLockSupported = cameraParameters.isAutoWhiteBalanceLockSupported();
        zoomSupported = cameraParameters.isZoomSupported();
        GLogger.i(TAG,"zoomSupported = " + zoomSupported + " focusAreaSupported =" + focusAreaSupported);
        if (zoomSupported) {
            zoomMax = cameraParameters.getMaxZoom();
        } else {
            zoomMax = 0;
        }
    }

    private void setAutoExposureLockIfSupported() {
        if (aeLockSupported) {
            cameraParameters.setAutoExposureLock(mAeAwbLock);
        }
    }

    private void setAutoWhiteBalanceLockIfSupported() {
        if (awbLockSupported) {
            cameraParameters.setAutoWhiteBalanceLock(mAeAwbLock);
        }
    }

    public void setFocusAreasIfSupported() {
        if (focusAreaSupported) {
            cameraParameters.setFocusAreas(focusAreas);
        }
    }

    public void setMeteringAreasIfSupported() {
        if (meteringAreaSupported) {
            cameraParameters.setMeteringAreas(meteringAreas);
        }
    }

    private void setFocusMode() {
        // Saved focus mode, defaulting to auto. It is applied only if the driver lists it exactly.
        String focusMode = preferences.getString("key_camera_focusmode",
                Camera.Parameters.FOCUS_MODE_AUTO);
        GLogger.i(TAG,"focusMode =" + focusMode);
        List<String> supportedFocus = cameraParameters.getSupportedFocusModes();
        if (isSupported(focusMode, supportedFocus)) {
            cameraParameters.setFocusMode(focusMode);
        } else if (cameraParameters.getFocusMode() == null) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return;
    }

    private void setFlashMode() {
        IconListPreference prefFlash = (IconListPreference) PreferenceGroup.get().findPreference("key_camera_flashmode");
        if(prefFlash != null){
            String flashMode = prefFlash.getValue();
            // When the driver is in torch mode, OFF is pushed at once through updateParameters(0),
            // whose zero mask only applies parameters. This happens before the preferred mode is
            // staged.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode())) {
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) || !Camera.Parameters
                        .FLASH_MODE_TORCH.equals
                        (flashMode)) {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    //update parameters immediately
                    updateParameters(0);
                }
            }
            // The preferred flash mode is staged only if the driver lists it, so an unsupported
            // choice leaves the current mode in place.
            List<String> supportedFlash = cameraParameters.getSupportedFlashModes();
            if(isSupported(flashMode, supportedFlash)){
                cameraParameters.setFlashMode(flashMode);
            }
        }
    }

    private void initFlashMode() {
        // The flash mode is always OFF here, and any active torch is turned off and applied
        // immediately before OFF is staged.
        String flashMode = Camera.Parameters.FLASH_MODE_OFF;
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode())) {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) || !Camera.Parameters
                    .FLASH_MODE_TORCH.equals
                    (flashMode)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                //update parameters immediately
                updateParameters(0);
            }
        }
        List<String> supportedFlash = cameraParameters.getSupportedFlashModes();
        if (isSupported(flashMode, supportedFlash)) {
            cameraParameters.setFlashMode(flashMode);
        }
    }

    public boolean isOpenFlashLight() {
        boolean res = false;
        IconListPreference prefFlash = (IconListPreference) PreferenceGroup.get().findPreference("key_camera_flashmode");
        if(prefFlash != null){
            List<String> supportedFlash = cameraParameters.getSupportedFlashModes();
            String flashMode =  prefFlash.getValue();
            // Reports true only when the saved flash preference is torch and the driver lists
            // torch among its flash modes.
            if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && isSupported(flashMode, supportedFlash)){
                res = true;
            }
        }
        return res;
    }

    private boolean isFocusAreaSupportedInner() {
        // This device flag forces support. Otherwise the camera needs at least one focus area and
        // auto-focus mode.
        return GAdapter.IS_MEIZU_M032 || (cameraParameters.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
                cameraParameters.getSupportedFocusModes()));
    }

    private boolean isMeteringAreaSupportedInner() {
        return cameraParameters.getMaxNumMeteringAreas() > 0;
    }

	public boolean isWhiteBalanceSupported() {
		return cameraParameters == null ? false : cameraParameters.isWhiteBalanceSupported();
	}

    private boolean isSupported(String value, List<String> supported) {
        // An exact match in the list. A null list counts as unsupported.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Returns true when any supported entry contains the value as a substring, so "100" matches
     * "ISO100". Reassigning value inside the loop never changes what the caller passed.
     */
    private static boolean isSupported(String value, String[] supported) {
        boolean result = false;
        if (supported != null) {
            for (int i = 0; i < supported.length; i++) {
                if (supported[i].contains(value)) {
                    value = supported[i];
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isSupported(List<?> supported) {
        // Needs more than one option, so a list with a single entry counts as not supported.
        return supported == null ? false : supported.size() > 1;
    }

    public boolean isSupportISO() {
        return cameraParameters == null ? false : cameraParameters.isIsoSupported();
    }

    public String[] getIsoSupported() {
        return cameraParameters.getIsoSupported();
    }

    public boolean isExposureSupported() {
        boolean result = false;
        if (cameraParameters != null) {
            int MaxExposure = getMaxExposureCompensation();
            int MinExposure = getMinExposureCompensation();
            // Unsupported if min and max exposure are both 0
            if (MaxExposure != 0 || MinExposure != 0) {
                // The range must also give at least two entries in the compensation list, built
                // from max, min and step.
                result = isSupported(getExposureCompensationSupported());
            }
        }
        return result;
    }

    public int getMaxExposureCompensation() {
        return cameraParameters.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        return cameraParameters.getMinExposureCompensation();
    }

    public List<Integer> getExposureCompensationSupported() {
        return getArray(getMaxExposureCompensation(), getMinExposureCompensation(),
                getExposureCompensationStep());
    }

    public float getExposureCompensationStep() {
        return cameraParameters.getExposureCompensationStep();
    }

    public int getPreviewFormat() {
        return cameraParameters.getPreviewFormat();
    }

    public String getPreviewFormatString() {
        return cameraParameters.getPreviewFormatString();
    }

    public void setExposureOpen (boolean isTrue) {
        preferences.putBoolean("pref_open_camera_exposure_setting",isTrue);
    }

    public boolean getExposureOpenState() {
        return preferences.getBoolean("pref_open_camera_exposure_setting",false);
    }

    public List<Integer> getArray(int max, int min, float temp) {
        List<Integer> array = new LinkedList<>();
        // Stepping from min to max by step, each value is truncated to int. For example, min -2,
        // max 2 and step 1 give [-2, -1, 0, 1, 2]. When all three are 0, the list is empty.
        if (!(min == 0 && max == 0 && 0 == temp)) {
            for (float i = min; i <= max; i += temp) {
                array.add((int) i);
            }
        }
        return array;
    }

    public boolean getFirstOpenCamera(int cameraId) {
        // Each camera id has its own key, so the first-open flag is tracked per camera and is true
        // until it is set.
        return preferences
                .getBoolean("key_camera_first_open" + cameraId, true);
    }

    public void setFirstOpenCamera(int cameraId ,boolean isOpenFirst) {
        preferences.
                putBoolean("key_camera_first_open" + cameraId, isOpenFirst);
    }

	public String getSharpness() {
		return cameraParameters.getSharpness();
	}

    public int getCurrExposure() {
        return cameraParameters.getExposureCompensation();
    }

    public String getCurrISO() {
        return cameraParameters.getIso();
    }
}
