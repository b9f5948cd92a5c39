package com.megvii.api;

import android.content.Context;
import android.graphics.PointF;

import com.megvii.api.exception.MegviiException;

/**
 * This class includes all the APIs for point detection.
 */
public final class PartsDetection {
    static {
        // Same load order as FaceDetection: core library first, then the JNI bridge.
        System.loadLibrary("megvii");
        System.loadLibrary("megviijni");
    }
    
    /**
     * PTHandle holds the native handle of one single point detection engine object.
     */
    public static class PTHandle {
        /**
         * Native engine pointer stored as a 32-bit int.
         */
        int ptHandle;
        
        private PTHandle(int ptHandle) {
        	this.ptHandle = ptHandle;
        }
    }
    
    /**
     * PTResult is used to store the results of point detection.
     */
    public static class PTResult {
        int ptResult;
        
        private PTResult(int ptResult) {
        	this.ptResult = ptResult;
        }
    }
    
    /**
     * Create a point detection engine object.
     * 
     * @param context Run time context.
     * @return PTHandle An object of the callable point detection engine, or null if creation failed.
     */
    public static PTHandle createHandle(Context context) {
    	// Zero from the native side means failure and maps to null.
    	int ret = nativeCreateHandle(context);
    	return ret != 0 ? new PTHandle(ret) : null;
    }
    
	/**
	 * Release the point detection engine and release the space occupied by this handle.
	 * 
	 * @param ptHandle Handle of point detection engine.
	 * @throws MegviiException 
	 */
    public static void releaseHandle(PTHandle ptHandle) throws MegviiException {
    	// A null handle throws NullPointerException before the native call.
    	int ret = nativeReleaseHandle(ptHandle.ptHandle);
    	Common.handleException(ret);
    }
    
	/**
	 * Create the object to store the result of point detection.
	 * 
	 * @param context Run time context.
	 * 
	 * @return PTResult The object to store the result of point detection, or null if creation failed.
	 */
    public static PTResult createResult(Context context){
    	// Zero from the native side means no result storage was created.
    	int ret = nativeCreateResult(context);
    	return ret != 0 ? new PTResult(ret) : null;
    }
    
    /**
     * Release the storage for the point detection result.
     * 
     * @param ptResult The storage to store the results of point detection.
     * @throws MegviiException 
     */
    public static void releaseResult(PTResult ptResult) throws MegviiException {
    	int ret = nativeReleaseResult(ptResult.ptResult);
    	
    	Common.handleException(ret);
    }
    
    /**
     * Detect the points of one face from results of face detection, and put them in the results of point detection.
     * 
     * @param ptHandle Point detection engine object.
     * @param dtResult Results of face detection.
     * @param faceIndex Index of the face to be detected.
     * @param image Input image.
     * @param width The width in pixels of the input image.
     * @param height The height in pixels of the input image.
     * @param ptResult The storage to receive the results of point detection.
     * @throws MegviiException 
     */
    public static void detectKeyPoint(PTHandle ptHandle, FaceDetection.DTResult dtResult, int faceIndex, byte[] image, int width, int height, PTResult ptResult) throws MegviiException {
    	// The face is chosen by faceIndex within dtResult, so it must be below that result's face
    	// count, and the image should be the one dtResult was detected on.
    	int ret = nativeDetectKeyPoint(ptHandle.ptHandle, dtResult.dtResult, faceIndex, image, width, height, ptResult.ptResult);
    	
    	Common.handleException(ret);
    }
    
    /**
     * Get the basic key points in the results of point detection.
     * 
     * @param ptResult The storage to store the results of point detection.
     * @return The basic key points detected from the face.
     * @throws MegviiException 
     */
    public static FaceKeyPoint getFaceKeyPoint(PTResult ptResult) throws MegviiException {
    	// Element 0 is the return code, checked before any points are read.
    	int[] ret = nativeGetFaceKeyPoint(ptResult.ptResult);
    	
    	Common.handleException(ret[0]);
    	
    	return new FaceKeyPoint(ret);
    }
    
    public static class FaceKeyPoint {
        PointF[] keyPoint;
        
        public PointF[] getKeyPoint() {
            return keyPoint;
        }
        
        // points[0] is the return code, followed by 5 (x, y) pairs
        public FaceKeyPoint(int[] points) {
            // On a null array or a length other than 11, keyPoint stays null and getKeyPoint
            // returns null.
            if (points == null || points.length != 11)
                return;
        	keyPoint = new PointF[5];
    		for(int i = 0; i < 5; i++) {
    			// Pair i sits at indices 2i+1 and 2i+2; for i = 4 that is elements 9 and 10.
    			PointF tmpPointF = new PointF(points[i * 2 + 1], points[i * 2 + 2]);
    			keyPoint[i] = tmpPointF;
    		}
        }
    }
    
    /**
     * Returns null when the native array is null; otherwise the code in element 0 is checked
     * first.
     */
    public static FaceAllPoint getAllPoints(PTResult ptResult) throws MegviiException {
        int[] pointsInfo = nativegetAllPoints(ptResult.ptResult);
        FaceAllPoint faceAllPointResult =null;
        
        if (pointsInfo == null) {
            return faceAllPointResult;
        }
        
        Common.handleException(pointsInfo[0]);
        faceAllPointResult = new FaceAllPoint(pointsInfo); 
        return faceAllPointResult;
    }
    
    public static class FaceAllPoint{
        public static final int  LANDKMARKSIZE = 23;
        /**
         * Space for 23 points, filled by the constructor.
         */
        PointF[] allPoints=new PointF[LANDKMARKSIZE];
        public PointF[] getAllPoints() {
            return allPoints;
        }
        public FaceAllPoint(int[] points){
            // Needs at least 47 elements (1 + 23 * 2); a shorter array throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < LANDKMARKSIZE; i++) {
                PointF tmpPointF = new PointF(points[i * 2 + 1], points[i * 2 + 2]);
                allPoints[i] = tmpPointF;
            }
        }
    }
    
	private static native int nativeCreateHandle(Context context);
	private static native int nativeReleaseHandle(int ptHandle);
	private static native int nativeCreateResult(Context context);
	private static native int nativeReleaseResult(int ptResult);
	private static native int nativeDetectKeyPoint(int ptHandle, int dtResult, int faceIndex, byte[] image, int width, int height, int ptResult);
	private static native int[] nativeGetFaceKeyPoint(int ptResult);
	private static native int[] nativegetAllPoints(int ptResult);
}
