/*
 * Portal page whose child is a new ProfileTabFragment, supplied through the fallback initFragment
 * because initChildFragment returns null.
 */
package com.renbenix.camera360.camera.fragment;

import android.support.v4.app.Fragment;

public class ProfileFragment extends BasePortalFragment {


    @Override
    protected Fragment initFragment() {
        return new ProfileTabFragment();
    }

    @Override
    public void onAdvDataChange() {

    }

    @Override
    protected Fragment initChildFragment() {
        return null;
    }
}
