/*
 * Fits a bitmap to an ID-photo size. getTargetBitmap picks a scale target from the source and
 * target aspect ratios and passes it to BitmapUtils.scaleBitmap. It then hands the result to
 * getCropImage, which cuts out the centered region matching the target width-to-height ratio.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;

import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.log.GLogger;

public class IDPhotoMaker {
	private final static String TAG = IDPhotoMaker.class.getSimpleName() + ", ";

	/**
	 * 将图片缩放并居中裁剪为目标宽高比的证件照图片.
	 */
	public static Bitmap getTargetBitmap(Bitmap originalBitmap, int width, int height) {
		long nStart = System.currentTimeMillis();
		Bitmap outBitmap = null;
		// A null, recycled or zero-sized input returns null.
		if (originalBitmap == null || originalBitmap.isRecycled() || originalBitmap.getWidth() == 0
				|| originalBitmap.getHeight() == 0) {
			GLogger.d(TAG, "Illegal input bitmap!");
		} else {
			float rate = (float) width / (float) height;
			int w = originalBitmap.getWidth();
			int h = originalBitmap.getHeight();
			int tWidth;
			int tHeight;
			// A source that is exactly the target size, or smaller than the target on either side,
			// is returned as the same object, not resized.
			if (w == width && h == height) {
				GLogger.d(TAG, "Original bitmap match the require size");
				outBitmap = originalBitmap;
			} else if (w < width || h < height) {
				GLogger.d(TAG, "Illegal input bitmap size![w:" + w + "]x[h:" + h + "]");
				outBitmap = originalBitmap;
			} else {
				// Example: a 3000x4000 source with a 295x413 target gives oRate 0.75, which
				// exceeds rate 0.714. So tHeight is 413, tWidth is 309, and the larger value, 413,
				// goes to scaleBitmap as dstWidth.
				float oRate = (float) w / (float) h;
				if (oRate > rate) {
					tHeight = height;
					tWidth = (int) (tHeight * oRate);
				} else {
					tWidth = width;
					tHeight = (int) (tWidth / oRate);
				}
				int dstWidth = tHeight > tWidth ? tHeight : tWidth;
				Bitmap huisuBitmap = BitmapUtils.scaleBitmap(originalBitmap, dstWidth, 0);
				// May be the scaled bitmap itself when its ratio already equals rate exactly.
				outBitmap = getCropImage(huisuBitmap, rate);

				int outW = outBitmap.getWidth();
				int outH = outBitmap.getHeight();
				GLogger.d(TAG, "outBitmap[w:" + outW + "]x[h:" + outH + "]");
			}
			long nEnd = System.currentTimeMillis();
			GLogger.d(TAG, "consume time:" + (nEnd - nStart));
		}
		return outBitmap;
	}

	/**
	 * Both orientation branches apply one rule. An image relatively wider than rate keeps its full
	 * height and cuts its width to height*rate, rounded. Otherwise it keeps its full width and
	 * cuts its height to width/rate. The cut is centered. For 300x400 with rate 295/413, the width
	 * becomes 286 at x offset 7.
	 */
	public static Bitmap getCropImage(Bitmap originalBitmap, float rate) {
		if (originalBitmap == null || originalBitmap.isRecycled()) {
			return null;
		}
		int imageWidth = 0;
		int imageHeight = 0;
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}

		Bitmap resizeBitmap = null;

		if (width < height) {
			float rete = ((float) width) / (float) (height);
			// Only exact float equality returns the input itself, so callers may get back the same
			// object they passed in.
			if (rete == rate) {
				// 宽高比等于比例，
				return originalBitmap;
			}

			if (rete < rate) {
				// 新图高度小于原有图高度
				imageWidth = width;
				imageHeight = (int) (imageWidth / rate + 0.5f);
				resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, (height - imageHeight) / 2, imageWidth,
						imageHeight);

			} else {
				// 按高度取，超出的取中间部分
				imageHeight = height;
				imageWidth = (int) (imageHeight * rate + 0.5f);
				resizeBitmap = Bitmap.createBitmap(originalBitmap, (width - imageWidth) / 2, 0, imageWidth, imageHeight);
			}

		} else {
			float rete = ((float) width) / (float) (height);

			if (rete == rate) {
				return originalBitmap;
			}

			if (rete > rate) {
				// 宽度大于目标宽度那么按高度取，超出的取中间部分
				imageHeight = height;
				imageWidth = (int) (imageHeight * rate + 0.5f);

				resizeBitmap = Bitmap.createBitmap(originalBitmap, (width - imageWidth) / 2, 0, imageWidth, imageHeight);
			} else {
				// 宽度小于目标宽度
				imageWidth = width;
				imageHeight = (int) (imageWidth / rate + 0.5f);
				resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, (height - imageHeight) / 2, imageWidth,
						imageHeight);

			}
		}
        return resizeBitmap;
	}
}
