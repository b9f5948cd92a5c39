/*
 * Shared base for the order screen's fragments, giving them a typed view lookup, scrolling of the
 * host's order scroll view, keyboard hiding, progress-dialog control and GrowingIO lifecycle
 * reporting. scrollTo requires the host to be IDCameraOrderActivity and the dialog helpers require
 * a BaseTitleActivity, since both cast getActivity() without checking.
 */
package com.renbenix.camera360.order.fragment;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.order.IDCameraOrderActivity;

@Instrumented
public class OrderBaseFragment extends Fragment {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View srcView, int id) {
        try {
            return (T) srcView.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    /**
     * 当页面发生变化时，将界面滑动到相应的位置
     * @param isHead true 滑动到界面顶部
     *               false 滑动到界面底部
     */
    public void scrollTo(final boolean isHead) {
        // The scroll is deferred with post, so the first child's height is read later, after any
        // visibility changes the caller made just before. false scrolls to that height, which is
        // the bottom.
        final ScrollView scrollView = ((IDCameraOrderActivity) getActivity()).orderContentScroll;
        scrollView.post(new Runnable() {
            public void run() {
                if (isHead) {
                    scrollView.scrollTo(0, 0);
                } else {
                    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
                }

            }
        });
    }

    /**
     * Returns without effect when the fragment is detached, when nothing has focus or when the
     * focused view has no window token. HIDE_NOT_ALWAYS hides the keyboard unless it was forced
     * open.
     */
    protected void closeKeyBoard() {
        if (getActivity() == null) return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View fouceView = getActivity().getCurrentFocus();

        if (imm != null && fouceView != null) {
            IBinder windowToken = fouceView.getWindowToken();

            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Both dialog helpers do nothing once the fragment is detached, so a late verification result
     * does not fail on a null activity.
     */
    protected void showPrgressDialog() {
        final BaseTitleActivity activity = (BaseTitleActivity) getActivity();
        if (activity != null) activity.showProgressDialog();
    }

    protected void dismissPrgressDialog() {
        final BaseTitleActivity activity = (BaseTitleActivity) getActivity();
        if (activity != null) activity.cancelProgressDialog();
    }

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
