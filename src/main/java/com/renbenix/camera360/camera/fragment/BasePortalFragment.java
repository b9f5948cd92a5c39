/*
 * Wraps one child fragment as a page of the portal and builds it lazily through LazyFragment. When
 * the lazy view is made, a FrameLayout with its own id is created. The child chosen by
 * initChildFragment, or else by the older initFragment, is added into that frame under a tag equal
 * to the class name. Each IPortalPager call is then forwarded to that child when it implements
 * IPortalPager; otherwise the call does nothing and boolean queries answer false.
 */
package com.renbenix.camera360.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renbenix.camera360.camera.activity.portal.IPortalPager;
import com.renbenix.lib.ApiHelper;

public abstract class BasePortalFragment extends LazyFragment implements IPortalPager {
    protected Fragment mFragment;
    /**
     * The tag is the runtime class name, for example
     * com.renbenix.camera360.camera.fragment.HomeFragment, so each portal subclass can find its
     * own child again after state restore.
     */
    private String mTag = getClass().getName();
    private int mId;
    private View mBgLayout;

    @Override
    public View onCreateViewLazy(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        // View.generateViewId exists from API 17; below that the fixed id 1 is used.
        if (ApiHelper.AFTER_JELLY_BEAN_MR1) {
            mId = View.generateViewId();
        } else {
            mId = 1;
        }
        frameLayout.setId(mId);
        // The add is only committed, not run at once, so by the time it executes the returned
        // frame is attached and a view with id mId can be found.
        initFragment(savedInstanceState);
        return frameLayout;
    }

    @Override
    protected void onCreateViewAbs(View view) {
        super.onCreateViewAbs(view);
        mBgLayout = view;
    }

    @Override
    public void onSelected() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).onSelected();
        }
    }

    @Override
    public void onUnSelected() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).onUnSelected();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Returns the child added by initFragment(Bundle), or null before the first lazy view is
     * created.
     */
    public Fragment getChildFragment() {
        return mFragment;
    }

    @Override
    public boolean onBackPressed() {
        return mFragment instanceof IPortalPager && ((IPortalPager) mFragment).onBackPressed();
    }

    @Override
    public void releaseResource() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).releaseResource();
        }
    }

    @Override
    public void reloadResource() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).reloadResource();
        }
    }

    @Override
    public void onLogout() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).onLogout();
        }
    }

    @Override
    public void onLogin() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).onLogin();
        }
    }

    @Override
    public void clearNewStatus() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).clearNewStatus();
        }
    }

    @Override
    public boolean getNewStatus() {
        return mFragment instanceof IPortalPager && ((IPortalPager) mFragment).getNewStatus();
    }

    protected abstract Fragment initChildFragment();

    @Deprecated
    protected Fragment initFragment() {
        return null;
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        // On restore the child fragment manager has already recreated the old child under mTag. It
        // is removed in the same transaction that adds a freshly built one, so only one child sits
        // in the frame.
        if (savedInstanceState != null) {
            mFragment = getChildFragmentManager().findFragmentByTag(mTag);
            if (mFragment != null) {
                fm.remove(mFragment);
                mFragment = null;
            }
        }
        if (mFragment == null) {
            mFragment = initChildFragment();
        }
        if (mFragment == null) {
            mFragment = initFragment();
        }
        fm.add(mId, mFragment, mTag).commitAllowingStateLoss();
    }

    protected void replaceChildFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(mId, fragment, mTag).commit();
    }

    @Override
    public void onTabClickWhenSelected() {
        if (mFragment instanceof IPortalPager) {
            ((IPortalPager) mFragment).onTabClickWhenSelected();
        }
    }

}
