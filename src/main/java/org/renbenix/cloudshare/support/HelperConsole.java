package org.renbenix.cloudshare.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;

import com.renbenix.lib.log.GLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 云服务账号和上传设置. Everything is kept in the app-private file cloud.properties that
 * SharedPreferencesSettings also writes (same keys, same lock file), so a login saved there is
 * seen here.
 */
public class HelperConsole {

    private static final String TAG = HelperConsole.class.getSimpleName();

    private static final String PROPERTIES_FILE = "cloud.properties";
    /**
     * The properties file itself is never locked; readers and writers lock this file instead, so
     * SharedPreferencesSettings must use the same name.
     */
    private static final String LOCK_FILE = "cloudlock.txt";

    private static final String KEY_USER_ID = "camera_user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_LOCAL_KEY = "local_key";
    private static final String KEY_USER_EXPIRE = "user_expire";
    private static final String KEY_EXTRA_DATA = "user_extradata";
    private static final String KEY_WIFI = "preference_wifi";
    private static final String KEY_MOBILE = "preference_mobile";
    private static final String KEY_POWER = "preference_power";
    private static final String KEY_UPLOAD = "preference_upload";
    private static final String KEY_LAST_USER_NAME = "last_user_name";
    private static final String KEY_SHOW_UPLOAD_INFO = "show_upload_info";
    private static final String KEY_FIRST_COME_INDEX = "cloud_first_come_index";
    private static final String KEY_ALBUM_COUNT = "album_count";
    private static final String KEY_PICTURE_COUNT = "picture_count";

    /** setNetShowStatus value that allows mobile networks besides Wi-Fi */
    private static final String NET_WIFI_AND_MOBILE = "WIFI3G";

    /** SharedPreferencesSettings reads and writes the same file holding this monitor. */
    private static final Object LOCK = SharedPreferencesSettings.class;

    // ---------------------------------------------------------------- 账号

    /**
     * 是否已登录: a user id and a local key are stored and the stored expiry (epoch seconds), if
     * any, has not passed.
     */
    public static boolean isLogin(Context context) {
        Properties prop = load(context);
        // Both an id and a key are required; either alone counts as logged out.
        if (isEmpty(prop.getProperty(KEY_USER_ID)) || isEmpty(prop.getProperty(KEY_LOCAL_KEY))) {
            return false;
        }
        String expire = prop.getProperty(KEY_USER_EXPIRE);
        // No stored expiry means the login does not expire.
        if (isEmpty(expire)) {
            return true;
        }
        try {
            // Expiry is in seconds; one equal to the current second already counts as logged out.
            return Long.parseLong(expire) > System.currentTimeMillis() / 1000;
        } catch (NumberFormatException e) {
            // An unreadable expiry counts as logged out, not as no expiry.
            return false;
        }
    }

    /** 云用户id, "" when none is stored */
    public static String getCloudUserId(Context context) {
        return load(context).getProperty(KEY_USER_ID, "");
    }

    /** 本地秘钥, "" when none is stored */
    public static String loadLocalKey(Context context) {
        return load(context).getProperty(KEY_LOCAL_KEY, "");
    }

    /**
     * 把保存的账号读入Config
     */
    public static void loadUserInformation(Context context) {
        Properties prop = load(context);
        Config.USER_ID = prop.getProperty(KEY_USER_ID, "");
        // USER_ID_STR mirrors USER_ID.
        Config.USER_ID_STR = Config.USER_ID;
        Config.USER_NAME = prop.getProperty(KEY_USER_NAME, "");
        Config.LOCALKEY = prop.getProperty(KEY_LOCAL_KEY, "");
        // parseBoolean(null) is false, so an unset preference reads as off.
        Config.SET_AUTO_UPLOAD = Boolean.parseBoolean(prop.getProperty(KEY_UPLOAD));
        Config.SET_BATTY_INFORMATION = Boolean.parseBoolean(prop.getProperty(KEY_POWER));
    }

    /**
     * 保存Config中的账号 (user id, name and local key)
     */
    public static void saveUserInformation(Context context) {
        // Load, change and save share one hold of LOCK, so keys another thread saved meanwhile are
        // not overwritten with stale values. LOCK is reentrant, so load and save may take it
        // again.
        synchronized (LOCK) {
            Properties prop = load(context);
            prop.setProperty(KEY_USER_ID, Config.USER_ID);
            prop.setProperty(KEY_USER_NAME, Config.USER_NAME);
            prop.setProperty(KEY_LOCAL_KEY, Config.LOCALKEY);
            save(context, prop);
        }
    }

    /**
     * 退出登录: forgets the stored account and clears it from Config.
     */
    public static void clearUserInformation(Context context) {
        cleanUserInfo(context, false);
    }

    /**
     * 清除账号信息
     *
     * @param isNeedKnowLogin true keeps the account name, so the app still knows who logged in
     *                        last; false forgets it too
     */
    public static void cleanUserInfo(Context context, boolean isNeedKnowLogin) {
        synchronized (LOCK) {
            Properties prop = load(context);
            // Only account data goes; last_user_name and the upload preferences survive.
            prop.remove(KEY_USER_ID);
            prop.remove(KEY_LOCAL_KEY);
            prop.remove(KEY_USER_EXPIRE);
            prop.remove(KEY_EXTRA_DATA);
            prop.remove(KEY_PICTURE_COUNT);
            prop.remove(KEY_ALBUM_COUNT);
            if (!isNeedKnowLogin) {
                prop.remove(KEY_USER_NAME);
            }
            save(context, prop);
            // Config is cleared after the file is saved, still under LOCK.
            Config.USER_ID = "";
            Config.USER_ID_STR = "";
            Config.LOCALKEY = "";
            if (!isNeedKnowLogin) {
                Config.USER_NAME = "";
            }
        }
    }

    public static void saveLastUserName(Context context, String userName) {
        put(context, KEY_LAST_USER_NAME, userName);
    }

    /** 上次用邮箱登录的账号, "" when none */
    public static String loadLastUserName(Context context) {
        return load(context).getProperty(KEY_LAST_USER_NAME, "");
    }

    public static void saveUserUploadedAlbum(Context context, int count) {
        put(context, KEY_ALBUM_COUNT, String.valueOf(count));
    }

    public static void saveUserUploadedPicture(Context context, int count) {
        put(context, KEY_PICTURE_COUNT, String.valueOf(count));
    }

    // ---------------------------------------------------------------- 上传设置

    /**
     * 上传网络: "WIFI3G" allows Wi-Fi and mobile networks, anything else Wi-Fi only.
     */
    public static void setNetShowStatus(String net, Context context) {
        synchronized (LOCK) {
            Properties prop = load(context);
            // Wi-Fi is always allowed; any net other than NET_WIFI_AND_MOBILE turns mobile off.
            prop.setProperty(KEY_WIFI, "true");
            prop.setProperty(KEY_MOBILE, String.valueOf(NET_WIFI_AND_MOBILE.equals(net)));
            save(context, prop);
        }
    }

    public static void enableCurrentAutoUpload(Context context) {
        // Config is set before the file, so it is on even if the save fails and only logs.
        Config.SET_AUTO_UPLOAD = true;
        put(context, KEY_UPLOAD, "true");
    }

    public static void enableCurrentBattyInformation(Context context) {
        Config.SET_BATTY_INFORMATION = true;
        put(context, KEY_POWER, "true");
    }

    public static void setShowUploadInfo(Context context, boolean show) {
        put(context, KEY_SHOW_UPLOAD_INFO, String.valueOf(show));
    }

    public static void setCloudFirstComeIndex(Context context, boolean first) {
        put(context, KEY_FIRST_COME_INDEX, String.valueOf(first));
    }

    /**
     * 电量条件是否允许上传: always when upload is not limited to charging, otherwise only while
     * the device is plugged in.
     */
    public static boolean getCurrentBattyEnable(Context context) {
        // An unset power key means upload is not limited to charging.
        if (!Boolean.parseBoolean(load(context).getProperty(KEY_POWER))) {
            return true;
        }
        // With a null receiver nothing is registered; the call only returns the sticky battery
        // broadcast.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery and a plug type while charging; no sticky intent counts as
        // not charging.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * 当前能否上传: logged in, auto upload on, on Wi-Fi (or on a mobile network when that is
     * allowed) and the battery condition met.
     */
    public static boolean isCanUpload(Context context) {
        // isLogin loads the properties itself, so the file is read twice here.
        if (!isLogin(context)) {
            return false;
        }
        Properties prop = load(context);
        if (!Boolean.parseBoolean(prop.getProperty(KEY_UPLOAD))) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // With the mobile flag set, any connected type passes, not only mobile.
        boolean netAllowed = info.getType() == ConnectivityManager.TYPE_WIFI
                || Boolean.parseBoolean(prop.getProperty(KEY_MOBILE));
        return netAllowed && getCurrentBattyEnable(context);
    }

    /**
     * 定时检查时是否该上传; the conditions are those of isCanUpload.
     */
    public static boolean isTimeForUpload(Context context) {
        return isCanUpload(context);
    }

    /**
     * SD卡可用空间(字节), 0 when it is not mounted
     */
    public static long availableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        // Usable space counts only what this app may write.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    // ---------------------------------------------------------------- 加密

    /** 密码的MD5 (32 lower-case hex digits) */
    public static String password_md5(String password) {
        return md5(password, "");
    }

    /**
     * MD5 of str followed by key, as 32 lower-case hex digits; "" when it cannot be computed.
     */
    public static String md5(String str, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((str + key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The nibble masks undo sign extension: byte 0xAB (-85) shifted gives -6, and &
                // 0xf makes it 0xA, so the pair is "ab".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            GLogger.e(TAG, e);
            // Any failure gives "" rather than null.
            return "";
        }
    }

    /**
     * DES加密后Base64编码: DES/CBC/PKCS5Padding with the first 8 bytes of key as the key and of
     * iv as the initial vector.
     *
     * @param noWrap true for Base64 without line breaks
     * @return null when the data cannot be encrypted (for example a key shorter than 8 bytes)
     */
    public static String encryptDESBase64(String data, String key, String iv, boolean noWrap) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] ivBytes = new byte[8];
            // Only the first 8 bytes of iv are used; an iv shorter than 8 UTF-8 bytes makes
            // arraycopy throw and the method returns null.
            System.arraycopy(iv.getBytes("UTF-8"), 0, ivBytes, 0, 8);
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))),
                    new IvParameterSpec(ivBytes));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(encrypted,
                    noWrap ? android.util.Base64.NO_WRAP : android.util.Base64.DEFAULT);
        } catch (Exception e) {
            GLogger.e(TAG, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- cloud.properties

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void put(Context context, String key, String value) {
        // The whole read-modify-write holds LOCK so concurrent puts keep each other's keys.
        synchronized (LOCK) {
            Properties prop = load(context);
            prop.setProperty(key, value);
            save(context, prop);
        }
    }

    /**
     * Reads cloud.properties under the shared file lock; a missing file gives empty properties.
     * Calls are serialised on LOCK, with SharedPreferencesSettings' own file access, because two
     * threads of one process may not hold the file lock at once.
     */
    private static Properties load(Context context) {
        synchronized (LOCK) {
            return loadLocked(context);
        }
    }

    private static Properties loadLocked(Context context) {
        Properties prop = new Properties();
        FileOutputStream lockFos = null;
        FileLock lock = null;
        FileInputStream fis = null;
        try {
            // Opened only to get a channel to lock; its content is never written or read.
            lockFos = context.openFileOutput(LOCK_FILE, Context.MODE_PRIVATE);
            // Blocks until another process releases the file; a second lock from this process
            // would throw instead, which holding LOCK prevents.
            lock = lockFos.getChannel().lock();
            fis = context.openFileInput(PROPERTIES_FILE);
            prop.load(fis);
        } catch (FileNotFoundException e) {
            // 第一次使用时还没有配置文件
        } catch (IOException e) {
            // Any other read error is logged and whatever was parsed so far is returned.
            GLogger.e(TAG, e);
        } finally {
            // The data stream is closed before the lock is released, and the lock before its
            // channel's stream is closed.
            close(fis);
            release(lock);
            close(lockFos);
        }
        return prop;
    }

    private static void save(Context context, Properties prop) {
        synchronized (LOCK) {
            saveLocked(context, prop);
        }
    }

    private static void saveLocked(Context context, Properties prop) {
        FileOutputStream lockFos = null;
        FileLock lock = null;
        FileOutputStream fos = null;
        try {
            lockFos = context.openFileOutput(LOCK_FILE, Context.MODE_PRIVATE);
            lock = lockFos.getChannel().lock();
            // openFileOutput truncates, so the stored file holds exactly prop; readers wait on the
            // lock file and do not read it half written.
            fos = context.openFileOutput(PROPERTIES_FILE, Context.MODE_PRIVATE);
            // The comment is written as a "#" line, which load ignores.
            prop.store(fos, "save prop " + System.currentTimeMillis());
        } catch (IOException e) {
            GLogger.e(TAG, e);
        } finally {
            close(fos);
            release(lock);
            close(lockFos);
        }
    }

    private static void release(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                GLogger.e(TAG, e);
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                GLogger.e(TAG, e);
            }
        }
    }
}
