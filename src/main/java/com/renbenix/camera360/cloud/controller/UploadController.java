/*
 * Uploads pending pictures on a background thread and sends hand-built multipart HTTP posts.
 * startUploadServer resets the count, recreates the temp picture folder, reloads the
 * AnalysisController record for Config.USER_ID, and starts one UploadThread. The thread takes
 * pending items from FileSupport, skips those the record already knows, sends the rest through
 * ImageRequestConsole, and updates the uploaded and pending tables. stopUploadServer stops the
 * scanner and helper requests, interrupts the thread, removes the temp folder, and clears the
 * record. post is a standalone static helper.
 */
package com.renbenix.camera360.cloud.controller;

import android.content.Context;
import android.text.TextUtils;

import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.request.ImageRequestConsole;
import com.renbenix.camera360.cloud.struct.UploadStruct;
import com.renbenix.lib.log.GLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.renbenix.cloudshare.support.Config;
import org.renbenix.cloudshare.support.FileSupport;

public class UploadController {
    /**
     * 返回JSON数据解析出错
     */
    public final static int JSON_STRING_ERRROR = 66050;

    /**
     * 获取校验列表url
     */
    public final static String CHECK_LIST_URL = "/api/Sync/GetCheckList";

    /**
     * 多天完成URL
     */
    public final static String MULTI_DAY_COMPLETE_URL = "/api/Sync/multiDayComplete";

    /**
     * 获取上传文件密钥URL
     */
    public final static String PUT_URL_URL = "/api/Sync/PutUrl";

    /**
     * 错误日志发送URL
     */
    public final static String UPLOAD_ERROR_LOG_URL = "/api/server/uploadErrorLog";

    public final static String REGISTER_EMAIL_URL = "/api/User/RegisterEmail";

    public final static String LOGIN_URL = "/api/User/Login";

    private static final String TAG = "CloudServiceManager";
    private static final int UPLOAD_DATA_TYPE_DATABASE = 0;
    private static final int UPLOAD_DATA_TYPE_SDCARD = 1;

    /**
     * A single slot. startUpload and stopUpload loop over index 0 only, and joinUploadServer skips
     * null slots.
     */
    private UploadThread[] mThreads = new UploadThread[1];
    private AnalysisController mAnalysisController = null;
    private ScanController mScanController = null;
    /**
     * Counts pictures sent successfully since the last startUploadServer. The upload thread writes
     * it, and getCurrentUploadedCount reads it.
     */
    private int nCurrentUploadedCount = 0;
    private Context mContext = null;

    public UploadController(final Context context, AnalysisController mAnalysisController, Object mDayCompleteController, ScanController mScanController, final UploadFunction mUploadFunction) {
        mContext = context;
        this.mAnalysisController = mAnalysisController;
        this.mScanController = mScanController;
    }

    public interface UploadFunction {
        void uploadBattyError();

        void uploadDisableServer();

        void uploadUserUnavailable();

        void uploadNetError();

        void uploadTimeOut();

        void uploadAllSuccess();

        void uploadAllFailed(String cause);

        void uploadAllStart();

        void uploadFailForSdcard();

        void uploading(UploadStruct mUploadStruct);

        void uploadProgress(String mParm, int readSize, int fileLenght);

        void uploadStart(UploadStruct mUploadStruct);

        void uploadCancel(UploadStruct mUploadStruct);

        void uploadStop(UploadStruct mUploadStruct);

        void uploadAlbum();

        void uploadError(UploadStruct mUploadStruct);
    }

    public class UploadThread extends Thread {
        private UploadStruct mUploadObject = null;
        /**
         * Holds the latest request so that stopImageRequest, called from another thread, can stop
         * the one in progress.
         */
        private ImageRequestConsole mImageRequestConsole = null;

        /**
         * Uploads each picture waiting for the user. A refused or failed picture stays waiting for
         * the next run; when nothing is left waiting, the days of this run's pictures are reported.
         */
        @Override
        public void run() {
            // A TreeSet keeps the day strings unique and in ascending order, so several pictures
            // from one day produce a single entry in the joined list.
            TreeSet<String> days = new TreeSet<String>();
            try {
                for (UploadStruct upload : FileSupport.selectNeedUpload(Config.USER_ID)) {
                    // Checked before each item, so an interrupt from stopUpload ends the run
                    // between items. The request in progress is ended separately through
                    // stopImageRequest.
                    if (isInterrupted()) {
                        return;
                    }
                    mUploadObject = upload;
                    // A picture whose CRC32 is recorded as uploaded or excluded is not sent again.
                    if (!mAnalysisController.checkExists(upload.getCRC32())) {
                        // The upload URL is fetched for each item. An empty result ends the whole
                        // run, and no days are reported.
                        String url = UploadHelperController.getUploadURL(Config.LOCALKEY, Config.USER_ID, mContext);
                        if ("".equals(url)) {
                            return;
                        }
                        mImageRequestConsole = new ImageRequestConsole(url, "", Config.USER_ID, "",
                                upload.getFilePath(), upload.getType(), 0, "", upload.getCRC32(),
                                upload.getCameraModel(), upload.getEffectParam(), upload.getTokenMillis(), mContext);
                        if (!mImageRequestConsole.sendMethod()) {
                            // On a failed send, nothing is recorded and the count stays unchanged.
                            continue;
                        }
                        FileSupport.insertUploaded(Config.USER_ID, upload.getCRC32());
                        nCurrentUploadedCount++;
                        // Only the text before the first space of the date is kept. For example,
                        // "A B" gives the day key "A".
                        days.add(upload.getDate().split(" ")[0]);
                    }
                    // Reached both for sent pictures and for pictures the record already knows, so
                    // a known picture leaves the queue without any request.
                    FileSupport.deleteNeedUpload(Config.USER_ID, upload.getFilePath());
                }
                if (!days.isEmpty() && FileSupport.selectNeedUpload(Config.USER_ID).isEmpty()) {
                    UploadHelperController.multiDayComplete(Config.USER_ID, TextUtils.join(",", days), mContext);
                }
            } catch (DisableServerException e) {
                GLogger.e(TAG, e);
            } catch (UserInvalidException e) {
                GLogger.e(TAG, e);
            } catch (TimeOutException e) {
                GLogger.e(TAG, e);
            }
        }

        public void stopImageRequest() {
            if (mImageRequestConsole != null) {
                mImageRequestConsole.stop();
            }
        }
    }


    /**
     * Deletes only the files directly inside Config.TEMP_PICTURE_PATH, then the folder, then
     * creates the folder empty. If the folder cannot be deleted, mkdir returns false because it
     * still exists, and both failures are only logged.
     */
    private void createTmpDir() {
        GLogger.i(TAG, "createTmpDir");
        File f = new File(Config.TEMP_PICTURE_PATH);
        if (f.exists()) {
            File[] flist = f.listFiles();
            if (flist != null) {
                for (File file : flist) {
                    if (!file.delete()) {
                        GLogger.w(TAG, "Delete file failed!");
                    }
                }
            }
            if (!f.delete()) {
                GLogger.w(TAG, "Delete file failed!");
            }
        }

        if (!f.mkdir()) {
            GLogger.w(TAG, "Create file failed!");
        }
    }

    /**
     * Clears the temp folder the same way but does not recreate it. The result of the final delete
     * is ignored.
     */
    private void removeTmpDir() {
        GLogger.i(TAG, "removeTmpDir");
        File f = new File(Config.TEMP_PICTURE_PATH);
        if (f.exists()) {
            File[] flist = f.listFiles();
            if (flist != null) {
                for (File file : flist) {
                    if (!file.delete()) {
                        GLogger.w("", "Delete file failed!");
                    }
                }
            }

            f.delete();
        }
    }

    private void startUpload(String localkey, String user_id) {

        for (int i = 0; i < 1; i++) {
            UploadThread thread = new UploadThread();
            thread.start();
            // Calling this again overwrites the reference in slot 0 without stopping the earlier
            // thread.
            mThreads[i] = thread;
        }
    }

    /**
     * Waits until the upload threads have ended.
     */
    public void joinUploadServer() throws InterruptedException {
        for (UploadThread thread : mThreads) {
            if (thread != null) {
                // Blocks the caller until the thread ends. After stopUpload has nulled the slot,
                // this returns at once.
                thread.join();
            }
        }
    }

    private void stopUpload() {
        // The scanner and every pending helper request are stopped before the pending status is
        // reset and the thread is interrupted.
        mScanController.stopScanPath();

        UploadHelperController.stopUsedSpace();
        UploadHelperController.stopCheckList();
        UploadHelperController.stopDayComplete();
        UploadHelperController.stopMultiDayComplete();
        UploadHelperController.stopUploadURL();
        UploadHelperController.stopUploadErrorLog();

        FileSupport.resetNeedUploadStatus(Config.USER_ID);

        //结束所以操作线程
        for (int i = 0; i < 1; i++) {
            UploadThread thread = mThreads[i];
            if (thread != null) {
                thread.interrupt();
                // An interrupt alone is noticed only between items, so stopImageRequest ends the
                // request in flight. The thread is not joined, so it may still be finishing while
                // the temp folder is removed.
                thread.stopImageRequest();
            }
            mThreads[i] = null;
        }

        removeTmpDir();
    }

    public void startUploadServer() {
        startFirstUploadServer();
    }

    private void startFirstUploadServer() {
        nCurrentUploadedCount = 0;
        createTmpDir();
        // The record is reloaded before the thread starts, so the thread's checkExists calls see
        // the current uploaded and excluded values.
        mAnalysisController.reloadRecorder(Config.USER_ID);

        startUpload(Config.LOCALKEY, Config.USER_ID);
    }

    private void cleanUploadData() {
        mAnalysisController.cleanCRC32Data();
        FileSupport.resetNeedUploadStatus(Config.USER_ID);
    }

    public void stopUploadServer() {
        // Stopping comes first, so the thread is told to end before the record is cleared. After
        // that, checkExists answers false for every value.
        stopUpload();
        cleanUploadData();
        setUploadData_DataBase();
    }

    public int getCurrentUploadedCount() {
        return nCurrentUploadedCount;
    }

    private void setUploadData_DataBase() {
    }

    /**
     * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
     */
    public static String post(String actionUrl, Map<String, String> params, Map<String, File> files) throws IOException {
        // A random UUID boundary makes it unlikely that parameter text or file bytes contain the
        // delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); //边界标识   随机生成
        String PREFIX = "--";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "UTF-8";
        URL uri = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        // The read timeout is 35 s and the connect timeout is 5 s.
        conn.setReadTimeout(30 * 1000 + 5 * 1000); // 读取超时时间
        conn.setConnectTimeout(5 * 1000);   //设置连接超时时间
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false);   //不使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

        //首先组拼文本类型的参数
        StringBuilder sb = new StringBuilder();
        // params must be non-null, while files may be null. Each parameter becomes one part:
        // --boundary, CRLF, headers, a blank line, the value, then CRLF.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
            sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
            sb.append(LINEND);
            sb.append(entry.getValue());
            sb.append(LINEND);
        }

        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        BufferedReader bufReader = null;

        String res;

        try {
            outStream.write(sb.toString().getBytes());
            //发送文件数据
            if (files != null)
                for (Map.Entry<String, File> file : files.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINEND);
                    // Every file part uses the field name "file", with the map key as the filename
                    // and image/jpeg as the type.
                    sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getKey() + "\"" + LINEND);
                    sb1.append("Content-Type: image/jpeg; charset=" + CHARSET + LINEND);
                    sb1.append(LINEND);
                    outStream.write(sb1.toString().getBytes());

                    // The file is streamed in 8 KiB chunks, so it is never held in memory whole.
                    // The finally block closes it even if a write fails.
                    InputStream is = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }

                    outStream.write(LINEND.getBytes());
                }


            //请求结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            // The closing delimiter --boundary-- followed by CRLF ends the body. The response code
            // is read only after this flush.
            outStream.write(end_data);
            outStream.flush();
            //得到响应码
            int res_code = conn.getResponseCode();
            // Only status 200 returns the body, with its lines joined without line breaks because
            // readLine strips them. Any other code returns null. I/O errors propagate to the
            // caller after the finally block closes the streams and disconnects.
            if (res_code == 200) {
                bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb2 = new StringBuilder();
                String line;
                while ((line = bufReader.readLine()) != null) {
                    sb2.append(line);
                }
                res = sb2.toString();
                return res;
            }
            return null;
        } finally {
            if (bufReader != null) bufReader.close();
            if (outStream != null) outStream.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
