/*
 * Hosts the React Native screen named "Album" as a portal tab page, on top of ReactNativeFragment.
 * The isUnNormal constructor stores a flag in paramBundle. Its IPortalPager, page-change and tab
 * callbacks do nothing or return false, so a BasePortalFragment wrapping it gets nothing back from
 * the calls it forwards. Clicks are only passed on to the GrowingIO agent.
 */
package com.renbenix.camera360.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.activity.portal.IPortalPager;

import us.renbenix.rn.ReactNativeFragment;

public class AlbumTabFragment extends ReactNativeFragment implements IPortalPager, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Puts nothing into paramBundle; this is also the constructor Android uses when it recreates
     * the fragment from saved state.
     */
    public AlbumTabFragment() {
    }

    /**
     * Writes the flag under the key "isUnNormal" in a fresh Bundle assigned to the inherited
     * paramBundle, replacing any earlier one.
     */
    public AlbumTabFragment(boolean isUnNormal) {
        paramBundle = new Bundle();
        paramBundle.putBoolean("isUnNormal", isUnNormal);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Supplies the component name the ReactNativeFragment base asks for.
     */
    @Override
    public String getMainComponentName() {
        return "Album";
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
