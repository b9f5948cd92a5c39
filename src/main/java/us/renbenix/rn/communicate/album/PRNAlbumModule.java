/*
 * Exposes ID-photo album operations to JavaScript under the name "AlbumModule". The operations are
 * listing stored photo paths that still exist on disk, deleting a photo, opening the cart or edit
 * screen, driving the PhotoProcesser singleton, and exporting a resized JPEG into DCIM/Camera.
 * Listing and deletion run in AsyncTasks, and their callbacks fire on the main thread. The other
 * methods work on the thread that invoked them. Cart and edit first pass the path through
 * checkAndTipCurrPhoto, which shows a single reusable dialog offering to delete a photo whose file
 * is missing. That dialog's listener keeps the path it acts on, and each check resets it.
 */
package us.renbenix.rn.communicate.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.IDPhotoEditActivity;
import com.renbenix.camera360.IDPhoto.util.SerializeUtil;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cart.IDCameraCartActivity;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.push.utils.SystemUtil;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.utils.FileUtils;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

public class PRNAlbumModule extends ReactContextBaseJavaModule {
    /**
     * The React context, used here to emit JS events, reach the content resolver, and send the
     * media-scan broadcast.
     */
    public ReactApplicationContext mContext;
    private byte[] mJpegData;
    private PictureInfo mPictureInfo;

    /**
     * Built on the first failed photo check and reused afterwards, so only one dialog instance
     * exists per module.
     */
    private BSAlertDialog mSyncDialog;
    /**
     * Shared with mSyncDialog as both its button and cancel listener, and re-pointed at a new path
     * before each re-show.
     */
    private DeleteDialogListener mDeleteListener;
    private boolean hasPictureSaved = false;

    public PRNAlbumModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return "AlbumModule";
    }

    /**
     * Sends a device event with a plain string payload to any JS listener subscribed under
     * eventName.
     */
    public void sendImageSaveEvent(String eventName, String msg) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,
                        msg);

    }

    @ReactMethod
    public void getIDImagePath(final Callback successCb, final Callback errorCb) {
        // The database query runs off the main thread. onPostExecute runs on the main thread, so
        // at most one of the two callbacks fires there.
        AsyncTask<Void, Void, List<String>> task = new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                ArrayList<String> allIdPhotoPath = null;
                try {
                    // A query failure is swallowed and yields null, which onPostExecute reports
                    // through errorCb.
                    allIdPhotoPath = SandBoxSql.getInstance().getAllIdPhotoPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return allIdPhotoPath;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                List<String> lists = new ArrayList<String>();
                // Only paths whose files still exist are returned. For example, stored paths [a,
                // b] with only b on disk give successCb([b]).
                if (result != null) {
                    for (String str : result) {
                        if (FileUtils.fileIsExists(str)) {
                            lists.add(str);
                        }
                    }
                    // An empty filtered list falls through to errorCb instead of producing an
                    // empty array.
                    if (lists != null && lists.size() > 0) {
                        WritableArray array = Arguments.fromArray(lists.toArray(new String[0]));
                        successCb.invoke(array);
                        return;
                    }
                }
                errorCb.invoke("Query photo failed");
            }
        };
        task.execute();

    }

    @ReactMethod
    public void removeImage(final String path, final Callback successCb, final Callback errorCb) {
        // Deletion runs in the background. A null or empty result string means success, and
        // anything else is passed to errorCb.
        AsyncTask<Void, Void, String> deleteTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String errMsg = null;
                try {
                    errMsg = deletePhoto(path);
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    GLogger.e("IdCameraPictureFragment", e);
                }
                return errMsg;
            }

            @Override
            protected void onPostExecute(String errMsg) {
                super.onPostExecute(errMsg);
                if (TextUtils.isEmpty(errMsg)) {
                    successCb.invoke();
                } else {
                    errorCb.invoke(errMsg);
                }
            }
        };
        deleteTask.execute();
    }

    //return: success - null
    //return msg if failed.
    private String deletePhoto(String path) throws Exception {
        // Returns null on success, otherwise a reason. The checks run in order: empty path, then
        // missing file, then missing application instance.
        String msg = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                PgCameraApplication application = PgCameraApplication.getAppInstance();
                if (application != null) {
                    // The taken time stored for this path identifies the project to delete. After
                    // that, the full ID-photo list is re-read so rows whose files are now gone are
                    // also purged.
                    long timeStamp = SandBoxSql.getInstance().getTakenTimeFromPath(path);
                    ViewUtils.deleteProject(timeStamp, path);
                    List<String> paths = SandBoxSql.getInstance().getAllIdPhotoPath();
                    doSyncDeletedPhoto(paths);
                } else {
                    msg = "application is null";
                }
            } else {
                msg = "image is not exist";
            }
        } else {
            msg = "path is empty";
        }
        return msg;
    }

    @ReactMethod
    public void goCart(String path, Callback errorCb) {
        // When the file is missing, checkAndTipCurrPhoto has already shown the delete dialog
        // before this error is reported.
        if (!checkAndTipCurrPhoto(path)) {
            errorCb.invoke("file of path not exists");
        } else {
            // The cart opens only when the ID/passport setting is on. With no current activity,
            // neither the screen nor a callback happens.
            boolean couldMakeIdPhoto = CameraBusinessSettingModel.instance().getIdPassportOpenState();
            if (couldMakeIdPhoto) {
                if (getCurrentActivity() != null) {
                    IDCameraCartActivity.startActivity(getCurrentActivity(), path, false);
                }
            } else {
                errorCb.invoke("Could not go to cart");
            }
        }
    }

    @ReactMethod
    public void goEdit(String path, Callback errorCb) {
        // Checks run in order: file exists, then the image is at least 580x780, then locale and
        // feature switch. Only the first failure is reported.
        if (!checkAndTipCurrPhoto(path)) {
            errorCb.invoke("file of path not exists");
        } else if (!checkPhotoSizeCouldMake(path)) {
            BSDialogUtils.showDialogNoTitle(getCurrentActivity(), R.string.id_photo_size_could_not_fit, R.string.i_know, -999, null, null);
            errorCb.invoke("file's size not fit for ID");
        } else {
            //满足以下两个条件才能进入制作证件照页面：1.国内用户 2.证件照开关打开
            boolean isZhCn = SystemUtil.isZhCn();
            boolean idPassportOpenState = CameraBusinessSettingModel.instance().getIdPassportOpenState();
            boolean couldMakeIdPhoto = isZhCn && idPassportOpenState;
            if (couldMakeIdPhoto) {
                // The edit screen reads the photo path from the "album_photo_path" extra.
                Intent intent = new Intent(getCurrentActivity(), IDPhotoEditActivity.class);
                intent.putExtra("album_photo_path", path);
                if (getCurrentActivity() != null) {
                    getCurrentActivity().startActivity(intent);
                }
            } else {
                errorCb.invoke("Could not make id photo");
            }
        }
    }

    @ReactMethod
    public void startPhotoProcessor() {
        // These three calls only forward the current activity, which may be null, to the shared
        // PhotoProcesser instance.
        PhotoProcesser.getInstance().start(getCurrentActivity());
    }

    @ReactMethod
    public void bindPhotoProcessor() {
        PhotoProcesser.getInstance().bind(getCurrentActivity());
    }

    @ReactMethod
    public void unbindPhotoProcessor() {
        PhotoProcesser.getInstance().unBind(getCurrentActivity());
    }

    @ReactMethod
    public void doExportCurrentPhotoUrl(float imageSize, String path, Callback successCB, Callback failedCB) {
        if (TextUtils.isEmpty(path)) {
            failedCB.invoke("path is empty");
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                Bitmap originBitmap = BitmapFactory.decodeStream(is);
                Bitmap bitmapToSaved = scaleImage(originBitmap, imageSize);
                // The target is the shared public DCIM/Camera folder, not app-private storage, so
                // the export is visible to other gallery apps.
                String savePath = Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                String fileName = savePath + File.separator + SandBoxConstants.SandBoxPictureType.photo_org + "_export"
                        + System.currentTimeMillis() + ".jpg";
                savePicture(bitmapToSaved, savePath, fileName);
                successCB.invoke();
            } catch (FileNotFoundException e) {
                // A file that disappears between the exists check and opening gets the same
                // message as one that was missing from the start.
                failedCB.invoke("image is not exist");
            } catch (Exception e) {
                e.printStackTrace();
                failedCB.invoke(e.getMessage());
            }
        } else {
            failedCB.invoke("image is not exist");
        }
    }

    private PictureInfo getPictureInfo(long time) {
        PictureInfo info = SerializeUtil.getPictureInfo(SandBoxModel.getSandBoxSerializablePath (time) + File.separator + "pictureinfo.txt");
        return info;
    }

    private byte[] getJpegData(long time) {
        byte[] jpegData = SerializeUtil.getJpegData(SandBoxModel.getSandBoxSerializablePath (time) + File.separator + "jpegdata.txt");
        return jpegData;
    }

    /**
     * Stretches width and height to fixed targets independently, so aspect ratio is not kept. A
     * null bitmap (undecodable file) returns null.
     */
    private Bitmap scaleImage(Bitmap bitmap, float imageSize) {
        if (bitmap == null) {
            return null;
        }
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newW = 600, newH = 800;
        // imageSize is compared exactly. 20 gives 480x640, and every other value, including 30,
        // gives 600x800.
        if (imageSize == 30) {
            newW = 600;
            newH = 800;
        } else if (imageSize == 20) {
            newW = 480;
            newH = 640;
        }
        // 计算缩放比例
        float scaleWidth = ((float) newW) / width;
        float scaleHeight = ((float) newH) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap bitmapToSave = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        String sLog = "缩放后大小：" + bitmapToSave.getWidth() + "," + bitmapToSave.getHeight();
        return bitmapToSave;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, registers it with MediaStore, broadcasts a media
     * scan for the file, and then toasts success. Write and insert failures are only logged, so
     * the toast still appears.
     */
    private void savePicture(Bitmap bitmap, String savePath, String fileName) {
        SerializeUtil.makeRootDirectory(savePath);
        File file = new File(fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        // The toast must be shown on the UI thread, but this code runs on the thread that invoked
        // the React method. It also needs a current activity.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.showToast(R.string.id_photo_export_success, getCurrentActivity(), 1000, 0);
            }
        });
    }

    /**
     * 删除数据库中文件已不存在的证件照记录，并从列表中移除这些路径
     *
     * @param pathList 证件照路径列表
     */
    private void doSyncDeletedPhoto(List<String> pathList) throws Exception {
        // A null or empty list is a no-op.
        if (null == pathList || pathList.size() <= 0) {
            return;
        }
        // Stale paths are gathered first and removed afterwards, because removing from pathList
        // inside the for-each would throw ConcurrentModificationException.
        List<String> deleteList = new ArrayList<>();
        for (String path : pathList) {
            File f = new File(path);
            if (!f.exists()) {
                SandBoxSql.getInstance().deleteForPath(path);
                deleteList.add(path);
            }
        }

        for (String deletePath : deleteList) {
            // The caller's list is modified in place, so it holds only existing files afterwards.
            pathList.remove(deletePath);
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are allocated and the
     * returned bitmap is null. An unreadable file leaves the bounds at -1 and fails the check.
     */
    private boolean checkPhotoSizeCouldMake(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, op);
        int width = op.outWidth;
        int height = op.outHeight;
        // Example: 600x760 is rejected because its height is below 780, while 580x780 passes.
        if (width < 580 || height < 780) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the file exists. Otherwise it shows the delete prompt and returns
     * false, and any exception while building the dialog also yields false.
     */
    private boolean checkAndTipCurrPhoto(String path) {
        try {
            if (!checkCurrPhoto(path)) {
                // The dialog is built once and then reused. Its listener is pointed at the current
                // path each time the dialog is shown.
                if (mSyncDialog == null) {
                    BSAlertDialog.Builder builder = new BSAlertDialog.Builder(getCurrentActivity())
                            .setMessage(R.string.photo_cannot_use_will_be_delete);
                    // The first missing path seeds the listener. Later calls overwrite it in the
                    // else branch.
                    DeleteDialogListener cdl = new DeleteDialogListener(path);
                    mDeleteListener = cdl;
                    mSyncDialog = builder.setPositiveButton(R.string.pic_save_path_custom_ok, cdl)
                            .setNegativeButton(R.string.pic_save_path_custom_cancle, cdl)
                            .show();
                } else {
                    mDeleteListener.mPath = path;
                    mSyncDialog.show();
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkCurrPhoto(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Handles both buttons and cancel of mSyncDialog. Only the positive button acts, and cancel
     * does nothing.
     */
    private class DeleteDialogListener
            implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        /**
         * Mutable so that checkAndTipCurrPhoto can retarget the reused dialog without rebuilding
         * it.
         */
        String mPath = "";

        public DeleteDialogListener(String path) {
            mPath = path;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }

        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            // Passes the click to VdsAgent before this module's own handling.
            VdsAgent.onClick(this, dialog, which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                try {
                    // The prompt appears only for a path whose file is missing, so deletePhoto
                    // normally returns "image is not exist" and does nothing. The sync on the next
                    // line is what removes the stale row, together with any other row whose file
                    // is gone, and this work runs on the main thread.
                    deletePhoto(mPath);
                    doSyncDeletedPhoto(SandBoxSql.getInstance().getAllIdPhotoPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
