package com.renbenix.camera360.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.lib.ui.Rotatable;

/**
 * Each lifecycle hook calls super first, then reports the event to the GrowingIO agent.
 */
@Instrumented
public class BaseFragment extends Fragment implements Rotatable {

    /**
     * No rotation by default; subclasses that rotate their views override this.
     */
    @Override
    public void setOrientation(int degree, boolean animation) {

    }


    /**
     * support-v4 r7's Fragment has no getContext(): the host activity is the context.
     */
    public Context getContext() {
        return getActivity();
    }

    /**
     * support-v4 r7 has no nested fragments: children go to the host activity's manager, into
     * containers inside this fragment's view.
     */
    public FragmentManager getChildFragmentManager() {
        return getFragmentManager();
    }

    //////////////// GrowingIO代码自动插桩 ///////////////////////////
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
    //////////////// GrowingIO代码自动插桩 ///////////////////////////
}
