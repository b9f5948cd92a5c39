/*
 * Prepares a photo for sharing to QQ, WeChat chats or WeChat friends. shareWeChat saves or reads
 * the image, makes an 80x80 rotated thumbnail, and wxSendImages runs an AsyncTask behind a
 * cancelable progress dialog. The background step keeps scaled copies under TEMP_DATA/wxtemp,
 * indexed by source path in wx.tmp, drops copies older than a day, and reuses a still-present copy
 * for the same source. Otherwise it scales a new copy and, for QQ or when the photo carries sound
 * info, uploads it through postAudioImage to get a view URL. onPostExecute chooses the share call
 * by type. mShareProcessing prevents overlapping shares, and the dialog's cancel flag makes the
 * task stop at fixed checkpoints.
 */
package us.renbenix.idcamera.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renbenix.camera360.cloud.controller.UploadController;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.save.sandbox.SoundSandBoxInfo;
import com.renbenix.camera360.share.WebSiteDefaultControl;
import com.renbenix.camera360.share.bind.QQBinder;
import com.renbenix.camera360.share.net.NetConnection;
import com.renbenix.camera360.share.tool.MD5;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

import vStudio.Android.GPhoto.GPhotoJNI;

public class ShareModel {
    private static final String TAG = ShareModel.class.getName();
    /**
     * Set by the dialog's cancel listener and reset at the start of each share; checked before
     * scaling, before uploading and in onPostExecute.
     */
    private boolean mShareProcessCancelled = false;
    /**
     * True from the start of wxSendImages until onPostExecute finishes; while it is true, new
     * share requests return immediately.
     */
    private boolean mShareProcessing = false;
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mShareProcessCancelled = true;
        }
    };

    public static final int QQ_SEND_IMAGE_FOR_SHARE = 0;
    public static final int WX_SEND_IMAGE_FOR_CHATS = 1;
    public static final int WX_SEND_IMAGE_FOR_FRIENDS = 2;

    /**
     * Overwritten by each bitmap share, so its cache entry is dropped on load and never stored
     * again.
     */
    public static final String NORMAL_SHARE_FILE_PATH = FileTool.TEMP_DATA + "/tempimage.jpg";

    /**
     * Set in the background step (2 for QQ, 1 otherwise) and sent as the "type" upload parameter.
     */
    private int share_type = 1;
    /**
     * Set to 1 before each upload and sent as "only_img"; the temp bean's audio flag is true only
     * when this is 0.
     */
    private int only_img = 0;

    private int mOrientation = 0;

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Saves at quality 95. An IOException is only printed, and the method goes on with whatever
     * file is at that path.
     */
    public void shareWeChat(final int mWxSendImageType, final Activity activity, final Bitmap mbitmap, PictureInfo photo) {
        try {
            FileUtils.saveBitmap(NORMAL_SHARE_FILE_PATH, mbitmap, 95);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap resizeMap = ToolUtil.getBitmap(NORMAL_SHARE_FILE_PATH, 80, 80);
        resizeMap = BitmapUtils.getRotateBitmap(resizeMap, NORMAL_SHARE_FILE_PATH);
        wxSendImages(mWxSendImageType, NORMAL_SHARE_FILE_PATH, resizeMap, activity, photo);
    }

    /**
     * Uses the given file directly; the thumbnail is read at 80x80 and rotated to match the file.
     */
    public void shareWeChat(final int mWxSendImageType, final Activity activity, final String path, PictureInfo photo) {
        Bitmap resizeMap = ToolUtil.getBitmap(path, 80, 80);
        resizeMap = BitmapUtils.getRotateBitmap(resizeMap, path);
        wxSendImages(mWxSendImageType, path, resizeMap, activity, photo);
    }

    private void wxSendImages(final int mWxSendImageType, final String mShareFilePath, final Bitmap resizeMap, final Activity activity, final PictureInfo photoText) {
        if (mShareProcessing) {
            return;
        }
        mShareProcessCancelled = false;
        mShareProcessing = true;

        // Cancelling the dialog does not interrupt the task; it only sets the flag that the task
        // checks at set points.
        final BSProgressDialog pd = BSDialogUtils.showProgressDialog(activity, R.string.newshare_bind_getwebsites, true, mCancelListener, mOrientation);
        new AsyncTask<BSProgressDialog, Void, WXShareTempBean>() {
            @Override
            protected WXShareTempBean doInBackground(BSProgressDialog... params) {
                WXShareTempBean shareTempBean;
                GPhotoJNI mS = new GPhotoJNI();
                String dir = FileTool.TEMP_DATA + "/wxtemp";
                File file = new File(dir);
                // mkdirs also returns false when the directory already exists, so this log alone
                // is not a failure; the exists check below decides.
                if (!file.mkdirs()) {
                    GLogger.e(TAG, "Create dir failed!");
                }

                long now = System.currentTimeMillis();
                if (file.exists() && file.isDirectory()) {
                    Map<String, WXShareTempBean> wxTempMap;
                    try {
                        // Entries map source paths to prepared temp images. An unreadable index
                        // starts an empty map, which means every image is rebuilt.
                        wxTempMap = WXTempFileUtil.getWxTempMapInfo(dir + "/wx.tmp");
                        wxTempMap.remove(NORMAL_SHARE_FILE_PATH);
                    } catch (IOException e1) {
                        GLogger.d(TAG, e1);
                        wxTempMap = new HashMap<String, WXShareTempBean>();
                    }

                    // Removes expired temp files and keeps index entries only for the files that
                    // remain.
                    Map<String, WXShareTempBean> newWxTempMap = deleteWXTimeoutPic(file, now, wxTempMap);

                    // Reuse a previously prepared temp image for the same source file
                    if (newWxTempMap.containsKey(mShareFilePath)) {
                        shareTempBean = newWxTempMap.get(mShareFilePath);
                        String tempImgPath = dir + "/" + shareTempBean.getTempName();
                        File tempFile = new File(tempImgPath);
                        // A cached entry is reused only while its temp image is still on disk;
                        // otherwise a new one is built below.
                        if (tempFile.exists()) {
                            return shareTempBean;
                        }
                    }
                    // The millisecond timestamp in the name is what deleteWXTimeoutPic parses to
                    // judge age.
                    String filename = now + ".jpg";
                    String dstPath = dir + "/" + filename;

                    int rotateAngle = Exif.getPhotoOrientation(mShareFilePath);
                    String photoExif = null;
                    photoExif = photoText.getSoundInfo();
                    GLogger.i(TAG, "mPhotoProject.getExif():" + photoExif);

                    // When this yields null, the photo counts as having no sound and is uploaded
                    // only for QQ shares.
                    SoundSandBoxInfo soundInfo = SoundSandBoxInfo.json2SoundInfo(photoExif);
                    if (mShareProcessCancelled) {
                        return null;
                    } else {
                        // Writes the rotated, scaled copy to dstPath unless the user has already
                        // cancelled.
                        mS.ScaleImageFile(mShareFilePath, dstPath, rotateAngle, 120, 1, 90);
                    }

                    only_img = 1;
                    if (mWxSendImageType == QQ_SEND_IMAGE_FOR_SHARE) {
                        share_type = 2;
                    } else {
                        share_type = 1;
                    }
                    if (mShareProcessCancelled) {
                        return null;
                    }

                    String response = null;
                    // Example: a WeChat chat share of a photo without sound info skips the upload,
                    // leaves response null, and later sends the local image.
                    if (share_type == 2 || soundInfo != null) {
                        response = postAudioImage(soundInfo, dstPath, filename, activity);
                        GLogger.i(TAG, "upload img response:" + response);
                        // A response that NetConnection does not accept as a usable URL is treated
                        // as no URL.
                        if (!NetConnection.isUrlAvailable(response)) {
                            response = null;
                        }
                    }

                    File file2 = new File(dstPath);
                    if (file2.exists()) {
                        String mSrcShareFilePath = null;
                        // Only the fixed bitmap path is passed on as the bean's second argument,
                        // and onPostExecute shares that path when it is non-null.
                        if (NORMAL_SHARE_FILE_PATH.equals(mShareFilePath)) {
                            mSrcShareFilePath = mShareFilePath;
                        }
                        if (only_img == 0) {
                            shareTempBean = new WXShareTempBean(dstPath, mSrcShareFilePath, filename, response, true);
                        } else {
                            shareTempBean = new WXShareTempBean(dstPath, mSrcShareFilePath, filename, response, false);
                        }

                        // Only results with a usable URL from a stable source path are cached,
                        // because the fixed path's content changes on every share.
                        if (response != null && response.length() != 0 && !"null".equals(response) && !NORMAL_SHARE_FILE_PATH.equals(mShareFilePath)) {
                            newWxTempMap.put(mShareFilePath, shareTempBean);
                        }
                    } else {
                        // With no scaled file, the bean keeps the original path so the share can
                        // fall back to it.
                        shareTempBean = new WXShareTempBean(null, mShareFilePath, null, null, false);
                    }
                    try {
                        // The index is rewritten even when nothing was added, so pruned entries
                        // disappear from it; a write failure is only logged.
                        WXTempFileUtil.updateWxTempMapInfo(dir + "/wx.tmp", newWxTempMap);
                    } catch (IOException e) {
                        GLogger.i(TAG, e);
                    }
                } else {
                    // No usable temp directory: nothing is scaled or uploaded, and the original
                    // file is shared.
                    shareTempBean = new WXShareTempBean(null, mShareFilePath, null, null, false);
                }
                return shareTempBean;
            }

            @Override
            protected void onPostExecute(WXShareTempBean result) {
                // A null result or a cancel only clears the busy flag so that a later share can
                // start.
                if (result == null || mShareProcessCancelled) {
                    mShareProcessing = false;
                    return;
                }

                String tempImgPath = null;
                if (result.getSrcPath() == null) {
                    tempImgPath = result.getShareFilePath();
                } else {
                    tempImgPath = result.getSrcPath();
                }
                String response = result.getUrl();
                boolean isAudioPic = result.isAudioFile();

                boolean hasUrl = false;
                // The literal text "null" counts as no URL, as well as a null reference.
                if (response != null && !"null".equals(response)) {
                    hasUrl = true;
                }

                String title, description;
                switch (mWxSendImageType) {
                    case QQ_SEND_IMAGE_FOR_SHARE:
                        // QQ needs the uploaded URL; without one the error is recorded and a
                        // no-connection toast is shown.
                        if (hasUrl) {
                            WebSiteDefaultControl.processShareSuccess(activity, 0);
                            if (isAudioPic) {
                                title = activity.getResources().getString(R.string.qq_share_pic_title);
                                description = activity.getResources().getString(R.string.qq_share_audio_pic_description);
                            } else {
                                title = activity.getResources().getString(R.string.qq_share_pic_title);
                                description = activity.getResources().getString(R.string.qq_share_pic_description);
                            }
                            QQBinder mQQBinder = new QQBinder();
                            mQQBinder.sharePicture(activity, null, title, description, tempImgPath, response);
                        } else {
                            WebSiteDefaultControl.processShareErrors(activity, 0, -1);
                            Toast.makeText(activity, R.string.share_noconnect, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case WX_SEND_IMAGE_FOR_CHATS:
                        // With an audio picture and a URL, a link with audio title and description
                        // is sent; otherwise the image path is sent with the thumbnail bytes.
                        if (isAudioPic && hasUrl) {
                            title = activity.getResources().getString(R.string.wx_share_aduio_pic_title);
                            description = activity.getResources().getString(R.string.wx_share_aduio_pic_description);
                            WebSiteDefaultControl.newSendImageForChats(activity, WebSiteDefaultControl.bmpToByteArray(resizeMap, false), response, false, title, description, true);
                        } else {
                            WebSiteDefaultControl.newSendImageForChats(activity, WebSiteDefaultControl.bmpToByteArray(resizeMap, false), tempImgPath, true, null, null, false);
                        }
                        break;
                    case WX_SEND_IMAGE_FOR_FRIENDS:
                        if (isAudioPic && hasUrl) {
                            title = activity.getResources().getString(R.string.wx_share_aduio_pic_title);
                            description = activity.getResources().getString(R.string.wx_share_aduio_pic_description);
                            WebSiteDefaultControl.newSendImageForFriends(activity, WebSiteDefaultControl.bmpToByteArray(resizeMap, false), response, false, title, description, true);

                        } else {
                            WebSiteDefaultControl.newSendImageForFriends(activity, WebSiteDefaultControl.bmpToByteArray(resizeMap, false), tempImgPath, true, null, null, false);
                        }
                        break;
                    default:
                        GLogger.w(TAG, "Invalid share type:" + mWxSendImageType);
                        break;
                }

                // The progress dialog is closed only after the share call has been dispatched.
                if (pd.isShowing()) {
                    pd.cancel();
                }

                mShareProcessing = false;
            }
        }.execute();
    }

    // Deletes temp pictures older than one day and keeps the cache entries of the remaining ones
    private Map<String, WXShareTempBean> deleteWXTimeoutPic(File dirFile, final long now, final Map<String,
            WXShareTempBean> wxTempMap) {
        // Receives the index entries, keyed by getSrcPath, for temp files that survive the filter.
        final Map<String, WXShareTempBean> newWxTempMap = new HashMap<String, WXShareTempBean>();
        // The filter returns true for files to delete. wx.tmp is kept, any non-jpg file is
        // deleted, and a jpg whose name is not a number is deleted. A jpg is kept only when its
        // timestamp is within 24 hours of now in either direction. Example: "1000.jpg" with now =
        // 1000 + 90000000 is deleted, because 90000000 ms is more than 86400000 ms.
        File[] picFiles = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.equals("wx.tmp")) {
                    return false;
                }
                if (name.endsWith(".jpg")) {
                    long time;
                    try {
                        String sTime = name.substring(0, name.length() - 4);
                        time = Long.parseLong(sTime);
                    } catch (Exception e) {
                        return true;
                    }
                    if (Math.abs(now - time) < 24 * 60 * 60 * 1000L) {
                        WXShareTempBean wxTempBean = null;
                        for (Map.Entry<String, WXShareTempBean> entryWx : wxTempMap.entrySet()) {
                            // If several entries share the same temp name, the last one found
                            // wins.
                            if (name.equals(entryWx.getValue().getTempName())) {
                                wxTempBean = entryWx.getValue();
                            }
                        }
                        if (wxTempBean != null) {
                            newWxTempMap.put(wxTempBean.getSrcPath(), wxTempBean);
                        }
                        return false;
                    }
                    return true;
                }
                return true;
            }
        });
        for (File picFile : picFiles) {
            if (!picFile.delete()) {
                GLogger.e(TAG, "Delete file failed!");
            }
        }
        return newWxTempMap;
    }

    /**
     * Posts the scaled image under its file name as the part key, along with signed parameters.
     * Any network, parse or errno failure returns null; errno 0 yields data.viewUrl.
     */
    private String postAudioImage(SoundSandBoxInfo info, String image_file, String file_name, Activity activity) {
        String response = null;
        String viewUrl = null;

        Map<String, String> postParams = new HashMap<String, String>();

        postParams.put("appId", "");
        postParams.put("async", "1");
        postParams.put("cuid", HelperConsole.getCloudUserId(activity));
        // These values come from the instance fields set just before the call, so the caller must
        // set them first.
        postParams.put("type", String.valueOf(share_type));
        postParams.put("only_img", String.valueOf(only_img));

        String sign = getSign(postParams);
        if (sign == null) {
            return null;
        }
        // The signature covers every parameter put before this line; "sign" itself is not part of
        // it.
        postParams.put("sign", sign);
        String url = "http://imgproc.example/audioImage/separate";
        Map<String, File> postFiles = new HashMap<String, File>();
        File wxTemp = new File(image_file);
        postFiles.put(file_name, wxTemp);
        try {
            response = UploadController.post(url, postParams, postFiles);
            GLogger.e(TAG, "response:" + response);
        } catch (IOException e) {
            GLogger.d(TAG, e);
        }
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                int errno = object.getInt("errno");
                if (errno == 0) {
                    JSONObject data = object.getJSONObject("data");
                    viewUrl = data.getString("viewUrl");
                } else {
                    GLogger.i(TAG, response);
                }
            } catch (Exception e) {
                GLogger.d(TAG, e);
            }
        }
        return viewUrl;
    }

    /**
     * Builds "key=value" strings, sorts them by String.compareTo, joins them with no separator and
     * hashes the result with MD5.renbenixMD5. Example: {type=1, async=1} gives "async=1type=1". An
     * encoding error returns null, which makes postAudioImage skip the upload.
     */
    private String getSign(Map<String, String> postMap) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : postMap.entrySet()) {
            list.add(entry.getKey() + "=" + entry.getValue());
        }
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String arg0, String arg1) {
                return arg0.compareTo(arg1);
            }
        });
        StringBuilder sigSB = new StringBuilder();
        for (String s : list) {
            sigSB.append(s);
        }
        String sign = null;
        try {
            sign = MD5.renbenixMD5(sigSB.toString(), "");
        } catch (UnsupportedEncodingException e1) {
        }
        return sign;
    }
}
