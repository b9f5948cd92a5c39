/*
 * Feeds three images to the inherited renderer and turns its result into a Bitmap for a listener.
 * Slots 0, 1 and 2 hold the original, background and alpha images. Each slot is given either as a
 * file path through setInputPic or as an ARGB buffer copied from a Bitmap through setInputOrg or
 * setInputAlpha, and the latest call for a slot decides which. rendererAction loads each non-empty
 * slot into the renderer and then clears it, applies a ComposeBackground effect built from the
 * color set by setBgColor, runs make, and reports the converted result through
 * OnBitmapComposedListener.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRendererMethod;

import java.util.Locale;

public class CutoutComposeMethod extends PGRendererMethod {
    public static final String TAG = "CutoutComposeMethod";

    private PicInfo mOrgPic = new PicInfo();
    private PicInfo mBgPic = new PicInfo();
    private PicInfo mAlphaPic = new PicInfo();
    private int mRenderBgColor;
    private OnBitmapComposedListener mListener;
    private static class PicInfo{
        public int[] buffer;
        public String path;
        public int width;
        public int height;

        /**
         * A slot counts as empty only when it has neither a path nor a non-empty buffer.
         */
        boolean isEmpty() {
            return TextUtils.isEmpty(path) && (buffer == null || buffer.length == 0);
        }

        /**
         * width and height keep their old values; they are only read together with a newly set
         * buffer.
         */
        void clear(){
            path = null;
            buffer = null;
        }
    }

    public void setOnBitmapCompsedListener(OnBitmapComposedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all three slots with paths and drops any buffers, so passing a null path here
     * leaves that slot empty.
     */
    public void setInputPic(String org, String background, String alpha) {
        mOrgPic.path = org;
        mBgPic.path = background;
        mAlphaPic.path = alpha;

        mOrgPic.buffer = null;
        mBgPic.buffer = null;
        mAlphaPic.buffer = null;
    }

    public void setInputAlpha(Bitmap bitmap) {
        if (bitmap != null) {
            try{
                // If conversion throws, nothing in the slot changes; the path is cleared only
                // after the buffer is in place.
                mAlphaPic.buffer = bitmapToARGB(bitmap);
                mAlphaPic.width = bitmap.getWidth();
                mAlphaPic.height = bitmap.getHeight();
                mAlphaPic.path = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setInputOrg(Bitmap bitmap) {
        if (bitmap != null) {
            try{
                mOrgPic.buffer = bitmapToARGB(bitmap);
                mOrgPic.width = bitmap.getWidth();
                mOrgPic.height = bitmap.getHeight();
                mOrgPic.path = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     *  后景选择颜色
     */
    public void setBgColor(int color) {
        mRenderBgColor = color;
    }

    public int getBgColor() {
        return mRenderBgColor;
    }

    private int[] bitmapToARGB(Bitmap bitmap) {
        int w = bitmap.getWidth(); int h = bitmap.getHeight();
        int[] argb = new int[w*h];
        // Stride equals width, so row y starts at index y*w of the packed ARGB array.
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return argb;
    }

    private void setImage(int index, PicInfo pic) {
        // A path is used ahead of a buffer; if setImageFromPath returns false, the same path is
        // tried again through setSupportImageFromPNGPath.
        if (!TextUtils.isEmpty(pic.path)) {
            if(!setImageFromPath(index, pic.path)){
                setSupportImageFromPNGPath(index, pic.path);
            }
        }else if (pic.buffer != null && pic.buffer.length != 0){
            setImageFromARGB(index, pic.buffer, pic.width, pic.height);
        }
    }

    private static final String EFFECT = "Effect=ComposeBackground;backColor=%f,%f,%f;Contrast=100";
    @SuppressLint("DefaultLocale")
    private String getEffect() {
        // The alpha byte is ignored; color 0xFF4080C0 gives 64/255, 128/255 and 192/255, and
        // Locale.US keeps a dot separator, producing backColor=0.250980,0.501961,0.752941.
        float red = ((this.mRenderBgColor & 0xFF0000) >> 16) / 255f ;
        float green = ((this.mRenderBgColor & 0x00FF00) >> 8) / 255f ;
        float blue = (this.mRenderBgColor & 0x0000FF) / 255f ;
        return String.format(Locale.US, EFFECT, red, green, blue );
    }

    @Override
    public void rendererAction() {
        renderType(EM_MAKE_TYPE.RENDER_NORMAL);

        long time01 = System.currentTimeMillis();
        // Each slot is loaded once and then cleared, so a later render skips clearImage and
        // setImage for that index unless new input is set.
        if(!mOrgPic.isEmpty()){
            clearImage(0);
            setImage(0, mOrgPic);
            mOrgPic.clear();
        }

        if(!mBgPic.isEmpty()){
            clearImage(1);
            setImage(1, mBgPic);
            mBgPic.clear();
        }

        if(!mAlphaPic.isEmpty()){
            clearImage(2);
            setImage(2, mAlphaPic);
            mAlphaPic.clear();
        }
        long time02 = System.currentTimeMillis();
        GLogger.v(TAG, "setimage time:" + (time02 - time01));
        
        setEffect(getEffect());
        
        make();
        long time03 = System.currentTimeMillis();
        GLogger.v(TAG, "make time:" + (time03 - time02));
        
        PGColorBuffer previewBuffer = getMakedImage2Buffer();
        long time04 = System.currentTimeMillis();
        GLogger.v(TAG, "getMakedImagePreview time:" + (time04 - time03));

        // onBitmapComposedFail fires only when the renderer returns no buffer; an OutOfMemoryError
        // or an unusable buffer still calls onBitmapComposed, with null.
        if (previewBuffer != null){
            Bitmap madeBitmap = null;
            try {
                madeBitmap = pGColorBuffer2Bitmap(previewBuffer);
            }catch (OutOfMemoryError error){
                error.printStackTrace();
                GLogger.e(TAG, "compose bitmap error with OOM, madeBitmap = null");
            }
            long time05 = System.currentTimeMillis();
            GLogger.v(TAG, "buffer2Bitmap time:" + (time05 - time04));


            GLogger.v(TAG, "mListener \uff1d= null " + (mListener != null));

            if (mListener != null) {
                mListener.onBitmapComposed(madeBitmap);
            }
        }else{
            if (mListener != null) {
                mListener.onBitmapComposedFail();
            }
        }
    }

    private Bitmap pGColorBuffer2Bitmap(PGColorBuffer previewBuffer) {
        Bitmap bitmap = null;

        int[] imageBuffer = previewBuffer.getColorBuffer();
        int height = previewBuffer.getImageHeight();
        int width = previewBuffer.getImageWidth();
        // Returns null when the buffer is missing or either dimension is zero or negative.
        if (imageBuffer != null && height > 0 && width > 0 ) {
            GLogger.i(TAG, "getMakedImage:" + height + "/" + width);
            bitmap = Bitmap.createBitmap(imageBuffer, width, height, Bitmap.Config.ARGB_8888);
            GLogger.i(TAG, "getMakedImage end");
        }
        return bitmap;
    }


    public interface OnBitmapComposedListener {
        public void onBitmapComposed(Bitmap bitmap);
        
        public void onBitmapComposedFail();
    }
}
