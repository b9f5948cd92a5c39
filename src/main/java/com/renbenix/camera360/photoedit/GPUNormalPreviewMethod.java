/*
 * Renders a preview bitmap of a picture with the Normal effect on the GPU and delivers it through
 * IPreviewCallback. setPreview stores the inputs and a flag to reuse the image already in texture
 * 0. rendererAction then loads, crops and rotates the image unless that flag is set, makes it, and
 * turns the color buffer into a Bitmap. When asked, it makes the image a second time with
 * Effect=Normal and passes the result as the second bitmap. References are dropped only after a
 * preview has been delivered.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.androidsdk.PGRendererMethod;

public class GPUNormalPreviewMethod extends PGRendererMethod {
    private static final String TAG = GPUNormalPreviewMethod.class.getSimpleName();

    private PictureInfo pictureInfo = null;
    private byte[] jpegData = null;
    private IPreviewCallback callback = null;

    /**
     * When true, texture 0 from the previous run is reused: the source is not cleared or reloaded
     * and jpegData is not kept.
     */
    private boolean mUseLastData = false;

    protected GPUNormalPreviewMethod() {
    }

    private boolean needOrgPreview = false;

    /**
     * Must run before rendererAction; needOrigPreview asks for the second bitmap in the callback.
     */
    public void setPreview(PictureInfo pictureInfo, byte[] jpegData, IPreviewCallback callback,boolean useLastData,boolean needOrigPreview) {
        this.pictureInfo = pictureInfo;
        this.needOrgPreview = needOrigPreview;
        this.mUseLastData = useLastData;
        if(!useLastData){
            this.jpegData = jpegData;
        }else{
            this.jpegData = null;
        }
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

        int degree = pictureInfo.getRotation();

       if (pictureInfo.getPictureType() == 201 && pictureInfo.isFromCamera360()) {
            degree = 0;
        }
        boolean result = true;
        // On reuse, result stays true and the load, crop and rotate steps are skipped.
        if(!mUseLastData){
            clearImage(0);
            if (jpegData == null) {
                result = setImageFromPath(0, pictureInfo.getOrgPath(), previewLength);
            } else {
                result = setImageFromJPEG(0, jpegData, previewLength);
            }

            // The rect is null when no frame crop is needed, and adjustImage runs only when there
            // is a rotation or a crop.
            PGRect inPgRect = PGGPUUtils.getPictureFrameRect(pictureInfo.getPicSize(), pictureInfo.getPicFrame(), degree);
            if (degree != 0 || inPgRect != null) {
                adjustImage(0, degree % 180 != 0, degree, inPgRect, false, false, 0, true);
            }
        }

        renderType(EM_MAKE_TYPE.RENDER_NORMAL);
        GLogger.v(TAG, "setImageFromJPEG time:" + (System.currentTimeMillis() - time01));

        if (!result) {
            GLogger.i(TAG, "setImageFromJPEG failed!");
            callback.onPreviewMaked(pictureInfo, null,null);
            return;
        }

        pictureInfo.getEffect();

        {
            String effectParam = "Effect=Normal";
            setEffect(effectParam);
            GLogger.v(TAG, "Effect Param:" + effectParam);

            if (!result) {
                GLogger.i(TAG, "setEffect failed!");
                callback.onPreviewMaked(pictureInfo, null,null);
                return;
            }

            result = make();
            GLogger.v(TAG, "make time:" + (System.currentTimeMillis() - time01));

            if (!result) {
                GLogger.v(TAG, "make failed!");
                callback.onPreviewMaked(pictureInfo, null,null);
                return;
            }

            PGColorBuffer previewBuffer = getMakedImage2Buffer();

            GLogger.v(TAG, "getMakedImagePreview time:" + (System.currentTimeMillis() - time01));

            // The bitmap is null when the buffer is empty, and the callback then gets null for the
            // effect preview.
            Bitmap eftBitmap = pGColorBuffer2Bitmap(previewBuffer);
            if(!needOrgPreview){
                callback.onPreviewMaked(pictureInfo, eftBitmap, null);
            }else{
                // A second make with Effect=Normal on the same loaded image produces the bitmap
                // passed as the second argument.
                setEffect("Effect=Normal");
                make();

                PGColorBuffer orgPreviewBuffer = getMakedImage2Buffer();
                Bitmap orgBitmap = pGColorBuffer2Bitmap(orgPreviewBuffer);

                callback.onPreviewMaked(pictureInfo, eftBitmap,orgBitmap);
            }

            GLogger.v(TAG, "getMakedImagePreview bitmap create:" + (System.currentTimeMillis() - time01));

            GLogger.i(TAG, "Clear image!");
            // setPreview must be called again before the next rendererAction.
            pictureInfo = null;
            callback = null;
            jpegData = null;
        }

    }

    /**
     * Returns null when the pixel array is null or either dimension is zero. Otherwise it builds
     * an ARGB_8888 bitmap from the int pixels, one row per width.
     */
    protected static Bitmap pGColorBuffer2Bitmap(PGColorBuffer previewBuffer){
        int[] imageBuffer = previewBuffer.getColorBuffer();
        int height = previewBuffer.getImageHeight();
        int width = previewBuffer.getImageWidth();
        Bitmap bitmap = null;
        if (imageBuffer != null && height > 0 && width > 0) {
            GLogger.i(TAG, "getMakedImage:" + height + "/" + width);
            bitmap = Bitmap.createBitmap(imageBuffer, width, height, Bitmap.Config.ARGB_8888);
            GLogger.i(TAG, "getMakedImage end");
        }
        return bitmap;
    }
}
