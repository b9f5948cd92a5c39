package org.renbenix.cloudshare.support;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 云服务的全局状态: 当前用户、服务器和上传设置
 */
public class Config {

    /**
     * Fixed once, when the class is first loaded; every FileSupport record file and the two paths
     * below sit under it.
     */
    static final String CLOUD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/IDCamera/TempData/.cloud";

    /** 当前登录用户的id, "" when nobody is logged in */
    public static String USER_ID = "";
    /**
     * HelperConsole always sets this together with USER_ID and to the same value.
     */
    public static String USER_ID_STR = "";
    public static String USER_NAME = "";
    /** 本地秘钥 (the MD5 of the password or the key the server gave at login) */
    public static String LOCALKEY = "";

    /**
     * 当前使用的服务器地址; until getActiveServer picks one from ACTIVE_SERVER_LIST it is the
     * address that the requests fall back to (HttpsRequestConsole.sendErrorFunction).
     */
    public static String ACTIVE_SERVER_ADDRESS = RemoteConstants.HOST;
    /**
     * 可用服务器列表: entries hold "address" (String) and "enable" (Boolean); getActiveServer
     * takes the first enabled one and disables it.
     */
    public static List<Map<String, Object>> ACTIVE_SERVER_LIST = new ArrayList<Map<String, Object>>();

    /** 上传用的临时图片目录 */
    public static String TEMP_PICTURE_PATH = CLOUD_DIR + "/temp";
    /** 各用户上次的上传设置 */
    public static String CAMERA360_USERINFO_PATH = CLOUD_DIR + "/userinfo";

    /** 最近一次邮箱注册失败的状态码 */
    public static int REGISTER_ERROR_CODE = 0;

    /** 是否自动上传 */
    public static boolean SET_AUTO_UPLOAD = false;
    /** 是否只在充电时上传 */
    public static boolean SET_BATTY_INFORMATION = false;
}
