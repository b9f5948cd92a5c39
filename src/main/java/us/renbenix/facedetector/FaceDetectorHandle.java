/*
 * Converts a face rectangle given as 0–1 fractions into pixel coordinates of a dataW×dataH frame,
 * swapping and mirroring axes by sensor orientation and camera facing.
 */
package us.renbenix.facedetector;

import android.graphics.RectF;

public class FaceDetectorHandle {
	/**
	 * Example with orientation 90 and dataW 640: inRect.right 0.75 gives left 640 − 480 = 160.
	 * Orientation 180 front matches 0 back, and 180 back matches 0 front. Any other orientation
	 * returns an all-zero RectF.
	 */
	public RectF calcSkinRect(int dataW, int dataH, RectF inRect, int inSample, int orientation, boolean isFrontCamera) {
		RectF outRect = new RectF();
		switch (orientation) {
			case 0:
				if (isFrontCamera) {
					outRect.left = dataW - inRect.bottom * dataW;
					outRect.top = dataH - inRect.right* dataH;
					outRect.right = dataW - inRect.top * dataW;
					outRect.bottom = dataH - inRect.left * dataH;
				} else {
					outRect.left = inRect.top * dataW;
					outRect.top = inRect.left * dataH;
					outRect.right = inRect.bottom * dataW;
					outRect.bottom = inRect.right * dataH;
				}
				break;

			case 90:
				outRect.left = dataW - inRect.right* dataW;
				outRect.top = dataH - inRect.bottom * dataH;
				outRect.right = dataW - inRect.left * dataW;
				outRect.bottom = dataH - inRect.top * dataH;
				break;

			case 180:
				if (isFrontCamera) {
					outRect.left = inRect.top * dataW;
					outRect.top = inRect.left * dataH;
					outRect.right = inRect.bottom * dataW;
					outRect.bottom = inRect.right * dataH;
				} else {
					outRect.left = dataW - inRect.bottom * dataW;
					outRect.top = dataH - inRect.right * dataH;
					outRect.right = dataW - inRect.top * dataW;
					outRect.bottom = dataH - inRect.left * dataH;
				}
				break;

			// Only this case keeps the axes as they are and just scales each side.
			case 270:
				outRect.left = inRect.left* dataW;
				outRect.top = inRect.top * dataH;
				outRect.right = inRect.right * dataW;
				outRect.bottom = inRect.bottom* dataH;
				break;

			default:
				break;
		}
		return outRect;
	}
}
