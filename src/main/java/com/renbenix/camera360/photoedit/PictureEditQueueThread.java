/*
 * Runs one worker thread that renders full-size edited photos one at a time from a bounded queue.
 * Producers call addImage, which prepares the PictureInfo and queues a request. run takes requests
 * under the object's monitor and passes each to deal. deal either loads the shared GPU editor and
 * hands it to the image SDK, or builds a CPU effect command, runs it in the native GPhoto engine
 * and then rewrites EXIF. finish lets the queue drain before the loop exits and the SDK is
 * destroyed. The constructor does not call start, so the owner must start the thread.
 */
package com.renbenix.camera360.photoedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.effect.model.EffectModel;
import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.photoedit.callback.EffectCallback;
import com.renbenix.camera360.photoedit.effect.EffectAppend;
import com.renbenix.camera360.save.sandbox.SoundSandBoxInfo;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.idcamera.R;

import vStudio.Android.GPhoto.GPhotoJNI;

public class PictureEditQueueThread extends Thread {

    /**
     * makeEffectFinish is called after each request. makeAllEffectFinish is called once, when the
     * queue is empty after finish. Both run on the worker thread while it holds this object's
     * monitor.
     */
    public interface EffectPictureCallback {
        void makeEffectFinish(final PictureInfo pictureInfo);

        void makeAllEffectFinish();
    }

    public PictureEditQueueThread() {
        setPriority(Thread.MAX_PRIORITY);
        GLogger.i(TAG, "Create new queue!");
        setName("GPU Normal Photo Edit Queue Thread");
        // Holds at most 100 pending requests. The SDK, the editor and the native engine are
        // created on the calling thread and reused for every request.
        mQueue = new ArrayBlockingQueue<SaveRequest>(100);
        sdk = GPUImageSdkFactory.getPGImageSDK();
        editor = new GPUNormalPhotoMethod();
        mGPhotoJNI = new GPhotoJNI();
    }

    public synchronized void setEditCallback(EffectPictureCallback callback) {
        mCallback = callback;
    }

    /**
     * adjustPictureInfo changes and returns the same object, and it picks GPU or CPU before the
     * request is queued. A null pictureInfo is ignored. ArrayBlockingQueue.add throws
     * IllegalStateException rather than blocking when 100 requests are already pending. notifyAll
     * wakes run if it is waiting on an empty queue.
     */
    public void addImage(PictureInfo pictureInfo, byte[] data, EffectCallback callback) {
        if (pictureInfo != null) {
            pictureInfo = PictureInfo.adjustPictureInfo(pictureInfo);
            GLogger.i(TAG, "Add Image!");
            SaveRequest r = new SaveRequest();
            r.data = data;
            r.callback = callback;
            r.pictureInfo = pictureInfo;
            synchronized (this) {
                mQueue.add(r);
                notifyAll();
            }
        }
    }

    @Override
    public void run() {
        // The stop flag is checked only when the queue is empty, so every request queued before
        // finish is still processed. The notifyAll on an empty queue also wakes any other thread
        // waiting on this monitor.
        while (true) {
            SaveRequest r = null;
            synchronized (this) {
                if (mQueue.isEmpty()) {
                    notifyAll();
                    if (mStop) {
                        if (mCallback != null)
                            mCallback.makeAllEffectFinish();
                        break;
                    }
                    try {
                        // Woken by addImage or finish; the loop re-checks the queue instead of
                        // assuming a request arrived.
                        wait();
                    } catch (InterruptedException ex) {
                    }
                    continue;
                } else {
                    try {
                        // take does not block here because the queue is known to be non-empty and
                        // only this thread removes items.
                        r = mQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // deal runs outside the lock, so producers can keep queuing while a photo is rendered.
            deal(r.pictureInfo, r.data, r.callback);
            synchronized (this) {
                if (mCallback != null)
                    mCallback.makeEffectFinish(r.pictureInfo);
                notifyAll();
            }
        }
        // Reached only after a stop with an empty queue, so the SDK is destroyed after the last
        // render.
        mQueue.clear();
        if (sdk != null) {
            GLogger.i(TAG, "Destroy sdk!");
            sdk.destroySDK();
            sdk = null;
        }
        editor = null;
    }

    /**
     * Only requests a stop. run exits the next time it finds the queue empty, and cancelFinish
     * called before then keeps the thread alive.
     */
    public void finish() {
        synchronized (this) {
            mStop = true;
            notifyAll();
        }
    }

    public void cancelFinish() {
        synchronized (this) {
            mStop = false;
        }
    }

    /**
     * GPU pictures reuse the single editor: it is loaded with this request and run through the
     * SDK's wait-style render call. CPU pictures go through the native engine further down.
     */
    private void deal(PictureInfo pictureInfo, byte[] data, final EffectCallback callback) {
        if (pictureInfo != null) {
            // A sound picture whose sound info parses is first copied byte for byte from the
            // original path to the effect path, before any effect work. A copy failure is only
            // printed.
            if (pictureInfo.getPictureType() == PictureInfo.PIC_TYPE_SOUND
                    && SoundSandBoxInfo.json2SoundInfo(pictureInfo.getSoundInfo()) != null) {
                try {
                    FileUtils.copySingleFile(pictureInfo.getOrgPath(), pictureInfo.getEffectPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            boolean makeWithGPU = pictureInfo.isMakeGPU();
            GLogger.i(TAG, "Deal picture, is GPU : " + makeWithGPU);
            final String tmp_path;
            if (makeWithGPU) {
                editor.setPicture(pictureInfo, data, callback);
                sdk.renderActionWithWait(editor);
            } else {
                if (callback != null) {
                    callback.effectStart(pictureInfo);
                }
                Effect effect = EffectModel.getInstance().getEffectByKey(pictureInfo.getEffectAlias());
                // Builds the native command. No effect gives "effect=none". An effect with no CPU
                // command gives "effect=Normal". A bare command X becomes "effect=X". An appendix
                // parameter, if present, follows a semicolon, as in "effect=X;param".
                String hasCommand = (effect == null ? "effect=none" : effect.cpuCmd);
                if (hasCommand == null)
                    hasCommand = "Normal";
                StringBuilder cmd = new StringBuilder();
                if (!hasCommand.startsWith("effect=")) {
                    cmd.append("effect=");
                    cmd.append(hasCommand);
                } else {
                    cmd.append(hasCommand);
                }
                EffectAppend append = pictureInfo.getEffectAppendix();
                if (append != null) {
                    String param = append.getEffectAppendParam(false, pictureInfo.getRotation(), effect);
                    if (param != null) {
                        cmd.append(";").append(append
                                .getEffectAppendParam(false, pictureInfo.getRotation(), effect));
                    }
                }

                int rotation = pictureInfo.getRotation();
                // Superimposed-sticker pictures from Camera360 are rendered with rotation 0
                // instead of the picture's own rotation.
                boolean isFromMagicFaceDefaultGroup = pictureInfo.getPictureType() == PictureInfo.PIC_TYPE_SUPERIMPOSE_EFFECT && pictureInfo.isFromCamera360();
                if (isFromMagicFaceDefaultGroup) {
                    rotation = 0;
                }
                hasCommand = cmd.toString();
                // The one GPhotoJNI instance serves every request, so the date bitmap is set on
                // each call, with null when no watermark is wanted. The text is the taken time in
                // the app's time_marker format, sized from the picture dimensions.
                if (pictureInfo.getAddTimerWaterMark()) {
                    Date date = new Date(pictureInfo.getTakenTime());
                    SimpleDateFormat dateFormat = new SimpleDateFormat(PgCameraApplication.getAppContext().getResources().getString(R.string.time_marker));
                    String timeStr = dateFormat.format(date);
                    Bitmap sDateBitmap = BitmapUtils.makeTextBitmap(timeStr, adjustFontSize(pictureInfo.getPicSize().getWidth(), pictureInfo.getPicSize().getHeight()));
                    mGPhotoJNI.SetDateBitmap(sDateBitmap, 1);
                    GLogger.e(TAG, "Already set the time water for picture");
                } else {
                    mGPhotoJNI.SetDateBitmap(null, 1);
                }
                GLogger.i(TAG, "CPU make effect photo:" + hasCommand + "/" + pictureInfo.getEffectPath());
                mGPhotoJNI.setPhotoPanoQuality();
                // The native engine writes to a ".tmp" file next to the effect path. EXIF is then
                // merged into the final file, and the tmp file is removed in the finally block in
                // every case.
                tmp_path = pictureInfo.getEffectPath() + ".tmp";
                boolean copy_sucess = mGPhotoJNI.MakeEffectImageEX(pictureInfo.getOrgPath(), tmp_path,
                        hasCommand, null, 0, rotation);
                GLogger.i(TAG,"MakeEffectImageEX");
                // EXIF is read once and cached on the PictureInfo, from the in-memory JPEG bytes
                // when given, otherwise from the original file.
                if (pictureInfo.getExifData() == null) {
                    if (data != null) {
                        pictureInfo.setExifData(Exif.getExifData(data));
                    }
                    else {
                        pictureInfo.setExifData(Exif.getExifData(pictureInfo.getOrgPath()));
                    }
                }
                GLogger.i(TAG,"setExifData");
                byte[] exifData = Exif.getDefaultPGExifData(pictureInfo, 0);
                try {
                    Exif.exifToJpegFile(tmp_path, pictureInfo.getEffectPath(), exifData);
                }
                catch (Exception e)
                {
                    // If writing EXIF fails, the raw tmp output is copied to the effect path, so
                    // the picture still exists without the new EXIF.
                    GLogger.e(TAG, e);
                    try {
                        FileUtils.copySingleFile(tmp_path, pictureInfo.getEffectPath());
                    } catch (IOException e1) {}
                }finally{
                    File f = new File(tmp_path);
                    if ( f.exists()){
                        f.delete();
                    }
                }
                GLogger.i(TAG,"exifToJpegFile");
                // copy_sucess reports only the native render result, not whether the EXIF write or
                // the fallback copy worked.
                if (callback != null) {
                    callback.effectMaked(pictureInfo, copy_sucess);
                }
            }
        }
    }

    /**
     * 更改时间水印字体大小
     */
    public static float adjustFontSize(int width, int height) {
        // The size grows with the square root of the pixel count. For 4000x3000, sqrt(12,000,000)
        // is about 3464 and 3464/40 gives 86. For 640x480, 554/40 gives 13, which is raised to the
        // minimum of 28. Integer division truncates before the value is returned as a float.
        int len = (int) Math.sqrt(height * width);
        len = len / 40;
        if (len < 28)
            len = 28;
        return len;
    }

    /**
     * One queued job: the prepared picture, its optional JPEG bytes and an optional progress
     * callback.
     */
    private static class SaveRequest {
        private PictureInfo pictureInfo;
        private byte[] data;

        private EffectCallback callback;
    }

    private static final String TAG = PictureEditQueueThread.class.getSimpleName();

    private ArrayBlockingQueue<SaveRequest> mQueue;
    /**
     * Guarded by this object's monitor. finish sets it, cancelFinish clears it and run reads it.
     */
    private boolean mStop = false;
    private PGImageSDK sdk = null;
    private GPUNormalPhotoMethod editor = null;
    private GPhotoJNI mGPhotoJNI = null;
    private EffectPictureCallback mCallback = null;

    public int getCount() {
        synchronized (this) {
            return mQueue.size();
        }
    }
}
