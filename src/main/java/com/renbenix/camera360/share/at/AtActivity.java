/*
 * Shows one tab and one pull-to-refresh list page per bound site, and lets the user pick up to 20
 * friends to mention on each site, with the chosen uids returned to the caller. Selecting a tab
 * makes it current (`position`, `mNowMiddle`) and loads that site through `AtManager.getPeoples`.
 * The results come back through `mAtsFetcher` and are posted to `myHandler`, which builds the list
 * adapter. Each loaded page keeps its `AtBean` as its view tag, which `searchUser`, the item
 * clicks and `finishAt` all read. While a fetch is running (`mStartFetch`), tab clicks, swipes,
 * row clicks, back and the finish buttons only cancel it through `discardFetchResult`, and the
 * next call then acts normally.
 */
package com.renbenix.camera360.share.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.lib.log.GLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.share.at.AtAttentionBean;
import vStudio.Android.Camera360.share.at.AtBean;

public class AtActivity extends Activity {
    /**
     * Extra keys: the result intent carries `AT_VALUE`, `IS_AT` and both uid arrays, and the two
     * uid arrays are also read from the starting intent as the caller's earlier picks.
     */
    public static final String AT_VALUE = "at_value";

    public static final String AT_NAME = "at_name";

    public static final String IS_AT = "is_at";

    public static final String AT_SINA_UIDS = "at_sina_uids";

    public static final String AT_QQ_UIDS = "at_qq_uids";

    private EditText mEditText;

    /**
     * Index of the highlighted tab, set in `notifyListDataChanged`; `fetchListData` uses it to
     * pick the site and `updateCachedCount` to find the counter view.
     */
    private int position;

    private static final String TAG = "AtActivity";

    /**
     * One entry per site; its order matches the children of `mTitleView` and the pages in
     * `mViewList`.
     */
    private List<WebSiteInfoBean> mAtList;

    /**
     * Pages in tab order; a page's tag is its `AtBean` once loaded and null before that, which is
     * how the code tells whether a page still needs fetching.
     */
    private List<View> mViewList = new ArrayList<View>();

    private ViewPager mPager;

    private ViewGroup mTitleView;

    /**
     * Page of the current tab, taken from the tag of the highlighted title view.
     */
    private View mNowMiddle;

    private View mBtnClear;

    private static final int SHOW_ATTENTION = 1;

    private static final int FAIL = 2;

    private static final int AFTER_FETCH_ATS = 3;

    /**
     * Set when a running fetch is cancelled; the next `finish` or `fail` callback drops its result
     * and resets this flag.
     */
    private boolean mCanceledResult = false;

    /**
     * True from `fetchListData` until `myHandler` handles `SHOW_ATTENTION` or `FAIL`.
     */
    private boolean mStartFetch = false;

    private static final int MAX_AT_COUNT = 20;

    private static final int LASTEST_COUNT = 6;

    /**
     * Selected-friend count per site, keyed by site name and shown as "(n)" on each tab.
     */
    private HashMap<String, Integer> mCurSiteAtCount = null;

    private int mNowOrientation = 0;

    /**
     * Uids the caller passed in; they are merged into the first loaded result for their site and
     * then set to null so they are applied only once.
     */
    private String[] mLastSelectedSina;

    private String[] mLastSelectedQq;

    private boolean mIsSearchResult = false;

    /**
     * Set between `onPause` and `onResume`, so a failed load gives no toast while the screen is
     * hidden.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newshare_at);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mLastSelectedSina = getIntent().getStringArrayExtra(AT_SINA_UIDS);
        mLastSelectedQq = getIntent().getStringArrayExtra(AT_QQ_UIDS);

        mTitleView = (ViewGroup) this.findViewById(R.id.newshare_title);

        mPager = (ViewPager) this.findViewById(R.id.vPager);
        mAtList = BindManager.getAtList(this.getApplicationContext());

        mEditText = (EditText) this.findViewById(R.id.ashow_search_et);
        mBtnClear = this.findViewById(R.id.btn_clear);

        mCurSiteAtCount = new HashMap<String, Integer>();

        InputMethodManager im = (InputMethodManager) (mEditText.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        mEditText.addTextChangedListener(mTextChangeListener);
        mBtnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSearchParam();

            }
        });

        // Builds a title and a list page for each site. The title count starts at the number of
        // uids the caller passed for sina or qq and at 0 for any other site, e.g. three sina uids
        // show "(3)".
        for (WebSiteInfoBean wsib : mAtList) {
            View titleItem = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.newshare_at_title_item, null);

            View listItem = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_share_at_list, null);

            TextView tv = (TextView) titleItem.findViewById(R.id.newshare_title_sitename);
            TextView cv = (TextView) titleItem.findViewById(R.id.newshare_title_count);
            tv.setText(wsib.site_name);

            int count = 0;

            if ("sina".equalsIgnoreCase(wsib.site_code)) {
                count = (mLastSelectedSina == null) ? 0 : mLastSelectedSina.length;
            } else if ("qq".equalsIgnoreCase(wsib.site_code)) {
                count = (mLastSelectedQq == null) ? 0 : mLastSelectedQq.length;
            }

            mCurSiteAtCount.put(wsib.site_name, count);
            cv.setText(String.format("(%d)", count));

            // The title holds its page as its tag, so selecting a title leads straight to the page
            // it controls.
            titleItem.setTag(listItem);

            mViewList.add(listItem);

            // With weight 1 and wrap-content width, the tabs share the row width evenly.
            LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ll.weight = 1;

            titleItem.setLayoutParams(ll);
            titleItem.setOnClickListener(mChangeWebOnClick);
            mTitleView.addView(titleItem);
        }

        mPager.setAdapter(new MyPagerAdapter(mViewList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The page-change listener is attached after `setCurrentItem(0)`, so this call highlights
        // and loads the first tab. With no sites there are no children, and the method does
        // nothing.
        notifyListDataChanged(mTitleView.getChildAt(0));
    }

    /**
     * 修改当前选择的内容
     *
     * @param view view中如果包含tag，则为当前显示的listviewview
     */
    private void notifyListDataChanged(View view) {
        // Highlights the given title and greys the others, making it current. An unloaded page
        // triggers a fetch, which may use cached data. A loaded page has the watcher removed and
        // restored, and the restore writes the saved search text back, so the filter is reapplied
        // to this page's data.
        if (mTitleView != null && mTitleView.getChildCount() > 0) {
            for (int i = 0; i < mTitleView.getChildCount(); i++) {
                View childTitle = mTitleView.getChildAt(i);

                TextView tv = (TextView) childTitle.findViewById(R.id.newshare_title_sitename);
                TextView cv = (TextView) childTitle.findViewById(R.id.newshare_title_count);

                if (view.equals(childTitle)) {
                    position = i;
                    tv.setTextColor(getResources().getColor(R.color.bg_share_at));
                    cv.setTextColor(getResources().getColor(R.color.bg_share_at));
                    childTitle.setBackgroundColor(getResources().getColor(R.color.txt_share_at_btn_normal));
                    mNowMiddle = (View) childTitle.getTag();

                    if (mNowMiddle.getTag() == null) {
                        fetchListData(false);
                    } else {
                        removeTextChangeListener();
                        restoreTextChangeListener();
                    }
                } else {
                    tv.setTextColor(getResources().getColor(R.color.txt_share_at_btn_normal));
                    cv.setTextColor(getResources().getColor(R.color.txt_share_at_btn_normal));
                    childTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

        }
    }

    /**
     * Runs after the selection has been toggled, so `isSelected` is the new state, e.g. a count of
     * 4 becomes 5 and the current tab shows "(5)". It assumes the bean belongs to the current tab,
     * since the counter view is found by `position`.
     */
    private void updateCachedCount(AtAttentionBean bean) {
        int count = mCurSiteAtCount.get(bean.getSite());

        if (bean.isSelected()) {
            count++;
        } else {
            count--;
        }

        mCurSiteAtCount.put(bean.getSite(), count);
        TextView cv = (TextView) mTitleView.getChildAt(position).findViewById(R.id.newshare_title_count);
        cv.setText(String.format("(%d)", count));
    }

    private View.OnClickListener mChangeWebOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchWebSite(v);
        }
    };

    /**
     * Moves the pager to the clicked title. The pager's `onPageSelected` then updates the
     * highlight, but if a fetch is running the click only cancels it.
     */
    public void switchWebSite(View v) {
        if (!discardFetchResult()) {
            for (int i = 0; i < mTitleView.getChildCount(); i++) {
                if (v.equals(mTitleView.getChildAt(i))) {
                    mPager.setCurrentItem(i);
                }
            }
        }
    }

    private AdapterView.OnItemClickListener mOnAttentionListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (!discardFetchResult()) {
                AtListAdapter adapter = (AtListAdapter) parent.getTag();

                // The list index is `position - 1`, so the bound lets `position` reach the list
                // size, e.g. with 5 entries positions 1 to 5 map to indexes 0 to 4.
                if (adapter != null && adapter.getList() != null && position <= adapter.getList().size()) {
                    AtAttentionBean ab = adapter.getList().get(position - 1);

                    // Group header rows are skipped and cannot be selected.
                    if (!ab.isTag()) {
                        // The limit is checked before selecting a row, so once a site has 20
                        // selections, only deselecting is allowed.
                        if (!ab.isSelected() && mCurSiteAtCount.get(ab.getSite()) >= MAX_AT_COUNT) {
                            new RotateTextToast(AtActivity.this, R.string.warn_toast_at_count_limit, mNowOrientation).show(RotateTextToast.TOAST_DURATION_SHORT);
                        } else {
                            ab.setSelected(!ab.isSelected());
                            adapter.notifyDataSetChanged();
                            updateCachedCount(ab);
                        }
                    }
                }
            }
        }
    };

    /**
     * 更新listview
     *
     * @param view 需要更新的 listview
     */

    private void updateListData(MyListView view) {
        // Refreshes the given list: it fetches if the current page has no data; otherwise it
        // redraws the adapter with the watcher removed and then restored, which reapplies the
        // search. The refresh indicator is stopped in both cases.
        if (mNowMiddle.getTag() == null) {
            fetchListData(false);
        } else {
            removeTextChangeListener();
            BaseAdapter adapter = (BaseAdapter) view.getTag();
            adapter.notifyDataSetChanged();
            restoreTextChangeListener();
        }

        view.onRefreshComplete();
    }

    /**
     * Setting empty text fires the watcher, which hides the clear button and shows the whole list
     * again.
     */
    private void clearSearchParam() {
        if (mEditText != null) {
            mEditText.setText("");
        }
    }

    /**
     * 移除输入框的监听器
     */

    private void removeTextChangeListener() {
        // Saves the current text into `mSearchParam` before detaching the watcher, so
        // `restoreTextChangeListener` can put it back. While detached, typing does not call
        // `searchUser`.
        if (mEditText != null) {
            Editable editable = mEditText.getText();

            if (editable != null && editable.toString().length() > 0) {
                mSearchParam = editable.toString();
            } else {
                mSearchParam = "";
            }

            mEditText.removeTextChangedListener(mTextChangeListener);
            mIsSearchResult = false;

            GLogger.e(TAG, "remove text watcher :" + mSearchParam);
        }
    }

    /**
     * 恢复输入框的监听器
     */

    private void restoreTextChangeListener() {
        // The watcher is added before `setText`, so writing the saved text fires it, and
        // `searchUser` filters the current page again.
        if (mEditText != null) {
            mEditText.addTextChangedListener(mTextChangeListener);
            mEditText.setText(mSearchParam);

            GLogger.e(TAG, "restore text watcher :" + mSearchParam);
        }
    }

    private String mSearchParam = "";

    /**
     * Every text change refilters the current page. Inserting characters shows the clear button,
     * and an empty field hides it.
     */
    private TextWatcher mTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIsSearchResult = false;

            if (count > 0) {
                mBtnClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.length() == 0) {
                mBtnClear.setVisibility(View.GONE);
            }

            searchUser(null);

            mIsSearchResult = true;
        }
    };

    /**
     * Only page selection matters: it moves the highlight and loads the page unless it has to
     * cancel a running fetch.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (!discardFetchResult()) {
                notifyListDataChanged(mTitleView.getChildAt(position));
            }
        }

    }

    /**
     * Callbacks passed to `AtManager.getPeoples`; list views are built only by `myHandler`, which
     * these callbacks post to.
     */
    private IAtProcess mAtsFetcher = new IAtProcess() {

        @Override
        public void beforeThread() {
        }

        // Posts `AFTER_FETCH_ATS` so the watcher detached by `fetchListData` is restored once the
        // fetch ends.
        @Override
        public void afterThread() {
            GLogger.e(TAG, "获取AT列表线程结束");

            myHandler.obtainMessage(AFTER_FETCH_ATS).sendToTarget();
        }

        @Override
        public void finish(AtBean atBean) {

            // A cancelled fetch is dropped here and only resets the cancel flag.
            if (atBean == null) {
                GLogger.e(TAG, "atBean object is null");
            } else if (mCanceledResult) {
                mCanceledResult = false;
            } else {
                List<AtAttentionBean> fetchResult = new ArrayList<AtAttentionBean>();

                // On a refresh, the page's previous bean supplies the earlier selections, and its
                // recent list is used instead of the new one.
                AtBean oldAtBean = (AtBean) mNowMiddle.getTag();

                Map<String, Boolean> oldSelected = new HashMap<String, Boolean>();

                List<AtAttentionBean> latestAts;

                if (oldAtBean != null) {
                    latestAts = oldAtBean.getLastestAttention();

                    if (oldAtBean.getmAttentionMap() != null) {
                        for (AtAttentionBean bean : oldAtBean.getmAttentionMap().values()) {
                            if (bean.isSelected()) {
                                oldSelected.put(bean.getUid(), true);
                            }
                        }
                    }
                } else {
                    latestAts = atBean.getLastestAttention();
                }

                // The new bean becomes the page's data before the rows are built; `searchUser` and
                // `finishAt` read it from here.
                mNowMiddle.setTag(atBean);

                // Stores the bean's last time in the list view class's shared `nowtime` field.
                MyListView.nowtime = atBean.getLastTime();

                // 初始化数据的时候需要把之前的@好友数据设置过来
                if ("sina".equalsIgnoreCase(atBean.getSite_code()) && mLastSelectedSina != null && mLastSelectedSina.length > 0) {
                    for (String uid : mLastSelectedSina) {
                        oldSelected.put(uid, true);
                    }
                    mLastSelectedSina = null;
                } else if ("qq".equalsIgnoreCase(atBean.getSite_code()) && mLastSelectedQq != null && mLastSelectedQq.length > 0) {
                    for (String uid : mLastSelectedQq) {
                        oldSelected.put(uid, true);
                    }
                    mLastSelectedQq = null;
                }

                // Builds the "recent" group. When there are carried-over selections, matching rows
                // are set selected and other rows keep their state; when there are none, every
                // recent row is cleared.
                if (latestAts != null && latestAts.size() > 0) {
                    List<AtAttentionBean> ats = new ArrayList<AtAttentionBean>();

                    for (AtAttentionBean bean : latestAts) {
                        if (oldSelected != null && !oldSelected.isEmpty()) {
                            boolean isSelected = oldSelected.get(bean.getUid()) != null;

                            if (isSelected) {
                                bean.setSelected(true);
                            }
                        } else {
                            bean.setSelected(false);
                        }

                        ats.add(bean);
                    }

                    if (ats.size() > 0) {
                        AtAttentionBean latestTag = new AtAttentionBean();
                        latestTag.setTag(true);
                        latestTag.setGroupType("最近@的好友");
                        fetchResult.add(latestTag);
                        fetchResult.addAll(ats);
                    }
                }

                // Builds the "followed" group from the full map, skipping beans that `contains`
                // finds already listed. For example, with recent A and B, map A, B and C, and C
                // carried over, and if A and B compare equal to their map copies, the rows are a
                // recent header, A, B, a followed header, then C selected.
                Map<String, AtAttentionBean> atBeanMap = atBean.getmAttentionMap();

                if (atBeanMap != null && atBeanMap.values().size() > 0) {
                    List<AtAttentionBean> ats = new ArrayList<AtAttentionBean>();

                    for (AtAttentionBean bean : atBean.getmAttentionMap().values()) {
                        if (oldSelected != null && !oldSelected.isEmpty()) {
                            boolean isSelected = oldSelected.get(bean.getUid()) != null;

                            if (isSelected) {
                                bean.setSelected(true);
                            }
                        }

                        if (!fetchResult.contains(bean)) {
                            ats.add(bean);
                        }
                    }

                    if (ats.size() > 0) {
                        AtAttentionBean wholeTag = new AtAttentionBean();
                        wholeTag.setTag(true);
                        wholeTag.setGroupType("关注的好友");
                        fetchResult.add(wholeTag);
                        fetchResult.addAll(ats);
                    }

                }

                // When nothing is found, an empty list is still posted so that mStartFetch is
                // cleared and the refresh spinner stops.
                myHandler.obtainMessage(SHOW_ATTENTION, fetchResult).sendToTarget();
            }
        }

        // A cancelled fetch only resets the flag; otherwise `FAIL` stops the spinner and may show
        // a toast.
        @Override
        public void fail() {
            if (mCanceledResult) {
                mCanceledResult = false;
            } else {
                GLogger.e(TAG, "获取列表失败消息发出");
                myHandler.obtainMessage(FAIL).sendToTarget();
            }
        }

        // Copies the previous bean's recent-mention keys into the new bean, so a refresh keeps the
        // recent history.
        @Override
        public void beforeSave(AtBean atBean) {

            if (!mCanceledResult) {
                AtBean oldAtBean = (AtBean) mNowMiddle.getTag();

                if (atBean != null && oldAtBean != null) {
                    atBean.setmLastestKeys(oldAtBean.getmLastestKeys());
                }
            }
        }
    };

    /**
     * Created on the main thread with no looper argument, so these messages run on the UI thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            GLogger.e(TAG, "handle message " + msg.what);
            switch (msg.what) {
                // 显示关注列表
                case SHOW_ATTENTION:
                    try {
                        List<AtAttentionBean> ats = (List<AtAttentionBean>) msg.obj;

                        // Builds a new adapter and stores it as the list's tag, where `searchUser`
                        // and the row click find it. Pulling to refresh later fetches from the
                        // network. The `finally` clears `mStartFetch` even if building fails.
                        final MyListView attentionlv = (MyListView) mNowMiddle.findViewById(R.id.share_at_list_view);
                        attentionlv.onRefreshComplete();
                        attentionlv.setOnItemClickListener(mOnAttentionListItemClick);
                        AtListAdapter aa = new AtListAdapter(getApplicationContext(), ats);
                        attentionlv.setAdapter(aa);
                        attentionlv.setTag(aa);
                        attentionlv.setonRefreshListener(new MyListView.OnRefreshListener() {

                            @Override
                            public void onRefresh(Object object) {
                                fetchListData(true);
                            }
                        });

                    } finally {
                        mStartFetch = false;
                    }
                    break;
                // 未获取到关注列表
                case FAIL:
                    // Also posted by `discardFetchResult` to stop the spinner. In that case
                    // `mCanceledResult` is still true, so no toast shows.
                    try {
                        if (mNowMiddle == null) {
                            return;
                        }

                        MyListView attentionmlv = (MyListView) mNowMiddle.findViewById(R.id.share_at_list_view);

                        if (attentionmlv == null) {
                            return;
                        }

                        attentionmlv.onRefreshComplete();

                        if (!mCanceledResult && !isPaused) {
                            new RotateTextToast(AtActivity.this, R.string.newshare_at_failgetattpeo, mNowOrientation).show(RotateTextToast.TOAST_DURATION_SHORT);
                        }
                    } finally {
                        mStartFetch = false;
                    }
                    break;
                // 获取线程结束，恢复输入框的监听器
                case AFTER_FETCH_ATS:
                    // Writing the saved text back fires the watcher, so the search runs on the
                    // data just loaded.
                    restoreTextChangeListener();
                    break;
            }

            GLogger.e(TAG, "finished handle message " + msg.what);
        }
    };

    /**
     * Marks a fetch as running and detaches the watcher before requesting the current site.
     * `fromNetwork` is true for pull-to-refresh and false when a page is first shown.
     */
    private void fetchListData(boolean fromNetwork) {
        mStartFetch = true;
        removeTextChangeListener();
        AtManager.getPeoples(mAtList.get(position), this, mAtsFetcher, fromNetwork);
    }

    /**
     * Returns true while a fetch is running: it marks the pending result to be dropped and posts
     * `FAIL` to stop the spinner and clear `mStartFetch`. The caller then skips its own action, so
     * a second attempt goes through.
     */
    private boolean discardFetchResult() {
        boolean discard = true;

        if (mStartFetch) {

            mCanceledResult = true;
            myHandler.obtainMessage(FAIL).sendToTarget();
        } else {
            discard = false;
        }

        return discard;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press during a fetch only cancels it; the next press leaves normally.
                if (discardFetchResult()) {
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按输入框内容过滤好友列表，newBeans为null则使用当前缓存的关注列表
     */

    public void searchUser(List<AtAttentionBean> newBeans) {
        // A given `newBeans` list has its header rows removed in place and is then filtered
        // directly. Filtering keeps names that contain the lowercased input, e.g. "li" keeps
        // "Alice". The survivors are split into a recent group and a followed group with headers
        // from resources. The adapter is updated only if the list already has one, and with no
        // data the method returns early.
        GLogger.e(TAG, "searchUser " + Log.getStackTraceString(new Throwable()));

        List<AtAttentionBean> fetchResult = new ArrayList<AtAttentionBean>();

        List<AtAttentionBean> searchList = new ArrayList<AtAttentionBean>();

        AtBean atBean = (AtBean) mNowMiddle.getTag();

        List<AtAttentionBean> latestAts = null;

        if (newBeans == null) {
            if (atBean == null || atBean.getmAttentionMap() == null) {
                return;
            } else {
                searchList.addAll(atBean.getmAttentionMap().values());
            }
        } else {
            Iterator<AtAttentionBean> iterator = newBeans.iterator();

            while (iterator.hasNext()) {
                AtAttentionBean bean = iterator.next();

                if (bean.isTag()) {
                    iterator.remove();
                }
            }

            searchList = newBeans;
        }

        if (searchList.size() > 0) {
            if (atBean != null) {
                latestAts = atBean.getLastestAttention();
            }

            String searchParam = mEditText.getText().toString().toLowerCase();

            if (!"".equals(searchParam)) {

                Iterator<AtAttentionBean> iterator = searchList.iterator();

                while (iterator.hasNext()) {
                    AtAttentionBean bean = iterator.next();

                    if (bean.getName().toLowerCase().indexOf(searchParam) == -1) {
                        iterator.remove();
                    }
                }
            }

            List<AtAttentionBean> ats = new ArrayList<AtAttentionBean>();

            if (latestAts != null) {
                Iterator<AtAttentionBean> iterator = searchList.iterator();

                while (iterator.hasNext()) {
                    AtAttentionBean bean = iterator.next();

                    // Beans in the bean's recent list move to the recent group, so the rest of
                    // `searchList` forms the followed group.
                    if (latestAts.contains(bean)) {
                        ats.add(bean);
                        iterator.remove();
                    }
                }

                if (ats.size() > 0) {
                    AtAttentionBean latestTag = new AtAttentionBean();
                    latestTag.setTag(true);
                    latestTag.setGroupType(getResources().getString(R.string.newshare_at_lastestatpeo));
                    fetchResult.add(latestTag);
                    fetchResult.addAll(ats);
                }
            }

            if (searchList.size() > 0) {
                AtAttentionBean wholeTag = new AtAttentionBean();
                wholeTag.setTag(true);
                wholeTag.setGroupType(getResources().getString(R.string.newshare_at_attpeo));
                fetchResult.add(wholeTag);
                fetchResult.addAll(searchList);
            }

            View attentionlv = mNowMiddle.findViewById(R.id.share_at_list_view);

            if (attentionlv.getTag() != null) {
                AtListAdapter adapter = (AtListAdapter) attentionlv.getTag();
                adapter.setList(fetchResult);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the result for each loaded page. Selected rows are grouped by site as `site_code`
     * then `_` and URL-encoded names joined by commas, and the sites are joined by "|", e.g.
     * "sina_a,b|qq_c". Sina and qq uids are collected into sets, and each selected row goes into
     * the recent list and is then cleared. For a page never loaded, any qq uids the caller passed
     * that are still held are carried into the qq set.
     */
    public void finishAt(View v) {
        if (!discardFetchResult()) {
            StringBuilder value = new StringBuilder();

            Set<String> sinaSet = new HashSet<String>();
            Set<String> qqSet = new HashSet<String>();

            boolean isDividing = false;

            for (View view : mViewList) {
                int lastestCount = 0;

                if (view.getTag() != null) {
                    AtBean atBean = (AtBean) view.getTag();

                    if (atBean.getmLastestKeys() != null) {
                        lastestCount = atBean.getmLastestKeys().size();
                    }

                    boolean first = true;

                    for (AtAttentionBean aab : atBean.getmAttentionMap().values()) {
                        if (aab.isSelected()) {
                            if (atBean.getSite_code().equals("sina")) {
                                sinaSet.add(aab.getUid());
                            } else if (atBean.getSite_code().equals("qq")) {
                                qqSet.add(aab.getUid());
                            }

                            // The first selected row of a site opens its segment with "|" before
                            // it, unless it is the first segment of all.
                            if (first) {
                                if (isDividing) {
                                    value.append("|");
                                }

                                isDividing = true;

                                value.append(atBean.getSite_code());
                                value.append("_").append(URLEncoder.encode(aab.getAt()));
                                first = false;
                            } else {
                                value.append(",").append(URLEncoder.encode(aab.getAt()));
                            }

                            addLatest(atBean, aab);
                            aab.setSelected(false);
                        }
                    }

                    // The list is trimmed and saved only when its size changed. Re-mentioning uids
                    // already present only reorders it, so no save happens then.
                    if (atBean.getmLastestKeys() != null && atBean.getmLastestKeys().size() != lastestCount) {
                        removeLatest(atBean.getmLastestKeys());

                        AtManager.saveFile(this.getApplicationContext(), atBean);
                    }
                } else {
                    if (mLastSelectedQq != null) {
                        Collections.addAll(qqSet, mLastSelectedQq);
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra(AT_VALUE, value.toString());
            intent.putExtra(IS_AT, true);

            intent.putExtra(AT_SINA_UIDS, sinaSet.toArray(new String[sinaSet.size()]));

            intent.putExtra(AT_QQ_UIDS, qqSet.toArray(new String[qqSet.size()]));

            // Result code 1 with the intent built above.
            setResult(1, intent);

            finish();
        }

    }

    /**
     * Trims from the head until at most LASTEST_COUNT uids are left. Example: a list of 8 loses
     * its first 2.
     */
    private void removeLatest(LinkedList<String> list) {
        if (list.size() > LASTEST_COUNT) {
            list.removeFirst();
            removeLatest(list);
        }
    }

    /**
     * Moves the uid to the end of the list, so it appears only once. Since trimming removes from
     * the head, the oldest entries are the ones cut first.
     */
    private void addLatest(AtBean atBean, AtAttentionBean aab) {
        // Creates the recent list on first use.
        if (atBean.getmLastestKeys() == null) {
            atBean.setmLastestKeys(new LinkedList<String>());
        }

        Iterator<String> iterator = atBean.getmLastestKeys().iterator();

        while (iterator.hasNext()) {
            String uid = iterator.next();

            if (uid.equals(aab.getUid())) {
                iterator.remove();
                break;
            }
        }

        atBean.getmLastestKeys().add(aab.getUid());
    }

    /**
     * Closes without setting a result, unless it first has to cancel a running fetch.
     */
    public void atResult(View v) {
        if (!discardFetchResult()) {
            finish();
        }
    }

    protected void setOrientationIndicator(int orientation, boolean animation) {

    }

    @Override
    protected void onResume() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Clearing the flag lets failure toasts show again.
        isPaused = false;

        super.onResume();
    }

    @Override
    protected void onPause() {

        isPaused = true;

        super.onPause();
    }

    @Override
    public void finish() {
        // `finishAt` and `atResult` both close through this override, so the keyboard toggle runs
        // before every one of their closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        super.finish();
    }
}
