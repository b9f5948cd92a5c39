/*
 * Defers building a fragment's real view until the fragment becomes visible to the user, as with
 * ViewPager pages. onCreateView always returns its own FrameLayout. If the page is not yet
 * visible, that frame holds a small centred progress bar, and setUserVisibleHint later swaps in
 * the view from onCreateViewLazy. mFragmentState tracks how far the lifecycle has gone so the lazy
 * start and resume hooks can be replayed on late creation. mIsInitialized makes the Lazy hooks
 * fire only once the lazy view exists, and the lifecycle methods are final so subclasses use those
 * hooks instead.
 */
package com.renbenix.camera360.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renbenix.camera360.base.BaseFragment;

/**
 * *****************************
 * 可覆盖的方法有
 * public View onCreateViewLazy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
 * public void onViewCreatedLazy(View view, Bundle savedInstanceState)
 * public void onStartLazy()
 * public void onResumeLazy()
 * public void onPauseLazy()
 * public void onStopLazy()
 * public void onDestroyViewLazy()
 * *****************************
 * 是否需要懒加载通过 needLazyLoad()来判断
 */
public class LazyFragment extends BaseFragment {

    /**
     * Ordered so that >= checks work: a resumed fragment (3), for example, passes both the STARTED
     * (2) and RESUMED (3) tests.
     */
    static final int STATE_INIT = 0;
    static final int STATE_VIEW_CREATED = 1;
    static final int STATE_STARTED = 2;
    static final int STATE_RESUMED = 3;

    private boolean mIsInitialized;
    private int mFragmentState = STATE_INIT;

    private Bundle mSavedInstanceState;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mOurContainer;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The state check keeps this from touching mOurContainer before onViewCreated has run or
        // after onDestroyView has cleared it, since the state is STATE_INIT then.
        if (isVisibleToUser && !mIsInitialized && mFragmentState >= STATE_VIEW_CREATED) {
            // Removes the progress bar placed by onCreateView.
            mOurContainer.removeAllViews();
            final View returnView = onCreateViewLazy(mLayoutInflater, mOurContainer, mSavedInstanceState);
            mOurContainer.addView(returnView);
            mIsInitialized = true;
            onViewCreatedLazy(mOurContainer, mSavedInstanceState);
            // Replays missed hooks: if the page was resumed while hidden (state 3), making it
            // visible calls onViewCreatedLazy, onStartLazy and onResumeLazy in that order.
            if (mFragmentState >= STATE_STARTED)
                onStartLazy();
            if (mFragmentState >= STATE_RESUMED)
                onResumeLazy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentState = STATE_INIT;
        mIsInitialized = false;
    }

    @Nullable
    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mOurContainer = new FrameLayout(getContext());
        // Subclasses get the outer container here before anything is added to it;
        // BasePortalFragment keeps it.
        onCreateViewAbs(mOurContainer);
        mOurContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (needLazyLoad()) {
            if (getUserVisibleHint() && !mIsInitialized) {
                mOurContainer.addView(onCreateViewLazy(inflater, mOurContainer, savedInstanceState));
                mIsInitialized = true;
            } else {
                // 尚不可见时先显示加载进度
                ProgressBar progressBar = new ProgressBar(getContext());
                // Converts 30 dp to pixels, for example 60 px on a density-2.0 screen.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(px, px);
                flp.gravity = Gravity.CENTER;
                mOurContainer.addView(progressBar, flp);
            }
        } else {
            // Without lazy loading the real view is built at once, with the framework's container
            // as parent rather than mOurContainer.
            mOurContainer.addView(onCreateViewLazy(inflater, container, savedInstanceState));
            mIsInitialized = true;
        }

        return mOurContainer;
    }

    @Override
    final public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsInitialized) {
            onViewCreatedLazy(view, savedInstanceState);
        }
        // Only from this point can setUserVisibleHint build the lazy view, so a visibility change
        // that arrives earlier is picked up by onCreateView instead.
        mFragmentState = STATE_VIEW_CREATED;
    }

    protected void onCreateViewAbs(View view) {

    }

    @Override
    final public void onStart() {
        super.onStart();
        if (mIsInitialized) {
            onStartLazy();
        }
        mFragmentState = STATE_STARTED;
    }

    @Override
    final public void onResume() {
        super.onResume();
        if (mIsInitialized) {
            onResumeLazy();
        }
        mFragmentState = STATE_RESUMED;
    }

    @Override
    final public void onPause() {
        super.onPause();
        if (mIsInitialized) {
            onPauseLazy();
        }
        // Pausing steps back to STATE_STARTED and stopping to STATE_VIEW_CREATED, so a later
        // visibility change replays only the hooks the current state calls for.
        mFragmentState = STATE_STARTED;
    }

    @Override
    final public void onStop() {
        super.onStop();
        if (mIsInitialized) {
            onStopLazy();
        }
        mFragmentState = STATE_VIEW_CREATED;
    }

    @Override
    final public void onDestroyView() {
        super.onDestroyView();
        if (mIsInitialized) {
            onDestroyViewLazy();
        }
        mFragmentState = STATE_INIT;
        // Resetting these means the next onCreateView starts lazily again, with a new container
        // and inflater.
        mIsInitialized = false;
        mSavedInstanceState = null;
        mOurContainer = null;
        mLayoutInflater = null;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * 是否需要懒加载，默认true 如果不需要懒加载，onCreateViewLazy将放在onCreateView中被调用
     */
    public boolean needLazyLoad() {
        return true;
    }

    /**
     * 如果要使用懒加载，重写此方法，并放置View的初始化
     */
    public View onCreateViewLazy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedLazy(View view, Bundle savedInstanceState) {
    }

    public void onStartLazy() {
    }

    public void onResumeLazy() {
    }

    public void onPauseLazy() {
    }

    public void onStopLazy() {
    }

    public void onDestroyViewLazy() {
    }
}
