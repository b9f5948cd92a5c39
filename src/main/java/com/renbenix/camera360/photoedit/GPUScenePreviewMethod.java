/*
 * Renders a preview of a picture through a scene template on the GPU and delivers it through
 * IPreviewCallback. setPreview stores the inputs, and rendererAction loads only the JPEG bytes at
 * the preview length and rotates them. It then rewrites the scene parameter so that each "effect="
 * entry holds an effect parameter resolved through EffectModel, and loads the template from the
 * scene path with that string. After making the image it hands a Bitmap to the callback, turned 90
 * degrees when "rotate=1" appears. Texture 0 is cleared and the picture and callback references
 * are dropped after a successful template load or a failed one.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRendererMethod;

public class GPUScenePreviewMethod extends PGRendererMethod {
    private static final String TAG = GPUNormalPreviewMethod.class.getSimpleName();

    private PictureInfo pictureInfo = null;
    private byte[] jpegData = null;
    private IPreviewCallback callback = null;

    protected GPUScenePreviewMethod() {
    }

    /**
     * Must run before rendererAction, which reads pictureInfo and jpegData without null checks.
     */
    public void setPreview(PictureInfo pictureInfo, byte[] jpegData, IPreviewCallback callback) {
        this.pictureInfo = pictureInfo;
        this.jpegData = jpegData;
        this.callback = callback;
    }

    @Override
    public void rendererAction() {
        long time01 = System.currentTimeMillis();
        int previewLength = pictureInfo.getPreviewLength();

        // An out-of-range length throws instead of reporting through the callback.
        if (previewLength < 10 || previewLength > 5000) {
            throw new IllegalArgumentException("previewLength must [10, 5000], but previewLength=" + previewLength);
        }


        // The scene render type is chosen before the image is loaded.
        renderType(EM_MAKE_TYPE.RENDER_SCENE);

        int degree = pictureInfo.getRotation();

        boolean result = true;

        // There is no file-path fallback here; the image comes only from the stored JPEG bytes,
        // limited to previewLength.
        result = setImageFromJPEG(0, jpegData, previewLength);
        if (degree != 0) {
            adjustImage(0, degree % 180 != 0, degree, null, false, false, 0, true);
        }

        GLogger.v(TAG, "setImageFromJPEG time:" + (System.currentTimeMillis() - time01));

        if (!result) {
            GLogger.i(TAG, "setImageFromJPEG failed!");
            callback.onPreviewMaked(pictureInfo, null,null);
            return;
        }

        {
            StringBuffer sb = new StringBuffer();
            // Entries keep their order and each one ends with ";". The match is case-sensitive, so
            // entries already written as "Effect=" pass through untouched. For a matching entry,
            // the value after the first "=" is mapped from an old name to a new one where
            // possible, then resolved to a full parameter. An unresolved value becomes
            // "Effect=Normal".
            String[] params = pictureInfo.getSceneParam().split(";");
            for (String param : params) {
                if (param.contains("effect=")) { //处理滤镜部分
                    String effectParam = param.substring(param.indexOf("=") + 1, param.length());
                    String newEffectParam = EffectModel.getEffectParamByOldParam(effectParam);
                    if (newEffectParam == null) {
                        effectParam = EffectModel.getEffectParam(effectParam);
                    } else {
                        effectParam = EffectModel.getEffectParam(newEffectParam);
                    }
                    if (effectParam != null) {
                        sb.append("Effect=" + effectParam);
                    } else {
                        sb.append("Effect=Normal");
                    }
                    sb.append(";");
                } else {
                    sb.append(param).append(";");
                }
            }
            String sceneParam = sb.toString();
            boolean needRotate = false;
            // The check runs on the rebuilt string, so "rotate=1" anywhere in any entry turns the
            // final bitmap by 90.
            if (sceneParam.contains("rotate=1")) {
                needRotate = true;
            }
            loadTemplate(pictureInfo.getScenePath(), sceneParam);
            // If the template fails to load, the callback receives no bitmap and the state is cleared.
            if (loadTemplateSuccess()) {
                result = make();
                GLogger.v(TAG, "make time:" + (System.currentTimeMillis() - time01));
                if (!result) {
                    GLogger.v(TAG, "make failed!");
                    callback.onPreviewMaked(pictureInfo, null,null);
                    return;
                }

                PGColorBuffer previewBuffer = getMakedImage2Buffer();
                GLogger.v(TAG, "getMakedImagePreview time:" + (System.currentTimeMillis() - time01));

                int[] imageBuffer = previewBuffer.getColorBuffer();
                int height = previewBuffer.getImageHeight();
                int width = previewBuffer.getImageWidth();
                // An empty buffer still calls back, with a null bitmap.
                if (imageBuffer != null && height > 0 && width > 0) {
                    GLogger.i(TAG, "getMakedImage:" + height + "/" + width);
                    Bitmap bitmap = Bitmap.createBitmap(imageBuffer, width, height, Bitmap.Config.ARGB_8888);
                    if (needRotate) {
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
                    }
                    GLogger.v(TAG, "getMakedImagePreview bitmap create:" + (System.currentTimeMillis() - time01));

                    callback.onPreviewMaked(pictureInfo, bitmap,null);
                } else {
                    callback.onPreviewMaked(pictureInfo, null,null);
                }

                clearImage(0);
                pictureInfo = null;
                callback = null;
            } else {
                GLogger.v(TAG, "loadTemplate failed!");
                callback.onPreviewMaked(pictureInfo, null,null);
                clearImage(0);
                pictureInfo = null;
                callback = null;
            }
        }

    }
}
