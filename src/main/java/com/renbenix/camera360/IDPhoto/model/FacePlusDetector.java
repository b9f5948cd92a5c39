/*
 * Wraps a DetectorManager to find a face in a bitmap and return the first result, or null. The
 * manager and the frame it reads are static and shared by every instance. create and destroy
 * therefore affect all instances, and detect overwrites the one shared frame on each call.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import us.renbenix.facedetector.refactor.DetectorManager;
import us.renbenix.facedetector.refactor.FaceFrame;

public class FacePlusDetector {
	
	public static final String TAG = "FacePlusDetector";
	
	private final static DetectorManager detectManager = new DetectorManager();
	
	private static final FaceFrame faceFrame = new FaceFrame();
	
	public us.renbenix.facedetector.FaceInfoRate detect(Bitmap bitmap) {
		return detectFace(bitmap);
	}
	
	public void create(Context context) {
		detectManager.initDetector(context, 0);
	}

	public void destroy() {
		detectManager.destroyDetector();
	}
	
	private us.renbenix.facedetector.FaceInfoRate detectFace(Bitmap bitmap) {
        faceFrame.data = bitmap;
        faceFrame.dataW = bitmap.getWidth();
        faceFrame.dataH = bitmap.getHeight();
        // The bitmap is passed at full scale and in its natural orientation.
        faceFrame.scale = 1;
        faceFrame.screenOrientation = Surface.ROTATION_0;

        us.renbenix.facedetector.FaceInfoRate face = null;
        try {
            us.renbenix.facedetector.FaceInfoRate[] faces = detectManager.detectWithBitmap(faceFrame);
            // Only the first face is kept; a null array or a null first entry gives null, and any
            // exception is logged and also gives null.
            if (faces != null && faces[0] != null) {
                face = faces[0];
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception in :detectFace " + e);
            e.printStackTrace();
        }
        return face;
	}
}
