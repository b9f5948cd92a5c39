/*
 * Builds an effect-applied preview bitmap for a photo, through a native GPhotoJNI processor held
 * by each instance. makePreview works out the picture size and scales it so the longer side fits
 * the preview length. It then opens a native session from either the JPEG bytes or the original
 * file path, and builds an "effect=" command from the picture's effect and appendix. Finally it
 * renders new ARGB bitmaps, crops them and passes them to the callback before ending the session.
 * Failures after the argument check report null bitmaps. makeScenePreview renders a scene template
 * and rotates it 90 degrees.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.lib.image.BitmapUtils;

import vStudio.Android.GPhoto.GPhotoJNI;

public class CPUPreviewMethod
{
	private GPhotoJNI jni = null;

	protected CPUPreviewMethod() {
		jni = new GPhotoJNI();
	}

	/**
	 * Does nothing when info or callback is null, so the callback is never invoked in that case.
	 */
	protected void makePreview(final PictureInfo info, byte[] jpegData, final IPreviewCallback callback, boolean needOrgPreview) {
		if (info != null && callback != null) {
			boolean ret = true;
			SizeInfo picSize = info.getPicSize();
			// When the stored size is invalid, the size is read from the JPEG bytes instead.
			if (!SizeInfo.isValidSize(picSize)) {
				picSize = BitmapUtils.getPictureSize(jpegData);
			}

			ret = SizeInfo.isValidSize(picSize);
			if (!ret) {
				callback.onPreviewMaked(info, null, null);
			} else {
				int maxPre = info.getPreviewLength();
				int preWdith = 0;
				int preHeight = 0;
				// Scales only for a positive preview length shorter than the longer side. For
				// example, 4000x3000 with length 1000 gives scale 4.0 and a 1000x750 preview.
				// Otherwise the full picture size is kept.
				if (maxPre > 0 && maxPre < picSize.getMaxLength()) {
					int width = picSize.getWidth();
					int height = picSize.getHeight();
					if (width > height) {
						preWdith = maxPre;
						float scale = (float)width / (float)maxPre;
						// Truncation to int can give 0 for very narrow pictures, which the check
						// below turns into a null result.
						preHeight = (int)((float)height / scale);
					} else {
						preHeight = maxPre;
						float scale = (float)height / (float)maxPre;
						preWdith  = (int) ((float)width / scale);
					}
				} else {
					preWdith = picSize.getWidth();
					preHeight = picSize.getHeight();
				}

				ret = (preHeight > 0 && preWdith > 0);
				if (!ret) {
					callback.onPreviewMaked(info, null, null);
				} else {
					int degree = info.getRotation();
					// Pictures of type 201 taken by this app are already in the right orientation
					if (info.getPictureType() == 201 && info.isFromCamera360())
					{
						degree = 0;
					}

					// Uses the stored rotation, not the degree that may have been reset to 0
					// above.
					float picFrameScale = PGGPUUtils.getCpuPicFramef(info.getPicFrame(), info.getRotation(), picSize);

					if (jpegData != null) {
						jni.beginProcessPreview(jpegData, jpegData.length, degree, preWdith, preHeight, 50, 50, picFrameScale);
					} else {
						jni.beginProcessPreview(info.getOrgPath(), degree, preWdith, 50);
					}

					// The native session reports the real preview size, so the requested width and
					// height are replaced before any bitmap is allocated.
					preWdith = jni.getPreviewWidth();
					preHeight = jni.getPreviewHeight();
					ret = (preHeight > 0 && preWdith > 0);
					if (!ret) {
						callback.onPreviewMaked(info, null, null);
					} else {
						Effect effect = info.getEffect();
						if (effect == null) {
							effect = EffectModel.getInstance().getEffectByKey(info.getEffectAlias());
						}

						String effectParam = null;
						if (effect == null) {
							effectParam = "";
						} else {
							effectParam = effect.cpuCmd;
						}

						StringBuilder sb = new StringBuilder();
						// Adds the prefix when it is missing, so with no effect found the command
						// is just "effect=".
						if (!effectParam.startsWith("effect=")) {
							sb.append("effect=").append(effectParam);
						} else {
							sb.append(effectParam);
						}

						EffectAppend effectAppend = info.getEffectAppendix();
						if (effectAppend != null) {
							String str = effectAppend.getEffectAppendParam(false, info.getRotation(), effect);
							if (str != null) {
								sb.append(";").append(str);
							}
						}

						effectParam = sb.toString();
						Bitmap eftBmp = Bitmap.createBitmap(preWdith, preHeight, Bitmap.Config.ARGB_8888);
						jni.ProcessPrevImageEX(eftBmp, effectParam, 0);
						// The cropped bitmap replaces the rendered one and is what the callback
						// receives.
						eftBmp = BitmapUtils.getCropImage(eftBmp, info.getRotation(), info.getPicFrame());
						if (!needOrgPreview) {
							callback.onPreviewMaked(info, eftBmp, null);
						} else {
							Bitmap orgBmp  = Bitmap.createBitmap(preWdith, preHeight, Bitmap.Config.ARGB_8888);
							// Reads the unprocessed preview from the same native session, so it
							// must happen before EndProcessPrevImage.
							jni.GetOrgPrevImageEX(orgBmp);
							orgBmp = BitmapUtils.getCropImage(orgBmp, info.getRotation(), info.getPicFrame());
							callback.onPreviewMaked(info, eftBmp, orgBmp);
						}

						jni.EndProcessPrevImage();
					}
				}
			}
		}
	}

	protected void makeScenePreview(final PictureInfo info, byte[] jpegData, final IPreviewCallback callback)
	{
		// jpegData is dereferenced directly, so it must be non-null; the template size comes from
		// the native side.
		int myData[] = jni.MakeSceneImage(jpegData, jpegData.length, jni.GetSceneTemplateWidth(), jni.GetSceneTemplateHeight(), info.getSceneParam(), null);
		if (myData != null) {
			Bitmap prev  = Bitmap.createBitmap(myData, jni.GetSceneTemplateWidth(), jni.GetSceneTemplateHeight(), Bitmap.Config.ARGB_8888);
			Bitmap rotateBitmap = BitmapUtils.rotateBitmap(prev, 90);
			// rotateBitmap may return its input, so the source is recycled only when a new bitmap
			// was produced.
			if (rotateBitmap != prev) {
				prev.recycle();
			}
			callback.onPreviewMaked(info, rotateBitmap, null);
		} else {
			callback.onPreviewMaked(info, null, null);
		}
	}
}
