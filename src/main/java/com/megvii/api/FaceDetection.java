package com.megvii.api;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.api.exception.MegviiException;

/**
 * This class includes all the APIs for face detection.
 */
public final class FaceDetection {
    static {
        // The core library is loaded before the JNI bridge that links against it; the same pair is
        // loaded by PartsDetection, and a repeat load in one class loader is a no-op.
        System.loadLibrary("megvii");
        System.loadLibrary("megviijni");
    }
    
    /**
     * DTHandle contains the native handle of a single face detection engine object.
     */
    public static final class DTHandle {
        /**
         * Native engine pointer stored as a 32-bit int; the native calls receive it as is.
         */
        int dtHandle;
        
        /**
         * Private so handles only come from createHandle, which never wraps a zero value.
         */
        private DTHandle(int dtHandle) {
        	this.dtHandle = dtHandle;
        }
    }
    
    /**
     * DTResult stores the results of face detection.
     */
    public static final class DTResult {
        /**
         * Native result-storage pointer stored as a 32-bit int.
         */
        int dtResult;
        
        private DTResult(int dtResult) {
        	this.dtResult = dtResult;
        }
    }
    
    /**
     * FaceInfo is the face information of single face.
     */
    public static class FaceInfo {
        int id;
        Rect faceRectangle;
        
        /**
         * Builds the rectangle from edge coordinates, not from width and height.
         */
        public FaceInfo(int id, int left, int top, int right, int bottom) {
        	this.id = id;
        	this.faceRectangle = new Rect(left, top, right, bottom);
        }

        public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Rect getFaceRectangle() {
			return faceRectangle;
		}

		public void setFaceRectangle(Rect faceRectangle) {
			this.faceRectangle = faceRectangle;
		}
    }
    
    /**
     * DetectionMode is the detection mode used to process the image in the consecutive frames as a video.
     */
    public enum DetectionMode {
        /**
         * In normal mode, each frame will be processed independently.
         */
        MG_DETECTION_MODE_NORMAL,
        /**
         * In the tracking mode, faces in the video will be tracked across frames.
         */
        MG_DETECTION_MODE_TRACKING
    }
    
    /**
     * Create a face detection engine object.
     * 
     * @param context Run time context.
     * 
     * @return DTHandle An object of the callable face detection engine, or null if creation failed.
     */
    public static DTHandle createHandle(Context context) {
    	// Zero from the native side means creation failed and maps to null, so callers must check
    	// before use.
    	int ret = nativeCreateHandle(context);
    	return ret != 0 ? new DTHandle(ret) : null;
    }
    
    /**
     * Release the face detection engine and release the storage occupied by this handle.
     * 
     * @param dtHandle Handle of a single engine object.
     * @throws MegviiException 
     */
    public static void releaseHandle(DTHandle dtHandle) throws MegviiException {
    	// A null handle fails here with NullPointerException before reaching native code; the Java
    	// wrapper still holds the old value after release.
    	int ret = nativeReleaseHandle(dtHandle.dtHandle);
    	Common.handleException(ret);
    }
    
    /**
     * Create the object to store the result of face detection.
     * 
     * @param context Run time context.
     * 
     * @return DTResult The object to store the result of face detection, or null if creation failed.
     */
    public static DTResult createResult(Context context) {
    	// Zero from the native side means no result storage was created.
    	int ret = nativeCreateResult(context);
    	return ret != 0 ? new DTResult(ret) : null;
    }
    
    /**
     * Release the object to store the result of face detection, so as to release the storage of this result object.
     * 
     * @param dtResult The object to store the result of face detection.
     * @throws MegviiException 
     */
    public static void releaseResult(DTResult dtResult) throws MegviiException {
        // The same storage must not be released twice; the wrapper keeps its value afterwards.
        int ret = nativeReleaseResult(dtResult.dtResult);
    	Common.handleException(ret);
    }
    
    /**
     * Set the face detection mode.
     * 
     * @param dtHandle Face detection engine object.
     * @param mode Detection mode.
     * @throws MegviiException 
     */
    public static void setMode(DTHandle dtHandle, DetectionMode mode) throws MegviiException {
    	// Sends the enum ordinal, so the declaration order of DetectionMode must match the native
    	// mode numbers: NORMAL is 0, TRACKING is 1.
    	int ret = nativeSetMode(dtHandle.dtHandle, mode.ordinal());
    	
    	Common.handleException(ret);
	}

    /**
     * Set the detection range of face size in pixels.
     *
     * @param dtHandle Face detection engine object.
     * @param minFaceSize   Minimum face size.
     * @param maxFaceSize   Maximum face size.
     */
    public static void setFaceSizeRange(DTHandle dtHandle, int minFaceSize, int maxFaceSize) throws MegviiException {
        // Native code receives the bounds unchecked here; an invalid range comes back as an error
        // code.
        int ret = nativeSetFaceSizeRange(dtHandle.dtHandle, minFaceSize, maxFaceSize);

        Common.handleException(ret);
    }
    
    /**
     * Detect faces from the image.
     * 
     * @param dtHandle Face detection engine object.
     * @param image Input image.
     * @param width The width in pixels of the input image.
     * @param height The height in pixels of the input image.
     * @param dtResult The storage used to store results of face detection.
     * @throws MegviiException 
     */
    public static void detect(DTHandle dtHandle, byte[] image, int width, int height, DTResult dtResult) throws MegviiException {
    	// Width and height must describe the layout of the image buffer; results are written into
    	// dtResult, not returned.
    	int ret = nativeDetect(dtHandle.dtHandle, image, width, height, dtResult.dtResult);
    	
    	Common.handleException(ret);
    }

    /**
     * Get the number of faces in the results of face detection.
     * 
     * @param dtResult The storage to store the results of face detection.
     * @return The number of faces in dtResult.
     * @throws MegviiException 
     */
    public static int getFaceCount(DTResult dtResult) throws MegviiException {
    	int ret = nativeGetFaceCount(dtResult.dtResult);
		
    	// low 16 bits hold the error code, high bits the face count
    	Common.handleException(ret & 0xFFFF);
        // Arithmetic shift keeps the sign. For example, 0x00030000 gives 3 faces with code 0.
        return ret >> 16;
    }
    
    /**
     * Get the information of the face at the given index in the results of face detection. The valid range of faceIndex is {0, 1, 2, ..., Number of faces - 1}.
     * 
     * @param dtResult The storage to store the results of face detection.
     * @param faceIndex The index of a detected face.
     * @return Basic information on the face in results.
     * @throws MegviiException 
     */
    public static FaceInfo getFaceInfo(DTResult dtResult, int faceIndex) throws MegviiException {
    	// Element 0 is the return code; elements 1 to 5 are id, left, top, right, bottom.
    	int[] ret = nativeGetFaceInfo(dtResult.dtResult, faceIndex);
    	
    	// Checks the code before reading the other elements, so an out-of-range faceIndex throws
    	// instead of building a FaceInfo.
    	Common.handleException(ret[0]);
    	
    	FaceInfo faceInfoResult = new FaceInfo(ret[1], ret[2], ret[3], ret[4], ret[5]);
    	return faceInfoResult;
    }
    
    private static native int nativeCreateHandle(Context context);
	private static native int nativeReleaseHandle(int dtHandle);
	private static native int nativeCreateResult(Context context);
	private static native int nativeReleaseResult(int dtResult);
	private static native int nativeSetMode(int dtHandle, int mode);
	private static native int nativeSetFaceSizeRange(int dtHandle, int minFaceSize, int maxFaceSize);
	private static native int nativeDetect(int dtHandle, byte[] image, int width, int height, int dtResult);
	private static native int nativeGetFaceCount(int dtResult);
	private static native int[] nativeGetFaceInfo(int dtResult, int faceIndex);
}
