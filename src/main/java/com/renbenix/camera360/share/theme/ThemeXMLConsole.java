/*
 * Keeps the camera theme template list and picks which theme to show. Template entries come from a
 * local JSON array file that is parsed into ThemeXMLStruct objects. getFirstInformation picks the
 * saved choice from theme_sel, falling back to id 110. It stores a signature of the list and the
 * chosen struct, then starts uploadModelInfo on a background thread, which compares that signature
 * against a freshly loaded list to decide whether to log a default-theme update. Preview images
 * are fetched over HTTP into the theme save directory under ThemeNetConsole.lock. Small static
 * helpers read, write and delete the theme_sel and theme_def id files.
 */
package com.renbenix.camera360.share.theme;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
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

@SuppressLint("ParserError")
public class ThemeXMLConsole {
    /**
     * Fallback theme id, used when theme_sel is missing, unreadable or names an id absent from the
     * list.
     */
    private static final int DEFAULT_ID = 110;//如果网络没有接受到模板，就写死加载图片
    /**
     * Struct chosen by the last getFirstInformation call; uploadModelInfo compares its id with the
     * network default.
     */
    private ThemeXMLStruct mPrev = null;
    /**
     * Signature of the local list taken in getFirstInformation; it stays null until that method
     * runs, so uploadModelInfo never sees the list as unchanged before then.
     */
    private String strOrgTemplateString;
    /**
     * Signature of the list reloaded in uploadModelInfo, built the same way as
     * strOrgTemplateString so the two can be compared with equals.
     */
    private String strNewTemplateString;

    /**
     * Context captured by getFirstInformation so its background thread can pass it to
     * uploadModelInfo.
     */
    private Context mContext;

    /**
     * 利用JSON进行存储
     */
    public void saveJSONFile(String fileName, String data) {
        // The name is mapped through ToolUtil before use, so the written path matches the path
        // loadJSONFile(String) later reads.
        fileName = ToolUtil.getNewThemeFileName(fileName);
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                // 目录是否存在
                int index = fileName.lastIndexOf("/");
                String path = fileName.substring(0, index);
                File fp = new File(path);
                // mkdirs also returns false when the directory already exists, so this log can
                // appear even though writing succeeds.
                if (!fp.mkdirs()) {
                    GLogger.e("", "Create dir failed!");
                }

                if (!f.createNewFile()) {
                    GLogger.e("", "Create new file failed!");
                }
            }
            // FileOutputStream truncates, so the whole file is replaced by data encoded as UTF-8.
            OutputStream os = new FileOutputStream(f);
            os.write(data.getBytes("UTF-8"));
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 返回第一个default不为"0"的模板
     *
     * @param strJSONData
     * @return
     */
    public ThemeXMLStruct getDefaultInformation(String strJSONData) {
        // Parses the given text rather than a file, then returns the first entry whose trimmed
        // default value is not "0". For defaults "0", " 1", "2" the second entry is returned; null
        // is returned if every entry is "0" or the list is empty.
        List<ThemeXMLStruct> list = loadJSONFile(strJSONData, 0);
        ThemeXMLStruct mResult = null;
        for (ThemeXMLStruct iTemp : list) {
            if (!iTemp.getDefault().trim().equals("0")) {
                mResult = iTemp;
                break;
            }
        }
        return mResult;
    }

    /**
     * Same selection as the String overload, applied to an already parsed list.
     */
    public ThemeXMLStruct getDefaultInformation(List<ThemeXMLStruct> list) {
        ThemeXMLStruct mResult = null;
        for (ThemeXMLStruct iTemp : list) {
            if (!iTemp.getDefault().trim().equals("0")) {
                mResult = iTemp;
                break;
            }
        }
        return mResult;
    }

    /***
     * 获得上次选择的模板，没有则使用默认模板；有推送内容被显示时返回null
     *
     * @return
     */
    @SuppressLint({"ParserError", "ParserError", "ParserError", "ParserError"})
    public ThemeXMLStruct getFirstInformation(Context context,IShowContent isc) {

        ThemeXMLStruct mResultStruct = null;
        boolean isShow = false;
        List<ThemeXMLStruct> list = loadJSONFile(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME);
        // An empty or missing template file yields null before any field or file is touched, so
        // mPrev and strOrgTemplateString keep their old values.
        if (list == null || list.size() == 0) {
            return mResultStruct;
        }
        ThemeXMLStruct iTemp = null;
        strOrgTemplateString = "";
        // Concatenates id, title, small, url prefix, preview name, preview url, activity, tag and
        // default of every entry in list order. Update time, description, content and push are
        // left out, so changes to those alone do not change the signature.
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            iTemp = (ThemeXMLStruct)it.next();
            strOrgTemplateString += (String.valueOf(iTemp.getId())
                    + iTemp.getTitle() + iTemp.getSmall()
                    + iTemp.getUrlPrefix() + iTemp.getPreviewName()
                    + iTemp.getPreviewUrl() + iTemp.getActivity()
                    + iTemp.getTag() + iTemp.getDefault());
        }
        // theme_sel holds the decimal id written by setSelect.
        File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                + "/theme_sel");
        if (f.exists()) {
            int id = -1;
            int length = 0;
            InputStream is = null;
            try {
                is = new FileInputStream(f);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            // The id is read with a single read of at most 1024 bytes, which is enough for a
            // decimal int.
            byte[] buffer = new byte[1024];
            try {
                if (is != null) {
                    length = is.read(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any failure while decoding or parsing the id is caught here, leaving mResultStruct
            // null so the DEFAULT_ID fallback below applies.
            try {
                id = Integer
                        .parseInt(new String(buffer, 0, length, "UTF-8"));
                if (length == 0) {
                    id = DEFAULT_ID;
                }
                iTemp = null;
                for (Iterator it = list.iterator(); it.hasNext(); ) {
                    iTemp = (ThemeXMLStruct)it.next();
                    // Each entry with a non-empty push, up to and including the matched one, is
                    // offered to isc. Only the last call's result is kept in isShow. Without
                    // theme_sel, isc is never consulted.
                    if (iTemp.getPush() != null && !iTemp.getPush().isEmpty() && isc != null) {
                        isShow = isc.show(iTemp);
                    }
                    // Example: theme_sel holds "205" and the list has ids 110 and 205, so the 205
                    // entry is chosen. For "999" nothing matches here and the entry with id 110 is
                    // used; if 110 is also absent the result is null.
                    if (id == iTemp.getId()) {
                        mResultStruct = iTemp;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mResultStruct == null) {
            iTemp = null;
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                iTemp = (ThemeXMLStruct)it.next();
                if (iTemp.getId() == DEFAULT_ID) {
                    mResultStruct = iTemp;
                    break;
                }
            }
        }
        mContext = context;
        // mPrev is recorded before the background comparison starts, so uploadModelInfo sees the
        // theme actually chosen.
        mPrev = mResultStruct;
        if (mResultStruct == null) {
            iTemp = null;
            for(Iterator it = list.iterator();it.hasNext();) {
                iTemp = (ThemeXMLStruct) it.next();
                if(iTemp.getId() == DEFAULT_ID) {
                    mResultStruct = iTemp;
                    break;
                }
            }
        }
        // The network check runs off the calling thread, and the method returns without waiting
        // for it.
        new Thread() {
            public void run() {
                uploadModelInfo(mContext);
            }
        }.start();

        // When a push entry was shown, null tells the caller not to apply a theme, even though
        // mPrev was still set.
        if (!isShow) {
            return mResultStruct;
        } else {
            return null;
        }
    }

    /***
     * 获取网络模板信息，模板有变化时下载默认主题
     *
     * @return
     */
    public List<ThemeXMLStruct> uploadModelInfo(Context context) {
        // The network default is fetched first and the local template file is reloaded afterwards,
        // so the new signature reflects the file as it stands after that call.
        ThemeNetConsole netConsole = new ThemeNetConsole(context);
        // 1，获得网络模板信息
        ThemeXMLStruct netDefault = netConsole.getNetDefaultInformation();
        // 2.技巧查看自己是否需要更新
        List<ThemeXMLStruct> mNewList = loadJSONFile(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME);
        strNewTemplateString = "";
        ThemeXMLStruct iTemp = null;
        for (Iterator it = mNewList.iterator(); it.hasNext(); ) {
            iTemp = (ThemeXMLStruct) it.next();
            strNewTemplateString += (String.valueOf(iTemp.getId())
                    + iTemp.getTitle() + iTemp.getSmall()
                    + iTemp.getUrlPrefix() + iTemp.getPreviewName()
                    + iTemp.getPreviewUrl() + iTemp.getActivity()
                    + iTemp.getTag() + iTemp.getDefault());
        }
        //2,只有在更新的时候才去下载
        if (strNewTemplateString.equals(strOrgTemplateString)) {
            // An unchanged signature returns null and skips any download; callers such as
            // uploadModel must handle a null list.
            return null;
        }
        // 3，下载默认主题
        if (mPrev != null) {
            // simpleDownload runs in every branch, whether or not the ids differ, mPrev is set or
            // netDefault is null. The branches only change what is logged.
            if (netDefault != null && netDefault.getId() != mPrev.getId()) {
                if (netConsole.simpleDownload(netDefault) == 1) {// 有更新
                    GLogger.e("E", "Theme need update");
                }
            } else {
                netConsole.simpleDownload(netDefault);
                GLogger.e("E", "Theme not need update");
            }
        } else {
            if (netConsole.simpleDownload(netDefault) == 1) {// 有更新
                GLogger.e("E", "Theme need update");
            }
        }
        // Never null here, because loadJSONFile(String) returns an empty list for a missing file.
        return mNewList;
    }

    /***
     * 下载指定模板的缩略图，推送时也下载大图
     *
     * @param styleId
     * @return
     */
    public boolean uploadModel(Context context,String styleId, boolean isPush) {
        boolean isUploadSuccess = false;
        List<ThemeXMLStruct> list = loadJSONFile();
        ThemeXMLStruct txs = getStructForStyleId(list, styleId);
        List<ThemeXMLStruct> styleList = new ArrayList<ThemeXMLStruct>();
        // An unknown styleId triggers a network refresh; if the templates are unchanged that
        // returns null and txs stays null.
        if(txs == null) {
            List<ThemeXMLStruct> mNewList = uploadModelInfo(context);
            txs = getStructForStyleId(mNewList, styleId);
        }
        if(txs != null) {
            styleList.add(txs);
        }
        if (styleList.size() != 0) {
            // For a push the large preview is fetched before the thumbnail; both skip files
            // already on disk.
            if (isPush) {
                uploadPhotoes(styleList, true);// 下载大图
            }
            uploadPhotoes(styleList, false);// 下载小图
            String smallFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                    + "/" + ToolUtil.getNewThemeFileName(txs.getSmall());
            // Success is judged by the files on disk. Without push it means the thumbnail exists;
            // with push both the thumbnail and the large preview must exist. A push with only the
            // large image present still reports false.
            boolean existSmall = new File(smallFileName).exists();
            if (isPush) {
                if (existSmall) {
                    String bigFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                            + "/"
                            + ToolUtil.getNewThemeFileName(txs.getPreviewUrl());
                    boolean existBig = new File(bigFileName).exists();
                    isUploadSuccess = existBig;
                } else {
                    isUploadSuccess = existSmall;
                }
            } else {
                isUploadSuccess = existSmall;
            }
        }
        // Outside a push, thumbnails for the whole local list are fetched in the background. This
        // also runs when the styleId was not found, and the method returns before it finishes.
        if (!isPush) {
            new Thread() {
                public void run() {
                    uploadPhotoes(loadJSONFile(), false);
                }
            }.start();
        }
        return isUploadSuccess;
    }

    /***
     * 下载模板的大图或缩略图，已存在的文件不再下载
     *
     * @param mNewList
     * @param isUplaodBig
     */
    public void uploadPhotoes(List<ThemeXMLStruct> mNewList, boolean isUplaodBig) {
        // Each entry is handled on its own; an exception for one entry is logged and the loop
        // moves to the next.
        for (int i = 0; i < mNewList.size(); i++) {
            ThemeXMLStruct mCurrentDownloadStruct = mNewList.get(i);
            String strFileName = null;
            String strUrl = null;
            if (isUplaodBig) {
                strUrl = mCurrentDownloadStruct.getUrlPrefix()
                        + mCurrentDownloadStruct.getPreviewUrl();
                strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                        + "/"
                        + ToolUtil.getNewThemeFileName(mCurrentDownloadStruct
                        .getPreviewUrl());
            } else {
                strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                        + "/"
                        + ToolUtil.getNewThemeFileName(mCurrentDownloadStruct
                        .getSmall());
                strUrl = mCurrentDownloadStruct.getUrlPrefix()
                        + mCurrentDownloadStruct.getSmall();
            }
            // 防止多线程问题
            synchronized (ThemeNetConsole.lock) {
                try {
                    // Both the connect and the read timeout are 30000 ms, so one stalled image can
                    // hold the lock for up to about a minute.
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters,
                            30000);
                    HttpConnectionParams.setSoTimeout(httpParameters,
                            30000);
                    HttpClient httpclient = new DefaultHttpClient(
                            httpParameters);
                    HttpGet request = new HttpGet(strUrl);
                    // The request is sent before the file is checked, so existing images are still
                    // fetched over the network; only the write is skipped.
                    HttpResponse response = httpclient.execute(request);
                    InputStream is = response.getEntity().getContent();
                    // 创建文件
                    File f = new File(strFileName);
                    // Existing files are never overwritten. A file from a failed copy is deleted so
                    // that it is downloaded again later.
                    if (!f.exists()) {
                        if (!f.createNewFile()) {
                            GLogger.e("", "Create new file failed!");
                        }
                        OutputStream os = new FileOutputStream(f);
                        byte[] bs = new byte[4096];
                        int nReadLength = 0;
                        try {
                            while ((nReadLength = is.read(bs)) != -1) {
                                os.write(bs, 0, nReadLength);
                            }
                            os.flush();
                        } catch (IOException e) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                            }
                            if (!f.delete()) {
                                GLogger.e("", "Delete file failed!");
                            }
                            // The rethrown IOException reaches the outer catch, which logs it and
                            // lets the loop continue with the next entry.
                            throw e;
                        }
                        os.close();
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将上一次选取的值记录下来
     *
     * @param nid
     */
    public static void setSelect(int nid) {
        FileOutputStream os = null;
        File folder = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH);
        if (!folder.exists()) {
            // The save directory is created first because theme_sel lives inside it.
            if (!folder.mkdirs()) {
                GLogger.e("", "Create dir failed!");
            }
        }
        try {
            // Opening without append overwrites any earlier id, so only the latest selection is
            // kept.
            os = new FileOutputStream(
                    ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/theme_sel");
            String str = String.valueOf(nid);
            // The id text is digits and an optional minus sign, so its character count equals its
            // byte count.
            os.write(str.getBytes(), 0, str.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * 将推送主题信息记录下来
     *
     * @param nid
     */
    public static void setPushDefault(int nid) {
        // Same write as setSelect, but into theme_def, which holds the pushed theme id.
        FileOutputStream os = null;
        File folder = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                GLogger.e("", "Create dir failed!");
            }
        }
        try {
            os = new FileOutputStream(
                    ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/theme_def");
            String str = String.valueOf(nid);
            os.write(str.getBytes(), 0, str.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获得主题推送的内容
     */
    public static String getPushDefault() {
        String id = null;
        try {
            File f = new File(
                    ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/theme_def");
            // The trimmed file text is returned as is. If reading throws, the exception is logged
            // and null is returned, so callers must check for null before parsing.
            id = FileUtils.getFileContent(f).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 删除推送的主题信息
     */
    public static void removePushTheme() {
        // Deleting theme_def removes the pushed theme id; a missing file is ignored.
        File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                + "/theme_def");
        if (f.exists()) {
            if (!f.delete()) {
                GLogger.e("", "Delete file failed!");
            }
        }
    }

    /**
     * 删除选择了的主题
     */
    public static void removeSelect() {
        // After this, getFirstInformation finds no theme_sel and falls back to DEFAULT_ID.
        File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                + "/theme_sel");
        if (f.exists()) {
            if (!f.delete()) {
                GLogger.e("", "Delete file failed!");
            }
        }
    }

    /**
     * 获得默认选择的模板信息
     *
     * @return
     */
    public static String getSelect() {
        String id = null;
        try {
            File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH
                    + "/theme_sel");
            // Same contract as getPushDefault: trimmed text, or null when reading throws.
            id = FileUtils.getFileContent(f).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 读取本地JSON数据，文件不存在时返回空列表
     */
    public static List<ThemeXMLStruct> loadJSONFile(String fileName) {
        // The name is mapped the same way as in saveJSONFile, so both methods use the same path.
        fileName = ToolUtil.getNewThemeFileName(fileName);
        List<ThemeXMLStruct> list = new ArrayList<ThemeXMLStruct>();
        InputStream is = null;
        try {
            File f = new File(fileName);
            // A missing file gives an empty, non-null list, which callers iterate without a null
            // check.
            if (!f.exists()) {
                return list;
            }
            is = new FileInputStream(f);
            byte[] bBuffer = new byte[8192];
            int nLoadLength = 0;
            ByteArrayOutputStream strBufferTemp = new ByteArrayOutputStream();
            while ((nLoadLength = is.read(bBuffer)) != -1) {
                // The raw bytes are collected first and decoded once, so a multi-byte UTF-8
                // character split across two 8192-byte reads stays whole.
                strBufferTemp.write(bBuffer, 0, nLoadLength);
            }

            // The file is expected to hold a bare JSON array. Wrapping it as the value of "data"
            // lets it be read through JSONObject.getJSONArray.
            String strJSON = strBufferTemp.toString("UTF-8").trim();
            strJSON = "{\"data\":" + strJSON + "}";
            JSONObject obj = new JSONObject(strJSON);
            JSONArray json = obj.getJSONArray("data");
            for (int i = 0, nSz = json.length(); i < nSz; i++) {
                JSONObject jsonData = json.getJSONObject(i);
                ThemeXMLStruct xmlStruct = new ThemeXMLStruct();
                // id, url_prefix, small, name, preview[0].name and url, activity_id, tag, default
                // and update_time are required. A missing one throws JSONException, which ends
                // parsing at the outer catch, so the list keeps only the entries parsed before the
                // bad one.
                xmlStruct.setId(jsonData.getInt("id"));//编号
                xmlStruct.setUrlPrefix(jsonData.getString("url_prefix").trim());//大图的路由
                xmlStruct.setSmall(jsonData.getString("small").trim());//小图
                xmlStruct.setTitle(jsonData.getString("name").trim());//命名
                JSONArray jsonPreview = jsonData.getJSONArray("preview");//第一幅图
                // Only the first preview object is read; an empty preview array throws and stops
                // parsing like a missing field.
                JSONObject jsonPreviewData = jsonPreview.getJSONObject(0);
                xmlStruct.setPreviewName(jsonPreviewData.getString("name")
                        .trim());
                xmlStruct.setPreviewUrl(jsonPreviewData.getString("url").trim());
                xmlStruct.setActivity(jsonData.getInt("activity_id"));//活动
                xmlStruct.setTag(jsonData.getString("tag"));//模板推荐信息
                String defaultValue = jsonData.getString("default");
                xmlStruct.setDefault(defaultValue);
                xmlStruct.setUpdate(jsonData.getString("update_time").trim());//更新时间
                // The optional fields share one try. org.json getString throws on a missing key,
                // so a missing description also skips content and push, but the entry is still
                // added.
                try {
                    xmlStruct.setDescription(jsonData.getString("description"));//描述
                    if (jsonData.getString("content") != null) {
                        xmlStruct.setContent(jsonData.getString("content"));//各种content内容
                    }
                    if (jsonData.getString("push") != null) {
                        xmlStruct.setPush(jsonData.getString("push"));//内部推送内容
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(xmlStruct);
            }
        } catch (JSONException e) {
            // Parse and read errors are logged and the list holds whatever was added before the
            // failure.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 读取本地模板JSON数据
     */
    public static List<ThemeXMLStruct> loadJSONFile() {
        return loadJSONFile(
                ThemeNetConsole.THEME_TEMPLATE_FILE_NAME);
    }

    /***
     * 解析传入的JSON模板数据
     *
     * @param data
     * @return
     */
    public List<ThemeXMLStruct> loadJSONFile(String data, int type) {
        // Parses text passed in instead of a file, with the same wrapping and field rules as
        // loadJSONFile(String); the int argument only tells the overloads apart.
        List<ThemeXMLStruct> list = new ArrayList<ThemeXMLStruct>();
        try {
            String strJSON = data.trim();
            strJSON = "{\"data\":" + strJSON + "}";
            JSONObject obj = new JSONObject(strJSON);
            JSONArray json = obj.getJSONArray("data");
            for (int i = 0, nSz = json.length(); i < nSz; i++) {
                JSONObject jsonData = json.getJSONObject(i);
                ThemeXMLStruct xmlStruct = new ThemeXMLStruct();
                xmlStruct.setId(jsonData.getInt("id"));//编号
                xmlStruct.setUrlPrefix(jsonData.getString("url_prefix").trim());//大图的路由
                xmlStruct.setSmall(jsonData.getString("small").trim());//小图
                xmlStruct.setTitle(jsonData.getString("name").trim());//命名
                JSONArray jsonPreview = jsonData.getJSONArray("preview");//第一幅图
                JSONObject jsonPreviewData = jsonPreview.getJSONObject(0);
                xmlStruct.setPreviewName(jsonPreviewData.getString("name")
                        .trim());
                xmlStruct.setPreviewUrl(jsonPreviewData.getString("url").trim());
                xmlStruct.setActivity(jsonData.getInt("activity_id"));//活动
                xmlStruct.setTag(jsonData.getString("tag"));//模板推荐信息
                String defaultValue = jsonData.getString("default");
                xmlStruct.setDefault(defaultValue);
                xmlStruct.setUpdate(jsonData.getString("update_time").trim());//更新时间
                try {
                    xmlStruct.setDescription(jsonData.getString("description"));//描述
                    if (jsonData.getString("content") != null) {
                        xmlStruct.setContent(jsonData.getString("content"));//各种content内容
                    }
                    if (jsonData.getString("push") != null) {
                        xmlStruct.setPush(jsonData.getString("push"));//内部推送内容
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(xmlStruct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True exactly when getStructForStyleId finds an entry for styleId.
     */
    public static boolean isStyeIdIn(List<ThemeXMLStruct> list, String styleId) {
        boolean b = false;
        ThemeXMLStruct txs = ThemeXMLConsole.getStructForStyleId(list, styleId);
        if (txs != null) {
            b = true;
        }
        return b;
    }

    public static ThemeXMLStruct getStructForStyleId(
            List<ThemeXMLStruct> list, String styleId) {
        ThemeXMLStruct txs = null;
        if (list != null) {
            ThemeXMLStruct tempTxs = null;
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                tempTxs = (ThemeXMLStruct) it.next();
                // Ids are compared as decimal text, so "7" matches id 7 but "07" does not. A null
                // list returns null; the first match wins.
                if (styleId.equals(String.valueOf(tempTxs.getId()))) {
                    txs = tempTxs;
                    break;
                }
            }
        }
        return txs;
    }

    public static JSONObject getActivityJson(String content, String styleId) {
        JSONObject resultJson = null;
        try {
            JSONObject resultStatus = new JSONObject(content);
            // content must be an object with a "list" array whose elements each hold a "json"
            // object carrying a string style_id.
            JSONArray arrayJson = resultStatus.getJSONArray("list");
            JSONObject obj = null;
            for (int i = 0; i < arrayJson.length(); i++) {
                obj = arrayJson.getJSONObject(i);
                JSONObject contentJson = obj.getJSONObject("json");
                String tempStyleId = contentJson.getString("style_id");
                // The first element whose style_id equals styleId is returned. No match, or an
                // exception before a match, gives null.
                if (tempStyleId.equals(styleId)) {
                    resultJson = contentJson;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }
}
