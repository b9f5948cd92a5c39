/*
 * Persists settings and login data as a Properties file in private app storage, with a lock file
 * so that separate processes don't touch it at the same time. Most methods go through
 * getProperties, which loads the whole file, and saveProperties, which rewrites the whole file.
 * The typed setters store values as strings, and the typed getters parse them back, falling back
 * to a default when the key is absent. Login and upload settings are copied into Config statics
 * and also written to the file so they survive a restart. Two methods instead read or edit
 * separate SharedPreferences stores.
 */
package org.renbenix.cloudshare.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.cloud.html5.Html5Util;
import com.renbenix.lib.log.GLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesSettings {

    private static final String TAG = SharedPreferencesSettings.class.getName();
    /**
     * Monitor shared by the login and logout paths so that setting and clearing the user can't
     * interleave. It is separate from the class monitor taken by the synchronized file methods.
     */
    private static final Object LOCK = new Object();

    /**
     * 保存配置文件.
     *
     * @param context
     * @param prop    相关配置属性
     */
    private static synchronized void saveProperties(Context context, Properties prop) {
        // Being static synchronized, this and getProperties run one at a time within a process,
        // and the FileLock on cloudlock.txt adds exclusion across processes.
        FileOutputStream mFos = null;
        FileOutputStream mLockFos = null;
        FileLock mFl = null;
        try {
            //创建一个锁文件
            mLockFos = context.openFileOutput("cloudlock.txt", Context.MODE_PRIVATE);
            //获得共通锁
            mFl = mLockFos.getChannel().lock();
            // Opening with MODE_PRIVATE truncates the file, so prop must be the entire new
            // content, not just the changed keys.
            mFos = context.openFileOutput("cloud.properties", Context.MODE_PRIVATE);
            prop.store(mFos, "save prop " + System.currentTimeMillis());

        } catch (IOException e) {
            // I/O failures are only printed, so the caller gets no signal that the write did not
            // happen.
            e.printStackTrace();
        } finally {
            //释放锁
            if (mFl != null) {
                try {
                    // Each resource is released in its own try so that a failure on one doesn't
                    // skip the others.
                    mFl.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mLockFos != null) {
                try {
                    mLockFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (mFos != null) {
                try {
                    mFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 保存配置参数
     *
     * @param context
     * @param key
     * @param value
     */
    private static void saveProperties(Context context, String key, String value) {
        //获得配置参数
        Properties prop = getProperties(context);
        //设置相应的值
        prop.setProperty(key, value);
        //保存属性文件
        saveProperties(context, prop);
    }

    private static String decodeUnicode(String theString) {
        char aChar;
        int len = theString.length();
        StringBuilder outBuffer = new StringBuilder();
        for (int x = 0; x < len; ) {
            aChar = theString.charAt(x++);
            if (aChar > '\u0080')
                outBuffer.append("\\u").append(Integer.toHexString(aChar));
            else {
                outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();
    }

    /**
     * 获取 所有的键值对 参数
     *
     * @param context
     * @return
     */
    private static synchronized Properties getProperties(Context context) {
        FileInputStream mFis = null;
        Properties prop = new Properties();
        FileOutputStream mLockFos = null;
        FileLock mFl = null;
        // Takes the same cloudlock.txt lock as saveProperties so that a read never overlaps a
        // write from another process.
        try {
            //创建一个锁文件
            mLockFos = context.openFileOutput("cloudlock.txt", Context.MODE_PRIVATE);
            //获得共通锁
            mFl = mLockFos.getChannel().lock();
            // On first run the file doesn't exist yet. openFileInput then throws
            // FileNotFoundException, which is logged as a warning, and an empty Properties is
            // returned.
            mFis = context.openFileInput("cloud.properties");

            prop.load(mFis);
        } catch (FileNotFoundException e) {
            /**
             * 第一次调用的时候，我们是报错的，这里我们主要认为其第一次调用
             */
            GLogger.w("System.err", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mFl != null) {
                try {
                    mFl.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (mLockFos != null) {
                try {
                    mLockFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (mFis != null) {
                try {
                    mFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns a new Properties on each call. Changes a caller makes take effect only after it
        // passes the object to saveProperties.
        return prop;
    }

    /**
     * 获取特定参数
     */
    private static String getProperties(Context context, String key) {
        // Returns null when the key is absent, which is what lets the typed getters choose
        // defValue.
        return getProperties(context).getProperty(key);
    }

    @SuppressLint("NewApi")
    public static void setPreferences(Context context, String string, String value) {
        saveProperties(context, string, value);
    }

    public static void setPreferences(Context context, String string, boolean value) {
        // Booleans are stored as "true" or "false", which getPreferences(boolean) parses back.
        saveProperties(context, string, String.valueOf(value));
    }

    public static void setPreferences(Context context, String string, int value) {
        saveProperties(context, string, String.valueOf(value));
    }

    public static void setPreferences(Context context, String string, long value) {
        saveProperties(context, string, String.valueOf(value));
    }

    public static boolean getPreferences(Context context, String key, boolean defValue) {
        String value = getProperties(context, key);
        if (value != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
            // stored text reads as false, not as defValue.
            return Boolean.parseBoolean(value);
        } else {
            return defValue;
        }
    }

    public static String getPreferences(Context context, String key, String defValue) {
        String value = getProperties(context, key);
        if (value != null) {
            return value;
        } else {
            return defValue;
        }
    }

    public static long getPreferences(Context context, String key, long defValue) {

        String value = getProperties(context, key);
        if (value != null) {
            // A stored value that isn't a decimal long, such as "abc" or "true", makes
            // Long.parseLong throw NumberFormatException to the caller.
            return Long.parseLong(value);
        } else {
            return defValue;
        }

    }

    /**
     * 全局变量赋值同时持久化一份到配置文件中
     *  @param context
     * @param cameraUserId
     * @param userKey
     * @param userLoginName
     * @param userExpire
     * @param extraData
     * @param isJustLogin
     * @param isEmailLogin
     */
    public static void setPreferencesForLogin(Context context, String cameraUserId, String userKey, String userLoginName, long userExpire, String extraData, boolean isJustLogin, boolean isEmailLogin) {
        // Holding LOCK keeps this from running alongside cleanUserInfo, so the user can't be set
        // and cleared at the same time.
        synchronized (LOCK) {
            // Config is updated before the file, so the in-memory values change even if the write
            // below fails.
            Config.LOCALKEY = userKey;
            Config.USER_ID = cameraUserId;
            //存储配置文件中，方便重启后使用
            Properties mPro = getProperties(context);
            // Properties rejects null values, so cameraUserId, userLoginName and userKey must be
            // non-null, or setProperty throws NullPointerException.
            mPro.setProperty("camera_user_id", cameraUserId);
            mPro.setProperty("user_name", userLoginName);
            mPro.setProperty("local_key", userKey);
            // Stores an absolute expiry in epoch seconds: at now = 1000 s and userExpire = 3600
            // the stored value is 4600. userExpire must therefore be a duration in seconds; 0
            // means no lifetime, and no expiry is stored.
            if (userExpire > 0) {
                mPro.setProperty("user_expire", String.valueOf(System.currentTimeMillis() / 1000 + userExpire));
            } else {
                mPro.remove("user_expire");
            }
            // The raw text is stored before parsing, so extra data that isn't valid JSON is still
            // saved.
            if (extraData != null)
                mPro.setProperty("user_extradata", extraData);

            // Copies a pictureCount field into picture_count, so {"pictureCount":12} stores "12".
            // A JSON error is caught here, so the rest of the login save still proceeds.
            if (extraData != null) {
                try {
                    JSONObject jb = new JSONObject(extraData);
                    Iterator<String> jbf = jb.keys();
                    while (jbf.hasNext()) {
                        String key = jbf.next();
                        if (key.equals("pictureCount")) {
                            mPro.setProperty("picture_count", String.valueOf(jb.getInt(key)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Written before the first-login steps and whether or not isJustLogin is set.
            saveProperties(context, mPro);

            //如果是第一次登陆
            if (isJustLogin) {
                //云图H5在登陆显示信息的读取
                Html5Util.BeforeUserInfo beforeInfo = Html5Util.getLastUserInfo(context);
                // Show-upload-info starts as true. Only a previous user who had upload enabled
                // turns it back off and gets their upload network and charging settings restored.
                HelperConsole.setShowUploadInfo(context, true);
                if (beforeInfo != null) {
                    GLogger.i(TAG, "beforeUserInfo=" + beforeInfo.toString());
                    if(beforeInfo.isUpload()){//如果之前是上传，恢复之前的上传设置
                        HelperConsole.enableCurrentAutoUpload(context);

                        HelperConsole.setShowUploadInfo(context,false);
                        HelperConsole.setNetShowStatus(beforeInfo.getNet(),context);
                        if(beforeInfo.isCharge()){//如果之前是充电的
                            HelperConsole.enableCurrentBattyInformation(context);
                        }
                    }else{//如果不是，显示上传信息
                        HelperConsole.setShowUploadInfo(context,true);
                    }
                }else{//第一次也显示
                    HelperConsole.setShowUploadInfo(context, true);
                }
                if(isEmailLogin){
                    GLogger.i(TAG, "是用的email登录 email="+userLoginName);
                    // The login name is remembered only for email logins.
                    HelperConsole.saveLastUserName(context,userLoginName);
                }
                HelperConsole.setCloudFirstComeIndex(context, true);
                // The upload service is started last, after the upload and index flags have been
                // set.
                CloudServiceManager.startCloudUpload(context);
            }
        }
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    public static void cleanUserInfo(Context context, boolean isNeedKnowLogin) {
        // Takes the same LOCK as setPreferencesForLogin before clearing.
        synchronized (LOCK) {
            HelperConsole.cleanUserInfo(context, isNeedKnowLogin);
        }
    }

    /**
     * 从配置文件中获取登录所用到的数据
     *
     * @param context
     * @return
     */
    public static HashMap<String, String> getPreferencesForLogin(Context context) {

        // In the returned map, userId, pwd, email and extraData default to "" when absent. expire
        // has no default and is null when no expiry was stored, as after a userExpire of 0.
        // hasExtraData is "true" or "false".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        Properties mPro = getProperties(context);
        String pwd = "";
        String expire = "";
        String email = "";
        String userId = "";
        String extraData = "";
        boolean hasExtraData = false;

        if (mPro.getProperty("user_extradata") != null) {
            hasExtraData = true;
        }
        //获取 用户id
        userId = mPro.getProperty("camera_user_id", "");
        //获取本地秘钥有效期
        expire = mPro.getProperty("user_expire");
        //本地秘钥key
        pwd = mPro.getProperty("local_key", "");

        //用户的登陆账号
        email = mPro.getProperty("user_name", "");
        //用户的相关信息
        extraData = mPro.getProperty("user_extradata", "");

        hashMap.put("userId",userId);
        hashMap.put("expire",expire);
        hashMap.put("pwd",pwd);
        hashMap.put("email",email);
        hashMap.put("extraData",extraData);
        hashMap.put("hasExtraData",String.valueOf(hasExtraData));

        return hashMap;
    }

    /**
     * 更新用户相关的额外信息
     *
     * @param context
     * @param key
     * @param value
     * @param <T>
     */
    public static <T> void updateUserExtraData(Context context, String key, T value) {
        // Only edits existing extra data: when user_extradata is missing or empty, nothing is
        // written. Otherwise the key is set and the whole file rewritten; for example, {"a":1}
        // with key b and value 2 becomes {"a":1,"b":2}.
        Properties mPro = getProperties(context);
        //用户的相关信息
        String extraData = mPro.getProperty("user_extradata", "");
        if (TextUtils.isEmpty(extraData)) {
            return;
        }
        try {
            GLogger.i("demo","我们更新前的值:"+extraData);
            JSONObject jb = new JSONObject(extraData);
            if (jb != null) {
                Iterator<String> jbf = jb.keys();
                while (jbf.hasNext()) {
                    String key2 = jbf.next();
                    // The break ends iteration right after remove, so the iterator isn't advanced
                    // over the changed object.
                    if (key2.equals(key)) {
                        GLogger.i("demo","我们移除key成功");
                        jb.remove(key2);
                        break;
                    }
                }
                jb.put(key, value);
                mPro.setProperty("user_extradata", jb.toString());
                saveProperties(context, mPro);
                GLogger.i("demo","我们更新成功了某个键值:"+jb.toString());
            }
        } catch (Exception e) {
            GLogger.i("demo","我们更新前的值莫个键值key="+key+",失败");
            e.printStackTrace();
        }
    }

    /**
     * 更新用户配置
     *
     * @param context
     * @param net
     * @param onlyCharging
     * @param valve
     */
    public static void setPreferencesForUploadSetting(Context context, String net, boolean onlyCharging, boolean valve) {
        // The network choice goes to HelperConsole. Only the charging and upload switches are
        // written here, to preference_power and preference_upload, after being copied to Config.
        HelperConsole.setNetShowStatus(net,context);
        //存储配置文件中，方便重启后使用
        Properties mPro = getProperties(context);
        Config.SET_BATTY_INFORMATION = onlyCharging;
        mPro.setProperty("preference_power", String.valueOf(onlyCharging));

        Config.SET_AUTO_UPLOAD = valve;
        mPro.setProperty("preference_upload", String.valueOf(valve));
        saveProperties(context, mPro);
    }

    /**
     * 上传配置数据
     *
     * @param context
     * @return
     */
    public static HashMap<String, Boolean> getPreferencesForUploadSetting(Context context) {

        // Each flag is false when its key is absent or holds anything but "true". The map keys
        // wifi, threeg, onlyCharging and valve are read from preference_wifi, preference_mobile,
        // preference_power and preference_upload.
        HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

        Properties mPro = getProperties(context);
        //是否通过wifi上传,默认是空 就是false
        boolean wifi = false;
        String wifiStr = mPro.getProperty("preference_wifi");
        if (wifiStr != null) {
            wifi = Boolean.parseBoolean(wifiStr);
        }

        //是否通过移动网络上传,默认是空 就是false
        boolean threeg = false;
        String threegStr = mPro.getProperty("preference_mobile");
        if (threegStr != null) {
            threeg = Boolean.parseBoolean(threegStr);
        }
        //获取上传资源当前是否是充电状态,默认是空 就是false
        boolean onlyCharging = false;
        String onlyChargingStr = mPro.getProperty("preference_power");
        if (onlyChargingStr != null) {
            onlyCharging = Boolean.parseBoolean(onlyChargingStr);
        }

        //上传资源的开关,默认是空 就是false
        boolean valve = false;
        String valveStr = mPro.getProperty("preference_upload");
        if (valveStr != null) {
            valve = Boolean.parseBoolean(valveStr);
        }

        hashMap.put("wifi",wifi);
        hashMap.put("threeg",threeg);
        hashMap.put("onlyCharging",onlyCharging);
        hashMap.put("valve",valve);

        return hashMap;
    }

    /**
     * 获取HTML5保存在本地的服务器地址
     *
     * @return
     */
    public static String getPreferencesForServerHost(Context context) {
        // Reads a separate SharedPreferences store, not cloud.properties, and returns "" when no
        // host has been saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "save_host_url",
                Context.MODE_MULTI_PROCESS
        );
        return sharedPreferences.getString("host_key", "");
    }

    /**
     * 用户是否已登录
     *
     * @param context
     * @return
     */
    public static boolean sharedPreferencesContains(Context context) {
        return HelperConsole.isLogin(context);
    }

    /**
     * 清除保存在本地的参数
     *
     * @param context
     * @param key
     */
    public static void cleanPreferencesForLocalstorage(Context context, String key) {
        // Works on its own SharedPreferences store, unrelated to cloud.properties.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "nativelocalstorage",
                Context.MODE_MULTI_PROCESS
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A null or empty key clears the whole store; otherwise only that key is removed.
        if (key != null && !key.isEmpty()) {
            editor.remove(key);
        } else {
            editor.clear();
        }
        // commit writes synchronously. Its boolean result is ignored here.
        editor.commit();

    }

}
