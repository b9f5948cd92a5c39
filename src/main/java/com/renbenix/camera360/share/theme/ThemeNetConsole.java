/*
 * Fetches a theme list as JSON from a remote service, turns it into ThemeXMLStruct items and
 * downloads each item's image into the template folder. A list request runs through
 * getRequestPath, getConnection and readJSONData. getThemeInformation parses the response and
 * fills both the caller's list and the shared mDownloadList queue. go() then starts three
 * ThemeThread workers that drain that queue through getNextData and download, reporting each item
 * to the handler given to go(). stop() halts live workers and puts their unfinished items back at
 * the queue head. Static helpers keep a last-request time and a selected activity id in persistent
 * storage.
 */
package com.renbenix.camera360.share.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

public class ThemeNetConsole {

    public static final String SELECT_THEME_ID_TEMP = "special.temp";

    private static final String THEME_URI = "http://theme4.api-server.example/Rest.ashx";

    private static final String THEME_URI_TEST = "http://apptest2.api-server.example/Rest.ashx";

    private final static String TAG = ThemeNetConsole.class.getSimpleName();

    public static final int CONNECTION_TIME_OUT = 30000;

    public static final int READ_TIME_OUT = 30000;

    public static final int BUFFER_SIZE = 4096;

    /**
     * A one-element array used only as a monitor; getModel holds it for the whole request and file
     * copy, so concurrent getModel downloads run one after another, across all instances.
     */
    public static final byte lock[] = new byte[1];

    /**
     * The same folder holds the saved JSON list and every downloaded theme file, and
     * isInTemplateFolder checks target paths against it.
     */
    public static final String THEME_TEMPLATE_SAVE_PATH = FileTool.TEMPLATE_DATA;

    /**
     * Written by getNetDefaultInformation with the raw response and read back by
     * getThemeXMLStructByTag.
     */
    public static final String THEME_TEMPLATE_FILE_NAME = THEME_TEMPLATE_SAVE_PATH + "/theme_list_new.xml";

    /**
     * Sizes mThreads and bounds the loops in the constructor, go and stop.
     */
    private static int THREAD_COUNT = 3;

    public static int THREAD_CANCEL = 0x00010101;

    public static int THREAD_CANCEL_DOWNLOAD = 0x00010102;

    /**
     * Static, so it is shared by every instance; getThemeInformation sets it and answers
     * LOAD_CANCEL if stopTemplateInformation cleared it before the request is sent.
     */
    private static boolean bThemeInformation = false;

    /**
     * Workers are created up front but not started; go() replaces any that have terminated,
     * because a Thread can only be started once.
     */
    private ThemeThread[] mThreads = new ThemeThread[THREAD_COUNT];

    /**
     * FIFO queue shared by all workers: getNextData removes from index 0, insertDownload and
     * getThemeInformation append, and stop puts interrupted items back at index 0.
     */
    private List<ThemeXMLStruct> mDownloadList = new ArrayList<ThemeXMLStruct>();

    /**
     * Read by the threads started in getModel and set by cancelThread.
     */
    private boolean bCancelThread = false;

    /**
     * While true, readJSONData returns an empty string and the list requests return before any
     * network call.
     */
    private boolean bLoadCancel = false;

    /**
     * Sent as the method parameter of every list request.
     */
    private String strMethod = "style_get_latest";

    private Context mContext;

    private Handler mParentHandler = null;

    public ThemeNetConsole(Context context) {
        // Only the application context is kept, because this object and its worker threads can
        // outlive the caller.
        mContext = context.getApplicationContext();
        for (int i = 0; i < THREAD_COUNT; i++) {
            mThreads[i] = new ThemeThread();
        }
    }

    public List<ThemeXMLStruct> getDownloadList() {
        return mDownloadList;
    }

    public void insertDownload(ThemeXMLStruct item) {
        mDownloadList.add(item);
    }

    /**
     * Maps connectivity to a code: 0 with no manager or no active network, 3 when the active
     * network's extra info contains "wap", 1 when mobile is DISCONNECTED (for example Wi-Fi only),
     * otherwise 2. Any state other than DISCONNECTED, such as CONNECTING, counts as present.
     * Example: Wi-Fi CONNECTED and mobile DISCONNECTED with no "wap" extra info gives 1.
     */
    public int currentNetType() {
        int iNetType = 0;
        NetworkInfo mobNetInfo = null;
        NetworkInfo wifiNetInfo = null;
        // A NullPointerException anywhere in the lookup is caught before any assignment, so the
        // method then returns 0.
        try {
            ConnectivityManager mConn = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConn == null) {
                return iNetType;
            }
            NetworkInfo mActiveNetInfo = mConn.getActiveNetworkInfo();
            if (mActiveNetInfo == null) {
                return iNetType;
            }

            mobNetInfo = mConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing network of a type is treated as DISCONNECTED, so devices without mobile
            // radio still classify.
            NetworkInfo.State mobNetState = mobNetInfo != null ? mobNetInfo.getState()
                    : NetworkInfo.State.DISCONNECTED;
            String strSMobNetState = mobNetState.toString().toUpperCase();

            wifiNetInfo = mConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiNetState = wifiNetInfo != null ? wifiNetInfo.getState()
                    : NetworkInfo.State.DISCONNECTED;
            String strSWifiNetState = wifiNetState.toString().toUpperCase();

            String strExtrainfo = mConn.getActiveNetworkInfo().getExtraInfo();
            if (strExtrainfo != null && strExtrainfo.toLowerCase().indexOf("wap") >= 0) {
                iNetType = 3;
            } else if (strSMobNetState.equals("DISCONNECTED")
                    && strSWifiNetState.equals("DISCONNECTED")) {
                iNetType = 0;
            } else if (strSMobNetState.equals("DISCONNECTED")) {
                iNetType = 1;
            } else {
                iNetType = 2;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return iNetType;
    }

    /**
     * Returns null when currentNetType is 0, and every caller treats null as a failure. Otherwise
     * it builds a fresh client on each call, with 30-second connect and read timeouts.
     */
    private HttpClient getConnection() {
        HttpClient mHttpClient = null;
        int iNetType = currentNetType();
        if (iNetType == 0) {
            return null;
        }
        HttpParams con_params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(con_params, CONNECTION_TIME_OUT);
        HttpConnectionParams.setSoTimeout(con_params, READ_TIME_OUT);
        mHttpClient = new DefaultHttpClient(con_params);
        return mHttpClient;
    }

    public void cancelThread() {
        bCancelThread = true;
    }

    /**
     * Downloads strUrl into strFileName on a new thread and reports
     * 65553 (success), 65554 (failure) or 65555 (cancelled) to the handler.
     */
    public Thread getModel(final Handler handler, final String strUrl, final String strFileName) {
        final Handler mFHandler = handler;
        final String strFUrl = strUrl;
        final String strFFileName = strFileName;
        Thread thread = new Thread() {
            @Override
            public void run() {
                int cByteLength;
                // The flag is reset at the start of each download, so a cancelThread call made
                // before this thread runs has no effect.
                bCancelThread = false;
                if (bCancelThread) {
                    Message msg = mFHandler.obtainMessage(65555);
                    mFHandler.sendMessage(msg);
                    return;
                }
                // The lock covers the whole request and copy, so a second getModel thread waits
                // here until the first one finishes or fails.
                synchronized (lock) {
                    HttpClient mHttpClient = getConnection();
                    if (mHttpClient == null) {
                        Message msg = mFHandler.obtainMessage(65554);
                        mFHandler.sendMessage(msg);
                        return;
                    }
                    try {
                        if (bCancelThread) {
                            Message msg = mFHandler.obtainMessage(65555);
                            mFHandler.sendMessage(msg);
                            return;
                        }
                        HttpGet mGhttpGet = new HttpGet(strFUrl);
                        HttpResponse mHttpResponse = mHttpClient.execute(mGhttpGet);
                        InputStream mInputStream = mHttpResponse.getEntity().getContent();
                        File fModel = new File(strFFileName);
                        // The directories and file are created only when missing, and failures are
                        // only logged. If the file still cannot be opened, FileOutputStream throws
                        // and the catch reports 65554.
                        if (!fModel.exists()) {
                            if (!fModel.getParentFile().mkdirs()) {
                                GLogger.e(TAG, "Create dir failed!" + strFFileName);
                            }
                            if (!fModel.createNewFile()) {
                                GLogger.e(TAG, "Create file failed!" + strFFileName);
                            }
                        }
                        OutputStream mOutputStream = new FileOutputStream(fModel);
                        byte[] b = new byte[BUFFER_SIZE];
                        // Cancellation is checked after each chunk is written, so a cancelled
                        // download ends with 65555 and leaves the bytes already copied in the
                        // file.
                        while ((cByteLength = mInputStream.read(b)) != -1) {
                            mOutputStream.write(b, 0, cByteLength);
                            if (bCancelThread) {
                                break;
                            }
                        }
                        if (!bCancelThread) {
                            mOutputStream.flush();
                            mOutputStream.close();
                            mInputStream.close();
                            Message msg = mFHandler.obtainMessage(65553);
                            mFHandler.sendMessage(msg);
                        } else {
                            mOutputStream.close();
                            mInputStream.close();
                            Message msg = mFHandler.obtainMessage(65555);
                            mFHandler.sendMessage(msg);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Message msg = mFHandler.obtainMessage(65554);
                        mFHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = mFHandler.obtainMessage(65554);
                        mFHandler.sendMessage(msg);
                    }
                }
            }
        };
        thread.start();
        return thread;
    }

    /**
     * @return 0 on error, 1 when finished, 2 when cancelled
     */
    private int download(ThemeXMLStruct item, ThemeThread mThread) {
        int cByteLength;
        long nCountLength = 0;
        String strUrl = item.getUrlPrefix() + item.getSmall();
        String strFileName = THEME_TEMPLATE_SAVE_PATH + "/"
                + ToolUtil.getNewThemeFileName(item.getSmall());
        // Rejects names that resolve outside the template folder, for example through ".."
        // segments, before any file is opened.
        if (!isInTemplateFolder(strFileName)) {
            GLogger.e(TAG, "Invalid file name!" + strFileName);
            return 0;
        }
        if (!mThread.bCurrentDownload || !mThread.bDownload) {
            return 2;
        }
        // Progress is reported with -1 before any bytes are read.
        goFunction(item, -1);
        HttpClient mHttpClient = getConnection();
        if (mHttpClient == null) {
            return 0;
        }
        if (!mThread.bCurrentDownload || !mThread.bDownload) {
            return 2;
        }
        try {
            goFunction(item, -1);
            HttpGet mGhttpGet = new HttpGet(strUrl);
            HttpResponse mHttpResponse = mHttpClient.execute(mGhttpGet);
            InputStream mInputStream = mHttpResponse.getEntity().getContent();
            File fModel = new File(strFileName);
            if (!fModel.exists() && !fModel.createNewFile()) {
                GLogger.e(TAG, "Create new file failed!" + strFileName);
            }
            OutputStream mOutputStream = new FileOutputStream(fModel);
            byte[] b = new byte[BUFFER_SIZE];
            // The running byte count is passed to goFunction after each chunk. For example, chunks
            // of 4096 and 1000 bytes report 4096 and then 5096.
            while ((cByteLength = mInputStream.read(b)) != -1) {
                mOutputStream.write(b, 0, cByteLength);
                nCountLength += cByteLength;
                goFunction(item, nCountLength);
                // If stop() cleared a flag mid-transfer, the partial file is deleted so that a
                // later existence check does not treat it as a finished download.
                if (!mThread.bCurrentDownload || !mThread.bDownload) {
                    mInputStream.close();
                    mOutputStream.close();
                    if (fModel.exists() && !fModel.delete()) {
                        GLogger.e(TAG, "Delete file failed!" + strFileName);
                    }
                    return 2;
                }
            }
            mInputStream.close();
            mOutputStream.flush();
            mOutputStream.close();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure deletes the partial file so the next attempt starts clean, and
            // returns 0.
            File file = new File(strFileName);
            if (file.exists() && !file.delete()) GLogger.w("", "Delete file failed!");
            return 0;
        }
    }

    /**
     * Synchronous download that ignores worker flags and progress hooks. Returns 1 when a
     * decodable file already exists or the download completes, and 0 for a null item, a path
     * outside the folder, no network or an I/O error.
     */
    public int simpleDownload(ThemeXMLStruct item) {
        int cByteLength;
        if (item == null) {
            return 0;
        }
        String strUrl = item.getUrlPrefix() + item.getSmall();
        String strFileName = THEME_TEMPLATE_SAVE_PATH + "/"
                + ToolUtil.getNewThemeFileName(item.getSmall());
        if (!isInTemplateFolder(strFileName)) {
            GLogger.e(TAG, "Invalid file name!" + strFileName);
            return 0;
        }
        File fExists = new File(strFileName);
        if (fExists.exists()) {
            BitmapFactory.Options mBOptions = new BitmapFactory.Options();
            // Only the image header is read. An outWidth or outHeight of -1 means the file could
            // not be decoded, so it is deleted and downloaded again.
            mBOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(strFileName, mBOptions);
            if (mBOptions.outWidth == -1 || mBOptions.outHeight == -1) {
                if (!fExists.delete()) {
                    GLogger.e(TAG, "Delete file failed!" + strFileName);
                }
            } else {
                return 1;
            }
        }
        HttpClient mHttpClient = getConnection();
        if (mHttpClient == null) {
            return 0;
        }
        try {
            HttpGet mGhttpGet = new HttpGet(strUrl);
            HttpResponse mHttpResponse = mHttpClient.execute(mGhttpGet);
            InputStream mInputStream = mHttpResponse.getEntity().getContent();
            File fModel = new File(strFileName);
            if (!fModel.exists() && !fModel.createNewFile()) {
                GLogger.e(TAG, "Create new file failed!" + strFileName);
            }
            OutputStream mOutputStream = new FileOutputStream(fModel);
            byte[] b = new byte[BUFFER_SIZE];
            while ((cByteLength = mInputStream.read(b)) != -1) {
                mOutputStream.write(b, 0, cByteLength);
            }
            mInputStream.close();
            mOutputStream.flush();
            mOutputStream.close();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            File file = new File(strFileName);
            if (file.exists() && !file.delete()) GLogger.w("", "Delete file failed!");
            return 0;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. A separator is
     * appended to the base so that a sibling folder does not match. Example: base /a/tpl becomes
     * /a/tpl/, so /a/tpl2/x is rejected while /a/tpl/x passes. If either path cannot be resolved,
     * the result is false.
     */
    private static boolean isInTemplateFolder(String strFileName) {
        try {
            String base = new File(THEME_TEMPLATE_SAVE_PATH + "/").getCanonicalPath();
            String target = new File(strFileName).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static void startTemplateInformation() {
        bThemeInformation = true;
    }

    public static void stopTemplateInformation() {
        bThemeInformation = false;
    }

    public static boolean getTemplateInformation() {
        return bThemeInformation;
    }

    /**
     * The item travels as the message's obj, next to the caller's code.
     */
    private void ThemeSendMessage(Handler handler, int code, Object item) {
        Message mMessage = handler.obtainMessage(code, item);
        handler.sendMessage(mMessage);
    }

    /**
     * Returns the whole body decoded as UTF-8. It returns "" when bLoadCancel is set before or
     * during the read, and also after any exception, because the buffer is then still empty.
     * Callers treat an empty result as failure. Both the request URL and the body are logged.
     */
    private String readJSONData(HttpClient mHttpClient, String strUrl) {
        int cByteLength;
        int nOffset = 0;
        StringBuffer sb = new StringBuffer();
        try {
            if (bLoadCancel) {
                return "";
            }
            GLogger.i("theme", strUrl);
            HttpGet mGhttpGet = new HttpGet(strUrl);
            HttpResponse mHttpResponse = mHttpClient.execute(mGhttpGet);
            InputStream mInputStream = mHttpResponse.getEntity().getContent();
            byte[] b = new byte[BUFFER_SIZE];
            // Collect all bytes first so multi-byte characters split across reads decode correctly
            ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
            while ((cByteLength = mInputStream.read(b)) != -1) {
                if (bLoadCancel) {
                    return "";
                }
                mBytes.write(b, 0, cByteLength);
                nOffset += cByteLength;
            }
            mInputStream.close();
            sb.append(new String(mBytes.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLogger.i("theme", sb.toString());
        return sb.toString();
    }

    private String getRequestPath() {
        String path = THEME_URI;

        StringBuilder pathSB = new StringBuilder(path);
        // Only the net value is URL-encoded; the other values are appended as returned.
        pathSB.append("?")
                .append("method=").append(strMethod)
                .append("&version=").append(ToolUtil.getMyVersion(mContext))
                .append("&language=").append(ToolUtil.getLocationInfo())
                .append("&pack=").append(ToolUtil.getPackageInfo(mContext).packageName)
                .append("&imei=").append(ToolUtil.getIMEI(mContext))
                .append("&net=").append(URLEncoder.encode(ToolUtil.getNetName(mContext)))
                .append("&cuid=").append(HelperConsole.getCloudUserId(mContext));

        // last is added only when checkAndUpdateTimespan has stored a time, and it is formatted as
        // yyyyMMdd by getLastTime.
        String lastTimeStr = getLastTime(mContext);
        if (lastTimeStr != null) {
            pathSB.append("&last=").append(lastTimeStr);
        }
        return pathSB.toString();
    }

    /**
     * Returns null on cancel, on no network or on an empty response. Otherwise the raw JSON is
     * saved to THEME_TEMPLATE_FILE_NAME before parsing, so getThemeXMLStructByTag can later read
     * the same list offline.
     */
    public ThemeXMLStruct getNetDefaultInformation() {
        ThemeXMLConsole mXC = null;
        ThemeXMLConsole mSave = null;
        String strJSON = "";
        String strUrl = getRequestPath();

        ThemeXMLStruct info = null;
        if (bLoadCancel) {
            return info;
        }
        HttpClient mHttpClient = getConnection();
        if (mHttpClient == null) {
            return info;
        }
        strJSON = readJSONData(mHttpClient, strUrl);
        GLogger.e(TAG, "JSON:" + strJSON);
        if (strJSON.isEmpty()) {
            return info;
        }

        mSave = new ThemeXMLConsole();
        mSave.saveJSONFile(THEME_TEMPLATE_FILE_NAME, strJSON);

        mXC = new ThemeXMLConsole();
        info = mXC.getDefaultInformation(strJSON);

        return info;
    }

    public String getThemeInformationEx() {
        String strUrl = getRequestPath();
        HttpClient httpClient = getConnection();
        return readJSONData(httpClient, strUrl);
    }

    /**
     * Returns the trimmed response text, or null on every failure path. Sends LOAD_FAILED when
     * there is no network, the response is empty or the JSON is malformed. Sends LOAD_CANCEL when
     * the static flag was cleared. Sends nothing when bLoadCancel is set, and nothing on success.
     * Each parsed item is appended to both temlpateList and mDownloadList.
     */
    public String getThemeInformation(List<ThemeXMLStruct> temlpateList, Handler mHandler,
                                      int LOAD_SUCCESS, int LOAD_FAILED, int LOAD_CANCEL) {
        int nSz;
        String strJSONData = null;
        String strJSON = "";
        String strUrl = "";

        // Setting the static flag here lets stopTemplateInformation, called from elsewhere while
        // the connection is set up, turn the request into LOAD_CANCEL.
        startTemplateInformation();
        strUrl = getRequestPath();
        if (bLoadCancel) {
            return strJSONData;
        }
        HttpClient mHttpClient = getConnection();
        if (mHttpClient == null) {
            ThemeSendMessage(mHandler, LOAD_FAILED, null);
            return strJSONData;
        }
        if (!getTemplateInformation()) {
            ThemeSendMessage(mHandler, LOAD_CANCEL, null);
            return strJSONData;
        }
        if (bLoadCancel) {
            return strJSONData;
        }
        strJSON = readJSONData(mHttpClient, strUrl);
        if (strJSON.isEmpty()) {
            ThemeSendMessage(mHandler, LOAD_FAILED, null);
            return strJSONData;
        }
        strJSONData = strJSON.trim();
        // The response is a bare JSON array, so it is wrapped in an object to be parsed with
        // JSONObject. For example, [{...}] becomes {"data":[{...}]}.
        strJSON = "{\"data\":" + strJSONData + "}";
        try {
            JSONArray json = new JSONObject(strJSON).getJSONArray("data");
            nSz = json.length();
            for (int i = 0; i < nSz; i++) {
                JSONObject jsonData = json.getJSONObject(i);
                ThemeXMLStruct struct = new ThemeXMLStruct();
                // These fields are required: a missing one throws JSONException, which ends the
                // whole parse with LOAD_FAILED and null. Items parsed before that point stay in
                // both lists.
                struct.setId(jsonData.getInt("id"));
                struct.setUrlPrefix(jsonData.getString("url_prefix").trim());
                struct.setSmall(jsonData.getString("small").trim());
                struct.setTitle(jsonData.getString("name").trim());

                // Only the first preview entry is used; an empty preview array throws and fails
                // the whole list.
                JSONObject jsonPreviewData = jsonData.getJSONArray("preview").getJSONObject(0);
                struct.setPreviewName(jsonPreviewData.getString("name").trim());
                struct.setPreviewUrl(jsonPreviewData.getString("url").trim());

                struct.setActivity(jsonData.getInt("activity_id"));
                struct.setTag(jsonData.getString("tag"));
                struct.setDefault(jsonData.getString("default"));
                struct.setUpdate(jsonData.getString("update_time").trim());
                // The optional fields share one try. getString throws when a key is absent, so the
                // fields after the first missing one are skipped. For example, with no content
                // key, description is set but content and push are not.
                try {
                    if (jsonData.getString("description") != null) {
                        struct.setDescription(jsonData.getString("description"));
                    }
                    if (jsonData.getString("content") != null) {
                        struct.setContent(jsonData.getString("content"));
                    }
                    if (jsonData.getString("push") != null) {
                        struct.setPush(jsonData.getString("push"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDownloadList.add(struct);
                temlpateList.add(struct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ThemeSendMessage(mHandler, LOAD_FAILED, null);
            return null;
        }
        return strJSONData;
    }

    /**
     * Synchronized on the console, so two workers calling at once never receive the same item.
     * Returns null on an empty queue, which ends the calling worker's loop.
     */
    private synchronized ThemeXMLStruct getNextData() {
        ThemeXMLStruct mTemp = null;
        if (mDownloadList == null) {
            return null;
        }
        if (mDownloadList.size() == 0) {
            return null;
        }
        mTemp = mDownloadList.get(0);
        mDownloadList.remove(mTemp);
        return mTemp;
    }

    /**
     * Only live workers are touched. Both flags are cleared so the current download aborts and the
     * loop ends. The item in progress goes back to the queue head, so the next go() retries it
     * first.
     */
    public void stop() {
        ThemeThread mThread;
        ThemeXMLStruct mCurrent;
        for (int i = 0; i < THREAD_COUNT; i++) {
            mThread = mThreads[i];
            mCurrent = mThread.getCurrentStruct();
            if (!mThread.isAlive()) {
                /* Nothing */
            } else {
                mThread.bCurrentDownload = false;
                mThread.bDownload = false;
                if (mCurrent != null) {
                    mDownloadList.add(0, mCurrent);
                }
            }

        }
    }

    /**
     * The handler is stored for all later worker messages and must be set before any worker sends
     * one. Fill the queue first, because a worker exits as soon as getNextData returns null.
     * Running workers are left alone, terminated ones are replaced, and new ones are started.
     */
    public void go(Handler handler) {
        mParentHandler = handler;
        ThemeThread mThread;
        for (int i = 0; i < THREAD_COUNT; i++) {
            mThread = mThreads[i];
            if (mThread.isAlive()) {
                /* Nothing */
            } else {
                if (mThread.getState() == Thread.State.TERMINATED) {
                    mThreads[i] = new ThemeThread();
                    mThread = mThreads[i];
                }
                mThread.start();
            }
        }

    }

    /**
     * bDownload ends the worker loop. bCurrentDownload aborts only the current item inside
     * download. Both are cleared together by stop().
     */
    private class ThemeThread extends Thread {
        private boolean bDownload = true;

        private boolean bCurrentDownload = true;

        private ThemeXMLStruct mStruct = null;

        private ThemeThread() {
        }

        private ThemeXMLStruct getCurrentStruct() {
            return mStruct;
        }

        public void run() {
            mStruct = null;
            // A new item is taken only while bDownload holds, so after stop() the worker exits
            // without dequeuing again.
            while (bDownload && (mStruct = getNextData()) != null) {
                if (!bDownload) {
                    break;
                }
                if (!bCurrentDownload) {
                    continue;
                }

                String strFileName = THEME_TEMPLATE_SAVE_PATH + "/"
                        + ToolUtil.getNewThemeFileName(mStruct.getSmall());
                if (!isInTemplateFolder(strFileName)) {
                    GLogger.e(TAG, "Invalid file name!" + strFileName);
                    errorFunction(mStruct);
                    mStruct = null;
                    continue;
                }
                File f = new File(strFileName);
                // An existing file that decodes to a bitmap is reported as done (65540) without a
                // download. A file that does not decode is deleted and fetched again.
                if (f.exists()) {
                    BitmapFactory.Options mBOptions = new BitmapFactory.Options();
                    mBOptions.inJustDecodeBounds = true;

                    // An already downloaded, decodable file is reported as done
                    Bitmap b = BitmapFactory.decodeFile(strFileName);
                    if (b != null) {
                        Message mMessage = mParentHandler.obtainMessage(65540, mStruct);
                        mParentHandler.sendMessage(mMessage);
                        continue;
                    } else {
                        if (!f.delete()) {
                            GLogger.e(TAG, "Delete file failed!");
                        }
                    }

                }

                startFunction(mStruct);
                // The result maps to messages: 0 sends 65541, 1 sends 65540, and 2 sends 65542.
                int nResult = download(mStruct, this);
                switch (nResult) {
                    case 0:
                        errorFunction(mStruct);
                        break;
                    case 1:
                        stopFunction(mStruct);
                        break;
                    case 2:
                        cancelFunction(mStruct);
                        break;
                    default:
                        GLogger.w(TAG, "Invalid operation!");
                        break;
                }
                // Clearing mStruct keeps stop() from requeuing an item that is already finished.
                // Resetting bCurrentDownload lets the next item download.
                mStruct = null;
                bCurrentDownload = true;
            }
        }
    }

    /**
     * Hook called before a download starts; does nothing.
     */
    private void startFunction(ThemeXMLStruct struct) {
    }

    /**
     * Progress hook called with the bytes read so far (-1 before reading); does nothing.
     */
    private void goFunction(ThemeXMLStruct struct, long nCount) {

    }

    /**
     * Notifies the parent handler (65540) that the item is downloaded.
     */
    private void stopFunction(ThemeXMLStruct struct) {
        Message mMessage = mParentHandler
                .obtainMessage(65540, struct);
        mParentHandler.sendMessage(mMessage);
    }

    /**
     * Notifies the parent handler (65541) that the download failed.
     */
    private void errorFunction(ThemeXMLStruct struct) {
        Message mMessage = mParentHandler.obtainMessage(65541,
                struct);
        mParentHandler.sendMessage(mMessage);
    }

    /**
     * Notifies the parent handler (65542) that the download was cancelled.
     */
    private void cancelFunction(ThemeXMLStruct struct) {
        Message mMessage = mParentHandler.obtainMessage(65542,
                struct);
        mParentHandler.sendMessage(mMessage);
    }

    /**
     * Searches the saved JSON list for the first item whose tag matches ignoring case and
     * surrounding spaces. Returns null when nothing matches.
     */
    public static ThemeXMLStruct getThemeXMLStructByTag(String tag) {
        ThemeXMLStruct mResult = null;
        ThemeXMLStruct mXS = null;
        List<ThemeXMLStruct> mTemplates = null;

        new ThemeXMLConsole();
        String t = tag.toLowerCase().trim();

        mTemplates = ThemeXMLConsole.loadJSONFile(THEME_TEMPLATE_FILE_NAME);
        for (int i = 0; i < mTemplates.size(); i++) {
            mXS = mTemplates.get(i);
            if (mXS.getTag().toLowerCase().trim().equals(t)) {
                mResult = mXS;
                break;
            }
        }
        return mResult;
    }

    /**
     * Returns the last recorded request time as yyyyMMdd, or null if none is stored.
     */
    public static String getLastTime(Context context) {
        String resultStr = null;
        SharedPreferences sp = context.getSharedPreferences("theme_info", Context.MODE_PRIVATE);
        // The time is stored as epoch milliseconds under lastTime in the theme_info preferences;
        // -1 is the default meaning nothing is stored.
        long lastTime = sp.getLong("lastTime", -1);
        if (lastTime != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            resultStr = sdf.format(new Date(lastTime));
        }
        return resultStr;
    }

    /**
     * Records the current time if more than two minutes have passed since the last recorded time.
     *
     * @param context
     * @return true:new time span
     */
    public static boolean checkAndUpdateTimespan(Context context) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences("theme_info", Context.MODE_PRIVATE);
        long time0 = System.currentTimeMillis();
        long time1 = sp.getLong("lastTime", -1);
        // With nothing stored, time1 is -1, so the difference is large and the current time is
        // recorded. Example: last 10:00:00, now 10:01:30 gives 90000 ms, which is not above
        // 120000, so the method returns false and the stored time is unchanged.
        if (time0 - time1 > (2 * 60 * 1000)) {
            sp.edit().putLong("lastTime", time0).commit();
            result = true;
        }
        return result;
    }

    /**
     * Writes the id to special.temp in the push cache json folder. Nothing is written when that
     * folder path is null, and write errors are only logged.
     */
    public static void saveActivityId(String id, Context context) {
        String path = PushUtils.getPushCachePath(context, "json");
        if (path != null) {
            try {
                FileUtils.writeFileContent(new File(path + File.separator
                        + SELECT_THEME_ID_TEMP),id);
            } catch (Exception e) {
                GLogger.v(TAG, e);
            }
        }
    }

    /**
     * Reads the id saved by saveActivityId, trimmed. Returns null when the folder path is null or
     * the read fails, since any exception is logged and swallowed.
     */
    public static String getActivityId(Context context) {
        String path = PushUtils.getPushCachePath(context, "json");
        String activityId = null;
        if (path != null) {
            try {
                activityId = FileUtils.getFileContent(new File(path + File.separator
                        + SELECT_THEME_ID_TEMP)).trim();
            } catch (Exception e) {
                GLogger.v(TAG, e);
            }
        }
        return activityId;
    }
}
