/*
 * Shows the home tab: a layout with a HomeHeaderView above a container into which a React Native
 * root view for "Home" is placed. ButterKnife binds both views in onCreateView, and onViewCreated
 * then fills the container. onDestroy releases the root view kept by ReactViewPreLoader for this
 * activity. Lifecycle and visibility changes are reported to the GrowingIO agent, and the
 * IPortalPager and page-change callbacks do nothing.
 */
package com.renbenix.camera360.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.ReactRootView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.activity.portal.IPortalPager;
import com.renbenix.camera360.camera.view.HomeHeaderView;

import us.renbenix.idcamera.R;
import us.renbenix.rn.component.ReactViewPreLoader;

@Instrumented
public class HomeTabFragment extends Fragment implements IPortalPager, ViewPager.OnPageChangeListener {

    @BindView(R.id.header_view)
    HomeHeaderView mHeaderView;
    @BindView(R.id.react_container)
    LinearLayout mReactContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before onViewCreated and onResume, which use mReactContainer and mHeaderView; a
        // missing id makes the generated binding throw.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ReactRootView reactRootView = ReactViewPreLoader.getOrLoadReactRootView(getActivity(), "Home");
        // addView throws IllegalStateException if the returned root view still has a parent, so
        // the same view cannot be shown in two containers at once.
        mReactContainer.addView(reactRootView);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabClickWhenSelected() {
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnSelected() {

    }

    @Override
    public boolean getNewStatus() {
        return false;
    }

    @Override
    public void clearNewStatus() {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void releaseResource() {

    }

    @Override
    public void reloadResource() {

    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onAdvDataChange() {

    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // The header is resumed only after super.onResume and uses the field bound in
        // onCreateView.
        mHeaderView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onDestroy() {
        // The cached root view holds this activity, so it goes with it.
        ReactViewPreLoader.release(getActivity(), "Home");
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each VdsAgent hook here runs after the super call, so the agent sees the updated hint or
        // hidden state.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
