/*
 * Runs one high-priority background thread that saves queued pictures in order. addImage appends a
 * request and blocks once five are pending. run takes the head of the queue, calls that request's
 * strategy save without holding the lock, and removes the request only after saving, so getCount
 * includes the one in progress. finish sets a stop flag that run honours only when the queue is
 * empty, and it then calls onAllSaveFinish once and ends the thread. cancelFinish clears the flag
 * if the thread has not yet exited.
 */
package com.renbenix.camera360.save;

import android.content.ContentResolver;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;

/**
 * 图片存储线程
 *
 */
public class ImageSaver extends Thread {
    private static final String TAG = ImageSaver.class.getSimpleName();
    /**
     * Producers wait while this many requests are queued, and the one being saved still counts.
     */
    private static final int QUEUE_LIMIT = 5;
    private ArrayList<SaveRequest> mQueue;
    /**
     * Written by finish and cancelFinish under the monitor and read by run under the same monitor.
     */
    private boolean mStop;
    private ContentResolver mContentResolver;
    private IImageSaver mListener;

    /** 构造函数 */
    public ImageSaver(ContentResolver contentResolver) {
        setPriority(MAX_PRIORITY);
        setName("Image Saver Thread");
        mQueue = new ArrayList<SaveRequest>();
        mContentResolver = contentResolver;
        start();
    }

    /** 给图片保存队列添加事件 */
    public void addImage(byte[] data, PictureInfo pictureInfo, IImageSaveStrategy saveStrategy) {
        GLogger.i("makePreview", "start add image to queue");
        // A null pictureInfo is logged and dropped; null data is accepted only for the four
        // picture types listed below, and their strategy is then called with null data.
        if(pictureInfo == null){
            GLogger.e(TAG, "insert image fail, pictureInfo is null");
        }else if(pictureInfo != null &&
                pictureInfo.getPictureType() != 102 &&
                pictureInfo.getPictureType() != 101 &&
                pictureInfo.getPictureType() != 202 &&
                pictureInfo.getPictureType() != 201 &&
                data == null){
            GLogger.e(TAG, "insert image fail, data is null");
        }else{
            SaveRequest r = new SaveRequest();
            r.data = data;
            r.pictureInfo = pictureInfo;
            r.saveStrategy = saveStrategy;
            synchronized (this) {
                // With five requests pending this waits until run frees a slot; an interrupt is
                // swallowed and the size is checked again.
                while (mQueue.size() >= QUEUE_LIMIT) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
                mQueue.add(r);
                notifyAll(); // Tell saver thread there is new request.
            }
        }
    }

    /** 开始处理图片存储队列 */
    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                // Wait until we have byte array
                // saved or we need to stop
                while (mQueue.isEmpty()) {
                    // Wakes producers that may still be waiting after the last removal before this
                    // thread sleeps or exits.
                    notifyAll();
                    if (mStop) {
                        if(mListener != null){
                            mListener.onAllSaveFinish();
                        }
                        return;
                    }
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
            }

            GLogger.i(TAG, "start storeImage !");
            // The head is read and saved outside the lock so producers can keep appending during a
            // slow save; only this loop removes entries, so index 0 is still the same request
            // afterwards.
            boolean saveSuccess = storeImage(mQueue.get(0));
            synchronized (this) {
                // 本地的图像队列减一
                mQueue.remove(0);
                notifyAll(); // we have free slot, tell others.
            }
            if(mListener != null){
                mListener.onItemSaveFinish(saveSuccess);
            }
        }
    }

    /**
     * Stops the saver thread once the queue is empty.
     */
    public void finish() {
        synchronized (this) {
            mStop = true;
            notifyAll(); // wake the saver thread.
        }
    }

    /** 取消当前图片存储管理进行 */
    public void cancelFinish(){
        synchronized (this) {
            mStop = false;
        }
    }
    /**
     * 存储照片的方法入口
     */
    private boolean storeImage(SaveRequest r) {
        IImageSaveStrategy saveStrategy = r.saveStrategy;
        boolean saveSuccess;
        byte[] data = r.data;
        PictureInfo pictureInfo = r.pictureInfo;
        saveSuccess = saveStrategy.save(data, pictureInfo);
        return saveSuccess;
    }

    public void setListener(IImageSaver listener){
        mListener = listener;
    }

    public int getCount(){
        synchronized (this){
            return mQueue.size();
        }
    }

    public interface IImageSaver {
        public void onAllSaveFinish();
        public void onItemSaveFinish(boolean success);
    }

    /** 图片存储请求 */
    private class SaveRequest {
        byte[] data;
        PictureInfo pictureInfo;
        IImageSaveStrategy saveStrategy;
    }

}
