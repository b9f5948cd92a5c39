/*
 * Defines render actions that load a photo into numbered image slots of the inherited renderer,
 * apply an effect string, and send the result to a screen area or to a file. The base flows check
 * isStop between steps, so a stop request made through stopRendererAction ends a flow at its next
 * check with a false result. mActionType is shared state: setter methods pick a mode first, and
 * rendererAction later dispatches on it. The normal subclass adds nothing to the effect. The face
 * subclass first renders a skin texture pass into slot 1, then applies face-lift and skin
 * parameters, and reports its initial render through the action listener.
 */
package us.renbenix.androidsdk.pgedit;

import android.graphics.Bitmap;

import java.io.File;

import us.renbenix.androidsdk.PGColorBuffer;
import us.renbenix.androidsdk.PGRendererMethod;

public abstract class PGEditRendererMethod extends PGRendererMethod implements Cloneable {
    protected Bitmap mBitmap;
    protected String mPath;
    protected String mSavePath;
    /**
     * JPEG quality passed unchanged to getMakedImage2JpegFile when the make flow writes its file.
     */
    protected int mQuality;
    /**
     * Width and height of the screen rectangle that getMakedImage2Screen draws results into.
     */
    protected int mShowWidth;
    protected int mShowHeight;
    /**
     * Effect string given to setEffect; the face subclass sets it before applying its face-lift
     * and skin parameters.
     */
    protected String mEffect;
    protected static final int CHANGE_EFFECT = 1;
    protected static final int MAKE_EFFECT = 2;
    /**
     * Mode read by the flows. The face subclass stores its own codes 0x07 to 0x09 in this same
     * field, so all codes must stay distinct.
     */
    protected int mActionType = CHANGE_EFFECT;
    protected static final boolean DEFAULT_MIRRORX = false;
    protected static final boolean DEFAULT_MIRRORY = false;
    /**
     * Passed as the last numeric argument of adjustImage in the make flow.
     */
    protected static final int DST_MAX_DEFAULT = 0;

    /**
     * Receives success or fail from the face subclass's initial render; makeEffect and the setter
     * store it.
     */
    protected PGEditRendererMethodActionListener mEditRendererMethodActionListener;

    /**
     * Returned by stopRendererAction to tell the caller whether a stop request is honoured; it is
     * true unless a subclass changes it.
     */
    protected boolean canStop = true;
    /**
     * Set by stopRendererAction and checked between the steps of the render flows.
     */
    protected boolean isStop;

    public PGEditRendererMethod(String effectTag, int showWidth, int showHeight, Bitmap bitmap) {
        mEffect = effectTag;
        mShowWidth = showWidth;
        mShowHeight = showHeight;
        mBitmap = bitmap;
    }

    /**
     * Has an empty body here, so a subclass that does not override it renders nothing.
     */
    @Override
    public void rendererAction() {
    }

    /**
     * Only raises the flag; a running flow notices it at its next isStop check, not immediately.
     */
    public boolean stopRendererAction() {
        isStop = true;
        return canStop;
    }

    /**
     * Copies through super.clone and returns null if that throws CloneNotSupportedException, so
     * callers must handle a null copy.
     */
    public PGEditRendererMethod clone() {
        PGEditRendererMethod o = null;
        try {
            o = (PGEditRendererMethod) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Puts the renderer in normal render mode; the face subclass calls this before each full skin
     * render.
     */
    protected void init() {
        renderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);
    }

    /**
     * Clears image slot 0, the only slot the base flows load; the face subclass also clears slot
     * 1.
     */
    protected void clearIndex() {
        clearImage(0);
    }

    /**
     * Renders the in-memory mBitmap with the current effect onto the screen rectangle. Each step
     * runs only if the previous one succeeded: a break out of the single-pass do-while skips to
     * returning false, and isStop is checked between steps so a stop request ends the flow early.
     */
    protected boolean rendererActionForChange() {
        boolean ret = false;

        clearIndex();

        do {
            if (isStop)
                break;

            // The pixels of a recycled Bitmap cannot be read, so the flow fails here rather than
            // loading it.
            if (mBitmap.isRecycled())
                break;

            if (!setImageFromARGB(0, PGEditTools.getARGB(mBitmap), mBitmap.getWidth(), mBitmap.getHeight())) {
                PGSDKLog.i("setImageFromARGB is fail");
                break;
            }

            if (isStop)
                break;

            // Passes true as isMirror so the subclass hook can tell the screen path from the file
            // path, which passes false.
            if (!rendererActionProcess(true))
                break;

            if (isStop)
                break;

            // Draws slot 0's result into a rectangle of mShowWidth by mShowHeight starting at 0,0.
            if (!getMakedImage2Screen(0, 0, 0, mShowWidth, mShowHeight)) {
                PGSDKLog.i("getMakedImage2Screen failed");
                break;
            }
            ret = true;
        } while (false);
        return ret;

    }

    /**
     * Loads the photo at mPath, straightens it by its recorded rotation, applies the effect and
     * writes a JPEG to mSavePath at mQuality. It returns true only when the file write succeeds,
     * and makeEffect must have set the paths first.
     */
    protected boolean rendererActionForMake() {
        boolean ret = false;

        clearIndex();

        do {
            if (isStop)
                break;
            if (!setImageFromPath(0, mPath)) {
                PGSDKLog.i("setImageFromPath is fail");
                break;
            }

            if (isStop)
                break;

            // The rotation is read from the photo file, and with degree 0 the adjust step is
            // skipped. For 90 or 270 the second argument is true; for 180 it is false.
            int degree = PGEditTools.getRotatedDegree(mPath);
            if (degree != 0 && !adjustImage(0, degree != 180 && degree != 0, degree, null, DEFAULT_MIRRORX, DEFAULT_MIRRORY, DST_MAX_DEFAULT, true)) {
                PGSDKLog.i("rotateMirror is fail");
                break;
            }

            if (isStop)
                break;

            if (!rendererActionProcess(false))
                break;

            if (isStop)
                break;

            // Parent directories are created first so the JPEG write has a folder to go into.
            File tp = new File(mSavePath);
            if (!tp.getParentFile().exists()) {
                tp.getParentFile().mkdirs();
                PGSDKLog.i("mkdirs " + tp.getParent());
            }
            if (!getMakedImage2JpegFile(mSavePath, mQuality))
                break;
            ret = true;
        } while (false);
        return ret;

    }

    /**
     * Shared tail of both flows: sets mEffect, lets the subclass add its own values, then runs
     * make. A false from any step stops the chain and returns false.
     */
    protected boolean rendererActionProcess(boolean isMirror) {
        boolean ret = false;
        do {
            if (!setEffect(mEffect)) {
                PGSDKLog.i("setEffect is fail");
                break;
            }

            // The subclass hook decides whether the chain continues; returning false stops it
            // before make.
            if (!setPersonalValue(isMirror))
                break;

            if (!make()) {
                PGSDKLog.i("make is fail");
                break;
            }
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * Selects the screen flow; PGEditSDK.changeEffect calls this before queueing the method on the
     * surface view.
     */
    public void changeEffect() {
        mActionType = CHANGE_EFFECT;
    }

    /**
     * Stores everything the make flow reads and selects that flow. The work itself happens later,
     * when the method is passed to a renderer, as PGEditSDK.makeEffect does.
     */
    public void makeEffect(String photoPath, String savePath, int quality, PGEditRendererMethodActionListener listener) {
        mPath = photoPath;
        mSavePath = savePath;
        mQuality = quality;
        mEditRendererMethodActionListener = listener;
        mActionType = MAKE_EFFECT;
    }

    public void setEffectValue(String effectValue) {
        mEffect = effectValue;
    }

    public void setPGEditRendererMethodActionListener(PGEditRendererMethodActionListener listener) {
        mEditRendererMethodActionListener = listener;
    }

    /**
     * Runs between setEffect and make; isMirror is true on the screen flow and false on the file
     * flow.
     */
    protected abstract boolean setPersonalValue(boolean isMirror);

    /**
     * Plain pair of an effect string and its parameter string.
     */
    public static class FastAdjustBean {
        public String effect;
        public String params;

        public FastAdjustBean(String effect, String params) {
            this.effect = effect;
            this.params = params;
        }
    }

    /**
     * Renders with the effect as given; its hook adds nothing and lets the chain continue.
     */
    public static class PGEditNormalRendererMethod extends PGEditRendererMethod {

        public PGEditNormalRendererMethod(String effectTag, int showWidth, int showHeight, Bitmap bitmap) {
            super(effectTag, showWidth, showHeight, bitmap);
        }

        /**
         * Uses "Effect=Normal" as the effect and calls changeEffect so that the screen flow is the
         * chosen mode.
         */
        public PGEditNormalRendererMethod(int showWidth, int showHeight, Bitmap bitmap) {
            this("Effect=Normal", showWidth, showHeight, bitmap);
            changeEffect();
        }

        @Override
        protected boolean setPersonalValue(boolean isMirror) {
            return true;
        }
    }

    /**
     * Two-pass beauty render: a skin texture pass whose output is kept in slot 1, then the
     * face-lift and skin effect on the source in slot 0. Slider values are snapped to fixed steps
     * and kept in the mLast fields, which also build the skin parameter string.
     */
    public static class PGEditFaceRendererMethod extends PGEditRendererMethod {
        private static final float SKIN_STRONG_DEFAULT = 0.3f;
        private static final float STRONG_STEP = 0.05f;
        private static final float WHITE_LEVEL_STEP = 0.05f;
        private static final float EDGE_STEP = 0.02f;
        private static final String PORTRAIT_FACELIFT = "Portrait_FaceLift";
        private static final String PORTRAIT_SKIN = "Portrait_Skin";
        private static final String PORTRAIT_SKIN_TEXTURE = "Effect=Portrait_SkinTexture";
        /**
         * Action codes for this subclass, stored in the shared mActionType and distinct from the
         * base codes 1 and 2.
         */
        private static final int SKIN_INIT = 0x07;
        private static final int SKIN_CHANGE = 0x08;
        private static final int SKIN_REINIT = 0x09;
        /**
         * Starts at 0.3, so a new instance's skin parameters carry Strong=0.3 until changed.
         */
        private float mLastStrong = SKIN_STRONG_DEFAULT;
        private float mLastWhiteLevel;
        private float mLastEdge;
        private String mParams;
        private String mChildEffect;
        private String mInitFaceLiftParams = "leftEdgeStrong=0;rightEdgeStrong=0;eyeStrong=0";
        /**
         * Built once at construction from the fields above it: mLastWhiteLevel is still 0.0 and
         * mLastStrong is 0.3, which gives "whiteLevel=0.0;Strong=0.3".
         */
        private String mInitSkinParams = "whiteLevel=" + mLastWhiteLevel + ";Strong=" + mLastStrong;
        private PGEditThinFaceAnalyer mThinFaceAnalyer;

        public PGEditFaceRendererMethod(String effectTag, int showWidth, int showHeight, Bitmap bitmap) {
            super(effectTag, showWidth, showHeight, bitmap);
        }

        /**
         * Default effect combines face-lift and skin with no size and no bitmap, so
         * setShowWidthAndShowHeight and a path or bitmap must be supplied before rendering.
         */
        public PGEditFaceRendererMethod() {
            this("Effect=Portrait_FaceLift|Effect=Portrait_Skin", 0, 0, null);
        }

        public void setEditThinFaceAnalyer(PGEditThinFaceAnalyer analyer) {
            mThinFaceAnalyer = analyer;
        }

        /**
         * Returning false stops the inherited rendererActionProcess chain before make; this class
         * renders through setSkinTexture instead.
         */
        @Override
        protected boolean setPersonalValue(boolean isMirror) {
            return false;
        }

        /**
         * Snaps to the nearest multiple of 0.05 by rounding the step count: 0.37 / 0.05 = 7.4,
         * which rounds to 7 and gives about 0.35.
         */
        public float getWhiteLevel(float whiteLevel) {
            return Math.round(whiteLevel / WHITE_LEVEL_STEP) * WHITE_LEVEL_STEP;
        }

        public void setSkinParams(float whiteLevel, float strong, float edge) {
            mLastWhiteLevel = whiteLevel;
            mLastStrong = strong;
            mLastEdge = edge;
        }

        public void resetSkinEffect() {
            mLastWhiteLevel = 0.0f;
            mLastStrong = 0.0f;
            mLastEdge = 0.0f;
        }

        public float getWhiteLevelRate() {
            return mLastWhiteLevel;
        }

        /**
         * Same snapping with a 0.05 step: 0.12 is 2.4 steps, which rounds to 2 and gives about
         * 0.1.
         */
        public float getStrong(float strong) {
            return Math.round(strong / STRONG_STEP) * STRONG_STEP;
        }

        public void setAlbumInitStrong() {
            mLastStrong = 0.0f;
        }

        public float getStrongRate() {
            return mLastStrong;
        }

        /**
         * Snaps to a 0.02 step: 0.145 / 0.02 = 7.25, which rounds to 7 and gives about 0.14.
         */
        public float getEdge(float edge) {
            return Math.round(edge / EDGE_STEP) * EDGE_STEP;
        }

        public float getEdgeRate() {
            return mLastEdge;
        }

        /**
         * Unlike the strong and edge setters, this one queues a change only when the snapped value
         * differs from the stored one. Otherwise it returns false, so the caller can skip a
         * render.
         */
        public boolean changeForSkinWhiteLevel(float whiteLevel) {
            boolean ret = false;

            float w = getWhiteLevel(whiteLevel);
            if (mLastWhiteLevel != w) {
                mLastWhiteLevel = w;
                // Only the changed key goes into the parameter string, and the render step applies
                // it to Portrait_Skin alone.
                mParams = "whiteLevel=" + w;
                mChildEffect = PORTRAIT_SKIN;
                mActionType = SKIN_CHANGE;
                ret = true;
            }
            return ret;
        }

        public boolean changeForSkinStrong(float strong) {
            // Always queues a change, even when the snapped value equals the previous one.
            mLastStrong = getStrong(strong);
            mParams = "Strong=" + mLastStrong;
            mChildEffect = PORTRAIT_SKIN;
            mActionType = SKIN_CHANGE;
            return true;
        }

        /**
         * Sets the thin-face analyser level to the snapped edge times 100, truncated to int, and
         * uses its calculated string as the face-lift parameters. It also saves them as the
         * initial face-lift params, so the next full render in setSkinTexture keeps this shape.
         * The analyser must be set first.
         */
        public boolean changeForFaceLiftEdge(float edge) {
            mLastEdge = getEdge(edge);
            mThinFaceAnalyer.setThinFaceLevel((int) (mLastEdge * 100));
            mParams = mThinFaceAnalyer.execCalc();
            mInitFaceLiftParams = mParams;
            mChildEffect = PORTRAIT_FACELIFT;
            mActionType = SKIN_CHANGE;
            return true;
        }

        public String getInitFaceLiftParams() {
            return mInitFaceLiftParams;
        }

        public void setInitFaceLiftParams(String params) {
            mInitFaceLiftParams = params;
        }

        /**
         * Rebuilds the string from the stored values before returning, so a value set by
         * setInitSkinParams or clearInitSkinParams is replaced here.
         */
        public String getInitSkinParams() {
            mInitSkinParams = "whiteLevel=" + mLastWhiteLevel + ";Strong=" + mLastStrong;
            return mInitSkinParams;
        }

        public void clearInitSkinParams() {
            mInitSkinParams = "whiteLevel=0;Strong=0";
        }

        public void setInitSkinParams(String params) {
            mInitSkinParams = params;
        }

        public void initSkin(String path) {
            mPath = path;
            initSkin();
        }

        /**
         * Selects the full initial render and fixes the skin parameters from the stored values, in
         * the same form as the field initialiser.
         */
        public void initSkin() {
            mActionType = SKIN_INIT;
            mInitSkinParams = "whiteLevel=" + mLastWhiteLevel + ";Strong=" + mLastStrong;
        }

        /**
         * Dispatches on mActionType. SKIN_INIT runs the full two-pass render and reports to the
         * listener, which must already be set because it is called without a null check.
         * SKIN_CHANGE only applies the queued parameters to the loaded effect, remakes and
         * redraws, and logs failures without calling the listener. SKIN_REINIT does nothing, and
         * other codes go to the base method.
         */
        public void rendererAction() {
            if (mActionType == SKIN_INIT) {
                init();
                clearIndex();

                if (!setSkinTexture()) {
                    mEditRendererMethodActionListener.fail();
                    return;
                }

                if (!getMakedImage2Screen(0, 0, 0, mShowWidth, mShowHeight)) {
                    PGSDKLog.i("getMakedImage2Screen failed");
                    mEditRendererMethodActionListener.fail();
                } else {
                    mEditRendererMethodActionListener.success(null, null);
                }
            } else if (mActionType == SKIN_CHANGE) {
                // Relies on the effect already set by an earlier SKIN_INIT render; only the one
                // child effect's parameters change.
                if (!setEffectParams(mChildEffect, mParams)) {
                    PGSDKLog.i("face change setEffectParams is fail");
                    return;
                }
                if (!make()) {
                    PGSDKLog.i("change make is fail");
                    return;
                }

                if (!getMakedImage2Screen(0, 0, 0, mShowWidth, mShowHeight)) {
                    PGSDKLog.i("getMakedImage2Screen failed");
                }
            } else if (SKIN_REINIT != mActionType) {
                super.rendererAction();
            }
        }

        public Bitmap makeSkinPhoto() {
            return makeSkinPhoto(null);
        }

        /**
         * With a bitmap, this resets render mode and uses the bitmap as the source. With null, the
         * source is loaded from mPath without calling init. It returns null when the texture pass
         * fails or no buffer comes back.
         */
        public Bitmap makeSkinPhoto(Bitmap bitmap) {
            if (bitmap != null)
                init();
            Bitmap returnBitmap = null;

            clearIndex();

            do {
                if (!setSkinTexture(bitmap)) {
                    break;
                }

                PGColorBuffer buffer = getMakedImage2Buffer();
                if (buffer != null) {
                    returnBitmap = Bitmap.createBitmap(buffer.getColorBuffer(),
                            buffer.getImageWidth(), buffer.getImageHeight(), Bitmap.Config.ARGB_8888);
                }

            } while (false);

            return returnBitmap;
        }

        /**
         * Loads from photoPath, runs the full skin render and writes a PNG to savePath; returns
         * true only when the write succeeds.
         */
        public boolean makeSkinPhotoToPng(String photoPath, String savePath, int quality) {
            mPath = photoPath;
            boolean ret = false;
            init();

            clearIndex();

            do {
                if (!setSkinTexture()) {
                    break;
                }

                if (!getMakedImage2PngFile(savePath, true)) {
                    break;
                }
                ret = true;
            } while (false);
            return ret;
        }

        /**
         * Same as the PNG variant, but writes a JPEG at quality 100.
         */
        public boolean makeSkinPhotoToJpg(String photoPath, String savePath, int quality) {
            mPath = photoPath;
            boolean ret = false;
            init();

            clearIndex();

            do {
                if (!setSkinTexture()) {
                    break;
                }

                if (!getMakedImage2JpegFile(savePath, 100)) {
                    break;
                }

                ret = true;
            } while (false);
            return ret;
        }


        /**
         * Like makeSkinPhoto with a bitmap, but always calls init first.
         */
        public Bitmap makeSkinPhotoToBitmap(Bitmap b) {
            init();

            Bitmap returnBitmap = null;

            clearIndex();

            do {
                if (!setSkinTexture(b)) {
                    break;
                }

                getMakedImage2Buffer();

                PGColorBuffer buffer = getMakedImage2Buffer();
                if (buffer != null) {
                    returnBitmap = Bitmap.createBitmap(buffer.getColorBuffer(),
                            buffer.getImageWidth(), buffer.getImageHeight(), Bitmap.Config.ARGB_8888);
                }
            } while (false);
            return returnBitmap;
        }

        /**
         * Also clears slot 1, where setSkinTexture stores the texture pass output.
         */
        public void clearIndex() {
            super.clearIndex();

            clearImage(1);
        }

        public boolean setSkinTexture() {
            return setSkinTexture(null);
        }

        public void setPath(String path) {
            mPath = path;
        }

        /**
         * Runs the two passes. The texture effect is made on the source in slot 0, and its result
         * is copied out into a Bitmap and loaded into slot 1. Slot 0 is then cleared and the
         * source loaded again, and mEffect is made with the stored face-lift and skin parameters.
         * A null bitmapSrc means the source is read from mPath, with the PNG loader tried when the
         * normal path loader fails.
         */
        public boolean setSkinTexture(Bitmap bitmapSrc) {
            boolean ret = false;
            Bitmap skinBitmap;

            do {
                //取得纹理
                if (!setEffect(PORTRAIT_SKIN_TEXTURE)) {
                    PGSDKLog.i("skin Portrait_SkinTexture setEffect  is fail");
                    break;
                }

                if (bitmapSrc != null) {
                    if (!setImageFromARGB(0, PGEditTools.getARGB(bitmapSrc), bitmapSrc.getWidth(), bitmapSrc.getHeight())) {
                        PGSDKLog.i("setSkinTexture setImageFromARGB  is fail");
                        break;
                    }
                } else if (!setImageFromPath(0, mPath)) {
                    PGSDKLog.i("setSkinTexture setImageFromPath  is fail:" + mPath);

                    if (!setSupportImageFromPNGPath(0, mPath)) {
                        PGSDKLog.i("setSkinTexture setSupportImageFromPNGPath  is fail:" + mPath);
                        break;
                    }
                }


                // No rotation here; the last numeric argument is 400, where the make flow passes
                // 0.
                if (!adjustImage(0, false, 0, null, DEFAULT_MIRRORX, DEFAULT_MIRRORY, 400, true)) {
                    PGSDKLog.i("setSkinTexture rotateMirror is fail");
                    break;
                }

                if (!make()) {
                    PGSDKLog.i("setSkinTexture make is fail");
                    break;
                }

                PGColorBuffer buffer = getMakedImage2Buffer();
                if (buffer != null) {
                    skinBitmap = Bitmap.createBitmap(buffer.getColorBuffer(),
                            buffer.getImageWidth(), buffer.getImageHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    break;
                }

                // Slot 1 is cleared before loading so the new texture replaces any earlier one.
                clearImage(1);
                if (!setImageFromARGB(1, PGEditTools.getARGB(skinBitmap), skinBitmap.getWidth(), skinBitmap.getHeight())) {
                    PGSDKLog.i("setSkinTexture 1 setImageFromARGB is fail");
                    break;
                }

                // The texture Bitmap is recycled once its pixels are in slot 1, and slot 0 is
                // cleared so the second pass starts from a fresh copy of the source.
                skinBitmap.recycle();
                clearImage(0);
                if (bitmapSrc != null) {
                    if (!setImageFromARGB(0, PGEditTools.getARGB(bitmapSrc), bitmapSrc.getWidth(), bitmapSrc.getHeight())) {
                        PGSDKLog.i("setSkinTexture setImageFromARGB  is fail");
                        break;
                    }
                } else if (!setImageFromPath(0, mPath)) {
                    PGSDKLog.i("setSkinTexture setImageFromPath  is fail:" + mPath);

                    if (!setSupportImageFromPNGPath(0, mPath)) {
                        PGSDKLog.i("setSkinTexture setSupportImageFromPNGPath  is fail:" + mPath);
                        break;
                    }
                }

                //全局设置：美颜
                if (!setEffect(mEffect)) {
                    PGSDKLog.i("setSkinTexture setEffect is fail");
                    break;
                }
                if (!setEffectParams(PORTRAIT_FACELIFT, mInitFaceLiftParams)) {
                    PGSDKLog.i("setSkinTexture  " + PORTRAIT_FACELIFT + " setEffectParams is fail");
                    break;
                }

                if (!setEffectParams(PORTRAIT_SKIN, mInitSkinParams)) {
                    PGSDKLog.i("setSkinTexture " + PORTRAIT_SKIN + " setEffectParams is fail");
                    break;
                }

                //执行美颜
                if (!make()) {
                    PGSDKLog.i("change make is fail");
                    break;
                }

                ret = true;
            } while (false);

            return ret;
        }

        /**
         * Needed after the no-argument constructor, which leaves both sizes at 0, because the
         * screen draw steps read them.
         */
        public void setShowWidthAndShowHeight(int showWidth, int showHeight) {
            mShowWidth = showWidth;
            mShowHeight = showHeight;
        }
    }

    public static interface PGEditRendererMethodActionListener {
        public void success(Bitmap bitmap, String photoPath);

        public void fail();
    }
}
