/*
 * Prepares and runs a portrait render. Either setInputPic method stores the JPEG bytes, derives a
 * crop rectangle around the face and rewrites the face landmarks in place as fractions of that
 * rectangle. rendererAction needs one of those setters to have run first. It loads the JPEG,
 * applies the effect string, crops and scales through adjustImage, makes the image, and converts
 * the colour buffer to a Bitmap for OnBitmapMadeListener.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renbenix.lib.log.GLogger;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.androidsdk.pgedit.PGSDKLog;
import us.renbenix.facedetector.FaceInfoRate;

public class CutFaceRendererMethod extends PGRendererMethod {
    public static final String TAG = "CutFaceRendererMethod";
    private byte[] mByteBuffer;
    /**
     * Crop rectangle in the units of the face info given to a setter; rendererAction reads it.
     */
    private PGRect mRect;
    private OnBitmapMadeListener mListener;

    /**
     * Sizes the crop so the face fills 40% of its width and 30% of its height
     * (faceHeight/0.4/0.75), with extra width split evenly and extra height split 60% above and
     * 40% below. A 100x100 face at left 200, top 300 gives a crop of 125..375 by 160..493.3, so
     * faceLeft becomes 0.3, faceRight 0.7, faceTop 0.42 and headTop 0.32.
     */
    public void setInputPicFromFaceRect(byte[] buffer, FaceInfoRate faceInfo) {
        mByteBuffer = buffer;
        float faceHeight = faceInfo.faceBottom - faceInfo.faceTop;
        float faceWidth = faceInfo.faceRight - faceInfo.faceLeft;

        float rectWidth = faceWidth / 0.4f;
        float rectHeight = (faceHeight / 0.4f) / 0.75f;

        float upDeltaHeight = rectHeight - faceHeight;
        float deltaWidth = rectWidth - faceWidth;

        RectF rect = new RectF();
        rect.top = faceInfo.faceTop - upDeltaHeight * 0.6f;
        rect.bottom = faceInfo.faceBottom + upDeltaHeight * 0.4f;
        rect.left = faceInfo.faceLeft - deltaWidth / 2;
        rect.right = faceInfo.faceRight + deltaWidth / 2;


        rectWidth = rect.right - rect.left;
        rectHeight = rect.bottom - rect.top;
        // faceInfo holds pixel values on entry and crop fractions afterwards, so running a setter
        // twice on the same object would treat fractions as pixels.
        faceInfo.faceLeft = (faceInfo.faceLeft - rect.left) / rectWidth;
        faceInfo.faceRight = (faceInfo.faceRight - rect.left) / rectWidth;
        faceInfo.faceTop = (faceInfo.faceTop - rect.top) / rectHeight;
        faceInfo.faceBottom = (faceInfo.faceBottom - rect.top) / rectHeight;

        faceInfo.leftEyeX = (faceInfo.leftEyeX - rect.left) / rectWidth;
        faceInfo.leftEyeY = (faceInfo.leftEyeY - rect.top) / rectHeight;
        faceInfo.rightEyeX = (faceInfo.rightEyeX - rect.left) / rectWidth;
        faceInfo.rightEyeY = (faceInfo.rightEyeY - rect.top) / rectHeight;

        faceInfo.noseX = (faceInfo.noseX - rect.left) / rectWidth;
        faceInfo.noseY = (faceInfo.noseY - rect.top) / rectHeight;
        faceInfo.mouthLeftX = (faceInfo.mouthLeftX - rect.left) / rectWidth;
        faceInfo.mouthLeftY = (faceInfo.mouthLeftY - rect.top) / rectHeight;
        faceInfo.mouthRightX = (faceInfo.mouthRightX - rect.left) / rectWidth;
        faceInfo.mouthRightY = (faceInfo.mouthRightY - rect.top) / rectHeight;

        faceInfo.headTop = faceInfo.faceTop - 0.1f;


        mRect = new PGRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Sizes the crop so the eye spacing fills 21.8% of its width. Height follows the face's aspect
     * ratio divided by 0.75, and the left eye sits 42% of the way down; the right eye's Y is
     * unused. Eyes at (200,300) and (300,300) with a 150x200 face give a crop of 20.6..479.4 by
     * -42.5..773.
     */
    public void setInputPicFromEyeWidth(byte[] buffer, FaceInfoRate faceInfo) {
        mByteBuffer = buffer;
        float faceHeight = faceInfo.faceBottom - faceInfo.faceTop;
        float faceWidth = faceInfo.faceRight - faceInfo.faceLeft;

        float rectWidth = (faceInfo.rightEyeX - faceInfo.leftEyeX) / 0.218f;
        float rectHeight = faceHeight / faceWidth * rectWidth / 0.75f;

        RectF rect = new RectF();
        rect.top = faceInfo.leftEyeY - rectHeight * 0.42f;

        rect.bottom = faceInfo.leftEyeY + rectHeight * 0.58f;
        float centerX = (faceInfo.leftEyeX + faceInfo.rightEyeX) / 2;
        rect.left = centerX - rectWidth / 2;
        rect.right = centerX + rectWidth / 2;

        rectWidth = rect.right - rect.left;
        rectHeight = rect.bottom - rect.top;
        faceInfo.faceLeft = (faceInfo.faceLeft - rect.left) / rectWidth;
        faceInfo.faceRight = (faceInfo.faceRight - rect.left) / rectWidth;
        faceInfo.faceTop = (faceInfo.faceTop - rect.top) / rectHeight;
        faceInfo.faceBottom = (faceInfo.faceBottom - rect.top) / rectHeight;

        faceInfo.leftEyeX = (faceInfo.leftEyeX - rect.left) / rectWidth;
        faceInfo.leftEyeY = (faceInfo.leftEyeY - rect.top) / rectHeight;
        faceInfo.rightEyeX = (faceInfo.rightEyeX - rect.left) / rectWidth;
        faceInfo.rightEyeY = (faceInfo.rightEyeY - rect.top) / rectHeight;

        faceInfo.noseX = (faceInfo.noseX - rect.left) / rectWidth;
        faceInfo.noseY = (faceInfo.noseY - rect.top) / rectHeight;
        faceInfo.mouthLeftX = (faceInfo.mouthLeftX - rect.left) / rectWidth;
        faceInfo.mouthLeftY = (faceInfo.mouthLeftY - rect.top) / rectHeight;
        faceInfo.mouthRightX = (faceInfo.mouthRightX - rect.left) / rectWidth;
        faceInfo.mouthRightY = (faceInfo.mouthRightY - rect.top) / rectHeight;

        faceInfo.headTop = faceInfo.faceTop - 0.1f;


        mRect = new PGRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setOnBitmapMadeListener(OnBitmapMadeListener listener) {
        mListener = listener;
    }

    @Override
    public void rendererAction() {
        renderType(EM_MAKE_TYPE.RENDER_NORMAL);
        long t1 = System.currentTimeMillis();
        clearImage(0);
        setImageFromJPEG(0, mByteBuffer);
        long t2 = System.currentTimeMillis();
        GLogger.v(TAG, "setimage time:" + (t2 - t1));

        String effect = "Effect=Portrait_AutoLevel|Effect=SkinPlus_RedClear";
        setEffect(effect);

        PGSDKLog.i("cutFace:" + getRendererPointer());

        // Dividing 800 by the crop height gives round(2.4) = 2 for a crop 333.3 high.
        int maxLength = Math.round(800f / (mRect.getY_2() - mRect.getY_1()));
        GLogger.v(TAG, "maxLength:" + maxLength + ", x1:" + mRect.getX_1() + ",y1:" + mRect.getY_1() +
                ", x2:" + mRect.getX_2() + ", y2:" + mRect.getY_2());
        adjustImage(0, true, 90, mRect, false, false, maxLength, true);
        long t3 = System.currentTimeMillis();
        GLogger.v(TAG, "make time:" + (t3 - t2));

        make();
        PGColorBuffer buffer = getMakedImage2Buffer();
        long t4 = System.currentTimeMillis();
        GLogger.v(TAG, "getMakedImagePreview time:" + (t4 - t3));

        Bitmap bmp = pGColorBuffer2Bitmap(buffer);
        if (mListener != null) {
            mListener.onBitmapMade(bmp, getRendererPointer());
        }
    }

    /**
     * Rounds width and height down to multiples of 3 but still reads rows with stride w, so the
     * dropped columns are skipped rather than wrapped; a 1000x751 buffer gives a 999x750 bitmap.
     * Returns null if the array is null or either size is not positive.
     */
    private Bitmap pGColorBuffer2Bitmap(PGColorBuffer buffer) {
        Bitmap bmp = null;
        int[] bufferArr = buffer.getColorBuffer();
        int h = buffer.getImageHeight();
        int w = buffer.getImageWidth();
        // round the output size down to multiples of 3
        int w2 = w / 3 * 3;
        int h2 = h / 3 * 3;

        if (bufferArr != null && h > 0 && w > 0) {
            GLogger.i(TAG, "getMakedImage:" + h + "/" + w);
            bmp = Bitmap.createBitmap(bufferArr, 0, w, w2, h2, Bitmap.Config.ARGB_8888);
            GLogger.i(TAG, "getMakedImage end");
        }

        return bmp;
    }


    public interface OnBitmapMadeListener {
        public void onBitmapMade(Bitmap bitmap, int rendererPointer);
    }
}
