/*
 * Keeps a local message-center inbox and a per-user list of order status changes in
 * SharedPreferences, and refreshes both from a remote endpoint. The singleton from getInstance
 * must get setContext before use; that call opens a locale-scoped store for messages and a
 * user-scoped store for order changes. update builds signed parameters, and request sends them.
 * The response handler merges order messages into the user store, then filters general messages by
 * expiry, local availability and the deleted list, counts new ones against the stored list, and
 * saves the result. refreshLocalMsg and the counter methods read and maintain that stored state,
 * including the new-message count that callers poll.
 */
package com.renbenix.camera360.mycenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.lib.network.HttpUtils;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.order.event.OnOrderStatusChangedEvent;
import com.renbenix.camera360.shop.model.CameraShopModel;
import com.renbenix.camera360.shop.model.EffectShopModel;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import vStudio.Android.Camera360.RemoteConstants;

public class PGMessageManager {
    private static final String TAG = PGMessageManager.class.getSimpleName();
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SIG_SECRET_KEY = "YOUR_SIG_SECRET_KEY";
    public static final String SIG_SECRET_KEY_V2 = "YOUR_SIG_SECRET_KEY_V2";

    /**
     * Base name of both preference files: the message store adds the default locale string, and
     * the user store adds the login user id, or uses the bare name when there is none.
     */
    private static final String PREFERENCE_NAME = "msg_center";
    private static final String KEY_VERSION = "msg_version";
    private static final String KEY_NOT_AVAILABLE_MSG = "not_available_msg_json";
    private static final String KEY_MSG = "msg_json";
    private static final String KEY_DELETED_MSG = "deleted_msg";
    private static final String KEY_NEW_MSG_COUNT = "new_msg_count";

    private static final String KEY_NEW_ORDER_CHANGE_COUNT = "new_order_change_count";
    /**
     * The key spelling is part of saved data, so renaming it would hide lists already stored under
     * the old name.
     */
    private static final String KEY_ORDER_STATE_CHANGED_LIST = "oder_state_chaged_list";

    private Context mContext;
    private Gson mGson = new Gson();
    /**
     * Locale-scoped store holding the message JSON, the parked unavailable messages, the deleted
     * list, the version and the new-message count; its single editor is reused and committed
     * synchronously on every write.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * User-scoped store holding the order-change list and its count, chosen once by
     * initUserPreference.
     */
    private SharedPreferences mUserPreferences;
    private SharedPreferences.Editor mUserEditor;

    /**
     * The in-flight request. A new request cancels it, and each callback clears it only while it
     * still points to itself, so a late callback from a cancelled request cannot clear a newer
     * one.
     */
    private HttpStringRequest mPendingRequest;

    /**
     * Receives general message results; it stays set across later calls until it is replaced.
     */
    private OnUpdateMsgResult mOnUpdateMsgResult;

    private static PGMessageManager sInstance;

    /**
     * Only the first call has any effect, and later contexts are ignored. The application context
     * is kept instead of the one passed in.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            Log.i(TAG, "setContext invoked");
            mContext = context.getApplicationContext();
            // The user store is chosen here from whoever is logged in now; checkUserPreference
            // only re-initializes when it is null, so after a login change a caller must call
            // initUserPreference again to switch files.
            initPreference();
            initUserPreference();
        }
    }

    private void initPreference() {
        if (mContext == null) {
            GLogger.e(TAG, "initPreference context is null");
            return;
        }
        // A locale string such as en_US gives the file name msg_centeren_US, so each device
        // language has its own message store.
        String locale = Locale.getDefault().toString();

        mPreferences = mContext.getSharedPreferences(PREFERENCE_NAME + locale,
                Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Retries initialization lazily; it still fails before setContext. Every store reader guards
     * on this so that it returns empty or zero results instead of throwing.
     */
    private boolean checkPreference() {
        if (mPreferences == null || mEditor == null) {
            initPreference();
        }
        return mPreferences != null && mEditor != null;
    }

    /**
     * A logged-in user with a non-empty id gets a file of its own; no user or an empty id falls
     * back to the shared base file.
     */
    public void initUserPreference() {
        if (mContext == null) {
            GLogger.e(TAG, "initUserPreference context is null");
            return;
        }
        UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(mContext);
        if (userInfo != null) {
            String uid = userInfo.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                mUserPreferences = mContext.getSharedPreferences(PREFERENCE_NAME + uid, Context.MODE_PRIVATE);
                mUserEditor = mUserPreferences.edit();
            } else {
                mUserPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
                mUserEditor = mUserPreferences.edit();
            }
        } else {
            mUserPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            mUserEditor = mUserPreferences.edit();
        }
    }

    private PGMessageManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PGMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PGMessageManager();
        }
        return sInstance;
    }

    public void update(OnUpdateMsgResult result) {
        if (result != null) {//不加NULL校验，擦除之前给的listener
            mOnUpdateMsgResult = result;
        }
        // The common parameters and appId must be in the map before the signature is computed over
        // it; sig is added last and only when non-empty, so the signature never covers itself.
        HashMap<String, String> map = new HashMap<String, String>();
        RemoteConstants.prepareCommonParams(mContext, map);
        map.put("appId", APP_ID);
        String sig = NetworkUtils.getSigByParamMap(map, SIG_SECRET_KEY);
        if (!TextUtils.isEmpty(sig)) {
            map.put("sig", sig);
        }
        request(map);
        GLogger.i(TAG, "update");
    }

    /**
     * Sends the same signed parameters as the other overload; listener receives the order and
     * message counts after either a response or an error.
     */
    public void update(OnMsgUpdateListener listener, OnUpdateMsgResult result) {
        HashMap<String, String> map = new HashMap<String, String>();
        RemoteConstants.prepareCommonParams(mContext, map);
        map.put("appId", APP_ID);
        String sig = NetworkUtils.getSigByParamMap(map, SIG_SECRET_KEY);
        if (!TextUtils.isEmpty(sig)) {
            map.put("sig", sig);
        }
        request(listener, map);
        GLogger.i(TAG, "update");
    }

    /**
     * Same as refreshLocalMsg, so every read also prunes and rewrites storage.
     */
    public List<PGMessage> getMsgList() {
        return refreshLocalMsg();
    }

    public List<PGMessage> refreshLocalMsg() {
        List<PGMessage> msgList = getMsgListFromPref();
        //删除过期过期数据
        List<PGMessage> retList = new ArrayList<PGMessage>();
        try {
            for (PGMessage message : msgList) {
                // expireTime is in seconds and is scaled to milliseconds for the comparison: an
                // expireTime of 5000 means expiry at 5000000 ms.
                if (message.expireTime * 1000L > System.currentTimeMillis()) {
                    retList.add(message);
                }
            }
        } catch (Exception e) {
            GLogger.e(TAG, "剔除过期数据error");
            e.printStackTrace();
        }

        // Promotes parked messages into retList before the sort, so they are ordered and saved
        // along with the rest.
        updateUnreadMsg(retList);
        delLocalExpiredMsg();

        // Relies on PGMessage's own ordering; the sorted list then replaces the stored one.
        Collections.sort(retList);
        updateLocalMsgs(retList);

        // Recounts unread items and overwrites the stored count, replacing any increments made by
        // updateUnreadMsg or by a response. For example, 3 kept messages with 1 read store 2.
        int unreadMsg = 0;
        for (PGMessage message : retList) {
            if (!message.hasReaded) {
                unreadMsg++;
            }
        }
        setNewMessageCount(unreadMsg);
        return retList;
    }

    /**
     * 更新未读消息
     */
    public void updateUnreadMsg(List<PGMessage> localMsgList) {
        // These are messages whose logic pointed to an effect or camera not present locally. Each
        // refresh checks them again, moves those that are now available and unexpired into
        // localMsgList, and leaves the rest parked.
        List<PGMessage> unvailableList = getUnavailableMsgListFromPref();
        if (unvailableList != null && unvailableList.size() > 0) {
            List<PGMessage> addedList = new ArrayList<PGMessage>();
            try {
                for (PGMessage message : unvailableList) {
                    if (isItemAvailable(message.logic)) {
                        //没过期的才加到消息列表中
                        if (message.expireTime * 1000L > System.currentTimeMillis()) {
                            addedList.add(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (addedList.size() > 0) {
                CameraBusinessSettingModel.instance().addNewFlagInMyCenter(1);
                localMsgList.addAll(addedList);
                // addedList holds the very objects taken from unvailableList, so removeAll drops
                // exactly the promoted ones before the remainder is saved back.
                unvailableList.removeAll(addedList);

                mEditor.putString(KEY_NOT_AVAILABLE_MSG, mGson.toJson(unvailableList));
                mEditor.putInt(KEY_NEW_MSG_COUNT, mPreferences.getInt(KEY_NEW_MSG_COUNT, 0) + addedList.size());
                mEditor.commit();
            }
        }
    }

    /**
     * 删除本地已过期的已删除消息
     */
    private void delLocalExpiredMsg() {
        // Deleted entries only have to last until their message would expire anyway, so expired
        // ones are pruned. The loop runs backwards so that removing an entry does not skip the
        // next one.
        List<PGMessage> delList = getDeletedMsgListFromPref();
        try {
            int len = delList.size();
            for (int i = len - 1; i >= 0; i--) {
                if (delList.get(i).expireTime * 1000L <= System.currentTimeMillis()) {
                    delList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The deleted list is rewritten even when nothing was pruned.
        mEditor.putString(KEY_DELETED_MSG, mGson.toJson(delList));
        mEditor.commit();
    }

    /**
     * Runs a full refresh first, so the value returned is the fresh unread recount, and storage is
     * rewritten as a side effect.
     */
    public int getNewMessageCount() {
        if (checkPreference()) {
            refreshLocalMsg();
            return mPreferences.getInt(KEY_NEW_MSG_COUNT, 0);
        }
        return 0;
    }

    /**
     * 减去新消息标志变量
     */
    public void decNewMessageCount(int count) {
        if (checkPreference()) {
            // Clamped at zero: a stored 2 decremented by 5 is saved as 0.
            int newCount = mPreferences.getInt(KEY_NEW_MSG_COUNT, 0) - count;
            mEditor.putInt(KEY_NEW_MSG_COUNT, newCount < 0 ? 0 : newCount);
            mEditor.commit();
        }
    }

    /**
     * 设置新消息标志变量
     */
    public void setNewMessageCount(int count) {
        if (checkPreference()) {
            mEditor.putInt(KEY_NEW_MSG_COUNT, count);
            mEditor.commit();
        }
    }

    /**
     * 设置新消息标志位
     */
    public void clearNewMessageFlag() {
        if (checkPreference()) {
            mEditor.putInt(KEY_NEW_MSG_COUNT, 0);
            mEditor.commit();
        }
    }

    public void setOnUpdateMsgResult(OnUpdateMsgResult result) {
        mOnUpdateMsgResult = result;
    }

    private void request(final OnMsgUpdateListener listener, HashMap map) {
        // Only one request is in flight at a time; starting a new one cancels the previous one,
        // whose callbacks then no longer match mPendingRequest.
        if (mPendingRequest != null) {
            mPendingRequest.cancel();
            mPendingRequest = null;
        }

        String url;
        try {
            // On IOException the method returns before sending anything and without calling either
            // listener.
            url = HttpUtils.getUrl(RemoteConstants.MSG_CENTER_URL, map);
            Log.i(TAG, "url = " + url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        HttpStringRequest httpTask = new HttpStringRequest(url) {
            @Override
            protected void onResponse(String s) {
                GLogger.i(TAG, "返回：" + s);

                GsonData response;
                try {
                    // A malformed or null body clears the pending reference and returns with no
                    // callbacks; the version is then not saved either.
                    response = mGson.fromJson(s, new TypeToken<GsonData>() {
                    }.getType());
                    if (response == null) {
                        throw new IllegalStateException("empty response");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mPendingRequest == this) {
                        mPendingRequest = null;
                    }
                    return;
                }
                List<PGOrderMessage> usermsgs = response.usermsgs;
                if (usermsgs == null) {
                    GLogger.i(TAG, "usermsgs == null");
                } else if (usermsgs.size() <= 0) {
                    GLogger.i(TAG, "usermsgs size <= 0");
                } else {
                    List<PGOrderMessage> orders = new ArrayList<PGOrderMessage>();
                    for (PGOrderMessage msg : usermsgs) {
                        // Only messages of type USER_ORDER_MSG count as order changes; other
                        // usermsgs entries are ignored.
                        if (TextUtils.equals(msg.type, "USER_ORDER_MSG")) {
                            orders.add(msg);
                        }
                    }
                    int size = orders.size();
                    if (size > 0) {
                        // Duplicates are removed with PGOrderMessage's equals and hashCode; the
                        // list order afterwards follows the HashSet and is not preserved.
                        Set<PGOrderMessage> set = new HashSet<PGOrderMessage>();
                        set.addAll(orders);
                        orders.clear();
                        orders.addAll(set);
                        // logic acts as the order key, and incoming orders are appended only when
                        // their logic is not already stored. Stored [A, B] with incoming [B, C]
                        // becomes [A, B, C].
                        List<PGOrderMessage> list = getStateChangedOrderList();
                        if (list != null) {
                            int sizeList = list.size();
                            int sizeOrder = orders.size();
                            List<PGOrderMessage> updateList = new ArrayList<PGOrderMessage>();
                            for (int i = 0; i < sizeOrder; i++) {
                                try {
                                    PGOrderMessage msg = orders.get(i);
                                    int j = 0;
                                    for (; j < sizeList; j++) {
                                        PGOrderMessage orderMessage = list.get(j);
                                        if (msg.logic.equals(orderMessage.logic)) {
                                            break;
                                        }
                                    }
                                    if (j >= sizeList) {
                                        updateList.add(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            list.addAll(updateList);
                        } else {
                            list = orders;
                        }

                        // The stored count is the size of the whole merged list, not the number of
                        // new entries: the example above saves 3.
                        size = list.size();
                        if (checkUserPreference()) {
                            mUserEditor.putInt(KEY_NEW_ORDER_CHANGE_COUNT, size);
                            mUserEditor.putString(KEY_ORDER_STATE_CHANGED_LIST, mGson.toJson(list));
                            mUserEditor.commit();
                        }
                        // The flag and the event are raised whenever at least one order message
                        // arrives, even if every one was already stored.
                        CameraBusinessSettingModel.instance().addNewFlagInMyCenter(8);
                        SolteLioBus.getInstance().post(new OnOrderStatusChangedEvent());
                    }
                }

                List<PGMessage> messages = response.messages;
                if (messages != null && messages.size() > 0) {
                    Log.i(TAG, "onResponse response.messages.size : " + messages.size());
                    List<PGMessage> availableList = new ArrayList<PGMessage>();
                    List<PGMessage> notAvailableList = new ArrayList<PGMessage>();

                    try {
                        for (PGMessage message : messages) {
                            GLogger.i(TAG, "message = " + message.text + " logic =" + message.logic);
                            // Every message is stamped with the current time; for a message
                            // already stored, the merge below later restores the saved time.
                            message.receiveTime = System.currentTimeMillis();
                            if (message != null && message.expireTime * 1000L > System.currentTimeMillis()) {
                                if (isItemAvailable(message.logic)) {
                                    availableList.add(message);
                                } else {
                                    notAvailableList.add(message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        GLogger.e(TAG, "剔除无效数据和暂时不能用数据出错");
                        e.printStackTrace();
                    }

                    // A non-empty unavailable list replaces the parked list wholesale; an empty
                    // one leaves the previously parked messages in place.
                    if (notAvailableList.size() > 0) {
                        Log.i(TAG, "notAvailableList.size : " + notAvailableList.size());
                        mEditor.putString(KEY_NOT_AVAILABLE_MSG, mGson.toJson(notAvailableList));
                        mEditor.commit();
                    }

                    try {
                        //删除已经看过的消息
                        List<PGMessage> deletedList = getDeletedMsgListFromPref();
                        int deletedLen = deletedList.size();
                        for (int d = deletedLen - 1; d >= 0; d--) {
                            PGMessage deletedMessage = deletedList.get(d);
                            int len = availableList.size();
                            for (int i = len - 1; i >= 0; i--) {
                                PGMessage msg = availableList.get(i);
                                if (TextUtils.equals(deletedMessage.id, msg.id)) {
                                    if (deletedMessage.version >= msg.version) {
                                        availableList.remove(i);
                                    } else {
                                        deletedList.remove(d);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        GLogger.e(TAG, "删除已经看过的消息出错");
                        e.printStackTrace();
                    }

                    // Matches by id. A newer version counts as new; otherwise the stored read flag
                    // and receive time carry over. Unmatched messages also count as new, and
                    // matched stored entries are removed so they are not matched twice. With
                    // stored {a v1} and incoming {a v2, b v1}, updateSize is 2.
                    List<PGMessage> localList = getMsgListFromPref();
                    int updateSize = 0;
                    try {
                        if (localList.size() > 0) {
                            for (PGMessage message : availableList) {
                                int len = localList.size();
                                int i;
                                for (i = len - 1; i >= 0; i--) {
                                    PGMessage localMessage = localList.get(i);
                                    if (TextUtils.equals(message.id, localMessage.id)) {
                                        if (message.version > localMessage.version) {
                                            updateSize++;
                                            Log.i(TAG, "id equal verson not message:" + message.appName);
                                        } else {
                                            message.hasReaded = localMessage.hasReaded;
                                            message.receiveTime = localMessage.receiveTime;
                                        }
                                        localList.remove(i);
                                        break;
                                    }
                                }
                                if (i < 0) {
                                    Log.i(TAG, "i < 0 message : " + message.appName);
                                    updateSize++;
                                }
                            }
                        } else {
                            // With nothing stored locally, every available message counts as new.
                            updateSize = availableList.size();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "onResponse update size : " + updateSize);

                    if (updateSize > 0) {
                        mEditor.putInt(KEY_NEW_MSG_COUNT, mPreferences.getInt(KEY_NEW_MSG_COUNT, 0) + updateSize);
                        mEditor.commit();

                        CameraBusinessSettingModel.instance().addNewFlagInMyCenter(1);
                    }

                    // The stored list becomes exactly this response's available list, so stored
                    // messages missing from the response are dropped.
                    putMsgJson2Pref(mGson.toJson(availableList));
                    GLogger.i(TAG, "数据数量: " + availableList.size());
                    if (mOnUpdateMsgResult != null) {
                        // onSuccess receives null; callers read the list through getMsgList.
                        mOnUpdateMsgResult.onSuccess(null);
                    }
                }

                // The version is saved whenever parsing succeeded, even when there are no
                // messages.
                putVersion2Pref(response.version);

                if (mPendingRequest == this) {
                    mPendingRequest = null;
                }

                // getNewMessageCount runs refreshLocalMsg, so the number reported is the recount
                // and not the increment added above.
                if (listener != null) {
                    listener.onOrderUpdate(getNewOrderCount());
                    listener.onFeedbackUpdate(getNewMessageCount());
                }

            }

            @Override
            protected void onErrorResponse(Exception e) {
                GLogger.i(TAG, "返回异常");
                e.printStackTrace();
                if (mOnUpdateMsgResult != null) {
                    mOnUpdateMsgResult.onError(e);
                }

                if (mPendingRequest == this) {
                    mPendingRequest = null;
                }

                if (listener != null) {
                    listener.onOrderUpdate(getNewOrderCount());
                    listener.onFeedbackUpdate(getNewMessageCount());
                }
            }
        };
        httpTask.execute();
        // Recorded after execute so that the callbacks' identity check can tell this request from
        // a newer one.
        mPendingRequest = httpTask;
    }

    private void request(HashMap map) {
        request(null, map);
    }

    /**
     * Returns a new mutable list, which is empty when nothing is stored or the store is
     * unavailable.
     */
    private List<PGMessage> getMsgListFromPref() {
        if (!checkPreference()) {
            return new ArrayList<PGMessage>();
        }
        String json = mPreferences.getString(KEY_MSG, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<PGMessage>();
        } else {
            return mGson.fromJson(json, new TypeToken<ArrayList<PGMessage>>() {
            }.getType());
        }
    }

    /**
     * Unlike the other readers, this returns null when nothing is stored, so callers must check
     * for null.
     */
    private List<PGMessage> getUnavailableMsgListFromPref() {
        List<PGMessage> list = null;
        if (checkPreference()) {
            String json = mPreferences.getString(KEY_NOT_AVAILABLE_MSG, "");
            if (!TextUtils.isEmpty(json)) {
                list = mGson.fromJson(json, new TypeToken<ArrayList<PGMessage>>() {
                }.getType());
            }
        }
        return list;
    }

    private void putVersion2Pref(int version) {
        if (checkPreference()) {
            mEditor.putInt(KEY_VERSION, version);
            mEditor.commit();
        }
    }

    private void putMsgJson2Pref(String msg) {
        if (checkPreference()) {
            mEditor.putString(KEY_MSG, msg);
            mEditor.commit();
        }
    }

    /**
     * The raw list is serialized as given and replaces the stored message list.
     */
    public void updateLocalMsgs(List msgList) {
        putMsgJson2Pref(mGson.toJson(msgList));
    }

    private List<PGMessage> getDeletedMsgListFromPref() {
        if (!checkPreference()) {
            return new ArrayList<PGMessage>();
        }
        String json = mPreferences.getString(KEY_DELETED_MSG, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<PGMessage>();
        } else {
            return mGson.fromJson(json, new TypeToken<ArrayList<PGMessage>>() {
            }.getType());
        }
    }

    /**
     * Appends without checking for duplicates, so deleting the same message twice stores it twice.
     */
    public void delMsg(PGMessage msg) {
        if (checkPreference()) {
            List<PGMessage> list = getDeletedMsgListFromPref();
            list.add(msg);
            mEditor.putString(KEY_DELETED_MSG, mGson.toJson(list));
            mEditor.commit();
        }
    }

    public void delMsg(List<PGMessage> msg) {
        if (checkPreference()) {
            List<PGMessage> list = getDeletedMsgListFromPref();
            list.addAll(msg);
            mEditor.putString(KEY_DELETED_MSG, mGson.toJson(list));
            mEditor.commit();
        }
    }

    /**
     * The last path segment of the logic URI decides. effect or effectopen needs its effectId
     * query value known to EffectShopModel, and camera or cameraopen needs its cameraId known to
     * CameraShopModel; any other segment is always available.
     */
    public boolean isItemAvailable(String uri) {
        Uri uriObj = Uri.parse(uri);
        String lastPath = uriObj.getLastPathSegment();
        if ("effect".equals(lastPath)
                || "effectopen".equals(lastPath)) {
            String effId = uriObj.getQueryParameter("effectId");
            Product product = EffectShopModel.getInstance().getProductByKey(effId);
            if (product != null) {
                return true;
            }
        } else if ("camera".equals(lastPath)
                || "cameraopen".equals(lastPath)) {
            String cameraId = uriObj.getQueryParameter("cameraId");
            Product product = CameraShopModel.getInstance().getProductByKey(cameraId);
            if (product != null) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Callback for general message requests; onError receives the exception from a failed request.
     */
    public interface OnUpdateMsgResult {
        /**
         * 请求成功返回
         */
        void onSuccess(List<PGMessage> msgList);

        /**
         * 请求异常返回
         */
        void onError(Exception e);
    }

    /**
     * Lazily retries initUserPreference, which only succeeds after setContext.
     */
    private boolean checkUserPreference() {
        if (mUserPreferences == null || mUserEditor == null) {
            initUserPreference();
        }
        return mUserPreferences != null && mUserEditor != null;
    }

    /**
     * Returns the count saved with the last order merge, or 0 when the user store is unavailable.
     */
    public int getNewOrderCount() {
        if (!checkUserPreference()) {
            GLogger.e(TAG, "checkUserPreference return false");
            return 0;
        }
        return mUserPreferences.getInt(KEY_NEW_ORDER_CHANGE_COUNT, 0);
    }

    /**
     * Resets only the count; the stored order list stays unless clearUnreadOrder is called too.
     */
    public void clearNewOrderCount() {
        if (!checkUserPreference()) {
            GLogger.e(TAG, "checkUserPreference return false");
        } else {
            Log.i(TAG, "clearNewOrderCount");
            mUserEditor.putInt(KEY_NEW_ORDER_CHANGE_COUNT, 0);
            mUserEditor.commit();
        }
    }

    /**
     * Empties the stored order list but leaves the count, so a full reset needs clearNewOrderCount
     * as well.
     */
    public void clearUnreadOrder() {
        if (!checkUserPreference()) {
            GLogger.e(TAG, "checkUserPreference return false");
        } else {
            mUserEditor.putString(KEY_ORDER_STATE_CHANGED_LIST, "");
            mUserEditor.commit();
        }
    }

    /**
     * Returns null both when nothing is stored and when the user store is unavailable.
     */
    public List<PGOrderMessage> getStateChangedOrderList() {
        List<PGOrderMessage> list = null;
        if (!checkUserPreference()) {
            GLogger.e(TAG, "checkUserPreference return false");
        } else {
            String json = mUserPreferences.getString(KEY_ORDER_STATE_CHANGED_LIST, "");
            if (!TextUtils.isEmpty(json)) {
                list = mGson.fromJson(json, new TypeToken<ArrayList<PGOrderMessage>>() {
                }.getType());
            }
        }
        return list;
    }

    /**
     * A null list clears both the count and the list; otherwise the count is set to the list size,
     * as the response handler does.
     */
    public void saveStateChangedOrderList(List<PGOrderMessage> list) {
        if (!checkUserPreference()) {
            GLogger.e(TAG, "checkUserPreference return false");
        } else {
            if (list == null) {
                mUserEditor.putInt(KEY_NEW_ORDER_CHANGE_COUNT, 0);
                mUserEditor.putString(KEY_ORDER_STATE_CHANGED_LIST, "");
                mUserEditor.commit();
            } else {
                mUserEditor.putInt(KEY_NEW_ORDER_CHANGE_COUNT, list.size());
                mUserEditor.putString(KEY_ORDER_STATE_CHANGED_LIST, mGson.toJson(list));
                mUserEditor.commit();
            }
        }
    }

    /**
     * Gson fills these fields by their names from the response JSON; status is never read here.
     */
    private static class GsonData {
        public int status;
        public int version;

        public List<PGMessage> messages;

        public List<PGOrderMessage> usermsgs;
    }

    /**
     * Called after every request that reached a response or error callback, with the stored order
     * count and the recounted unread message count.
     */
    public interface OnMsgUpdateListener {
        public void onFeedbackUpdate(int num);

        public void onOrderUpdate(int num);
    }

}
