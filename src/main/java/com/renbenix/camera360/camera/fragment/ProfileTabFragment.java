/*
 * Hosts the React Native screen named "Profile" as a portal tab page on top of
 * ReactNativeFragment, and also serves as React Native's default back handler. Its IPortalPager
 * and page-change callbacks do nothing or return false, so BasePortalFragment.onBackPressed
 * reports a back press as unhandled. Clicks are only passed on to the GrowingIO agent.
 */
package com.renbenix.camera360.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.activity.portal.IPortalPager;

import us.renbenix.rn.ReactNativeFragment;

public class ProfileTabFragment extends ReactNativeFragment implements IPortalPager, View.OnClickListener, ViewPager.OnPageChangeListener, DefaultHardwareBackBtnHandler {

    /**
     * Supplies the component name the ReactNativeFragment base asks for.
     */
    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * React Native's hook for a back press that JavaScript does not consume; being empty, such a
     * press ends here.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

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
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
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
        return null;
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

}
