/*
 * Wraps PhotoProcessService in a process-wide singleton. `start` launches the service and `bind`
 * connects to it. The connection callback then stores the service and marks it bound. Binding is
 * asynchronous, so the bound flag stays false until `onServiceConnected` runs, even after `bind`
 * returns. `save` and `makePreview` throw while unbound, whereas `canProcessPicture` and `select`
 * return fallback values.
 */
package com.renbenix.camera360.save.processer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.lib.log.GLogger;

public class PhotoProcesser {

    private static final String TAG = "PhotoProcesser";

    private volatile static PhotoProcesser INSTANCE = null;

    public static PhotoProcesser getInstance() {
        if (INSTANCE == null) {
            synchronized (PhotoProcesser.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhotoProcesser();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Define a Service Connection
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GLogger.i(TAG, "onServiceConnected");
            // The cast assumes the binder is a PhotoProcessBinder; a binder of any other type
            // throws ClassCastException here.
            PhotoProcessService.PhotoProcessBinder binder = (PhotoProcessService.PhotoProcessBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            GLogger.i(TAG, "onServiceDisconnected");
            // Android calls this when the connection is lost. Until it reconnects, save and
            // makePreview throw.
            mService = null;
            mBound = false;
        }
    };

    private PhotoProcesser() {
    }

    /**
     * Static, so the service reference and bound flag are shared by all code, independent of the
     * instance.
     */
    private static PhotoProcessService mService = null;

    private static boolean mBound = false;

    /**
     * Save photo
     *
     * @param info        图片相关信息
     * @param callback    保存图片完成回调
     */
    public void save(PictureInfo info, byte[] data, Bitmap prevBmp, Bitmap orgBmp, IPictureSaveCallback callback) {
        // Precondition: onServiceConnected must already have run, not just bind.
        if (!mBound) {
            throw new RuntimeException("Must call bind function before call insert.");
        }
        mService.save(data, info, prevBmp, orgBmp, callback);
    }

    /**
     * Make Preview
     *
     * @param info         图片相关信息
     * @param data         原始图像
     * @param callback     回调
     */
    public void makePreview(PictureInfo info, byte[] data, IPreviewCallback callback,
                            boolean reuseData, boolean makeOri) {
        if (!mBound) {
            throw new RuntimeException("Must call bind function before call insert.");
        }
        mService.makePreview(info, data, callback, reuseData, makeOri);
    }

    /**
     * @return true if the service is not bound or can process a picture
     */
    public boolean canProcessPicture() {
        // When unbound this reports true, so callers are not blocked before a connection exists.
        return !mBound || mService.canProcessPicture();
    }

    /**
     * Select thumbnail picture
     *
     * @param path 图片路径
     * @return -1 if the service is not bound
     */
    public long select(String path) {
        // Forwards to the service's selecte; returns -1 while unbound.
        return !mBound ? -1 : mService.selecte(path);
    }

    /**
     * Start PhotoProcessService
     */
    public void start(Context context) {
        Intent intent = new Intent(context, PhotoProcessService.class);
        // A started service keeps running independently of bindings, unlike one created only
        // through bindService.
        context.startService(intent);
    }

    /**
     * Bind PhotoProcessService
     */
    public void bind(Context context) {
        GLogger.i(TAG, "bind" + mBound);
        Intent intent = new Intent(context, PhotoProcessService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unBind PhotoProcessService
     */
    public void unBind(Context context) {
        GLogger.i(TAG, "unBind" + mBound);
        // Unbinds only when connected.
        if (mBound) {
            context.unbindService(mConnection);
        }

    }

    public void stop(){
        // Does nothing if no service reference is held.
        if(mService != null){
            mService.stop();
        }
    }

}
