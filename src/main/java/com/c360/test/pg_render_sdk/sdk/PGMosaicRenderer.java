/*
 * Drives a mosaic brush renderer whose work all runs on one dedicated MosaicRenderThread. The
 * constructor starts that thread, blocks on a shared lock until woken, then copies the renderer
 * pointer the thread exposes. Every editing, query and save call wraps that pointer and its
 * arguments in a PGMosaicAction, hands it to the thread, waits on that action's monitor, then
 * reads the result back from the action. The public calls are synchronized on the renderer, so
 * only one action per renderer is in flight at a time.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.List;

public class PGMosaicRenderer {
    private static String LOG_TAG = "PGMosaicRenderer";
    /**
     * Monitor shared with the render thread only for the start-up handshake; each action uses its
     * own object as its monitor.
     */
    private Object mRenderThreadLock;
    /**
     * Stays 0 until the constructor has finished waiting, and every action is built with this
     * value.
     */
    private long mRendererPointer = 0;
    private MosaicRenderThread mMosaicRenderThread;

    public PGMosaicRenderer(String shaderLoadPath, Context context) {
        super();

        mRenderThreadLock = new Object();

        // The thread is started while this lock is held, so a notify the thread makes under the
        // same lock cannot arrive before wait() releases it and so cannot be missed.
        synchronized (mRenderThreadLock) {
            mMosaicRenderThread = new MosaicRenderThread(shaderLoadPath, context, mRenderThreadLock);
            mMosaicRenderThread.start();
            try {
                mRenderThreadLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mRendererPointer = mMosaicRenderThread.GetSdkRendererPointer();
    }

    /**
     * Blocks the caller until the render thread wakes it on the action's monitor, after which the
     * caller reads the result from the action. The action is handed over inside the synchronized
     * block, so a notify the thread makes while holding that monitor cannot come before wait()
     * releases it.
     */
    private void RunActionInGLThread(PGMosaicAction action) {

        synchronized (action) {
            mMosaicRenderThread.setAction(action);
            try {
                action.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Each constant carries an explicit index, 0 for MOSAIC_NORMAL up to 11 for
     * MOSAIC_FEATHER_IMAGE, which here matches declaration order; getIndex returns it.
     */
    public enum MosaicType {

        MOSAIC_NORMAL(0),
        MOSAIC_IMAGE(1),
        MOSAIC_OILPAINT(2),
        MOSAIC_ERASER(3),
        MOSAIC_COLORLINE(4),
        MOSAIC_PASTOSE(5),
        MOSAIC_MULTIBRUSH(6),
        MOSAIC_MULTIBRUSH2(7),
        MOSAIC_FEATHER_ERASER(8),
        MOSAIC_FEATHER_TEXTURELINE(9),
        MOSAIC_FEATHER_TEXTURELINE2(10),
        MOSAIC_FEATHER_IMAGE(11),
        ;

        private int index;

        private MosaicType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }


    /**
     * Integer point for the list passed to drawMosaicAtPoints; the no-argument constructor leaves
     * it at (0, 0).
     */
    public static class PGMosaicPoint {
        int x;
        int y;

        public PGMosaicPoint() {
            super();
        }

        public PGMosaicPoint(int x, int y) {

            setXY(x, y);
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setXY(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Same pattern as forwardMosaicStep and getCurrentStepNum: build an action of one type, run it
     * on the render thread, return the value it carries.
     */
    public synchronized boolean backwardMosaicStep() {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.BACKWARD_MOSAIC_STEP);

        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }

    public synchronized void cleanMosaicImage()// 清除涂抹的马赛克
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.CLEAN_MOSAIC_IMAGE);

        RunActionInGLThread(action);
    }

    /**
     * The whole list goes to the thread as a single action, and the call returns that one action's
     * boolean.
     */
    public synchronized boolean drawMosaicAtPoints(List<PGMosaicPoint> points) {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, points);

        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }

    public synchronized boolean drawMosaicStart() {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_START);
        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }

    public synchronized boolean drawMosaicStop() {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.DRAW_MOSAIC_STOP);

        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }


    /**
     * Runs on the finalizer thread: it asks the render thread to stop, then sends an action with
     * no renderer or parameters and waits on it like any other call.
     */
    @Override
    protected void finalize() throws Throwable {

        mMosaicRenderThread.StopRenderThread();

        // 一个空消息，用意是为了刺激一下线程，让其能够退出循环，避免一直阻塞住
        RunActionInGLThread(new PGMosaicAction());
        super.finalize();
    }

    public synchronized boolean forwardMosaicStep// 前进一步
            () {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.FORWARD_MOSAIC_STEP);
        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }

    public synchronized int getCurrentStepNum()// 返回当前的涂抹次数
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_CURRENT_STEPNUM);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }

    /**
     * The rectangle and bitmap travel together in one action; the boolean comes back from the
     * render thread.
     */
    public synchronized boolean getDetailsRect(int x, int y, int width, int height, Bitmap bmp)// 局部马赛克
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, x, y, width, height, bmp);
        RunActionInGLThread(action);

        return action.GetBooleanResult();
    }

    public synchronized int getMosaicImageHeight()// 返回马赛克图片的高度
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEHEIGHT);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }

    public synchronized int getMosaicImageWidth()// 返回马赛克图片的宽度
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_IMAGEWIDTH);
        RunActionInGLThread(action);
        return action.GetIntResult();
    }

    /**
     * Unlike the other calls, the result is a byte array taken from the action through
     * GetMosaicResult.
     */
    public synchronized byte[] getMosaicResult()// 返回马赛克渲染完成后的最终图片数据
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.GET_MOSAIC_RESULT);
        RunActionInGLThread(action);
        return action.GetMosaicResult();
    }

    public synchronized boolean saveMosaicImageToStepList()// 把当前图片画面保存进步骤列表中
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, PGMosaicAction.ParamType.SAVE_MOSAIC_IMAGETOSTEPLIST);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    /**
     * The JPEG save uses the path-and-int constructor with no ParamType, while the PNG save below
     * passes SAVE_MOSAIC_RESULT_PNG to tell the two apart.
     */
    public synchronized boolean saveMosaicResult(String imageFilePath, int jpegQuality)// 保存马赛克最终结果
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, imageFilePath, jpegQuality);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean saveMosaicResultAsPNG(String imageFilePath, int pngQuality)// 保存马赛克最终结果
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, imageFilePath, pngQuality, PGMosaicAction.ParamType.SAVE_MOSAIC_RESULT_PNG);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean setBrushThickness(int brushThickness)// 设置笔刷的粗细
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, brushThickness, PGMosaicAction.ParamType.SET_BRUSH_THICKNESS);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    public synchronized boolean setMaxMosaicStep(int maxStep)// 设置撤销的次数
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, maxStep, PGMosaicAction.ParamType.SET_MAX_STEP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }


    public synchronized boolean setMosaicImageByPNG(String imageFilePath)// 设置马赛克图片
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, imageFilePath, PGMosaicAction.ParamType.SET_IMAGE_PATH_PNG);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    /**
     * The type, texture names and asset manager are packed into one action for the thread.
     */
    public synchronized boolean setMosaicType(MosaicType type, List<String> textureList, AssetManager manager)// 设置马赛克效果
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, type, textureList, manager);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean setMosicImage(String imageFilePath)// 设置初始图片
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, imageFilePath);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean setMosicImageByBitmap(Bitmap bmp)// 设置马赛克图片
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, bmp, PGMosaicAction.ParamType.SET_IMAGE_BITMAP);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }

    public synchronized boolean updatePreviewImageWithSize(Bitmap bmp)// 更新预览图
    {
        PGMosaicAction action = new PGMosaicAction(mRendererPointer, bmp, PGMosaicAction.ParamType.UPDATE_PREVIEW_IMAGE);
        RunActionInGLThread(action);
        return action.GetBooleanResult();
    }
}
