package com.renbenix.camera360.lib.camera.lib.parameters;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Size;
import android.os.Build;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.sheme.AbsScheme;
import com.renbenix.camera360.lib.camera.sheme.NotSupportScheme;
import com.renbenix.camera360.lib.camera.sheme.ShemeFactory;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps one Camera.Parameters object so callers can read and edit it across API levels. Edits stay
 * in this local object and reach the camera only when updateParameters is called.
 */
public class CameraParameters {

    private static final String TAG = CameraParameters.class.getSimpleName();

    public static final String FLASH_MODE_AUTO = "auto";

    public static final String WHITE_BALANCE_AUTO = "auto";
    public static final String WHITE_BALANCE_DAYLIGHT = "daylight";
    public static final String WHITE_BALANCE_CLOUDY_DAYLIGHT = "cloudy-daylight";
    public static final String WHITE_BALANCE_WARM_FLUORESCENT = "warm-fluorescent";
    public static final String WHITE_BALANCE_FLUORESCENT = "fluorescent";
    public static final String WHITE_BALANCE_INCANDESCENT = "incandescent";
    public static final String WHITE_BALANCE_SHADE = "shade";
    public static final String WHITE_BALANCE_TWILIGHT = "twilight";

    /**
     * Replaced by changeRealParameters, but the cached iso and sharpness schemes are not reset.
     * Schemes analysed against the previous object stay in use for the new one.
     */
    private Camera.Parameters parameters = null;

    private AbsScheme<String> iso;
    private AbsScheme<String> sharpness;

    /**
     * Reads the current parameters from the proxy once. Later changes on the device are not seen
     * until changeRealParameters is called or a new instance is made.
     */
    public CameraParameters(CameraManager.CameraProxy cameraProxy) {
        parameters = cameraProxy.getParameters();
    }

    /**
     * Only the reference is swapped. Any zoom or other values set on the old object before this
     * call are lost unless they were already applied.
     */
    public void changeRealParameters(Camera.Parameters realParameters){
        parameters = realParameters;
    }

    /**
     * Pushes every local edit to the camera. When the adapter flag is on, smooth zoom to the
     * stored zoom value is started first, and setParameters then sends the full set, including
     * that same zoom value.
     */
    public void updateParameters(CameraManager.CameraProxy cameraProxy) {
        // Throws NullPointerException if the proxy returned null parameters in the constructor.
        GLogger.i("", "updateParameters:" + parameters.getZoom());
        // Smooth zoom is started before setParameters, so the camera animates toward the target
        // while the other values are being applied.
        if (GAdapter.IS_UER_START_SMOOTH_ZOOM) {
            cameraProxy.startSmoothZoom(parameters.getZoom());
        }
        cameraProxy.setParameters(parameters);
    }

    public String get(String key) {
        return parameters.get(key);
    }

    public int getInt(String key) {
        return parameters.getInt(key);
    }

    /**
     * Sets a String parameter.
     *
     * @param key   the key name for the parameter
     * @param value the String value of the parameter
     */
    public void set(String key, String value) {
        parameters.set(key, value);
    }

    /**
     * Sets an integer parameter.
     *
     * @param key   the key name for the parameter
     * @param value the int value of the parameter
     */
    public void set(String key, int value) {
        parameters.set(key, value);
    }


    /**
     * Sets the dimensions for preview pictures. If the preview has already
     * started, applications should stop the preview first before changing
     * preview size.
     * The sides of width and height are based on camera orientation. That
     * is, the preview size is the size before it is rotated by display
     * orientation. So applications need to consider the display orientation
     * while setting preview size. For example, suppose the camera supports
     * both 480x320 and 320x480 preview sizes. The application wants a 3:2
     * preview ratio. If the display orientation is set to 0 or 180, preview
     * size should be set to 480x320. If the display orientation is set to
     * 90 or 270, preview size should be set to 320x480. The display
     * orientation should also be considered while setting picture size and
     * thumbnail size.
     *
     * @param width  the width of the pictures, in pixels
     * @param height the height of the pictures, in pixels
     * @see #setPictureSize(int, int)
     * @see #setJpegThumbnailSize(int, int)
     */
    public void setPreviewSize(int width, int height) {
        parameters.setPreviewSize(width, height);
    }

    /**
     * Returns the dimensions setting for preview pictures.
     *
     * @return a Size object with the height and width setting for the preview
     * picture
     */
    public Size getPreviewSize() {
        return parameters.getPreviewSize();
    }

    /**
     * Gets the supported preview sizes.
     *
     * @return a list of Size object if preview sizes are supported;
     * null if preview size setting is not supported.
     */
    public List<Size> getSupportedPreviewSizes() {
        return parameters.getSupportedPreviewSizes();
    }


    /**
     * Gets the supported video frame sizes that can be used by
     * MediaRecorder.
     * <p/>
     * <p>If the returned list is not null, the returned list will contain at
     * least one Size and one of the sizes in the returned list must be
     * passed to MediaRecorder.setVideoSize() for camcorder application if
     * camera is used as the video source. In this case, the size of the
     * preview can be different from the resolution of the recorded video
     * during video recording.</p>
     *
     * @return a list of Size object if video sizes are supported;
     * null if preview size setting is not supported.
     * @see #getPreferredPreviewSizeForVideo()
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public List<Size> getSupportedVideoSizes() {
        // Below Honeycomb the platform method does not exist, so null is returned, the same value
        // that means "not supported". Callers cannot tell the two cases apart.
        if (ApiHelper.AFTER_HONEYCOMB) {
            return parameters.getSupportedVideoSizes();
        }
        return null;
    }


    /**
     * Returns the preferred or recommended preview size (width and height)
     * in pixels for video recording. Camcorder applications should
     * set the preview size to a value that is not larger than the
     * preferred preview size. In other words, the product of the width
     * and height of the preview size should not be larger than that of
     * the preferred preview size. In addition, we recommend to choose a
     * preview size that has the same aspect ratio as the resolution of
     * video to be recorded.</p>
     *
     * @return the preferred preview size (width and height) in pixels for
     * video recording
     * @see #getSupportedVideoSizes()
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Size getPreferredPreviewSizeForVideo() {
        // Returns null on older releases. Callers must null-check even though the platform call
        // itself never returns null.
        if (ApiHelper.AFTER_HONEYCOMB) {
            return parameters.getPreferredPreviewSizeForVideo();
        }
        return null;
    }

    /**
     * Sets the dimensions for EXIF thumbnail in Jpeg picture. If
     * applications set both width and height to 0, EXIF will not contain
     * thumbnail.
     * <p/>
     * <p>Applications need to consider the display orientation. See {@link
     * #setPreviewSize(int,int)} for reference.</p>
     *
     * @param width  the width of the thumbnail, in pixels
     * @param height the height of the thumbnail, in pixels
     * @see #setPreviewSize(int,int)
     */
    public void setJpegThumbnailSize(int width, int height) {
        parameters.setJpegThumbnailSize(width, height);
    }

    /**
     * Returns the dimensions for EXIF thumbnail in Jpeg picture.
     *
     * @return a Size object with the height and width setting for the EXIF
     * thumbnails
     */
    public Size getJpegThumbnailSize() {
        return parameters.getJpegThumbnailSize();
    }

    /**
     * Gets the supported jpeg thumbnail sizes.
     *
     * @return a list of Size object. This method will always return a list
     * with at least two elements. Size 0,0 (no thumbnail) is always
     * supported.
     */
    public List<Size> getSupportedJpegThumbnailSizes() {
        return parameters.getSupportedJpegThumbnailSizes();
    }

    /**
     * Sets the quality of the EXIF thumbnail in Jpeg picture.
     *
     * @param quality the JPEG quality of the EXIF thumbnail. The range is 1
     *                to 100, with 100 being the best.
     */
    public void setJpegThumbnailQuality(int quality) {
        parameters.setJpegThumbnailQuality(quality);
    }

    /**
     * Returns the quality setting for the EXIF thumbnail in Jpeg picture.
     *
     * @return the JPEG quality setting of the EXIF thumbnail.
     */
    public int getJpegThumbnailQuality() {
        return parameters.getJpegThumbnailQuality();
    }

    /**
     * Sets Jpeg quality of captured picture.
     *
     * @param quality the JPEG quality of captured picture. The range is 1
     *                to 100, with 100 being the best.
     */
    public void setJpegQuality(int quality) {
        parameters.setJpegQuality(quality);
    }

    /**
     * Returns the quality setting for the JPEG picture.
     *
     * @return the JPEG picture quality setting.
     */
    public int getJpegQuality() {
        return parameters.getJpegQuality();
    }

    /**
     * Sets the desired preview frame rate in frames per second. This method
     * only sets a desired value. Actual frame rate may differ. Use {@link
     * #getPreviewFrameRate()} to get actual frame rate.
     * <p/>
     * Note: Frame rate should not be set by camera application in most
     * cases. Frame rate is measured in frames per second. Setting it to a
     * high value will increase the frame rate but it may reduce image
     * quality. For a given image quality, supported frame rates may depend
     * on factors such as preview size, picture size, bit rate, and hardware
     * capability, etc. Unsupported frame rate requests are clamped to the
     * closest supported value. Stopping preview and setting frame rate
     * multiple times may result in the same frame rate for some devices.
     *
     * @param fps the frame rate (frames per second)
     * @see #setPreviewFpsRange(int, int)
     */
    public void setPreviewFrameRate(int fps) {
        parameters.setPreviewFrameRate(fps);
    }

    /**
     * Returns the current frame rate setting.
     *
     * @return the frame rate setting measured in the unit of fps
     * (frames per second)
     * @see #setPreviewFrameRate(int)
     * @see #getPreviewFpsRange(int[])
     */
    public int getPreviewFrameRate() {
        return parameters.getPreviewFrameRate();
    }

    /**
     * Returns a list of supported preview frame rates. This method is only
     * valid when preview frame rate range isn't supported.
     *
     * @return a list of supported preview frame rate. null if preview frame
     * rate setting is not supported.
     * @see #getSupportedPreviewFpsRange()
     */
    public List<Integer> getSupportedPreviewFrameRates() {
        return parameters.getSupportedPreviewFrameRates();
    }

    /**
     * Sets the maximum and minimum preview fps. This controls the rate of
     * preview frames received in
     * {@link android.hardware.Camera.PreviewCallback}. The minimum and
     * maximum fps must be one of the elements from
     * {@link #getSupportedPreviewFpsRange}.
     *
     * @param min the minimum preview fps (scaled by 1000).
     * @param max the maximum preview fps (scaled by 1000).
     * @see android.hardware.Camera.Parameters#getSupportedPreviewFpsRange()
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setPreviewFpsRange(int min, int max) {
        // Older releases have only a single frame rate, so the midpoint of the range is used. For
        // example, min 15000 and max 30000 give (15000 + 30000) / 2 = 22500. That value is still
        // in the scaled-by-1000 unit, while setPreviewFrameRate expects plain fps.
        if (ApiHelper.AFTER_GINGERBREAD) {
            parameters.setPreviewFpsRange(min, max);
        } else {
            // Integer division rounds down, so an odd sum loses half a unit. For example, 15000 +
            // 30001 gives 22500.
            parameters.setPreviewFrameRate((min + max) / 2);
        }
    }

    /**
     * Gets the current preview fps range. This method will return a list
     * with at least two elements, minimum fps and maximum fps (scaled by
     * 1000). The values are the settings by the last
     * {@link #setPreviewFpsRange} call. The default values are decided by
     * the camera driver.
     *
     * @param range an int[2]. range[0] is the minimum fps (scaled by 1000).
     *              range[1] is the maximum fps (scaled by 1000).
     * @see #getPreviewFrameRate()
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void getPreviewFpsRange(int[] range) {
        // The newer path relies on the platform to check the array length. The older path below
        // does the same check itself, so both paths reject a wrong-sized array.
        if (ApiHelper.AFTER_GINGERBREAD) {
            parameters.getPreviewFpsRange(range);
        } else {
            if (range == null || range.length != 2)
                throw new IllegalArgumentException(
                        "range must be an array with two elements.");
            // Both ends are set to the single frame rate. That value is plain fps, not scaled by
            // 1000 as on the newer path, so 30 fps is reported as {30, 30}, not {30000, 30000}.
            range[0] = range[1] = parameters.getPreviewFrameRate();
        }

    }

    /**
     * Returns a list of supported preview fps ranges. Each range contains a
     * minimum fps and maximum fps. If minimum fps equals to maximum fps,
     * the camera outputs frames in fixed frame rate. If not, the camera
     * outputs frames in auto frame rate. The actual frame rate fluctuates
     * between the minimum and the maximum. The list has at least one
     * element. The list is sorted from small to large (first by maximum fps
     * and then minimum fps).
     *
     * @return a list of supported preview fps ranges. Null if preview fps
     * range setting is not supported.
     * @see #getPreviewFpsRange(int[])
     * @see #getSupportedPreviewFrameRates
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public List<int[]> getSupportedPreviewFpsRange() {
        // Older releases have no ranges, so each supported frame rate is turned into a fixed range
        // [rate, rate]. For example, rates 15 and 30 give [[15,15],[30,30]]. These values are not
        // scaled by 1000 and keep the platform's list order, not the sorted order described above.
        if (ApiHelper.AFTER_GINGERBREAD) {
            return parameters.getSupportedPreviewFpsRange();
        }
        List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
        // Null here keeps the same meaning as on the newer path: frame rate setting is not
        // supported.
        if (frameRates == null)
            return null;

        List<int[]> fpsRanges = new ArrayList<int[]>();
        for (Integer frameRate : frameRates) {
            fpsRanges.add(new int[]{frameRate.intValue(),
                    frameRate.intValue()});
        }

        return fpsRanges;
    }

    /**
     * Sets the image format for preview pictures.
     * <p/>
     * <p>If this is never called, the default format will be {@link
     * android.graphics.ImageFormat#NV21}, which
     * uses the NV21 encoding format.</p>
     *
     * @param pixel_format the desired preview picture format, defined by
     *                     one of the {@link android.graphics.ImageFormat} constants. (E.g.,
     *                     <var>ImageFormat.NV21</var> (default), or
     *                     <var>ImageFormat.YUY2</var>)
     */
    public void setPreviewFormat(int pixel_format) {
        parameters.setPreviewFormat(pixel_format);
    }


    /**
     * <p>Returns the image format for preview frames got from {@link
     * android.hardware.Camera.PreviewCallback}.</p>
     *
     * @return the preview format.
     * @see android.hardware.Camera.Parameters#setPreviewFormat(int)
     * @see android.graphics.ImageFormat
     */
    public int getPreviewFormat() {
        return parameters.getPreviewFormat();
    }

    /**
     * Returns the raw "preview-format" value of the parameters.
     */
    public String getPreviewFormatString() {
        // This is the raw driver string for the format, which may name a format that has no
        // ImageFormat constant.
        return parameters.get("preview-format");
    }

    /**
     * Gets the supported preview formats. {@link android.graphics.ImageFormat#NV21}
     * is always supported. {@link
     * android.graphics.ImageFormat#YUY2} is always supported
     * by devices that support only the camera1 API. However, the
     * same YUV format can be represented by different integer constants,
     * depending on the android version. YV12 is always supported by devices
     * that support the camera2 API.
     *
     * @return a list of supported preview formats. This method will always
     * return a list with at least one element.
     */
    public List<Integer> getSupportedPreviewFormats() {
        return parameters.getSupportedPreviewFormats();
    }

    /**
     * Sets the dimension of pictures.
     *
     * @param width  the width for pictures, in pixels
     * @param height the height for pictures, in pixels
     * @see #setPreviewSize(int,int)
     */
    public void setPictureSize(int width, int height) {
        parameters.setPictureSize(width, height);
    }

    /**
     * Returns the dimension setting for pictures.
     *
     * @return a Size object with the height and width setting
     * for pictures
     */
    public Size getPictureSize() {
        return parameters.getPictureSize();
    }

    /**
     * Gets the supported picture sizes.
     *
     * @return a list of supported picture sizes. This method will always
     * return a list with at least one element.
     */
    public List<Size> getSupportedPictureSizes() {
        return parameters.getSupportedPictureSizes();
    }

    /**
     * Sets the image format for pictures.
     *
     * @param pixel_format the desired picture format
     *                     (ImageFormat.NV21, ImageFormat.RGB_565, ImageFormat.JPEG)
     * @see android.graphics.ImageFormat
     */
    public void setPictureFormat(int pixel_format) {
        parameters.setPictureFormat(pixel_format);
    }

    /**
     * Returns the image format for pictures.
     *
     * @return the PixelFormat int representing the picture format
     * @see android.graphics.ImageFormat
     */
    public int getPictureFormat() {
        return parameters.getPictureFormat();
    }

    /**
     * Gets the supported picture formats.
     *
     * @return supported picture formats. This method will always return a
     * list with at least one element.
     * @see android.graphics.ImageFormat
     */
    public List<Integer> getSupportedPictureFormats() {
        return parameters.getSupportedPictureFormats();
    }

    /**
     * Sets the clockwise rotation angle in degrees relative to the
     * orientation of the camera. This affects the pictures returned from
     * CameraProxy.PictureCallback. The camera driver may set orientation
     * in the EXIF header without rotating the picture. Or the driver may
     * rotate the picture and the EXIF thumbnail. If the Jpeg picture is
     * rotated, the orientation in the EXIF header will be set to 0 (normal).
     *
     * @param rotation The rotation angle in degrees relative to the
     *                 orientation of the camera. Rotation can only be 0,
     *                 90, 180 or 270.
     * @throws IllegalArgumentException if rotation value is invalid.
     * @see android.content.pm.ActivityInfo#screenOrientation
     */
    public void setRotation(int rotation) {
        parameters.setRotation(rotation);
    }


    /**
     * Sets GPS latitude coordinate. This will be stored in JPEG EXIF
     * header.<p>
     * <p/>
     * When using this, gps-timestamp and gps-processing-method also should
     * be set.<p>
     *
     * @param latitude GPS latitude coordinate.
     * @see #setGpsTimestamp(long)
     * @see #setGpsProcessingMethod(String)
     */
    public void setGpsLatitude(double latitude) {
        parameters.setGpsLatitude(latitude);
    }

    /**
     * Sets GPS longitude coordinate. This will be stored in JPEG EXIF
     * header.<p>
     * <p/>
     * When using this, gps-timestamp and gps-processing-method also should
     * be set.<p>
     *
     * @param longitude GPS longitude coordinate.
     * @see #setGpsTimestamp(long)
     * @see #setGpsProcessingMethod(String)
     */
    public void setGpsLongitude(double longitude) {
        parameters.setGpsLongitude(longitude);
    }

    /**
     * Sets GPS altitude. This will be stored in JPEG EXIF header. <p>
     * <p/>
     * When using this, gps-timestamp and gps-processing-method also should
     * be set.<p>
     *
     * @param altitude GPS altitude in meters.
     * @see #setGpsTimestamp(long)
     * @see #setGpsProcessingMethod(String)
     */
    public void setGpsAltitude(double altitude) {
        parameters.setGpsAltitude(altitude);
    }

    /**
     * Sets GPS timestamp. This will be stored in JPEG EXIF header.<p>
     * <p/>
     * When using this, gps-latitude, gps-longitude, and
     * gps-processing-method also should be set.<p>
     *
     * @param timestamp GPS timestamp (UTC in seconds since January 1,
     *                  1970). */
    public void setGpsTimestamp(long timestamp) {
        parameters.setGpsTimestamp(timestamp);
    }

    /**
     * Sets GPS processing method. It will store up to 32 characters in JPEG
     * EXIF header.
     * <p/>
     * <p>When using this, gps-timestamp, gps-latitude, and gps-longitude
     * also should be set.</p>
     *
     * @param processing_method The processing method to get this location.
     * @see #setGpsTimestamp(long)
     * @see #setGpsLatitude(double)
     * @see #setGpsLongitude(double)
     */
    public void setGpsProcessingMethod(String processing_method) {
        parameters.setGpsProcessingMethod(processing_method);
    }

    /**
     * Removes GPS latitude, longitude, altitude, and timestamp from the
     * parameters.
     */
    public void removeGpsData() {
        parameters.removeGpsData();
    }


    /**
     * Gets the current white balance setting.
     *
     * @return current white balance. null if white balance setting is not
     * supported.
     * @see #WHITE_BALANCE_AUTO
     * @see #WHITE_BALANCE_INCANDESCENT
     * @see #WHITE_BALANCE_FLUORESCENT
     * @see #WHITE_BALANCE_WARM_FLUORESCENT
     * @see #WHITE_BALANCE_DAYLIGHT
     * @see #WHITE_BALANCE_CLOUDY_DAYLIGHT
     * @see #WHITE_BALANCE_TWILIGHT
     * @see #WHITE_BALANCE_SHADE
     */
    public String getWhiteBalance() {
        return parameters.getWhiteBalance();
    }

    /**
     * Sets the white balance. Changing the setting will release the
     * auto-white balance lock. It is recommended not to change white
     * balance and AWB lock at the same time.
     *
     * @param value new white balance.
     * @see #getWhiteBalance()
     * @see #setAutoWhiteBalanceLock(boolean)
     */
    public void setWhiteBalance(String value) {
        parameters.setWhiteBalance(value);
    }

    /**
     * Gets the supported white balance.
     *
     * @return a list of supported white balance. null if white balance
     * setting is not supported.
     * @see #getWhiteBalance()
     */
    public List<String> getSupportedWhiteBalance() {
        return parameters.getSupportedWhiteBalance();
    }

    /**
     * Gets the current color effect setting.
     *
     * @return current color effect. null if color effect
     * setting is not supported.
     */
    public String getColorEffect() {
        return parameters.getColorEffect();
    }

    /**
     * Sets the current color effect setting.
     *
     * @param value new color effect.
     * @see #getColorEffect()
     */
    public void setColorEffect(String value) {
        parameters.setColorEffect(value);
    }

    /**
     * Gets the supported color effects.
     *
     * @return a list of supported color effects. null if color effect
     * setting is not supported.
     * @see #getColorEffect()
     */
    public List<String> getSupportedColorEffects() {
        return parameters.getSupportedColorEffects();
    }

    /**
     * Gets the current antibanding setting.
     *
     * @return current antibanding. null if antibanding setting is not
     * supported.
     * @see #getSupportedAntibanding()
     */
    public String getAntibanding() {
        return parameters.getAntibanding();
    }

    /**
     * Sets the antibanding.
     *
     * @param antibanding new antibanding value.
     * @see #getAntibanding()
     */
    public void setAntibanding(String antibanding) {
        parameters.setAntibanding(antibanding);
    }

    /**
     * Gets the supported antibanding values.
     *
     * @return a list of supported antibanding values. null if antibanding
     * setting is not supported.
     * @see #getAntibanding()
     */
    public List<String> getSupportedAntibanding() {
        return parameters.getSupportedAntibanding();
    }


    /**
     * Gets the current scene mode setting.
     *
     * @return the current scene mode. null if scene mode
     * setting is not supported.
     * @see #getSupportedSceneModes()
     */
    public String getSceneMode() {
        return parameters.getSceneMode();
    }

    /**
     * Sets the scene mode. Changing scene mode may change white balance
     * and focus mode.
     *
     * @param value scene mode.
     * @see #getSceneMode()
     */
    public void setSceneMode(String value) {
        parameters.setSceneMode(value);
    }

    /**
     * Gets the supported scene modes.
     *
     * @return a list of supported scene modes. null if scene mode setting
     * is not supported.
     * @see #getSceneMode()
     */
    public List<String> getSupportedSceneModes() {
        return parameters.getSupportedSceneModes();
    }

    /**
     * Gets the current flash mode setting.
     *
     * @return current flash mode. null if flash mode setting is not
     * supported.
     * @see #FLASH_MODE_AUTO
     */
    public String getFlashMode() {
        return parameters.getFlashMode();
    }

    /**
     * Sets the flash mode.
     *
     * @param value flash mode.
     * @see #getFlashMode()
     */
    public void setFlashMode(String value) {
        parameters.setFlashMode(value);
    }

    /**
     * Gets the supported flash modes.
     *
     * @return a list of supported flash modes. null if flash mode setting
     * is not supported.
     * @see #getFlashMode()
     */
    public List<String> getSupportedFlashModes() {
        return parameters.getSupportedFlashModes();
    }

    /**
     * Gets the current focus mode setting.
     *
     * @return current focus mode. This method will always return a non-null
     * value. Applications should start auto focus if focus
     * mode is FOCUS_MODE_AUTO or FOCUS_MODE_MACRO.
     * @see #getSupportedFocusModes()
     */
    public String getFocusMode() {
        return parameters.getFocusMode();
    }


    /**
     * Sets the focus mode.
     *
     * @param value focus mode.
     * @see #getFocusMode()
     */
    public void setFocusMode(String value) {
        parameters.setFocusMode(value);
    }

    /**
     * Gets the supported focus modes.
     *
     * @return a list of supported focus modes. This method will always
     * return a list with at least one element.
     * @see #getFocusMode()
     */
    public List<String> getSupportedFocusModes() {
        return parameters.getSupportedFocusModes();
    }

    /**
     * Gets the focal length (in millimeter) of the camera.
     *
     * @return the focal length. This method will always return a valid
     * value.
     */
    public float getFocalLength() {
        return parameters.getFocalLength();
    }

    /**
     * Gets the horizontal angle of view in degrees.
     *
     * @return the horizontal angle of view.
     */
    public float getHorizontalViewAngle() {
        return parameters.getHorizontalViewAngle();
    }

    /**
     * Gets the vertical angle of view in degrees.
     *
     * @return the vertical angle of view.
     */
    public float getVerticalViewAngle() {
        return parameters.getVerticalViewAngle();
    }

    /**
     * Gets the current exposure compensation index.
     *
     * @return current exposure compensation index. The range is {@link
     * #getMinExposureCompensation} to {@link
     * #getMaxExposureCompensation}. 0 means exposure is not adjusted.
     */
    public int getExposureCompensation() {
        return parameters.getExposureCompensation();
    }

    /**
     * Sets the exposure compensation index.
     *
     * @param value exposure compensation index. The valid value range is
     *              from {@link #getMinExposureCompensation} (inclusive) to {@link
     *              #getMaxExposureCompensation} (inclusive). 0 means exposure is
     *              not adjusted. Application should call
     *              getMinExposureCompensation and getMaxExposureCompensation to
     *              know if exposure compensation is supported.
     */
    public void setExposureCompensation(int value) {
        parameters.setExposureCompensation(value);
    }

    /**
     * Gets the maximum exposure compensation index. Returns 0 if exposure
     * compensation is not supported.
     *
     * @return the maximum exposure compensation index (>=0).
     */
    public int getMaxExposureCompensation() {
        return parameters.getMaxExposureCompensation();
    }

    /**
     * Gets the minimum exposure compensation index.
     *
     * @return the minimum compensation index (<=0). If exposure
     * compensation is not supported, return 0.
     */
    public int getMinExposureCompensation() {
        return parameters.getMinExposureCompensation();
    }

    /**
     * Gets the exposure compensation step. Applications can get EV by
     * multiplying the exposure compensation index and step. Ex: if exposure
     * compensation index is -6 and step is 0.3333, EV is -2.
     *
     * @return the exposure compensation step. If exposure compensation is
     * not supported, return 0.
     */
    public float getExposureCompensationStep() {
        return parameters.getExposureCompensationStep();
    }

    /**
     * Locks or unlocks the auto exposure compensation (AEC). true means AEC
     * is locked. false means AEC is unlocked.
     * <p/>
     * Since not all the devices with the same chipset support AEC lock, the
     * caller should call {@link #isAutoExposureLockSupported()} to check
     * if it is supported.
     *
     * @param toggle new state of the auto-exposure lock. true means AEC
     *               is locked. false means AEC is unlocked.
     * @see #isAutoExposureLockSupported()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setAutoExposureLock(boolean toggle) {
        // On older releases the call is silently ignored, so callers should check
        // isAutoExposureLockSupported first; it returns false there.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            parameters.setAutoExposureLock(toggle);
        }
    }

    /**
     * Returns true if auto exposure compensation locking occurs. Applications
     * should call {@link #isAutoExposureLockSupported()} first to check if
     * exposure can be locked.
     *
     * @return true if auto exposure lock is performed. false if auto
     * exposure lock is released.
     * @see #setAutoExposureLock(boolean)
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean getAutoExposureLock() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getAutoExposureLock();
        }
        return false;
    }

    /**
     * Returns true if auto exposure lock is supported. Applications should
     * call this before attempting to lock auto exposure.
     *
     * @return true if auto exposure lock is supported.
     * @see #setAutoExposureLock(boolean)
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isAutoExposureLockSupported() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.isAutoExposureLockSupported();
        }
        return false;
    }

    /**
     * Locks or unlocks the auto white balance (AWB). true means AWB is
     * locked. false means AWB is unlocked.
     * Since not all the devices with the same chipset support AWB lock, the
     * caller should call {@link #isAutoWhiteBalanceLockSupported()} to check
     * if it is supported.
     *
     * @param toggle new state of the auto-white balance lock. true means AWB
     *               is locked. false means AWB is unlocked.
     * @see #isAutoWhiteBalanceLockSupported()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setAutoWhiteBalanceLock(boolean toggle) {
        // On older releases the call does nothing. Callers should use
        // isAutoWhiteBalanceLockSupported to tell this apart from a real lock.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            parameters.setAutoWhiteBalanceLock(toggle);
        }
    }

    /**
     * Returns true if auto white balance locking occurs. Applications
     * should call {@link #isAutoWhiteBalanceLockSupported()} first to
     * check if white balance can be locked.
     *
     * @return true if auto white balance lock is performed. false if auto
     * white balance lock is released.
     * @see #setAutoWhiteBalanceLock(boolean)
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean getAutoWhiteBalanceLock() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getAutoWhiteBalanceLock();
        }
        return false;
    }

    /**
     * Returns true if auto white balance lock is supported. Applications
     * should call this before attempting to lock auto white balance.
     *
     * @return true if auto white balance lock is supported.
     * @see #setAutoWhiteBalanceLock(boolean)
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isAutoWhiteBalanceLockSupported() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.isAutoWhiteBalanceLockSupported();
        }
        return false;
    }

    /**
     * Gets current zoom value. This also works when smooth zoom is in
     * progress. Applications should check {@link #isZoomSupported} before
     * using this method.
     *
     * @return the current zoom value. The range is 0 to {@link
     * #getMaxZoom}. 0 means the camera is not zoomed.
     */
    public int getZoom() {
        return parameters.getZoom();
    }

    /**
     * Sets current zoom value. The value takes effect once the parameters
     * are applied to the camera.
     * <p/>
     * Applications should call {@link #isZoomSupported} before using this
     * method. This method is supported if {@link #isZoomSupported} is true.
     *
     * @param value zoom value. The valid range is 0 to {@link #getMaxZoom}.
     */
    public void setZoom(int value) {
        parameters.setZoom(value);
    }

    /**
     * Returns true if zoom is supported. Applications should call this
     * before using other zoom methods.
     *
     * @return true if zoom is supported.
     */
    public boolean isZoomSupported() {
        // Devices flagged by the adapter report no zoom even if the driver claims support.
        if (GAdapter.IS_NOT_SUPPORT_ZOOM) {
            return false;
        }
        // A driver that claims zoom support but has a max zoom of 0 is treated as unsupported,
        // because only index 0 would be usable.
        return parameters.isZoomSupported() && parameters.getMaxZoom() > 0;
    }

    /**
     * Gets the maximum zoom value allowed for snapshot. This is the maximum
     * value that applications can call {@link #setZoom(int)}.
     * Applications should call {@link #isZoomSupported()} before using this
     * method. This method is supported if {@link #isZoomSupported()} is
     * true.
     *
     * @return the maximum zoom value supported by this camera.
     */
    public int getMaxZoom() {
        return parameters.getMaxZoom();
    }

    /**
     * Gets the zoom ratios of all zoom values. Applications should check
     * {@link #isZoomSupported()} before using this method.
     *
     * @return the zoom ratios in 1/100 increments. Ex: a zoom of 3.2x is
     * returned as 320. The number of elements is {@link #getMaxZoom()} +
     * 1. The list is sorted from small to large. The first element is
     * always 100.  The last element is the zoom ratio of the maximum zoom
     * value.
     */
    public List<Integer> getZoomRatios() {
        return parameters.getZoomRatios();
    }

    /**
     * Returns true if smooth zoom is supported. Applications should call
     * this before using other smooth zoom methods.
     *
     * @return true if smooth zoom is supported.
     */
    public boolean isSmoothZoomSupported() {
        return parameters.isSmoothZoomSupported();
    }

    /**
     * Gets the distances from the camera to where an object appears to be
     * in focus. The object is sharpest at the optimal focus distance. The
     * depth of field is the far focus distance minus near focus distance.
     *
     * Focus distances may change after auto focus is started or cancelled,
     * or after the preview is started. Applications can read the camera
     * parameters again and call this method anytime to get the latest focus
     * distances. If the focus mode is FOCUS_MODE_CONTINUOUS_VIDEO, focus
     * distances may change from time to time.
     *
     * This method is intended to estimate the distance between the camera
     * and the subject. After autofocus, the subject distance may be within
     * near and far focus distance. However, the precision depends on the
     * camera hardware, autofocus algorithm, the focus area, and the scene.
     * The error can be large and it should be only used as a reference.
     *
     * Far focus distance >= optimal focus distance >= near focus distance.
     * If the focus distance is infinity, the value will be
     * Float.POSITIVE_INFINITY.
     *
     * @param output focus distances in meters. output must be a float
     *               array with three elements. Near focus distance, optimal focus
     *               distance, and far focus distance will be filled in the
     *               array.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void getFocusDistances(float[] output) {
        // On older releases the output array is left untouched, so callers see whatever values it
        // held before.
        if (ApiHelper.AFTER_GINGERBREAD) {
            parameters.getFocusDistances(output);
        }
    }

    /**
     * Gets the maximum number of focus areas supported. This is the maximum
     * length of the list in {@link #setFocusAreas(List)} and
     * {@link #getFocusAreas()}.
     *
     * @return the maximum number of focus areas supported by this camera.
     * @see #getFocusAreas()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public int getMaxNumFocusAreas() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getMaxNumFocusAreas();
        }
        return 0;
    }

    /**
     * Gets the current focus areas. Camera driver uses the areas to decide
     * focus.
     * <p/>
     * Before using this API or {@link #setFocusAreas(List)}, apps should
     * call {@link #getMaxNumFocusAreas()} to know the maximum number of
     * focus areas first. If the value is 0, focus area is not supported.
     * <p/>
     * Each focus area is a rectangle with specified weight. The direction is
     * relative to the sensor orientation, that is, what the sensor sees. The
     * direction is not affected by the rotation or mirroring of the
     * display orientation. Coordinates of the rectangle
     * range from -1000 to 1000. (-1000, -1000) is the upper left point.
     * (1000, 1000) is the lower right point. The width and height of focus
     * areas cannot be 0 or negative.
     * <p/>
     * The weight must range from 1 to 1000. The weight should be higher if
     * the focus area is more important for determining the focus behavior.
     * The
     * weighted average of focus values within the focus areas is used for
     * determining the desired lens position.
     *
     * @return a list of current focus areas
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public List<Area> getFocusAreas() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getFocusAreas();
        }
        // Returns an empty list, not null, on older releases, so callers can iterate without a
        // check. The platform call on newer releases may still return null.
        return Collections.emptyList();
    }

    /**
     * <p>Sets focus areas. See {@link #getFocusAreas()} for documentation.</p>
     *
     * @param focusAreas the focus areas
     * @see #getFocusAreas()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setFocusAreas(List<Area> focusAreas) {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            // A null list is ignored, so the current areas stay as they are. The platform itself
            // treats null as "let the driver choose", so passing null here cannot clear focus
            // areas.
            if (focusAreas == null) {
                return;
            }
            parameters.setFocusAreas(focusAreas);
        }
    }

    /**
     * Gets the maximum number of metering areas supported. This is the
     * maximum length of the list in {@link #setMeteringAreas(List)} and
     * {@link #getMeteringAreas()}.
     *
     * @return the maximum number of metering areas supported by this camera.
     * @see #getMeteringAreas()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public int getMaxNumMeteringAreas() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getMaxNumMeteringAreas();
        }
        return 0;
    }

    /**
     * Gets the current metering areas. Camera driver uses these areas to
     * decide exposure.
     * <p/>
     * Before using this API or {@link #setMeteringAreas(List)}, apps should
     * call {@link #getMaxNumMeteringAreas()} first to know the maximum
     * number of metering areas first. If the value is 0, metering area is
     * not
     * supported.
     * <p/>
     * Each metering area is a rectangle with specified weight. The
     * direction is
     * relative to the sensor orientation, that is, what the sensor sees. The
     * direction is not affected by the rotation or mirroring of the
     * display orientation. Coordinates of the rectangle
     * range from -1000 to 1000. (-1000, -1000) is the upper left point.
     * (1000, 1000) is the lower right point. The width and height of
     * metering areas cannot be 0 or negative.
     * <p/>
     * The weight must range from 1 to 1000, and represents a weight for
     * every pixel in the area. This means that a large metering area with
     * the same weight as a smaller area will have more effect in the
     * metering result. Metering areas can partially overlap and the driver
     * will add the weights in the overlap region.
     *
     * @return a list of current metering areas
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public List<Area> getMeteringAreas() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getMeteringAreas();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * <p>Sets metering areas. See {@link #getMeteringAreas()} for
     * documentation.</p>
     *
     * @param meteringAreas the metering areas
     * @see #getMeteringAreas()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setMeteringAreas(List<Area> meteringAreas) {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            // As with focus areas, null leaves the current metering areas in place instead of
            // resetting them to the driver default.
            if (meteringAreas == null) {
                return;
            }

            parameters.setMeteringAreas(meteringAreas);
        }
    }

    /**
     * Gets the maximum number of detected faces supported. This is the
     * maximum length of the list returned from {@link
     * Camera.FaceDetectionListener}.
     * If the return value is 0, face detection of the specified type is not
     * supported.
     *
     * @return the maximum number of detected face supported by this camera.
     * @see Camera.FaceDetectionListener
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public int getMaxNumDetectedFaces() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.getMaxNumDetectedFaces();
        } else {
            return 0;
        }
    }

    /**
     * Sets recording mode hint. This tells the CameraService that the
     * AP intends to start recording soon. With the hint set, CameraService
     * may configure stream such that faster startRecording() call is
     * possible. Note that the hint can be set in both preview and recording
     * state but calling setRecordingHint(false) in recording state
     * doesn't have any effect.
     *
     * If a CameraProxy object is reused after calling
     * CameraProxy#stopPreview() or CameraProxy#startPreview(), it is
     * recommended to call setRecordingHint(false) or avoid calling
     * setRecordingHint() with false value.
     *
     * This API should be called by camcorder application prior to preview
     * or whenever application is switching to recording mode from still
     * photo mode before recording is started. This will ensure
     * startRecording() call is fast.
     *
     * @param hint true if the apps intend to start recording soon, and
     *             false for other purposes.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setRecordingHint(boolean hint) {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            parameters.setRecordingHint(hint);
        }
    }

    /**
     * <p>Returns true if video snapshot is supported. That is, applications
     * can take a picture during preview in
     * camcorder mode.</p>
     *
     * @return true if video snapshot is supported.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isVideoSnapshotSupported() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            return parameters.isVideoSnapshotSupported();
        }
        return false;
    }

    /**
     * Enables and disables video stabilization. Use
     * {@link #isVideoStabilizationSupported()} to determine if calling this
     * method is valid.
     * <p/>
     * Video stabilization reduces the shaking due to the motion of the
     * camera in both the preview stream and in recorded videos, including
     * data received from the preview callback. It does not reduce motion
     * blur in images captured with takePicture.
     * <p/>
     * Video stabilization can be enabled and disabled while preview or
     * recording is active, but toggling it may cause a jump in the video
     * stream that may be undesirable in a recorded video.
     *
     * @param toggle Set to true to enable video stabilization, and false to
     *               disable video stabilization.
     * @see #isVideoStabilizationSupported()
     * @see #getVideoStabilization()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setVideoStabilization(boolean toggle) {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH_MR1) {
            parameters.setVideoStabilization(toggle);
        }
    }

    /**
     * <p>Get the current state of video stabilization. See
     * {@link #setVideoStabilization(boolean)} for details of video
     * stabilization. The value is false if video stabilization support
     * is unavailable.</p>
     *
     * @return true if video stabilization is enabled
     * @see #isVideoStabilizationSupported()
     * @see #setVideoStabilization(boolean)
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public boolean getVideoStabilization() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH_MR1) {
            return parameters.getVideoStabilization();
        }
        return false;
    }

    /**
     * <p>Returns true if video stabilization is supported. See
     * {@link #setVideoStabilization(boolean)} for details of video
     * stabilization.</p>
     *
     * @return true if video stabilization is supported
     * @see #setVideoStabilization(boolean)
     * @see #getVideoStabilization()
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public boolean isVideoStabilizationSupported() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH_MR1) {
            return parameters.isVideoStabilizationSupported();
        }
        return false;
    }

    /**
     * The ISO scheme is analysed lazily, only on first use, and the result is cached.
     * getIsoSupported and getIso call this method so the cache is filled before iso is read.
     */
    public boolean isIsoSupported() {
        if (iso == null) {
            // tryAnalyse never returns null, so iso.isSupport() below cannot throw
            // NullPointerException.
            iso = tryAnalyse(parameters, ShemeFactory.getISO());
        }
        return iso.isSupport();
    }

    public boolean isSharpnessSupported() {

        if (sharpness == null) {
            sharpness = tryAnalyse(parameters, ShemeFactory.getSharpness());
        }
        return sharpness.isSupport();
    }

    /**
     * A list with one entry counts as unsupported because there is nothing to switch between. This
     * matches the rule that a scheme needs more than one value.
     */
    public boolean isWhiteBalanceSupported() {
        List<String> spWb = parameters.getSupportedWhiteBalance();
        return spWb != null && spWb.size() > 1 ? true : false;
    }

    // Picks the first scheme that analyses without error and yields more than one value.
    private AbsScheme<String> tryAnalyse(Camera.Parameters params, LinkedList<AbsScheme<String>> schemes) {
        // Starts with the not-supported scheme, so the caller always gets a non-null result even
        // when every candidate fails.
        AbsScheme<String> valideScheme = new NotSupportScheme<String>();
        // Candidates are tried in the order the factory lists them, and the first usable one wins.
        // Changing that order can change which parameter keys are used on a device.
        for (AbsScheme<String> scheme : schemes) {
            try {
                scheme.analyse(params);
                if (scheme.getValse() == null) {
                    continue;
                }
                // A single value, or none, offers no choice, so the scheme is skipped as if it
                // were unsupported.
                if (scheme.getValse().length <= 1) {
                    continue;
                }
                valideScheme = scheme;
                break;
            } catch (Exception e) {
                continue;
            }
        }
        return valideScheme;
    }


    public String[] getIsoSupported() {
        return isIsoSupported() ? iso.getValse() : null;
    }

    public String getIso() {
        return isIsoSupported() ? iso.getDefValue() : null;
    }

    /**
     * Writes the value under the key of the ISO scheme the driver publishes; does nothing when ISO
     * is unsupported. The change stays local until updateParameters is called.
     */
    public void setIso(String isoVal) throws Exception {
        if (isIsoSupported()) {
            iso.setParams(parameters, isoVal);
        }
    }

    public String[] getSupportedSharpness() {
        return isSharpnessSupported() ? sharpness.getValse() : null;
    }

    /**
     * Unlike getIso, this does not trigger analysis. It returns null until isSharpnessSupported or
     * getSupportedSharpness has run at least once.
     */
    public String getSharpness() {
        return sharpness == null
                || !sharpness.isSupport() ? null : sharpness.getDefValue();
    }

    /**
     * Does nothing if sharpness was never analysed or is unsupported, so isSharpnessSupported must
     * be called first for the value to take effect. The change stays local until updateParameters
     * is called.
     */
    public void setSharpness(String sharpnessVal) throws Exception {
        if (null == sharpness || !sharpness.isSupport()) {
            return;
        }
        // Writes into the current parameters object. If changeRealParameters swapped that object,
        // the cached scheme is still the one analysed against the old object.
        sharpness.setParams(parameters, sharpnessVal);
    }
}
