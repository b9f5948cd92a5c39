package com.renbenix.camera360.camera.activity.portal;

import android.support.v4.app.Fragment;

/**
 * A page of the portal; PortalActivity tells it when it is selected, hidden, clicked again,
 * backgrounded and when the account or the ads change.
 */
public interface IPortalPager {

    void onSelected();

    void onUnSelected();

    void onTabClickWhenSelected();

    boolean getNewStatus();

    void clearNewStatus();

    Fragment getFragment();

    boolean onBackPressed();

    void releaseResource();

    void reloadResource();

    void onLogout();

    void onLogin();

    void onAdvDataChange();
}
