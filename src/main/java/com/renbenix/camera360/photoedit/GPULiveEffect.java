/*
 * Draws live camera preview frames onto a GL surface view through one of two renderer methods: a
 * normal path that crops and zooms the raw frame into a computed on-screen rectangle, and a scene
 * path that places the frame into a loaded template. Callers supply preview size, screen size,
 * frame type, zoom and the current frame buffer, and the setters recompute the display rectangles
 * under lockSetFrame. makePreview hands the method matching the current render type to the surface
 * view, and that method's rendererAction then reads the same outer fields. The scene path relies
 * on loadTemplate having stored a file path and parameter string first.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Rect;

import com.renbenix.camera360.adapter.GAdapter;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.lib.log.GLogger;

import java.lang.ref.WeakReference;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.androidsdk.PGRendererMethod;

public class GPULiveEffect {

    private static final String TAG = GPULiveEffect.class.getSimpleName();
    /**
     * Raw YUV420SP frame read by both render methods; it is decoded as previewWidth by
     * previewHeight, so its size must match the last setPreviewSize call.
     */
    private byte[] buffer = null;
    /**
     * Held weakly so this object does not keep the view alive; makePreview and getFps do nothing
     * when the view is gone.
     */
    private WeakReference<PGGLSurfaceView> surfaceViewRef = null;
    private GPUNormalLiveEffectMethod effectMethod = null;
    private GPUSceneLiveEffectMethod sceneMethod = null;
    private PGRendererMethod.EM_MAKE_TYPE mCurMakeType = PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL;
    /* 预览的size */
    private int previewWidth;
    private int previewHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private int procScreenWidth;
    private int procScreenHeight;
    private Rect mPreviewRect;
    private Rect mSceneRect;
    private String mSceneFilePath;
    private String mSceneParam;
    private int orientation = 0;
    private int mirror = 7;
    private boolean loadedTexture = false;
    private int lastTextureIndex = -1;
    private Effect effect = Effect.EFFECT_NONE;
    private EffectAppend effectAppend = null;
    /**
     * lock guards effect, orientation and loadedTexture, while lockSetFrame guards previewFrame
     * and the preview rectangle geometry.
     */
    private byte[] lock = new byte[0];
    private byte[] lockSetFrame = new byte[0];
    private boolean needReloadResources = false;
    private boolean frontCamera = false;
    private int previewFrame = 0;
    /**
     * Static, so one zoom value is shared by every instance; the normal render raises anything
     * below 1 back to 1 before using it.
     */
    private static float sZoomScale = 1;

    public GPULiveEffect(PGGLSurfaceView surfaceView) {
        surfaceViewRef = new WeakReference<PGGLSurfaceView>(surfaceView);

        effectMethod = new GPUNormalLiveEffectMethod();
        sceneMethod = new GPUSceneLiveEffectMethod();
    }

    /**
     * Recomputes the rectangle only when the frame type changes. A non-zero type uses framed
     * sizing only after setPreviewSize has produced a rectangle and positive preview sizes;
     * otherwise it falls back to full-frame fitting.
     */
    public void setPreviewFrame(int type) {
        synchronized (lockSetFrame) {
            if (previewFrame != type) {
                previewFrame = type;
                if (type != 0 && previewWidth > 0 && previewHeight > 0 && mPreviewRect != null) {
                    mPreviewRect = setPreviewFrameSize(previewWidth, previewHeight, mScreenWidth, mScreenHeight, type);
                } else {
                    mPreviewRect = setSize(previewWidth, previewHeight, mScreenWidth, mScreenHeight);
                }
            }
        }
    }

    public void setFront(boolean isFront) {
        frontCamera = isFront;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * 设置预览Size
     *
     * @param width
     * @param height
     */
    public void setPreviewSize(int width, int height, int screenWidth, int screenHeight) {
        // Stores all four sizes before choosing the sizing routine by the current frame type, so a
        // later setScreenSize or setPreviewFrame recomputes from consistent values.
        synchronized (lockSetFrame) {
            previewWidth = width;
            previewHeight = height;
            mScreenWidth = screenWidth;
            mScreenHeight = screenHeight;
            GLogger.v(TAG, "preview size:" + width + "x" + height + ",screen size:" + screenWidth + "x" + screenHeight);
            if (previewFrame == 0) {
                mPreviewRect = setSize(width, height, mScreenWidth, mScreenHeight);
            } else {
                mPreviewRect = setPreviewFrameSize(width, height, mScreenWidth, mScreenHeight, previewFrame);
            }
        }
        loadedTexture = false;

    }

    /**
     * Normalises the screen so procScreenWidth is the longer side, e.g. 1080x2340 becomes
     * 2340x1080, and fits the template size into that landscape space.
     */
    public void setSceneSize(int width, int height, int screenWidth, int screenHeight) {
        procScreenWidth = screenWidth;
        procScreenHeight = screenHeight;
        if (screenWidth < screenHeight) {
            procScreenWidth = screenHeight;
            procScreenHeight = screenWidth;
        }
        mSceneRect = setSize(width, height, procScreenWidth, procScreenHeight);
    }

    public void setRenderType(PGRendererMethod.EM_MAKE_TYPE type) {
        GLogger.i(TAG, "Set render type:" + type);

        // The scene method is reset only on a switch from normal to scene; re-selecting scene or
        // switching back leaves its state as is.
        if (mCurMakeType == PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL
                && type == PGRendererMethod.EM_MAKE_TYPE.RENDER_SCENE) {
            sceneMethod.resetRenderMethod();
        }
        mCurMakeType = type;
    }

    /**
     * Fits the preview aspect inside the area and centres it. In portrait the preview ratio is
     * applied as height over width. Example: preview 1280x960 (1.333) on screen 1080x2340: ratio
     * 2.167 exceeds 1.333, so the width stays 1080, the height is 1440, and top is (2340-1440)>>1
     * = 450, giving (0,450,1080,1890).
     */
    private Rect setSize(int previewWidth, int previewHeight, int w, int h) {
        float previewRatio = (float) previewWidth / previewHeight;
        int showHeight, showWidth;
        if (w > h) {
            float ratio = (float) w / h;
            if (ratio > previewRatio) {
                showHeight = h;
                showWidth = (int) (h * previewRatio);
            } else {
                showWidth = w;
                showHeight = (int) (w / previewRatio);
            }
        } else {
            float ratio = (float) h / w;
            if (ratio > previewRatio) {
                showWidth = w;
                showHeight = (int) (w * previewRatio);
            } else {
                showHeight = h;
                showWidth = (int) (h / previewRatio);
            }
        }
        int left = (w - showWidth) >> 1;
        int top = (h - showHeight) >> 1;

        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + showWidth;
        rect.bottom = top + showHeight;
        return rect;
    }

    /**
     * Fits the full preview first, then cuts it to the frame type's aspect. Unknown types and a
     * preview already at that aspect fall back to setSize. Example: preview 1920x1080 on portrait
     * 1080x2340 with type 4: the base is 1080x1920, then 1080x1080 centred at top 630.
     */
    private Rect setPreviewFrameSize(int previewWidth, int previewHeight, int w, int h, int frameType) {
        if (frameType == 0) {
            return setSize(previewWidth, previewHeight, w, h);
        } else {
            float previewScale = getPreviewScale(frameType);
            if (previewScale < 0.01)
                return setSize(previewWidth, previewHeight, w, h);

            float previewRatio = (float) previewWidth / previewHeight;
            if (isEqual(previewRatio, previewScale))
                return setSize(previewWidth, previewHeight, w, h);

            int baseHeight, baseWidth;
            if (w > h) {
                float ratio = (float) w / h;
                if (ratio > previewRatio) {
                    baseHeight = h;
                    baseWidth = (int) (h * previewRatio);
                } else {
                    baseWidth = w;
                    baseHeight = (int) (w / previewRatio);
                }
            } else {
                float ratio = (float) h / w;
                if (ratio > previewRatio) {
                    baseWidth = w;
                    baseHeight = (int) (w * previewRatio);
                } else {
                    baseHeight = h;
                    baseWidth = (int) (h / previewRatio);
                }
            }

            int showWidth, showHeight;
            // Only the side that is too long is trimmed. Example: landscape base 1920x1080 (1.78)
            // with frame 1.0: showWidth = 1080*1.0 rounded, so the side kept is baseHeight and the
            // other is derived by scale.
            if (w > h) {
                if (previewRatio > previewScale) {
                    showHeight = baseHeight;
                    showWidth = (int) (showHeight * previewScale + 0.5f);
                } else {
                    showWidth = baseWidth;
                    showHeight = (int) ((1 / previewScale) * showWidth + 0.5f);
                }
            } else if (previewRatio > previewScale) {
                showWidth = baseWidth;
                showHeight = (int) (showWidth * previewScale + 0.5f);
            } else {
                showHeight = baseHeight;
                showWidth = (int) ((1 / previewScale) * showHeight + 0.5f);
            }

            int left = (w - showWidth) >> 1;
            int top = (h - showHeight) >> 1;

            Rect rect = new Rect();
            rect.left = left;
            rect.top = top;
            rect.right = left + showWidth;
            rect.bottom = top + showHeight;
            return rect;
        }
    }

    /**
     * Renders nothing until both a live view and a buffer exist; any render type other than normal
     * or scene also renders nothing.
     */
    public void makePreview() {
        PGGLSurfaceView surfaceView = surfaceViewRef.get();
        if (surfaceView != null && null != buffer) {
            if (needReloadResources) {
                needReloadResources = false;
            }

            if (mCurMakeType == PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL) {
                if (null != effectMethod) {
                    effectMethod.setFront(frontCamera);
                    surfaceView.renderAction(effectMethod);
                }
            } else if (mCurMakeType == PGRendererMethod.EM_MAKE_TYPE.RENDER_SCENE) {
                if (null != sceneMethod) {
                    sceneMethod.setFront(frontCamera);
                    surfaceView.renderAction(sceneMethod);
                }
            }
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * 设置输出到屏幕时使用的镜像标志
     *
     * @param mirror
     */
    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public void setEffectAlias(String alias) {
        // Both branches reset the effect to none and clear loadedTexture under lock; the first
        // compares before assigning.
        if (GAdapter.IS_SAMSUNG_S5360 && !CameraBusinessSettingModel.instance().isRenderRealEnable()) {
            Effect effect = Effect.EFFECT_NONE;
            synchronized (lock) {
                if (!effect.equals(this.effect)) {
                    this.effect = effect;
                }
                loadedTexture = false;
            }
        } else {
            effect = Effect.EFFECT_NONE;
            synchronized (lock) {
                loadedTexture = false;
            }
        }
    }

    /**
     * Rewrites each "effect=" entry in the semicolon-separated param into an "Effect=" entry,
     * mapping old names through EffectModel and falling back to Normal. Example: "a=1;effect=x"
     * becomes "a=1;Effect=<mapped or Normal>;" with a trailing semicolon. The match is
     * case-sensitive, so "Effect=" entries pass through untouched, and a null param throws on
     * split.
     */
    public void loadTemplate(String filePath, String param) {
        mSceneFilePath = filePath;

        StringBuffer sb = new StringBuffer();
        String[] params = param.split(";");
        for (String subParam : params) {
            if (subParam.contains("effect=")) {
                // Takes everything after the first '=' in the entry as the effect name.
                String found = subParam.substring(subParam.indexOf("=") + 1, subParam.length());
                String newParam = EffectModel.getEffectParamByOldParam(found);
                String finalParam = null;
                if (newParam == null) {
                    finalParam = EffectModel.getEffectParam(found);
                } else {
                    finalParam = EffectModel.getEffectParam(newParam);
                }

                if (finalParam != null) {
                    sb.append("Effect=" + finalParam);
                } else {
                    sb.append("Effect=Normal");
                }
                sb.append(";");
            } else {
                sb.append(subParam);
                sb.append(";");
            }
        }
        mSceneParam = sb.toString();

        GLogger.i(TAG, "loadTemplate finish, filePath:" + mSceneFilePath + "\r\n" + "param:" + mSceneParam);
    }

    /**
     * The texture is marked stale only when the orientation actually changes.
     */
    public void setOrientation(int orientation) {
        synchronized (lock) {
            if (this.orientation != orientation) {
                loadedTexture = false;
                this.orientation = orientation;
            }
        }
    }

    public int getFps() {
        int fps = 0;
        PGGLSurfaceView surfaceView = surfaceViewRef.get();
        if (null != surfaceView) {
            fps = surfaceView.getFps();
        }
        return fps;
    }

    public static void setZoomScale(float mZoomScale) {
        sZoomScale = mZoomScale;
    }

    /* 返回预览框的宽高比，未知类型返回负值 */
    private static float getPreviewScale(int type) {
        float _ratio = -100.0f;
        switch (type) {
            case 1:
                _ratio = 1.7777778f;
                break;
            case 2:
                _ratio = 1.3333334f;
                break;
            case 3:
                _ratio = 1.5f;
                break;
            case 4:
                _ratio = 1.0f;
                break;
            default:
                break;
        }

        return _ratio;
    }

    /**
     * Tolerance of 0.01 lets 1920/1080 = 1.77778 match the 16:9 entry despite float rounding.
     */
    private static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 0.01f;
    }

    private class GPUNormalLiveEffectMethod extends PGRendererMethod {
        private boolean front = false;

        public void setFront(boolean isFront) {
            this.front = isFront;
        }

        @Override
        protected void setScreenSize(boolean changed, int w, int h) {
            // Called with the GL surface size; non-positive sizes are ignored so a zero-sized
            // surface cannot produce a division by zero in the sizing code.
            if (w > 0 && h > 0) {
                synchronized (lockSetFrame) {
                    mScreenWidth = w;
                    mScreenHeight = h;
                    if (previewFrame == 0) {
                        mPreviewRect = setSize(previewWidth, previewHeight, mScreenWidth, mScreenHeight);
                    } else {
                        mPreviewRect = setPreviewFrameSize(previewWidth, previewHeight, mScreenWidth, mScreenHeight, previewFrame);
                    }
                }
            }
        }

        @Override
        public void rendererAction() {
            setBackground(0.0f, 0.0f, 0.0f, 1.0f);
            renderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL);

            setImageFromYUV420SP(0, buffer, previewWidth, previewHeight);

            // The rectangle is taken before entering the lock and is used for output after make().
            Rect rect = mPreviewRect;
            synchronized (lockSetFrame) {
                float previewScale = getPreviewScale(previewFrame);
                float imageScale = (float) previewWidth / previewHeight;
                if (sZoomScale < 1) {
                    sZoomScale = 1;
                }
                // Full frame: a centred window of side 1/zoom in normalised coordinates. Example:
                // zoom 2 gives s = 0.5, so the crop runs 0.25 to 0.75 on both axes.
                if (previewFrame == 0 || previewScale < 0.01f || isEqual(previewScale, imageScale)) {
                    float s = 1 / sZoomScale;
                    float b = (1 - s) / 2;
                    float t = (1 + s) / 2;
                    adjustImage(0, false, 0, new PGRect(b, b, t, t), false, false, 0, false);
                } else if (imageScale > previewScale) {
                    // The image is wider than the frame, so the first and third coordinates are
                    // narrowed. Example: 16:9 image, 1:1 frame, zoom 1: s = 1/1.778 = 0.5625, so
                    // they span 0.219 to 0.781, while the other pair spans 0 to 1.
                    float s = previewScale / imageScale / sZoomScale;
                    float left_top = (1 - s) / 2;
                    float right_bottom = 1 / sZoomScale;
                    float b = (1 - right_bottom) / 2;
                    float t = (1 + right_bottom) / 2;
                    adjustImage(0, false, 0, new PGRect(left_top, b, (1 + s) / 2, t), false, false, 0, false);
                } else {
                    // The image is narrower than the frame, so the narrowed pair moves to the
                    // second and fourth coordinates and the first and third take the zoom-only
                    // window.
                    float s = imageScale / previewScale / sZoomScale;
                    float left_top = (1 - s) / 2;
                    float right_bottom = 1 / sZoomScale;
                    float b = (1 - right_bottom) / 2;
                    float t = (1 + right_bottom) / 2;
                    adjustImage(0, false, 0, new PGRect(b, left_top, t, (1 + s) / 2), false, false, 0, false);
                }
            }

            setEffect("Effect=Normal");

            make();

            // Output uses the mirror flag set by setMirror and the rectangle's origin and size in
            // screen pixels.
            getMakedImage2Screen(mirror, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        }

    }

    private class GPUSceneLiveEffectMethod extends PGRendererMethod {
        private boolean front = false;

        public void setFront(boolean isFront) {
            this.front = isFront;
        }

        @Override
        protected void setScreenSize(boolean changed, int w, int h) {
            // Keeps the screen size for setSceneSize and fits the screen aspect into the
            // normalised landscape space.
            if (w > 0 && h > 0) {
                mScreenWidth = w;
                mScreenHeight = h;
                mSceneRect = setSize(w, h, procScreenWidth, procScreenHeight);
            }
        }

        @Override
        public void rendererAction() {
            setBackground(0.0f, 0.0f, 0.0f, 1.0f);
            renderType(PGRendererMethod.EM_MAKE_TYPE.RENDER_SCENE);

            setImageFromYUV420SP(0, buffer, previewWidth, previewHeight);
            // Only the front camera gets the extra adjustImage call with the fifth argument set.
            if (front) {
                adjustImage(0, false, 0, null, true, false, 0, false);
            }

            // The template is loaded again on every frame from the path and parameter string
            // stored by the outer loadTemplate.
            loadTemplate(mSceneFilePath, mSceneParam);

            if (loadTemplateSuccess()) {

                // Sizing waits for a successful load because the template's own width and height
                // drive setSceneSize.
                setSceneSize(getTemplateWidth(), getTemplateHeight(), mScreenWidth, mScreenHeight);
                make();
                // Passes top before left and height before width, transposing the rectangle that
                // setSceneSize computed in landscape space where width is the longer side.
                getMakedImage2Screen(mirror, mSceneRect.top, mSceneRect.left, mSceneRect.bottom - mSceneRect.top, mSceneRect.right - mSceneRect.left);
            }

        }
    }

}
