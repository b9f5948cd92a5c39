/*
 * Holds face position data as fractions of image width and height, with 0 at the left or top and 1
 * at the right or bottom, and can build a fixed default layout.
 */
package com.renbenix.camera360.IDPhoto.model;

import java.io.Serializable;

public class FaceInfoRate implements Serializable {
	
	public float faceLeft;

	public float faceRight;
	
	public float faceTop;
	
	public float faceBottom;
	
	public float leftEyeX;
	
	public float leftEyeY;
	
	public float rightEyeX;
	
	public float rightEyeY;
	
    public float noseX;

    public float noseY;

	public float mouthLeftX;
	
	public float mouthLeftY;

	public float mouthRightX;
	
	public float mouthRightY;
	
	/**
	 * Estimated top of the head; both detection and the default place it 0.10 above faceTop.
	 */
	public float headTop;
	
	public static final float DEFAULT_FACE_WIDTH = 0.56f;
	
	public static final float DEFAULT_FACE_HEIGHT = 0.60f;
	
	public static final float EVALUATE_EYE_TO_FACE_BOARDER = 0.10f;
	
	public static final float EVALUATE_EYE_TO_FACE_TOP = 0.10f;
	
	public static final float EVALUATE_FACE_TOP_TO_HEAD_TOP = 0.10f;
	
	/**
	 * Builds a centered face 0.56 wide: faceLeft 0.22, faceRight 0.78, faceTop 0.43, faceBottom
	 * 0.8, eyes at x 0.32 and 0.68 and y 0.53, and headTop 0.33. Nose and mouth stay 0.
	 */
	public static FaceInfoRate createDefault() {
		FaceInfoRate faceInfo = new FaceInfoRate();
		faceInfo.faceLeft = (1 - DEFAULT_FACE_WIDTH) / 2;
		faceInfo.faceRight = (1 - DEFAULT_FACE_WIDTH) / 2 + DEFAULT_FACE_WIDTH;
		faceInfo.faceTop = 0.43f;
		faceInfo.faceBottom  = 0.8f;
		faceInfo.leftEyeX = faceInfo.faceLeft + EVALUATE_EYE_TO_FACE_BOARDER;
		faceInfo.leftEyeY = faceInfo.faceTop + EVALUATE_EYE_TO_FACE_TOP;
		faceInfo.rightEyeX = faceInfo.faceRight - EVALUATE_EYE_TO_FACE_BOARDER;
		faceInfo.rightEyeY = faceInfo.faceTop + EVALUATE_EYE_TO_FACE_TOP;
		faceInfo.headTop = faceInfo.faceTop - EVALUATE_FACE_TOP_TO_HEAD_TOP;
		return faceInfo;
	}
	
	/**
	 * Fixed value, so adding fields does not by itself make older serialized data unreadable.
	 */
	private static final long serialVersionUID = -5976604805580516971L;
	
	@Override
	public String toString() {
		return "faceLeft:" + faceLeft
				+ ",faceRight:" + faceRight
				+ ",faceTop:" + faceTop
				+ ",faceBottom:" + faceBottom
				+ ",leftEyeX:" + leftEyeX
				+ ",leftEyeY:" + leftEyeY
				+ ",rightEyeX:" + rightEyeX
				+ ",rightEyeY:" + rightEyeY
				+ ",noseX:" + noseX
                + ",noseY:" + noseY
                + ",headTop:" + headTop;
	}

}
