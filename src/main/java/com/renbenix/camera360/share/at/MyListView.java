/*
 * Turns a ListView into a pull-to-refresh list whose only extra row is a text header. A touch
 * counts only if it starts while the first row is visible. Moving the finger swaps the header
 * text, and releasing past the pull distance marks the list as refreshing and calls the listener
 * once. Further pulls stay blocked until the owner calls onRefreshComplete.
 */
package com.renbenix.camera360.share.at;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import us.renbenix.idcamera.R;

/**
 * 下拉刷新的列表: a header row (position 0) tells the state; pulling the list down from its top by
 * more than the header's height and letting go asks the listener to refresh, and the header says
 * so until onRefreshComplete.
 */
public class MyListView extends ListView {

    /** 上次刷新的时间 (ms), shown in the header */
    public static long nowtime;

    /**
     * This is scaled by screen density in the constructor: at density 2.0 it gives 120 px. That
     * value is both the header's height and how far the finger must travel.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final TextView mHeader;

    private final int mPullDistance;

    private OnRefreshListener mRefreshListener;

    private boolean mRefreshing;

    /**
     * Holds the Y of ACTION_DOWN, or -1 when the touch began with the first row hidden. A value of
     * -1 switches off both the header change and the refresh for that gesture.
     */
    private float mDownY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = Math.round(PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mPullDistance));
        addHeaderView(mHeader, null, false);
        showState(R.string.newshare_at_pull_refresh);
    }

    public interface OnRefreshListener {
        void onRefresh(Object object);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        showState(R.string.newshare_at_pull_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && mDownY >= 0) {
                    // For example, with a 120 px distance and a touch down at y 200, reaching y
                    // 330 shows the release text, and going back to y 300 shows the pull text
                    // again.
                    showState(ev.getY() - mDownY > mPullDistance
                            ? R.string.newshare_at_release_refresh : R.string.newshare_at_pull_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mRefreshing && mDownY >= 0 && ev.getY() - mDownY > mPullDistance && mRefreshListener != null) {
                    mRefreshing = true;
                    showState(R.string.newshare_at_refreshing);
                    mRefreshListener.onRefresh(null);
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The base class still receives every event, so the list scrolls normally during and after
        // a pull.
        return super.onTouchEvent(ev);
    }

    private void showState(int textId) {
        String text = getContext().getString(textId);
        // The last-refresh line is added only once nowtime holds a positive value. While it is 0,
        // the header shows the state text alone.
        if (nowtime > 0) {
            text = text + "\n" + getContext().getString(R.string.newshare_at_last_refresh,
                    DateFormat.format("yyyy-MM-dd kk:mm", nowtime));
        }
        mHeader.setText(text);
    }
}
