package vStudio.Android.Camera360.share.at;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 一个网站的好友列表 (cached per site): the friends by uid, the time they were fetched and the uids
 * mentioned last, oldest first.
 */
public class AtBean implements Serializable {

    /**
     * A fixed UID keeps cached lists readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String site_code;

    private long lastTime;

    private Map<String, AtAttentionBean> mAttentionMap;

    private LinkedList<String> mLastestKeys;

    public String getSite_code() {
        return site_code;
    }

    public void setSite_code(String site_code) {
        this.site_code = site_code;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public Map<String, AtAttentionBean> getmAttentionMap() {
        return mAttentionMap;
    }

    public void setmAttentionMap(Map<String, AtAttentionBean> attentionMap) {
        mAttentionMap = attentionMap;
    }

    /**
     * Returns the list itself, so changes to it change this bean.
     */
    public LinkedList<String> getmLastestKeys() {
        return mLastestKeys;
    }

    public void setmLastestKeys(LinkedList<String> lastestKeys) {
        mLastestKeys = lastestKeys;
    }

    /**
     * 最近@的好友, in the order of mLastestKeys; uids no longer in the friend list are skipped.
     * null when nothing was mentioned yet.
     */
    public List<AtAttentionBean> getLastestAttention() {
        // If either the keys or the map is missing, the result is null. An empty key list gives an
        // empty list, not null.
        if (mLastestKeys == null || mAttentionMap == null) {
            return null;
        }
        List<AtAttentionBean> list = new ArrayList<AtAttentionBean>();
        for (String uid : mLastestKeys) {
            AtAttentionBean bean = mAttentionMap.get(uid);
            // For example, keys [a, b, c] with b gone from the map give [a, c].
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}
