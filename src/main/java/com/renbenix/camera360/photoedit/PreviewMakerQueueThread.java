/*
 * Builds preview images on a worker thread that starts itself and reads a bounded queue.
 * makePreview prepares the PictureInfo and blocks while 100 requests are pending. run takes each
 * request, and deal chooses the GPU SDK, with a normal or a scene method, or a CPU method. deal
 * keeps only the resources of the mode used last. finish sets a stop flag and queues an empty
 * request to wake the blocked take. Once the queue is drained, the thread tells its listener and
 * destroys the SDK.
 */
package com.renbenix.camera360.photoedit;

import android.content.Context;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.lib.log.GLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.androidsdk.PGImageSDK;

public class PreviewMakerQueueThread extends Thread {

    /**
     * Queued job. An instance with every field left at its default is the wake-up marker from
     * finish, and deal skips it because info is null.
     */
    private static class SaveRequest {
        private PictureInfo info = null;
        private byte[] data = null;
        private IPreviewCallback callback = null;
        private boolean reuseData = false;
        private boolean needOrgPreview = false;
    }

    public interface IPreviewMaker {
        void onAllPreviewMaked();
    }

    public PreviewMakerQueueThread() {
        setPriority(Thread.MAX_PRIORITY);
        setName("Preview Maker Queue Thread");
        mQueue = new ArrayBlockingQueue<SaveRequest>(100);
        // start is called here, so the thread waits for requests as soon as it is built.
        start();
    }

    public void setListener(IPreviewMaker listener) {
        mListener = listener;
    }

    public int getCount() {
        return mQueue.size();
    }

    private static final String TAG = PreviewMakerQueueThread.class.getSimpleName();
    private ArrayBlockingQueue<SaveRequest> mQueue = null;
    private PGImageSDK sdk = null;
    private GPUNormalPreviewMethod gpuNormalPreviewMethod = null;
    private GPUScenePreviewMethod gpuScenePreviewMethod = null;
    private CPUPreviewMethod cpuPreviewMethod = null;
    private IPreviewMaker mListener;
    /**
     * Atomic because finish and cancelFinish run on other threads while run reads it.
     */
    private AtomicBoolean mStop = new AtomicBoolean(false);
    /**
     * The previous request's mode and type, used by deal to free the other mode's resources and to
     * reset the scene method.
     */
    private boolean lastMakeByGPU = false;
    private int lastMakeType = -1;

    @Override
    public void run() {
        // Keeps looping while requests remain, even after a stop, so queued previews are still
        // made.
        while(!mStop.get() || mQueue.size() > 0) {
            try {
                GLogger.i("makePreview", "Start deal preview picture! Queue size:" + mQueue.size());
                deal(mQueue.take());
                GLogger.i("makePreview", "End deal preview picture!");
                // The listener is called only when a stop was requested and nothing is left, and
                // it runs on this worker thread.
                if (mStop.get() && mQueue.size() == 0) {
                    GLogger.i("makePreview", "Stop preview! Queue size:" + mQueue.size());
                    if (mListener != null) {
                        mListener.onAllPreviewMaked();
                    }
                    break;
                }
            } catch (InterruptedException e) {
                GLogger.e(TAG, e);
            }
        }

        mQueue.clear();
        if (sdk != null) {
            sdk.destroySDK();
            sdk = null;
        }
        gpuNormalPreviewMethod = null;
        gpuScenePreviewMethod = null;
    }

    public void finish() {
        mStop.set(true);
        SaveRequest sr = new SaveRequest();
        GLogger.i("makePreview", "Finish preview thread! Queue size:" + mQueue.size());
        // offer never blocks. If the queue is full the marker is dropped, and run then stops after
        // finishing a real request once the queue is empty.
        boolean bAdd = mQueue.offer(sr);
        if (!bAdd) {
            GLogger.e(TAG, "Add preview request failed!");
        }
    }

    public void cancelFinish() {
        GLogger.i("makePreview", "Cancel finish preview thread! Queue size:" + mQueue.size());
        mStop.set(false);
    }

    public void makePreview(PictureInfo pictureInfo, byte[] data, IPreviewCallback callback, boolean reuseData, boolean needOrgPreview) {
        if (pictureInfo != null) {
            pictureInfo = PictureInfo.adjustPictureInfo(pictureInfo);
            SaveRequest request = new SaveRequest();
            request.info = pictureInfo;
            request.data = data;
            request.callback = callback;
            request.reuseData = reuseData;
            request.needOrgPreview = needOrgPreview;
            try {
                mQueue.put(request);
            } catch (InterruptedException e) {
                GLogger.e(TAG, e);
            }
        }
    }

    private void deal(SaveRequest request) {
        if (request != null) {
            PictureInfo pictureInfo = request.info;
            IPreviewCallback callback = request.callback;
            if (pictureInfo != null && callback != null) {
                byte[] data = request.data;
                boolean reuseData = request.reuseData;
                boolean needOrgPreview = request.needOrgPreview;
                boolean makeByGPU = pictureInfo.isMakeGPU();
                // Moving from GPU to CPU destroys the SDK and drops both GPU methods; moving the
                // other way drops the CPU method. Whenever the mode changes or a method object is
                // recreated, reuseData is turned off, because the new object holds nothing from
                // earlier requests.
                if (lastMakeByGPU && !makeByGPU) {
                    reuseData = false;
                    if (sdk != null) {
                        sdk.destroySDK();
                        sdk = null;
                    }

                    gpuNormalPreviewMethod = null;
                    gpuScenePreviewMethod = null;
                }

                if (!lastMakeByGPU && makeByGPU) {
                    reuseData = false;
                    cpuPreviewMethod = null;
                }
                // If the SDK cannot be created, makeByGPU becomes false and the request falls
                // through to the CPU method created just below. Running this check before the CPU
                // check is what makes that fallback work.
                if (makeByGPU && sdk == null) {
                    reuseData = false;
                    makeByGPU = initSDK();
                }

                if (!makeByGPU && cpuPreviewMethod == null) {
                    reuseData = false;
                    cpuPreviewMethod = new CPUPreviewMethod();
                }

                int makeType = pictureInfo.getPictureType();
                // On the GPU, a type that is neither an effect type nor scene is not rendered and
                // its callback is not called.
                if (makeByGPU) {
                    if (pictureInfo.renderAsEffect()) {
                        gpuNormalPreviewMethod.setPreview(pictureInfo, data, callback, reuseData, needOrgPreview);
                        sdk.renderActionWithWait(gpuNormalPreviewMethod);
                    } else if (makeType == PictureInfo.PIC_TYPE_SCENE) {
                        // The scene method is reset only when the previous request was not a
                        // scene.
                        if (lastMakeType != PictureInfo.PIC_TYPE_SCENE && makeType == PictureInfo.PIC_TYPE_SCENE)
                            gpuScenePreviewMethod.resetRenderMethod();
                        gpuScenePreviewMethod.setPreview(pictureInfo, data, callback);
                        sdk.renderActionWithWait(gpuScenePreviewMethod);
                    }
                } else {
                    if (pictureInfo.renderAsEffect()) {
                        cpuPreviewMethod.makePreview(pictureInfo, data, callback, needOrgPreview);
                    } else {
                        cpuPreviewMethod.makeScenePreview(pictureInfo, data, callback);
                    }
                }
                lastMakeType = pictureInfo.getPictureType();
                lastMakeByGPU = makeByGPU;
            }
        }
    }

    /**
     * Returns false without creating anything when the application context is null. sdk then stays
     * null, so the next GPU request tries again.
     */
    private boolean initSDK() {
        Context appContext = PgCameraApplication.getAppContext();
        if(appContext == null) {
            GLogger.e(TAG,"初始化PGImageSDK失败,appContextRef.get() return null");
            return false;
        }
        gpuNormalPreviewMethod = new GPUNormalPreviewMethod();
        gpuScenePreviewMethod = new GPUScenePreviewMethod();
        sdk = GPUImageSdkFactory.getPGImageSDK();
        return sdk != null;
    }
}
