/*
 * Builds space-separated "label:value" feedback records that always start with the device id (eid)
 * and cloud user id (uid), and forwards keyed entries to FeedbackManager. init looks up both ids,
 * then gets the FeedbackManager singleton, initializes it with the context and starts it. i
 * initializes lazily with the application context if the manager is still null, then passes the
 * key name, detail and log on. Every fb* builder, and getUserEffectFB, reads the static mEid and
 * mUid, so strings built before init carry the "_" placeholders. Each one also echoes its string
 * to GLogger and returns it to the caller.
 */
package com.renbenix.camera360.lib.feedback;

import android.content.Context;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.lib.log.GLogger;

import java.util.HashSet;
import java.util.Set;

import org.renbenix.cloudshare.support.HelperConsole;

/**
 * 意见反馈日志工具类：拼接各类反馈日志字符串，并通过FeedbackManager写入日志
 */

public class FLogger {

    public static final boolean IS_SINGLE_QUEUE = true;//是否使用单例队列

    /**
     * Manager that receives keyed entries; it stays null until init runs, and i() treats null as
     * the signal to initialize.
     */
    private static FeedbackManager sFeedbackMgr;

    /**
     * Cloud user id written into every record; it keeps "_" until init finds an id of at least
     * five characters.
     */
    private static String mUid = "_";

    /**
     * Device id from the push utilities, written before uid in every record; it follows the same
     * "_" fallback rule as mUid.
     */
    private static String mEid = "_";

    /**
     * Can be called again; each call repeats the id lookup and the manager's init and start on
     * whatever getInstance returns.
     */
    public static void init(Context context) {
        Set<String> feedbackQueues = new HashSet<String>();
        for (KEY key : KEY.values()) {
            feedbackQueues.add(key.name());
        }

        // With a null context the id lookup is skipped, so mEid and mUid keep their current
        // values, which are "_" on a first call.
        if (context != null) {
            FLogger.getUserEidAndUid(context);
        }
        // The manager is initialized with the context before start is called.
        sFeedbackMgr = FeedbackManager.getInstance();
        sFeedbackMgr.init(context);
        sFeedbackMgr.start();
    }

    /**
     * Routes one entry to the manager under the enum constant's name(). Without a prior init, the
     * first call initializes with the application context, so callers need no explicit setup.
     */
    public static void i(F.key key, String detail, String log) {
        if (sFeedbackMgr == null) {
            init(PgCameraApplication.getAppContext());
        }
        sFeedbackMgr.log(key.name(), detail, log);
    }

    // 外部日志
    public enum KEY {
        USER, PICTURE
    }

    /**
     * Any id that is null or shorter than five characters becomes "_". For example "1234" is
     * replaced, while "12345" is kept.
     */
    private static void getUserEidAndUid(Context context) {
        final PushPreference preference = new PushPreference(context);
        mEid = PushUtils.getIMEI(context, preference);
        mUid = HelperConsole.getCloudUserId(context);
        if (mEid == null || mEid.length() < 5) {
            mEid = "_";
        }
        if (mUid == null || mUid.length() < 5) {
            mUid = "_";
        }
        if (mEid != null) {
            GLogger.i("Flogger", "mEid: " + mEid);
        }
        if (mUid != null) {
            GLogger.i("Flogger", "mUid: " + mUid);
        }
    }

    private static final String TAG = "Flogger";

    /**
     * Field labels. Each builder writes label, value and a space, giving records like "eid:_ uid:_
     * activity:X action:Y event_id:T".
     */
    private static final String KEY_UID = "uid:";
    private static final String KEY_EID = "eid:";
    private static final String KEY_EVENT_ID = "event_id:";
    /**
     * Labels the string that fbActivityActionOtherString receives as its country argument.
     */
    private static final String KEY_OTHER_3 = "count:";//源固定字段

    private static final String KEY_ACTIVITY = "activity:";//固定字段
    private static final String KEY_ACTIVITY_2 = "activity_destination:";//固定字段
    private static final String KEY_ACTION = "action:";//固定字段
    private static final String KEY_MODE = "mode:";//源固定字段
    private static final String KEY_SCENE = "scene:";
    private static final String KEY_EFFECT = "effect:";//源固定字段
    private static final String KEY_ITEM = "item:";//源固定字段
    private static final String KEY_OTHER = "event:";//源固定字段
    private static final String KEY_SHARE = "share:";//源固定字段
    private static final String KEY_EDIT = "edit:";//源固定字段
    private static final String KEY_SHARE_TEMP = "share_temp:";//源固定字段
    private static final String KEY_SHARE_SITE = "share_site:";//源固定字段
    private static final String KEY_OTHER_RESULT = "result:";//源固定字段

    private static final String KEY_ADR_V = "android_version:";
    private static final String KEY_C360_V = "camera360_version:";
    private static final String KEY_WEB_V = "webview_version:";
    private static final String KEY_PHONE_NAME = "phone_name:";
    private static final String KEY_IMEI = "imei:";
    private static final String KEY_APPNAME = "name:";
    private static final String KEY_APPID = "id:";
    /**
     * fbGps writes its latitude argument under this label and its longitude argument under the
     * next one.
     */
    private static final String KEY_LAT = "dlpy:";
    private static final String KEY_LONG = "dlpx:";
    private static final String KEY_NAME = "error_name:";
    private static final String KEY_LOG = "error_detail:";

    /**
     * Field separator. Values are appended without escaping, so a value that contains a space adds
     * extra space-separated pieces; getRightParams prevents this for cloud data.
     */
    private static final String VALUE_SPACE = " ";

    /**
     * Produces "eid:E uid:U id:<pakgeId> name:<pakgename> " with a trailing space. StringBuffer
     * writes a null argument as the text "null".
     */
    public static String fbApps(String pakgeId, String pakgename) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_APPID).append(pakgeId).append(VALUE_SPACE);
        sb.append(KEY_APPNAME).append(pakgename).append(VALUE_SPACE);
        GLogger.i(TAG, "app: " + sb.toString());
        return sb.toString();
    }

    /**
     * The error detail goes last, unescaped and with no trailing space, so any spaces or line
     * breaks it holds run to the end of the record.
     */
    public static String fbErrorLogReport(String activity, String action, String errorName, String errorLog) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(activity).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action).append(VALUE_SPACE);
        sb.append(KEY_NAME).append(errorName).append(VALUE_SPACE);
        sb.append(KEY_LOG).append(errorLog);
        GLogger.i(TAG, "error log: " + sb.toString());
        return sb.toString();
    }

    /**
     * Ends with a fixed "action:_" because no action is passed. For example ("30.6", "104.0")
     * gives "eid:E uid:U dlpy:30.6 dlpx:104.0 action:_".
     */
    public static String fbGps(String latitude, String longitude) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_LAT).append(latitude).append(VALUE_SPACE);
        sb.append(KEY_LONG).append(longitude).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append("_");
        GLogger.i(TAG, "gps: " + sb.toString());
        return sb.toString();
    }

    /**
     * Puts the ids in front of caller-built text unchanged, so the caller supplies any labels and
     * separators.
     */
    public static String fbAppendString(String tmp) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(tmp);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Base activity/action record. Enum arguments are written through name(), so a null enum
     * throws NullPointerException, while a null tid is written as "null". The variants below
     * insert extra labelled fields between action and event_id.
     */
    public static String fbActivityAction(F.activity tool, F.action action, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Inserts "item:<item>" before the event id.
     */
    public static String fbActivityActionItem(F.activity tool, F.action action, String item, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_ITEM).append(item).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Inserts "effect:<effect>" before the event id.
     */
    public static String fbActivityActionEffect(F.activity tool, F.action action, String effect, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_EFFECT).append(effect).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * 动作: activity类
     */
    public static String fbActivityActionMode(F.activity tool, F.action action, String mode, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_MODE).append(mode).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * The source screen goes under activity: and the second F.activity goes under
     * activity_destination:.
     */
    public static String fbActivityActionActivity(F.activity tool, F.action action, F.activity activity, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY_2).append(activity.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Inserts the F.edit constant under edit:.
     */
    public static String fbActivityActionEdit(F.activity tool, F.action action, F.edit edit, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_EDIT).append(edit.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Writes the F.other constant under event:. The push, setting and gallery variants below reuse
     * that same label for their own enum types, so the label alone does not show which enum the
     * value came from.
     */
    public static String fbActivityActionOther(F.activity tool, F.action action, F.other other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    public static String fbActivityActionPush(F.activity tool, F.action action, F.push other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    public static String fbActivityActionSetting(F.activity tool, F.action action, F.setting other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Same as fbActivityActionOther, with the country string added under count:.
     */
    public static String fbActivityActionOtherString(F.activity tool, F.action action, F.other other, String country, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER_3).append(country).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    public static String fbActivityActionGallery(F.activity tool, F.action action, F.gallery gallery, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(gallery.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Writes action: twice, once for action and once for action2, then appends country with no
     * label before the event id.
     */
    public static String fbActivityActionGalleryActionString(F.activity tool, F.action action, F.gallery gallery, F.action action2, String country, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(gallery.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action2.name()).append(VALUE_SPACE);
        sb.append(country).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Both extra arguments are F.share values: the first goes under event: and the second under
     * share:.
     */
    public static String fbActivityActionOtherShare(F.activity tool, F.action action, F.share other, F.share share, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Unlike the other builders, the activity name has no label and action and effect are joined
     * as "ACTION:EFFECT".
     */
    public static String getUserEffectFB(F.activity tool, F.action action, F.effect effect, String param, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(tool.name()).append(VALUE_SPACE);
        sb.append(action.name()).append(":").append(effect.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }


    /**
     * The share constant goes under event: and the F.other outcome goes under result:.
     */
    public static String fbActivityActionShareOther(F.activity tool, F.action action, F.share share, F.other other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER_RESULT).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Chains three enums: share under event:, selectShare under share: and the outcome under
     * result:.
     */
    public static String fbActivityActionShareShareOther(F.activity tool, F.action action, F.share share, F.share selectShare, F.other other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(selectShare.name()).append(VALUE_SPACE);
        sb.append(KEY_OTHER_RESULT).append(other.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    public static String fbActivityActionShare(F.activity tool, F.action action, F.share share, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Adds the share_temp string after the share constant.
     */
    public static String fbActivityActionShareString(F.activity tool, F.action action, F.share share, String shareTemp, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE_TEMP).append(shareTemp).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * The scene variant still writes its extra string under the share_temp: label.
     */
    public static String fbActivityActionSceneString(F.activity tool, F.action action, F.scene scene, String shareTemp, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_SCENE).append(scene.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE_TEMP).append(shareTemp).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * Writes action: twice, the second time for action2, between the share and share_temp fields.
     */
    public static String fbActivityActionShareActionString(F.activity tool, F.action action, F.share share, F.action action2, String shareTemp, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action2.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE_TEMP).append(shareTemp).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    public static String fbActivityActionShareStringOther(F.activity tool, F.action action, F.share share, String shareName, F.other other, String tid) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);
        sb.append(KEY_ACTIVITY).append(tool.name()).append(VALUE_SPACE);
        sb.append(KEY_ACTION).append(action.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE).append(share.name()).append(VALUE_SPACE);
        sb.append(KEY_SHARE_SITE).append(shareName).append(VALUE_SPACE);
        // other is appended as an object rather than through name(), so its text comes from
        // toString() and a null value prints "null" instead of throwing.
        sb.append(KEY_OTHER_RESULT).append(other).append(VALUE_SPACE);
        sb.append(KEY_EVENT_ID).append(tid);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();
    }

    /**
     * The first four values go through getRightParams, so "Galaxy S 4" becomes "Galaxy_S_4". imei
     * is appended last without changes. A null among the first four throws NullPointerException
     * inside getRightParams.
     */
    public static String fbCloudData(String android_version, String camera360_version, String webview_version, String phone_name, String imei) {
        StringBuffer sb = new StringBuffer();
        sb.append(KEY_EID).append(mEid).append(VALUE_SPACE);
        sb.append(KEY_UID).append(mUid).append(VALUE_SPACE);

        sb.append(KEY_ADR_V).append(getRightParams(android_version)).append(VALUE_SPACE);
        sb.append(KEY_C360_V).append(getRightParams(camera360_version)).append(VALUE_SPACE);
        sb.append(KEY_WEB_V).append(getRightParams(webview_version)).append(VALUE_SPACE);
        sb.append(KEY_PHONE_NAME).append(getRightParams(phone_name)).append(VALUE_SPACE);
        sb.append(KEY_IMEI).append(imei);
        GLogger.i(TAG, "fbdata: " + sb.toString());
        return sb.toString();

    }

    //将参数中的空格替换为下划线
    public static String getRightParams(String param) {
        // String.replace swaps every occurrence, so "a b c" becomes "a_b_c". param must not be
        // null.
        return param.replace(VALUE_SPACE, "_");
    }

}
