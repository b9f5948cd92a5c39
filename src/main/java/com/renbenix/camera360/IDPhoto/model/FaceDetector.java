/*
 * Finds the first face in a bitmap and its five key points, and returns them as fractions of the
 * image size in a FaceInfoRate. create must run before detect, since it builds the detection and
 * key-point handles and result buffers; destory releases them. detect converts the bitmap to an
 * 8-bit gray array once and passes it to both the face detector and the key-point detector. A
 * missing handle, zero faces or missing face or key-point data yields null.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.megvii.api.FaceDetection;
import com.megvii.api.FaceDetection.DTHandle;
import com.megvii.api.FaceDetection.DTResult;
import com.megvii.api.FaceDetection.FaceInfo;
import com.megvii.api.PartsDetection;
import com.megvii.api.PartsDetection.FaceKeyPoint;
import com.megvii.api.PartsDetection.PTHandle;
import com.megvii.api.PartsDetection.PTResult;
import com.megvii.api.exception.MegviiException;

public class FaceDetector {
	public static final String TAG = "FaceDetector";

	/**
	 * Smallest face size passed to the detector; the largest is the shorter image side.
	 */
	public static final int MIN_FACE_SIZE = 100;
	
	DTHandle dtHandle;
	DTResult dtResult;

	PTHandle ptHandle;
	PTResult ptResult;
	
	public void create(Context context) {
		
		dtHandle = FaceDetection.createHandle(context);
	    dtResult = FaceDetection.createResult(context);
	    
	    ptHandle = PartsDetection.createHandle(context);
	    ptResult= PartsDetection.createResult(context);
	}

	public void destory() {
		try {
			FaceDetection.releaseHandle(dtHandle);
			FaceDetection.releaseResult(dtResult);
			PartsDetection.releaseHandle(ptHandle);
			PartsDetection.releaseResult(ptResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public FaceInfoRate detect(Bitmap bitmap) {
		
		long timeStart = System.currentTimeMillis();
		FaceInfoRate faceInfo = null;
		// Without create every handle is null, so detection stops here with null.
		if(dtHandle == null || dtResult == null || ptHandle==null || ptResult==null) {
			Log.e(TAG, "fail with init fail");
			return faceInfo;
		}
		
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final byte[] grayScale = getGrayscale(bitmap);
	
		Log.e(TAG, "face detect" + width + "_" + height);
				
		// Face detection
		try {
			// Set the min-face value
			FaceDetection.setFaceSizeRange(dtHandle, MIN_FACE_SIZE, width > height ? height : width);
			FaceDetection.detect(dtHandle, grayScale, width, height, dtResult);
			int faceCount = FaceDetection.getFaceCount(dtResult);

			if(faceCount == 0) {
				Log.e(TAG, "fail with face count:0");
				return faceInfo;
			}

			// Only the first reported face is used, even when several are found.
			final FaceInfo faceInfo0 = FaceDetection.getFaceInfo(dtResult, 0);
			if(faceInfo0 == null) {
				Log.e(TAG, "fail with face info null0");
				return faceInfo;
			}
			
			// Key points are found for face 0 in the same gray buffer, using the face data held in
			// dtResult.
			PartsDetection.detectKeyPoint(ptHandle, dtResult, 0, grayScale, width, height, ptResult);
			final FaceKeyPoint faceKeypoint0 = PartsDetection.getFaceKeyPoint(ptResult);
			if(faceKeypoint0 == null) {
				return null;
			}
			
			faceInfo = new FaceInfoRate();

			// Coordinates are divided by the image size so they hold at any scale; a left edge at
			// 150 in a 600-wide image becomes 0.25.
			faceInfo.faceLeft = (float)faceInfo0.getFaceRectangle().left / (float)width;
			faceInfo.faceTop = (float)faceInfo0.getFaceRectangle().top / (float)height;
			faceInfo.faceRight = (float)faceInfo0.getFaceRectangle().right / (float)width;
			faceInfo.faceBottom = (float)faceInfo0.getFaceRectangle().bottom / (float)height;

			// The detector gives no head top, so it is estimated a fixed 0.10 of the height above
			// the face top.
			faceInfo.headTop = faceInfo.faceTop - FaceInfoRate.EVALUATE_FACE_TOP_TO_HEAD_TOP;

			long timeEnd = System.currentTimeMillis();
			Log.e(TAG, "success, faceCount:" + faceCount + ", consume time:" + (timeEnd - timeStart));

			final PointF[] pointArray = faceKeypoint0.getKeyPoint(); 
			for (int k = 0; k < pointArray.length; k++) {
			    final PointF point = pointArray[k];
			    Log.e(TAG, k+"p: point.x:"+ point.x+", point.y:"+point.y);
			    // Points 0 to 4 are read as left eye, right eye, nose, left mouth corner and right
			    // mouth corner; any further points are only logged.
			    if(k == 0) {
			    	faceInfo.leftEyeX = point.x / (float)width; 
			    	faceInfo.leftEyeY = point.y / (float)height; 
			    } else if(k == 1) {
			    	faceInfo.rightEyeX = point.x / (float)width; 
			    	faceInfo.rightEyeY = point.y / (float)height; 
			    } else if(k == 2) {
			    	faceInfo.noseX = point.x / (float)width; 
			    	faceInfo.noseY = point.y / (float)height; 
			    } else if(k == 3) {
			    	faceInfo.mouthLeftX = point.x / (float)width; 
			    	faceInfo.mouthLeftY = point.y / (float)height; 
			    } else if(k == 4) {
			    	faceInfo.mouthRightX = point.x / (float)width; 
			    	faceInfo.mouthRightY = point.y / (float)height; 
			    }
			}
			
			
		} catch (MegviiException e) {
			e.printStackTrace();
			// A detection error from the library gives null rather than a partly filled result.
			faceInfo = null;
		}
		return faceInfo;
	}
	
	// Get the gray-scale array of the bitmap
	public static byte[] getGrayscale(Bitmap bitmap) {
		// Row-major, one byte per pixel; the alpha channel is ignored.
		byte[] ret = new byte[bitmap.getWidth() * bitmap.getHeight()];
		for (int j = 0; j < bitmap.getHeight(); ++j) {
			for (int i = 0; i < bitmap.getWidth(); ++i) {
				int pixel = bitmap.getPixel(i, j);
				int red = ((pixel & 0x00FF0000) >> 16);
				int green = ((pixel & 0x0000FF00) >> 8);
				int blue = pixel & 0x000000FF;
				// Weighted luma with integer weights 299, 587 and 114 over 1000. Pure white gives
				// 255, which the byte cast stores as -1, the same bit pattern as unsigned 255.
				ret[j * bitmap.getWidth() + i] = (byte) ((red * 299 + green * 587 + blue * 114) / 1000);
			}
		}
		return ret;
	}

}
