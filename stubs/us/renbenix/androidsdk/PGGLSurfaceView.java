/*
 * Stand-in for us.renbenix.androidsdk.PGGLSurfaceView, the GPU render engine's preview view
 * (outside code, not rebuilt). A SurfaceView that runs render jobs on its own thread with its
 * engine's renderer pointer (see PGRendererMethod) and draws made images on its surface with a
 * Canvas. Its "GL context" lives while the view is resumed and its surface exists: the listener
 * hears glCreated/glDestroyed, and images loaded into the engine are lost with the context. There
 * is no GL texture, so getSurfaceTextureName gives -1.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;

public class PGGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PGGLListener {
        void glCreated();

        void glDestroyed();
    }

    private final PGRenderEngine mEngine = PGRenderEngine.create(new PGRenderEngine.Screen() {
        @Override
        public boolean show(PGColorBuffer image, int backgroundColor, int x, int y, int width, int height) {
            return draw(image, backgroundColor, x, y, width, height);
        }
    });
    private final ExecutorService mRenderThread = PGRenderEngine.renderThread("PGGLSurfaceView");
    private PGGLListener mListener;
    private boolean mResumed;
    private boolean mSurfaceReady;
    private boolean mContextCreated;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private long mFpsSecond;
    private int mFramesThisSecond;
    private int mFps;

    public PGGLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public PGGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setListener(PGGLListener listener) {
        mListener = listener;
    }

    public void onResume() {
        mResumed = true;
        updateContext();
    }

    public void onPause() {
        mResumed = false;
        updateContext();
    }

    /**
     * Queues the job on the render thread; it runs with the current surface size.
     */
    public void renderAction(final PGRendererMethod method) {
        mRenderThread.execute(new Runnable() {
            @Override
            public void run() {
                method.setRendererPointer(mEngine.pointer);
                method.onScreenSize(mSurfaceWidth, mSurfaceHeight);
                method.rendererAction();
                countFrame();
            }
        });
    }

    /** Jobs run in the last whole second. */
    public int getFps() {
        synchronized (this) {
            return System.currentTimeMillis() / 1000 - mFpsSecond > 1 ? 0 : mFps;
        }
    }

    public int getSurfaceTextureName() {
        return -1;
    }

    private void countFrame() {
        synchronized (this) {
            long second = System.currentTimeMillis() / 1000;
            if (second != mFpsSecond) {
                mFps = second == mFpsSecond + 1 ? mFramesThisSecond : 0;
                mFpsSecond = second;
                mFramesThisSecond = 0;
            }
            mFramesThisSecond++;
        }
    }

    private void updateContext() {
        final boolean create = mResumed && mSurfaceReady;
        if (create == mContextCreated) {
            return;
        }
        mContextCreated = create;
        mRenderThread.execute(new Runnable() {
            @Override
            public void run() {
                PGGLListener listener = mListener;
                if (create) {
                    if (listener != null) {
                        listener.glCreated();
                    }
                } else {
                    mEngine.clear();
                    if (listener != null) {
                        listener.glDestroyed();
                    }
                }
            }
        });
    }

    private boolean draw(PGColorBuffer image, int backgroundColor, int x, int y, int width, int height) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return false;
        }
        try {
            canvas.drawColor(backgroundColor);
            canvas.drawBitmap(PGRenderEngine.toBitmap(image), null, new Rect(x, y, x + width, y + height), null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        updateContext();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        updateContext();
    }
}
