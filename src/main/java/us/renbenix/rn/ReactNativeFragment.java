/*
 * Base Fragment that shows a React Native screen. It creates a ReactRootView when attached and
 * returns it as its view. Once the activity is created, it starts the subclass's main component on
 * that view with paramBundle, and it unmounts the component when the view is destroyed. The shared
 * ReactInstanceManager comes from the application, which must be an RNApplication. Lifecycle and
 * visibility changes are also reported to the analytics agent.
 */
package us.renbenix.rn;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public abstract class ReactNativeFragment extends Fragment {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Must be set before onActivityCreated to reach the component as its initial properties.
     */
    public Bundle paramBundle;

    // support-v4 r7's Fragment has only onAttach(Activity).
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mReactRootView = new ReactRootView(context);
        // Casts the application, so any other Application type throws ClassCastException here.
        mReactInstanceManager = ((RNApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    public @Nullable
    ReactRootView onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The superclass view is ignored; the same root view created in onAttach is returned each
        // time.
        super.onCreateView(inflater, container, savedInstanceState);
        return mReactRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), paramBundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The application is started again in onActivityCreated when the view is recreated.
        mReactRootView.unmountReactApplication();
    }

    /**
     * Must return the name under which the component is registered on the JavaScript side.
     */
    public abstract String getMainComponentName();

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
}
