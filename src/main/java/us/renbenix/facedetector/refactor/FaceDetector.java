/*
 * Runs face detection on a private worker thread fed by a bounded command queue and reports
 * results to a registered callback. Each constructor starts the thread and queues an init command;
 * the detect, config and quit calls then queue commands that the thread takes and fires in order
 * against one shared DetectorManager. The queue holds two commands, and when it is full the new
 * command is silently dropped, so callers that outpace the detector lose frames instead of
 * blocking. Pausing makes the worker wait before taking its next command, and quit clears pending
 * work, queues a final quit command and lets the loop end once the queue is empty.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetector {
    private static final int MAX_CACHED_ACTION_COUNT = 2;

    /**
     * Set on each quit call; it is static, so the last quit on any instance overwrites it.
     */
    public static String sStackOfQuitCommand;
    /**
     * Stack traces with timestamps of the last three detectWithBitmap calls across all instances;
     * the oldest entry is removed before a fourth is added.
     */
    public static ArrayList<String> sBmpCommandList = new ArrayList<String>(3);

    private FaceDetectorThread faceDetectThread;
    private IFaceDetectorCallback mFaceDetectorCallback;
    /**
     * True until quit; the worker keeps looping while this is set or while commands remain.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(true);

    /**
     * Volatile so the worker sees changes made on caller threads without taking a lock.
     */
    private volatile boolean mPaused = false;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DetectorManager mDetectorManager = new DetectorManager();

    private final LinkedBlockingQueue<IFaceDetectorCommand> mActionQueue = new LinkedBlockingQueue<IFaceDetectorCommand>(
            MAX_CACHED_ACTION_COUNT);

    public FaceDetector(Context context) {
        faceDetectThread = new FaceDetectorThread();
        // The thread starts before the init command is queued and blocks in take until that
        // command arrives.
        faceDetectThread.start();
        InitCommand initCommand = new InitCommand(mDetectorManager);
        initCommand.setContext(context);
        try {
            mActionQueue.clear();
            mActionQueue.add(initCommand);
        } catch (IllegalStateException ignore) {
        }
    }

    public FaceDetector(Context context, int screenOrentation, int
            cameraOrientation, int width, int height, boolean isFrontCamera) {
        faceDetectThread = new FaceDetectorThread();
        faceDetectThread.start();
        InitYUVCommand initCommand = new InitYUVCommand(mDetectorManager);
        initCommand.setData(context, width, height, screenOrentation, cameraOrientation, isFrontCamera);
        try {
            mActionQueue.clear();
            mActionQueue.add(initCommand);
        } catch (IllegalStateException ignore) {
        }
    }

    public synchronized void detectWithYUV(FaceFrame<byte[]> faceFrame, int requestCode) {
        // Calls made while paused or after quit are ignored, and the frame is not queued.
        if (mPaused) {
            return;
        }

        if (!mIsRunning.get()) {
            return;
        }

        DetectYUVCommand detectYUVCommand = new DetectYUVCommand(mDetectorManager);
        detectYUVCommand.faceFrame = faceFrame;
        detectYUVCommand.requestCode = requestCode;
        detectYUVCommand.setFaceDetectorCommandCallback(new AbsFaceDetectorCommand
                .IFaceDetectorCommandCallback<FaceResult<byte[]>>() {

            @Override
            public void finish(final FaceResult<byte[]> result, final int requestCode) {
                // Runs on the worker thread. The field is read once so that an unregister between
                // the check and the call cannot null it; onPreFaceDetectFinish fires here, before
                // the main-thread post.
                IFaceDetectorCallback callback = mFaceDetectorCallback;
                if (callback != null) {
                    callback.onPreFaceDetectFinish(result, requestCode);
                }

                // quit nulls mMainHandler, so results that finish after quit are not posted.
                Handler handler = mMainHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the runnable runs, so unregistering before then stops
                            // delivery.
                            if (mFaceDetectorCallback != null) {
                                mFaceDetectorCallback.onFaceDetectFinish(result, requestCode);
                            }
                        }
                    });
                }
            }
        });

        try {
            // When two commands are already pending, add throws and this frame is dropped.
            mActionQueue.add(detectYUVCommand);
        }catch (IllegalStateException e){
        }
    }

    public synchronized void detectWithBitmap(FaceFrame<Bitmap> faceFrame, int requestCode) {
        if (mPaused) {
            return;
        }

        if (!mIsRunning.get()) {
            return;
        }

        if (sBmpCommandList.size() >= 3) {
            sBmpCommandList.remove(0);
        }
        sBmpCommandList.add(Log.getStackTraceString(new Throwable()) + System.currentTimeMillis());

        DetectBitmapCommand detectBitmapCommand = new DetectBitmapCommand(mDetectorManager);
        detectBitmapCommand.faceFrame = faceFrame;
        detectBitmapCommand.requestCode = requestCode;
        detectBitmapCommand.setFaceDetectorCommandCallback(new AbsFaceDetectorCommand
                .IFaceDetectorCommandCallback<FaceResult<Bitmap>>() {
            @Override
            public void finish(final FaceResult<Bitmap> result, final int requestCode) {
                // Bitmap results are delivered only on the main thread, with no pre-finish call.
                Handler handler = mMainHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFaceDetectorCallback != null) {
                                mFaceDetectorCallback.onFaceDetectFinish(result, requestCode);
                            }
                        }
                    });
                }
            }
        });
        try {
            mActionQueue.add(detectBitmapCommand);
        }catch (IllegalStateException e){
        }
    }

    public synchronized void quit() {
        sStackOfQuitCommand = Log.getStackTraceString(new Throwable()) + System.currentTimeMillis();
        QuitCommand quitCommand = new QuitCommand(mDetectorManager);
        try {
            // Pending commands are discarded so the quit command fits and runs next.
            mActionQueue.clear();
            mActionQueue.add(quitCommand);
        }catch (IllegalStateException e){
        }
        mMainHandler = null;
        // Clearing the running flag lets the worker loop end once the queue is empty; unpausing
        // and notifying wake a paused worker so it can reach the quit command.
        mIsRunning.set(false);
        mPaused = false;
        synchronized (faceDetectThread) {
            faceDetectThread.notifyAll();
        }
    }

    public synchronized void clearCache() {
        // Drops every pending command, including an init command that has not run yet.
        mActionQueue.clear();
    }

    public synchronized void pauseFaceDetect(boolean isPause) {
        mPaused = isPause;
        // Only resuming notifies the worker; a pause takes effect when the worker next checks the
        // flag, so a command it has already taken still runs.
        if (!isPause && faceDetectThread != null) {
            synchronized (faceDetectThread) {
                faceDetectThread.notifyAll();
            }
        }
    }

    public void changeConfig(int mode, int interval, int orientation){
        ChangeConfigCommand changeConfigCommand = new ChangeConfigCommand(mDetectorManager);
        changeConfigCommand.mode = mode;
        changeConfigCommand.interval = interval;
        changeConfigCommand.orientation = orientation;
        try {
            // A config change discards any queued detections; an unprocessed init is kept.
            for (Iterator<IFaceDetectorCommand> it = mActionQueue.iterator(); it.hasNext(); ) {
                IFaceDetectorCommand queued = it.next();
                if (!(queued instanceof InitCommand) && !(queued instanceof InitYUVCommand)) {
                    it.remove();
                }
            }
            // Queued after any kept init command, so it runs once the detector exists.
            mActionQueue.add(changeConfigCommand);
        }catch (IllegalStateException e){
        }
    }

    public void registerCallback(IFaceDetectorCallback callback) {
        this.mFaceDetectorCallback = callback;
    }

    public void unregisterCallback() {
        synchronized (this) {
            mFaceDetectorCallback = null;
        }
    }

    /**
     * onPreFaceDetectFinish is called on the worker thread and only for YUV results;
     * onFaceDetectFinish is called on the main thread for both kinds.
     */
    public interface IFaceDetectorCallback {
        public void onPreFaceDetectFinish(FaceResult faceResult, int requestCode);

        public void onFaceDetectFinish(FaceResult faceResult, int requestCode);
    }

    private class FaceDetectorThread extends Thread {
        @Override
        public void run() {
            // Continues after quit until the queued commands are drained.
            while (mIsRunning.get() || !mActionQueue.isEmpty()) {
                if (mPaused){
                    // Waits on the thread object itself, the monitor that quit and pauseFaceDetect
                    // notify; the flag is checked again under the lock so a resume between the two
                    // checks is not missed.
                    synchronized (this) {
                        if (mPaused) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                // An interrupt while paused ends the thread, while one during take
                                // is printed and the loop tries again.
                                break;
                            }
                        }
                    }
                }

                IFaceDetectorCommand command;
                try {
                    command = mActionQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                // Commands run one at a time on this thread, so DetectorManager calls from queued
                // commands never overlap.
                command.fire();
            }
        }
    }
}
