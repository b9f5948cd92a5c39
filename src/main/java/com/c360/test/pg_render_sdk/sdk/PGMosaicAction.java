/*
 * Wraps one operation on a native mosaic renderer as a Runnable command object. Each constructor
 * stores the renderer handle and the arguments, and picks a ParamType, either fixed or given by
 * the caller. run() switches on that type and makes the matching PGNativeMethod call. Its result
 * goes into a boolean, int or byte-array field, which the caller reads through the getters once
 * run() has finished.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;

import us.renbenix.androidsdk.PGNativeMethod;

class PGMosaicAction extends PGMosaicActionBase {
    /**
     * Lists every operation an action can carry, each with a fixed index from 0 to 22 in
     * declaration order, which getIndex returns.
     */
    public enum ParamType {
        UNDEFINE(0),
        SET_IMAGE_PATH(1),
        SET_IMAGE_BITMAP(2),
        SET_MOSAIC_TYPE(3),
        SET_BRUSH_THICKNESS(4),
        DRAW_MOSAIC_START(5),
        DRAW_MOSAIC_AT_POINT(6),
        DRAW_MOSAIC_STOP(7),
        UPDATE_PREVIEW_IMAGE(8),
        GET_MOSAIC_RESULT(9),
        GET_DETAILS_RECT(10),
        CLEAN_MOSAIC_IMAGE(11),
        GET_MOSAIC_IMAGEWIDTH(12),
        GET_MOSAIC_IMAGEHEIGHT(13),
        SAVE_MOSAIC_IMAGETOSTEPLIST(14),
        FORWARD_MOSAIC_STEP(15),
        BACKWARD_MOSAIC_STEP(16),
        GET_CURRENT_STEPNUM(17),
        SET_MAX_STEP(18),
        SAVE_MOSAIC_RESULT(19),
        STOP_RENDER_THREAD(20),
        SAVE_MOSAIC_RESULT_PNG(21),
        SET_IMAGE_PATH_PNG(22),

        ;
        private int index;

        private ParamType(int idx) {
            index = idx;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Native renderer handle, passed as the first argument of every native call in run(); it stays
     * 0 for the no-argument constructor, whose type makes no native call.
     */
    private long mRendererPointer = 0;
    private ParamType mType;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private String mImagePath = null;
    private Bitmap mBitmap = null;
    private PGMosaicRenderer.MosaicType mMosaicType;
    private AssetManager mAssetManager;
    private String[] mTexturePaths;
    private int[] mPointsBuffer;
    private int mPointsCount;
    private int mBrushThickness;
    private int mJpegQuality;

    /**
     * Result slots: which one holds the outcome depends on mType, and each keeps its default
     * (false, null, 0) if run() never sets it.
     */
    private boolean mBoolResult = false;
    private byte[] mMosaicResult = null;
    private int mIntResult = 0;

    PGMosaicAction() {
        // run() returns at once for this type, so the action makes no native call and leaves every
        // result at its default.
        mType = ParamType.STOP_RENDER_THREAD;
    }

    PGMosaicAction(long pPointer, int left, int top, int right, int bottom, Bitmap dstBitmap) {
        mRendererPointer = pPointer;
        mType = ParamType.GET_DETAILS_RECT;
        mBitmap = dstBitmap;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * Also used for SET_MAX_STEP, in which case run() passes brushThickness as the maximum step
     * count.
     */
    PGMosaicAction(long pPointer, int brushThickness, ParamType pType) {
        mRendererPointer = pPointer;
        mBrushThickness = brushThickness;
        mType = pType;
    }

    PGMosaicAction(long pPointer, Bitmap pBitmap, ParamType pType) {
        mRendererPointer = pPointer;
        mBitmap = pBitmap;
        mType = pType;
    }

    PGMosaicAction(long pPointer, ParamType pType) {
        mRendererPointer = pPointer;
        mType = pType;
    }

    /**
     * Copies the list into an array for the native call; a null list throws NullPointerException
     * at size().
     */
    PGMosaicAction(long pPointer, PGMosaicRenderer.MosaicType pType, List<String> texPaths, AssetManager pAM) {
        mRendererPointer = pPointer;
        mMosaicType = pType;
        mAssetManager = pAM;
        int i = 0;
        int texPathCount = texPaths.size();
        mTexturePaths = new String[texPathCount];
        for (String path : texPaths) {
            mTexturePaths[i++] = path;
        }
        mType = ParamType.SET_MOSAIC_TYPE;
    }

    PGMosaicAction(long pPointer, String pPath) {
        mRendererPointer = pPointer;
        mImagePath = pPath;
        mType = ParamType.SET_IMAGE_PATH;
    }

    /**
     * Uses SAVE_MOSAIC_RESULT by default; the next constructor lets SAVE_MOSAIC_RESULT_PNG carry a
     * path and quality instead.
     */
    PGMosaicAction(long pPointer, String pPath, int jpegQuality) {
        mRendererPointer = pPointer;
        mImagePath = pPath;
        mJpegQuality = jpegQuality;
        mType = ParamType.SAVE_MOSAIC_RESULT;
    }

    PGMosaicAction(long pPointer, String pPath, int jpegQuality, ParamType pType) {
        mRendererPointer = pPointer;
        mImagePath = pPath;
        mJpegQuality = jpegQuality;
        mType = pType;
    }

    /**
     * Carries a path with a caller-chosen type, such as SET_IMAGE_PATH_PNG.
     */
    PGMosaicAction(long pPointer, String pPath, ParamType pType) {
        mRendererPointer = pPointer;
        mImagePath = pPath;
        mType = pType;
    }

    /**
     * Flattens the points into interleaved x,y pairs: three points give a six-int buffer
     * [x0,y0,x1,y1,x2,y2], and an empty list gives an empty buffer with count 0.
     */
    PGMosaicAction(long pPointer, List<PGMosaicRenderer.PGMosaicPoint> pPointBuffer) {
        mRendererPointer = pPointer;
        mType = ParamType.DRAW_MOSAIC_AT_POINT;
        int i = 0;
        mPointsCount = pPointBuffer.size();
        mPointsBuffer = new int[mPointsCount * 2];
        for (int idx = 0; idx < mPointsCount; idx++) {
            mPointsBuffer[i++] = pPointBuffer.get(idx).x;
            mPointsBuffer[i++] = pPointBuffer.get(idx).y;
        }
    }

    /**
     * These getters are meaningful only after run() has executed; which one applies depends on the
     * action's type.
     */
    boolean GetBooleanResult() {
        return mBoolResult;
    }

    int GetIntResult() {
        return mIntResult;
    }

    byte[] GetMosaicResult() {
        return mMosaicResult;
    }

    @Override
    public void run() {
        boolean bool = false;
        // Cases that end in return skip the final assignment, so they leave mBoolResult untouched
        // and report through mIntResult or mMosaicResult, or not at all.
        switch (mType) {
            case UNDEFINE:
                return;
            case SET_IMAGE_PATH:
                mBoolResult = true;
                bool = PGNativeMethod.setMosaicImage(mRendererPointer, mImagePath);
                break;
            case SET_IMAGE_BITMAP:
                bool = PGNativeMethod.setMosaicImageByBitmap(mRendererPointer, mBitmap);
                break;
            case SET_MOSAIC_TYPE:
                // The mosaic type is sent to native code as its numeric index, together with the
                // texture paths and the asset manager.
                bool = PGNativeMethod.setMosaicType(mRendererPointer, mMosaicType.getIndex(), mTexturePaths, mAssetManager);
                break;
            case SET_BRUSH_THICKNESS:
                bool = PGNativeMethod.setBrushThickness(mRendererPointer, mBrushThickness);
                break;
            case DRAW_MOSAIC_START:
                bool = PGNativeMethod.drawMosaicStart(mRendererPointer);
                break;
            case DRAW_MOSAIC_AT_POINT:
                // The length passed is the number of ints, not points: 3 points give 6.
                bool = PGNativeMethod.drawMosaicAtPoints(mRendererPointer, mPointsBuffer, mPointsCount * 2);
                break;
            case DRAW_MOSAIC_STOP:
                bool = PGNativeMethod.drawMosaicStop(mRendererPointer);
                break;
            case UPDATE_PREVIEW_IMAGE:
                bool = PGNativeMethod.updatePreviewImageWithSize(mRendererPointer, mBitmap);
                break;
            case GET_MOSAIC_RESULT:
                mMosaicResult = PGNativeMethod.getMosaicResult(mRendererPointer);
                return;
            case GET_DETAILS_RECT:
                bool = PGNativeMethod.getDetailsRect(mRendererPointer, mLeft, mTop, mRight, mBottom, mBitmap);
                break;
            case CLEAN_MOSAIC_IMAGE:
                PGNativeMethod.cleanMosaicImage(mRendererPointer);
                return;
            case GET_MOSAIC_IMAGEWIDTH:
                mIntResult = PGNativeMethod.getMosaicImageWidth(mRendererPointer);
                return;
            case GET_MOSAIC_IMAGEHEIGHT:
                mIntResult = PGNativeMethod.getMosaicImageHeight(mRendererPointer);
                return;
            case SAVE_MOSAIC_IMAGETOSTEPLIST:
                bool = PGNativeMethod.saveMosaicImageToStepList(mRendererPointer);
                break;
            case FORWARD_MOSAIC_STEP:
                bool = PGNativeMethod.forwardMosaicStep(mRendererPointer);
                break;
            case BACKWARD_MOSAIC_STEP:
                bool = PGNativeMethod.backwardMosaicStep(mRendererPointer);
                break;
            case GET_CURRENT_STEPNUM:
                mIntResult = PGNativeMethod.getCurrentStepNum(mRendererPointer);
                return;
            case SET_MAX_STEP:
                // mBrushThickness is reused here as the maximum number of undo steps.
                bool = PGNativeMethod.setMaxMosaicStep(mRendererPointer, mBrushThickness);
                break;
            case SAVE_MOSAIC_RESULT:
                bool = PGNativeMethod.saveMosaicResult(mRendererPointer, mImagePath, mJpegQuality);
                break;
            case STOP_RENDER_THREAD:
                return;
            case SAVE_MOSAIC_RESULT_PNG:
                Log.i(LOG_TAG, "saveMosaicResultAsPNG:" + mImagePath);
                bool = PGNativeMethod.saveMosaicResultAsPNG(mRendererPointer, mImagePath, mJpegQuality);
                break;
            case SET_IMAGE_PATH_PNG:
                Log.i(LOG_TAG, "setMosaicImageByPNG" + mImagePath);
                bool = PGNativeMethod.setMosaicImageByPNG(mRendererPointer, mImagePath);
                break;
        }
        // Reached only by cases that break, storing the native call's success flag.
        mBoolResult = bool;
    }
}
