/*
 * Wraps a native face-landmark engine behind one long handle. init stores the handle, changeConfig
 * and getFacesPoint use it, and release frees it and sets it back to 0. The methods that touch the
 * handle are synchronized, so calls on one instance run one at a time. Only getFacesPoint checks
 * for a zero handle, returning null before init or after release.
 */
package com.megvii.faceppapi;

import android.content.Context;

public class FaceApi {

    public final static int MG_DETECTION_MODE_NORMAL = 0;
    public final static int MG_DETECTION_MODE_TRACKING = 1;
    public final static int MG_DETECTION_MODE_SMOOTH = 2;
    public final static int MG_DETECTION_MODE_TRACK_FAST = 3;
    public final static int MG_DETECTION_MODE_TRACK_ROBUST = 4;
    /**
     * Native engine handle; 0 means no engine is held.
     */
    private long handle;
    public final static int Points_1 = 81;
    public final static int Points_2 = 106;
    /**
     * Static and non-final, so a change is seen by every instance; it starts at the 106-point
     * count.
     */
    public static int mFacePoints = Points_2;
    
    static {
        System.loadLibrary("MegviiFacepp-0.4.7");
        System.loadLibrary("wrapper");
    }

    public synchronized void init(Context context, byte[] data, int detection_mode, int min_face_size, int detection_interval, int orientation, float sh, float width, float height) {
        handle = nativeInit(context, data, detection_mode, min_face_size, detection_interval, orientation, sh, width, height);
    }
    
    public synchronized void changeConfig(int detection_mode, int min_face_size, int detection_interval, int orientation) {
        nativeChangeConfig(handle, detection_mode, min_face_size, detection_interval, orientation);
    }
    
    public synchronized float[] getFacesPoint(byte[] data, int width, int height, int point_nr, int image_mode) {
        if(handle == 0) {
            return null;
        }
        float[] ret = nativeGetFacesPoint(handle, data, width, height, point_nr, image_mode);
        return ret;
    }

    /**
     * Zeroing after the native free makes later getFacesPoint calls return null instead of passing
     * a freed handle.
     */
    public synchronized void release() {
        nativeRelease(handle);
        handle = 0;
    }

    private native long nativeInit(Context context, byte[] data, int detection_mode, int min_face_size, int detection_interval, int orientation, float sh, float width, float height);
    
    private native long nativeChangeConfig(long handle, int detection_mode, int min_face_size, int detection_interval, int orientation);
    
    private native float[] nativeGetFacesPoint(long handle, byte[] data, int width, int height, int point_nr, int image_mode);

    private native void nativeRelease(long handle);
    
    public native String nativeGetVersion();

    public native long nativeGetTime(Context ctx, byte[] img);

    public final static native boolean scaleImageCPU(byte[] src, byte[] dst, int width, int height, int src_width_step, int src_height_step);

}
