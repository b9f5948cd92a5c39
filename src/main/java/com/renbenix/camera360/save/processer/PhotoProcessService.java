/*
 * Bound service that owns three worker threads: an effect editor, a preview maker and an image
 * saver. onStartCommand creates each one or revives it with cancelFinish, and resubmits unfinished
 * sandbox items to the editor. Shutdown is a chain: stop finishes the preview maker,
 * onAllPreviewMaked finishes the saver, onAllSaveFinish finishes the editor, and
 * makeAllEffectFinish starts the cloud upload and stops the service. Each callback nulls its
 * worker so the next start builds a new one. Finished effects pass through dealAfter, which
 * updates the sandbox database and the system album. An ongoing notification shows how many effect
 * pictures are still pending.
 */
package com.renbenix.camera360.save.processer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.renbenix.camera360.camera.activity.WelcomeActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.gallery.C360Photo;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.photoedit.PictureEditQueueThread;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.PreviewMakerQueueThread;
import com.renbenix.camera360.photoedit.callback.EffectCallback;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.camera360.save.IImageSaveStrategy;
import com.renbenix.camera360.save.ImageSaver;
import com.renbenix.camera360.save.Storage;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.save.strategy.IDPhotoImageSaveStrategy;
import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import us.renbenix.idcamera.R;

/**
 * 照片处理服务
 *
 */
public class PhotoProcessService extends Service implements PictureEditQueueThread.EffectPictureCallback,
        PreviewMakerQueueThread.IPreviewMaker, ImageSaver.IImageSaver {
    private static final String TAG = "PhotoProcessService";
    /**
     * canProcessPicture refuses new work once the preview maker holds this many requests.
     */
    private static final int PREVIEW_PROCESS_LIMIT = 1;
    /**
     * The saver limit counts the request currently being saved.
     */
    private static final int SAVE_PROCESS_LIMIT = 2;

    private final IBinder mBinder = new PhotoProcessBinder();
    private PictureEditQueueThread mPictureEditor;
    private PreviewMakerQueueThread mPreviewMaker;
    private ImageSaver mPictureSaver;
    /**
     * Pictures handed to the editor and not yet reported finished; guarded by mLock, and its size
     * is the count shown in the notification.
     */
    private List<PictureInfo> mProcessInfoList = new ArrayList<PictureInfo>();
    /**
     * Zero-length array used only as the lock object for mProcessInfoList.
     */
    private byte[] mLock = new byte[0];

    public class PhotoProcessBinder extends Binder {
        PhotoProcessService getService() {
            return PhotoProcessService.this;
        }
    }

    @Override
    public void onCreate() {
        GLogger.i(TAG, "======= Photo Process Service Start =======");
        // The builder is kept and reused by showNotification, which rewrites its title and text;
        // setting it ongoing keeps the user from swiping it away.
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(us.renbenix.idcamera.R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.app_name))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));
        mBuilder.setOngoing(true);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        GLogger.i(TAG, "======= Photo Process Service End =======");
        synchronized (mLock){
            if (mProcessInfoList != null) {
                mProcessInfoList.clear();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GLogger.i(TAG, "PhotoProcessService onCreate , mPictureEditor = " + mPictureEditor);
        // A null editor means a first start or a completed shutdown chain, because
        // makeAllEffectFinish nulls it; otherwise cancelFinish revives a thread that was told to
        // finish.
        if (mPictureEditor == null) {
            List<PhotoProcesserItem> itemList = null;
            // A database error leaves itemList null, so the editor still starts with nothing
            // resubmitted.
            try {
                itemList = SandBoxSql.getInstance().getUnFinishItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPictureEditor = new PictureEditQueueThread();
            mPictureEditor.setEditCallback(this);
            PictureInfo pictureInfo;
            if (itemList != null) {
                for (PhotoProcesserItem item : itemList) {
                    pictureInfo = PhotoProcesserUtils.createPictureInfoFromItem(item);
                    // Each resumed item is added to mProcessInfoList and counted in the
                    // notification before the editor thread starts.
                    doMakeEffectPicture(pictureInfo);
                }
            }
            mPictureEditor.start();
        } else {
            mPictureEditor.cancelFinish();
        }
        GLogger.i("makePreview", "Pre create preview maker!");
        // Same create-or-revive rule as the editor; the finish callbacks null these references.
        if (mPreviewMaker == null) {
            mPreviewMaker = new PreviewMakerQueueThread();
            mPreviewMaker.setListener(this);
            GLogger.i("makePreview", "Create preview maker finish! :" + this);
        } else {
            mPreviewMaker.cancelFinish();
        }

        if (mPictureSaver == null) {
            // ImageSaver starts its own thread in its constructor.
            mPictureSaver = new ImageSaver(getContentResolver());
            mPictureSaver.setListener(this);
        } else {
            mPictureSaver.cancelFinish();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    @Override
    public void makeEffectFinish(PictureInfo pictureInfo) {
        synchronized (mLock){
            if (mProcessInfoList != null) {
                // remove matches by equals; an info that is not found leaves the count unchanged,
                // but the notification is still reissued.
                mProcessInfoList.remove(pictureInfo);
                if (mProcessInfoList.size() == 0) {
                    dismissNotification();
                } else {
                    showNotification();
                }
            }
        }
    }

    @Override
    public void makeAllEffectFinish() {
        // Last link of the shutdown chain: dropping the editor reference makes the next
        // onStartCommand build a new one and reload unfinished items.
        CloudServiceManager.startCloudUpload(getApplicationContext());
        mPictureEditor = null;
        stopSelf();
    }

    @Override
    public void onAllPreviewMaked() {
        // Second link: once the preview maker has drained, the saver is told to finish after its
        // queue empties.
        mPreviewMaker = null;
        GLogger.i("makePreview", "All preview maked!");
        if (mPictureSaver != null) {
            GLogger.i("makePreview", "Stop image saver!");
            mPictureSaver.finish();
        }
    }

    @Override
    public void onAllSaveFinish() {
        // Third link: the saver has exited, so the editor is told to finish in turn.
        mPictureSaver = null;
        GLogger.i("makePreview", "All picture save finished!");
        if (mPictureEditor != null) {
            GLogger.i("makePreview", "Stop picture editor!");
            mPictureEditor.finish();
        }
    }

    @Override
    public void onItemSaveFinish(boolean saveSuccess) {
    }

    // ---------------------------------Editor
    // Service------------------------------------
    public void save(byte[] data, PictureInfo pictureInfo,
            Bitmap previewBitmap, Bitmap originalBitmap,
            IPictureSaveCallback callback) {
        doSave(pictureInfo, data, previewBitmap, originalBitmap, callback);
    }

    public void makePreview(PictureInfo pictureInfo, byte[] data, IPreviewCallback callback, boolean fromSaveData, boolean original) {
        doMakePreview(pictureInfo, data, callback, fromSaveData, original);
    }

    /**
     * With limits 1 and 2, one pending preview or two save requests (the one in progress included)
     * already block new pictures; a released worker (null) never blocks.
     */
    public boolean canProcessPicture() {
        if (mPreviewMaker != null
                && mPreviewMaker.getCount() >= PREVIEW_PROCESS_LIMIT) {
            return false;
        }

        if (mPictureSaver != null
                && mPictureSaver.getCount() >= SAVE_PROCESS_LIMIT) {
            return false;
        }
        return true;
    }

    /**
     * Returns the taken time of a pending picture whose effect path matches, or -1 when none does.
     */
    public long selecte(String epaPath) {
        synchronized (mLock) {
            if (mProcessInfoList != null) {
                for (PictureInfo info : mProcessInfoList) {
                    if (epaPath.equals(info.getEffectPath())) {
                        return info.getTakenTime();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Starts the shutdown chain; the saver and editor are finished from the callbacks, not here.
     */
    public void stop() {
        if (mPreviewMaker != null) {
            GLogger.i("makePreview", "Stop preview maker!");
            mPreviewMaker.finish();
        }
    }

    // ---------------------------------Editor
    // Service------------------------------------
    private void dealAfter(PhotoProcesserItem item, boolean success) {
        // The settings model records success or failure and returns a count; the
        // compatibility-mode notice is shown only when the count is 2 or 6.
        int failedCount = CameraBusinessSettingModel.instance().setPicEditCompatibilityModeFailedCount(success);
        String path;
        // A failed item is marked broken and the gallery gets its source path; a successful one is
        // marked finished and gets the destination path.
        if (!success) {
            item.setProjectState("broken");
            path = item.getSourcePath();
            if(failedCount == 2 || failedCount == 6){
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                NotificationCompat.Builder builderC = new NotificationCompat.Builder(this)
                        .setSmallIcon(us.renbenix.idcamera.R.drawable.ic_launcher)
                        .setContentTitle(getString(us.renbenix.idcamera.R.string.compatibility_mode_failed_title))
                        .setContentText(getString(us.renbenix.idcamera.R.string.compatibility_mode_failed_msg))
                        .setContentIntent(PendingIntent.getActivity(getApplication(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                builderC.setAutoCancel(true);
                mNotificationManager.notify(us.renbenix.idcamera.R.id.photo_comp_mode_notification, builderC.getNotification());
            }
        } else {
            item.setProjectState("finished");
            path = item.getDestPath();
        }

        //图片保存完毕或者出错后，更新数据库中先前插入的记录
        try {
            // A database error is only logged, and gallery handling still runs.
            SandBoxSql.getInstance().update(item);
        } catch (Exception e) {
            GLogger.e(TAG, "Update database error.");
        }

        File file = new File(path);
        int orientation = item.getOrientation();
        // Effect type 0 forces orientation 0 in the album row.
        if (item.getEffectType() == 0) {
            orientation = 0;
        }

        dealForGallery(item, path, orientation, file);
    }

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotificationManager;

    private void dealForGallery(PhotoProcesserItem item, String path, int orientation, File file) {
        boolean isNeedDel = false;
        try {
            // No project row for this taken time sends the picture down the delete path; a lookup
            // exception leaves isNeedDel false, so the picture is published.
            if (SandBoxSql.getInstance().getPhotoProjectForTime( item.getDateTaken() ) == null) {
                isNeedDel = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNeedDel) {
            GLogger.i(TAG, " delete project ,because we cannot found it in DB");
            ViewUtils.deleteProject(item.getDateTaken(), item.getDestPath());
            // Deletes every system album row with the same taken time.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "datetaken = ?",
                    new String[]{String.valueOf(item.getDateTaken())});
        } else {
            GLogger.i(TAG, " not delete project ,because we found it in DB");
            String jsonObjectString = item.getJSONExpand();
            try {
                GLogger.i(TAG, "check jsonString = " + jsonObjectString);
                if (jsonObjectString != null && jsonObjectString.length() > 0) {
                    JSONObject jsonObject = new JSONObject(jsonObjectString);
                    // Only expand data with a nonzero cet value is copied into the app's own album
                    // row, matched by effect save path; malformed JSON is only logged.
                    long timeForCache = jsonObject.optLong("cet", 0);
                    if (timeForCache != 0) {
                        ContentResolver contentResolver = getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("jsonExpand", jsonObjectString);
                        GLogger.i(TAG, " update camera360 Album by ContentResolver");
                        contentResolver.update(C360Photo.CONTENT_URI, values,
                                "effectPhotoSavePath=?",
                                new String[]{item.getDestPath()});
                    }
                }
            } catch (Exception e) {
                GLogger.w(TAG, "check jsonString : no json : " + jsonObjectString);
                GLogger.w(TAG, e);
            }

            // Type 202 updates the row whose stored path equals the destination path; any other
            // type inserts a new row titled with the path.
            if (202 == item.getPhotoType()) { // picture type
                File pictureFile = file;
                Storage.update(pictureFile, item, this);
                GLogger.i(TAG, " update photo system Album by ContentResolver");
            } else {
                Storage.addImage(getApplicationContext().getContentResolver(),
                        path, item.getDateTaken(), item.getLocation(), orientation, file);
                GLogger.i(TAG, " insert photo system Album by ContentResolver");
            }

        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // REPORT_MSG is accepted and ignored; other messages go to the default handling.
            switch (msg.what) {
            case REPORT_MSG:
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    };
    private static final int REPORT_MSG = 1;
    /**
     * saveCount, effectStartCount and effectFinishCount only feed log lines and are never reset.
     */
    private int saveCount = 0;
    private int finishCount = 0;
    private int effectStartCount = 0;
    private int effectFinishCount = 0;

    private void showNotification() {
        // Both callers hold mLock here; the pending count is inserted into the localized format
        // string.
        int count = mProcessInfoList.size();
        String text = String.format(
                getString(us.renbenix.idcamera.R.string.photo_process_content), count);
        mBuilder.setContentText(text);
        mBuilder.setContentTitle(getString(us.renbenix.idcamera.R.string.photo_process_title));
        mNotificationManager.notify(us.renbenix.idcamera.R.id.photo_process_notification,
                mBuilder.getNotification());
    }

    private void dismissNotification() {
        mNotificationManager.cancel(us.renbenix.idcamera.R.id.photo_process_notification);
    }

    private synchronized void doSave(PictureInfo pictureInfo, byte[] data, Bitmap previewBitmap,
            Bitmap originalBitmap, IPictureSaveCallback callback) {
        // Throws once onAllSaveFinish has released the saver, so callers must restart the service
        // before saving again.
        if (mPictureSaver == null) {
            throw new IllegalStateException("Picture saver already released!");
        }

        //增加图片存储数
        saveCount++;
        GLogger.i("makePreview", "Start save picture count:" + saveCount);

        // Except for type 202, the effect path is rebuilt from the configured save folder and the
        // taken time; a null pictureInfo reaches addImage and is dropped there.
        if (pictureInfo != null && pictureInfo.getPictureType() != 202) {
            String savePath = CameraBusinessSettingModel.instance().getPictureSavePath();
            savePath = SandBoxModel.getPictureSavePath(pictureInfo.getTakenTime(), savePath);
            pictureInfo.setEffectPath(savePath);
        }

        IImageSaveStrategy imageSaveStrategy ;
        // Every save uses IDPhotoImageSaveStrategy.
        imageSaveStrategy = new IDPhotoImageSaveStrategy();

        imageSaveStrategy.setCallback(callback);
        imageSaveStrategy.setPreviewData(originalBitmap, previewBitmap);

        // May block while the saver queue holds five requests, and this service's monitor stays
        // held meanwhile, so other synchronized submissions wait too.
        mPictureSaver.addImage(data, pictureInfo, imageSaveStrategy);
    }

    private synchronized void doMakePreview(PictureInfo pictureInfo,
            byte[] data, IPreviewCallback callback,
            boolean fromSaveData, boolean original) {
        // pictureInfo must be non-null, since it is dereferenced in the log.
        GLogger.i("makePreview", "Start process picture! :" + this
                + "/" + pictureInfo.getPicSize());
        if (mPreviewMaker == null) {
            throw new IllegalStateException("Preview maker already released!");
        }

        mPreviewMaker.makePreview(pictureInfo, data, callback,
                fromSaveData, original);
    }

    private synchronized void doMakeEffectPicture(PictureInfo pictureInfo) {

        synchronized (mLock) {
            if (mProcessInfoList != null) {
                // Added before queueing so the notification count includes it; makeEffectFinish
                // removes it.
                mProcessInfoList.add(pictureInfo);
                showNotification();
            }
        }

        effectStartCount++;
        GLogger.i(TAG, "Start make effect picture:" + effectStartCount);
        // The callback turns the result back into a sandbox item, and dealAfter then records it in
        // the database and publishes it to or deletes it from the gallery.
        mPictureEditor.addImage(pictureInfo, null, new EffectCallback() {
            @Override
            public void effectStart(PictureInfo pictureInfo) {
                GLogger.i(TAG, "on start");
            }

            @Override
            public void effectMaked(PictureInfo effectInfo, boolean success) {
                effectFinishCount++;
                GLogger.i(TAG, "Make effect picture success:" + effectFinishCount);
                PhotoProcesserItem item = PhotoProcesserUtils
                        .createItemFromPictureInfo(effectInfo);
                dealAfter(item, success);
            }
        });
    }
}
