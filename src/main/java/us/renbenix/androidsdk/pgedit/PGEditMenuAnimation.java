/*
 * Runs staggered slide animations for menu views: each public method builds one listener per view
 * and posts delayed messages to mHandler, 50 ms apart, and mHandler creates the TranslateAnimation
 * for each message and, for show runs, first adds the view to its parent. All per-view listeners
 * of one run share a single BaseAnimationListener, so one cancel call stops views that have not
 * started yet and suppresses the finish step. Only the listener marked last posts the finish
 * message, which calls actionFinish, after removing all children for hide runs. The up-and-down
 * method instead runs two IDPhotoTranslateAnimation objects at once and is stopped through their
 * cancel flag.
 */
package us.renbenix.androidsdk.pgedit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class PGEditMenuAnimation {
    /**
     * Listener of the latest staggered run; it is set by every method except the up-and-down one,
     * and only hideViewForLeftToRightAnimation cancels it before starting a new run.
     */
    private BaseAnimationListener mLastBaseAnimationListener;
    private Animation mLastShowAnimation;
    private Animation mLastHideAnimation;
    /**
     * Stagger in ms: view i is posted 50 * i ms after the call, and the right-to-left show also
     * adds 50 ms per index to the duration.
     */
    private static final long INTERVAL_TIME = 50;
    public static final long INTERVAL_TIME_200 = 200;
    /**
     * Message codes for mHandler; dispatchMessage switches on them, so each must stay distinct,
     * though their values need not be in order.
     */
    private static final int HIDE_VIEW_DOWN = 1;
    private static final int HIDE_VIEW_FINISH = 2;
    private static final int HIDE_VIEW_LEFT_TO_RIGHT = 5;
    private static final int SHOW_VIEW_UP = 6;
    private static final int SHOW_VIEW_RIGHT_TO_LEFT = 3;
    private static final int HIDE_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER = 8;
    private static final int SHOW_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER = 7;

    private static final int SHOW_VIEW_RIGHT_TO_LEFT_FINISH = 4;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this object, and every case below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HIDE_VIEW_DOWN: {
                    // Slides the view 250 px down over 400 ms; the check below skips views whose
                    // run was cancelled while their message was waiting.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 250);
                    translateAnimation.setDuration(400);
                    HideAnimationListener hideAnimationListener = (HideAnimationListener) msg.obj;
                    translateAnimation.setAnimationListener(hideAnimationListener);
                    if (hideAnimationListener.getBaseAnimationListener().isActioning()) {
                        hideAnimationListener.getView().startAnimation(translateAnimation);
                    }
                    break;
                }
                case HIDE_VIEW_FINISH: {
                    BaseAnimationListener hideViewAnimationListener = (BaseAnimationListener) msg.obj;
                    // The last HideAnimationListener set mViewGroup to the parent just before
                    // posting this, so every child is removed, including any that were outside the
                    // scroll window and never animated.
                    hideViewAnimationListener.getViewGroup().removeAllViews();
                    hideViewAnimationListener.actionFinish();
                    break;
                }

                case HIDE_VIEW_LEFT_TO_RIGHT: {
                    // Moves the view 1000 px to the right over 200 ms; the delay is 50 * i and the
                    // duration is fixed, so the view posted last also ends last.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 1000, 0, 0);
                    translateAnimation.setDuration(INTERVAL_TIME_200);
                    HideAnimationListener hideAnimationListenerForLeftToRight = (HideAnimationListener) msg.obj;
                    translateAnimation.setAnimationListener(hideAnimationListenerForLeftToRight);
                    if (hideAnimationListenerForLeftToRight.getBaseAnimationListener().isActioning()) {
                        hideAnimationListenerForLeftToRight.getView().startAnimation(translateAnimation);
                    }
                    break;
                }
                case SHOW_VIEW_UP: {
                    TranslateAnimation translateAnimationForUp = new TranslateAnimation(0, 0, 250, 0);
                    translateAnimationForUp.setDuration(400);
                    ShowAnimationListener showAnimationListenerForUp = (ShowAnimationListener) msg.obj;
                    translateAnimationForUp.setAnimationListener(showAnimationListenerForUp);
                    if (showAnimationListenerForUp.getBaseAnimationListener().isActioning()) {
                        // The view is added only when its turn comes, so views enter the parent in
                        // list order, one every 50 ms, and a cancelled run adds no more.
                        showAnimationListenerForUp.getParentView().addView(showAnimationListenerForUp.getView());
                        showAnimationListenerForUp.getView().startAnimation(translateAnimationForUp);
                    }
                    break;
                }
                case SHOW_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER:
                    IDPhotoTranslateAnimation idPhotoTranslateShowAnimation = (IDPhotoTranslateAnimation) msg.obj;
                    // isCancel becomes true only through IDPhotoTranslateAnimation.cancel, so a
                    // cancelled show animation never reaches actionFinish.
                    if (!idPhotoTranslateShowAnimation.isCancel()) {
                        idPhotoTranslateShowAnimation.getBaseAnimationListener().actionFinish();
                    }
                    break;
                case HIDE_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER:
                    IDPhotoTranslateAnimation idPhotoTranslateHideAnimation = (IDPhotoTranslateAnimation) msg.obj;
                    if (!idPhotoTranslateHideAnimation.isCancel()) {
                        // GONE takes the hidden scroll view out of layout once its slide ends;
                        // when the animation was cancelled, its visibility is left unchanged.
                        idPhotoTranslateHideAnimation.getView().setVisibility(View.GONE);
                    }
                    break;
                case SHOW_VIEW_RIGHT_TO_LEFT: {
                    TranslateAnimation translateAnimation = new TranslateAnimation(900, 0, 0, 0);
                    // Duration is 50 * arg1 + 150 ms, so view 0 runs 150 ms and view 3 starts
                    // after 150 ms and runs 300 ms, ending at 450 ms; each view ends at 100 * i +
                    // 150 ms, so the last view, which posts the finish, also ends last.
                    translateAnimation.setDuration(INTERVAL_TIME * msg.arg1 + INTERVAL_TIME * 3);
                    ShowAnimationListener showAnimationListener = (ShowAnimationListener) msg.obj;
                    translateAnimation.setAnimationListener(showAnimationListener);
                    if (showAnimationListener.getBaseAnimationListener().isActioning()) {
                        showAnimationListener.getParentView().addView(showAnimationListener.getView());
                        showAnimationListener.getView().startAnimation(translateAnimation);
                    }
                    break;
                }

                case SHOW_VIEW_RIGHT_TO_LEFT_FINISH:
                    // Finish code for both show methods; the last ShowAnimationListener posts it
                    // once, with the shared BaseAnimationListener as obj.
                    BaseAnimationListener animationListener = (BaseAnimationListener) msg.obj;
                    animationListener.actionFinish();
                    break;
            }
        }
    };

    /**
     * Slides every child of viewGroup down, last child first, one every 50 ms; when the view
     * scheduled last ends, all children are removed and actionFinish runs. It does not cancel the
     * previous run's listener, and an empty viewGroup posts nothing, so actionFinish is then never
     * called.
     */
    @SuppressWarnings({"unused", "UnusedDeclaration"})
    public void hideViewForDownAnimation(ViewGroup viewGroup, BaseAnimationListener baseAnimationListener) {
        mLastBaseAnimationListener = baseAnimationListener;
        if (PGEditConstants.SHOW_LOG) {
            PGSDKLog.i("hideViewForDownAnimation");
        }
        List<View> pendingHideView = new ArrayList<View>();
        // Walking backwards makes the last child start first and makes child 0 the entry that is
        // marked last.
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            pendingHideView.add(viewGroup.getChildAt(i));
        }
        for (int i = 0; i < pendingHideView.size(); i++) {
            HideAnimationListener hideAnimationListener = new HideAnimationListener();
            hideAnimationListener.setParentView(viewGroup);
            hideAnimationListener.setView(pendingHideView.get(i));
            hideAnimationListener.setHandler(mHandler);
            hideAnimationListener.setAction(HIDE_VIEW_FINISH);
            hideAnimationListener.setBaseAnimationListener(baseAnimationListener);
            // Every view gets the same 400 ms duration and a longer delay than the one before, so
            // the final entry is also the last to end and is the one that triggers removal.
            if (i == pendingHideView.size() - 1) {
                hideAnimationListener.setLast(true);
            } else {
                hideAnimationListener.setLast(false);
            }
            Message message = new Message();
            message.what = HIDE_VIEW_DOWN;
            message.obj = hideAnimationListener;
            mHandler.sendMessageDelayed(message, (INTERVAL_TIME) * i);
        }
    }

    /**
     * Adds each view and slides it in from 900 px to the right, one every 50 ms, with longer
     * durations for later views; actionFinish runs when the last one ends. An empty list posts
     * nothing and never finishes.
     */
    public void showViewForRightToLeftAnimation(List<View> pendingShowView, ViewGroup parentView, BaseAnimationListener baseAnimationListener) {
        mLastBaseAnimationListener = baseAnimationListener;
        if (PGEditConstants.SHOW_LOG) {
            PGSDKLog.i("showViewForRightToLeftAnimation");
        }
        for (int i = 0; i < pendingShowView.size(); i++) {
            ShowAnimationListener showAnimationListener = new ShowAnimationListener();
            showAnimationListener.setView(pendingShowView.get(i));
            showAnimationListener.setHandler(mHandler);
            showAnimationListener.setAction(SHOW_VIEW_RIGHT_TO_LEFT_FINISH);
            showAnimationListener.setParentView(parentView);
            showAnimationListener.setBaseAnimationListener(baseAnimationListener);
            if (i == pendingShowView.size() - 1) {
                showAnimationListener.setLast(true);
            } else {
                showAnimationListener.setLast(false);
            }
            Message message = new Message();
            message.what = SHOW_VIEW_RIGHT_TO_LEFT;
            message.obj = showAnimationListener;
            // The index travels in arg1 so the handler can lengthen this view's duration.
            message.arg1 = i;
            mHandler.sendMessageDelayed(message, INTERVAL_TIME * i);
        }
    }

    /**
     * Swaps two scroll views at once: needAddChildParentView gets childView as its only children,
     * needShowView becomes visible and rises from 100 px below, and needHideView drops 110 px,
     * both over 200 ms. Nothing is staggered here, and the shared actioning flag is never checked;
     * stopping is done through the IDPhotoTranslateAnimation cancel flag.
     */
    public void hideAndShowViewTogetherForUpAndDownAnimation(HorizontalScrollView needHideView, HorizontalScrollView needShowView, ViewGroup needAddChildParentView, BaseAnimationListener baseAnimationListener, List<View> childView) {
        needAddChildParentView.removeAllViews();
        for (View view : childView) {
            needAddChildParentView.addView(view);
        }
        // Made visible before its animation starts, so the slide can be seen from its first frame.
        needShowView.setVisibility(View.VISIBLE);
        IDPhotoTranslateAnimation showIdPhotoTranslateAnimation = new IDPhotoTranslateAnimation(0, 0, 100, 0);
        showIdPhotoTranslateAnimation.setDuration(INTERVAL_TIME_200);
        showIdPhotoTranslateAnimation.setBaseAnimationListener(baseAnimationListener);
        mLastShowAnimation = showIdPhotoTranslateAnimation;
        mLastShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end is forwarded to mHandler with the animation as obj, so the finish runs
                // on a later handler pass and can read the animation's cancel flag and base
                // listener.
                mHandler.obtainMessage(SHOW_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER, animation).sendToTarget();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        needShowView.startAnimation(showIdPhotoTranslateAnimation);

        IDPhotoTranslateAnimation hideIdPhotoTranslateAnimation = new IDPhotoTranslateAnimation(0, 0, 0, 110);
        hideIdPhotoTranslateAnimation.setDuration(INTERVAL_TIME_200);
        // Only the hide animation carries the view, since its end case sets it GONE; only the show
        // animation carries the base listener that gets actionFinish.
        hideIdPhotoTranslateAnimation.setView(needHideView);
        mLastHideAnimation = hideIdPhotoTranslateAnimation;
        mLastHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.obtainMessage(HIDE_VIEW_FINISH_FOR_UP_AND_DOWN_TOGETHER, animation).sendToTarget();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        needHideView.startAnimation(hideIdPhotoTranslateAnimation);
    }

    /**
     * Cancels the previous run first, then slides only the children that overlap the visible
     * scroll window to the right, rightmost first and 50 ms apart; when the last one ends, every
     * child of viewGroup is removed, visible or not, and actionFinish runs.
     */
    public void hideViewForLeftToRightAnimation(HorizontalScrollView horizontalScrollView, ViewGroup viewGroup, BaseAnimationListener baseAnimationListener) {
        if (mLastBaseAnimationListener != null) {
            mLastBaseAnimationListener.cancel();
        }
        mLastBaseAnimationListener = baseAnimationListener;
        if (PGEditConstants.SHOW_LOG) {
            PGSDKLog.i("hideViewForLeftToRightAnimation");
        }
        int startX = horizontalScrollView.getScrollX();
        // Child bounds are compared with the scroll window: with scrollX 300 and width 720 the
        // window is 300 to 1020, so a child spanning 1000 to 1100 is hidden and one at 1030 to
        // 1130 is not. Both ends are inclusive, so a child that only touches an edge counts.
        int endX = startX + horizontalScrollView.getWidth();
        List<View> pendingHideView = new ArrayList<View>();
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View tempView = viewGroup.getChildAt(i);
            if (tempView.getRight() >= startX && tempView.getLeft() <= endX) {
                pendingHideView.add(tempView);
            }
        }
        // If no child overlaps, nothing is posted, so the old children stay and actionFinish is
        // never called.
        for (int i = 0; i < pendingHideView.size(); i++) {
            HideAnimationListener hideAnimationListener = new HideAnimationListener();
            hideAnimationListener.setParentView(viewGroup);
            hideAnimationListener.setView(pendingHideView.get(i));
            hideAnimationListener.setHandler(mHandler);
            hideAnimationListener.setAction(HIDE_VIEW_FINISH);
            hideAnimationListener.setBaseAnimationListener(baseAnimationListener);
            if (i == pendingHideView.size() - 1) {
                hideAnimationListener.setLast(true);
            } else {
                hideAnimationListener.setLast(false);
            }
            Message message = new Message();
            message.what = HIDE_VIEW_LEFT_TO_RIGHT;
            message.obj = hideAnimationListener;
            message.arg1 = i;
            mHandler.sendMessageDelayed(message, (INTERVAL_TIME) * i);
        }
    }

    /**
     * Same flow as showViewForRightToLeftAnimation, except that each view rises from 250 px below
     * over a fixed 400 ms, so with the 50 ms stagger the last view ends last. It reuses the
     * right-to-left finish code because that case only calls actionFinish.
     */
    public void showViewForUp(List<View> pendingShowView, ViewGroup parentView, BaseAnimationListener baseAnimationListener) {
        mLastBaseAnimationListener = baseAnimationListener;
        if (PGEditConstants.SHOW_LOG) {
            PGSDKLog.i("showViewForUp");
        }
        for (int i = 0; i < pendingShowView.size(); i++) {
            ShowAnimationListener showAnimationListener = new ShowAnimationListener();
            showAnimationListener.setView(pendingShowView.get(i));
            showAnimationListener.setHandler(mHandler);
            showAnimationListener.setAction(SHOW_VIEW_RIGHT_TO_LEFT_FINISH);
            showAnimationListener.setParentView(parentView);
            showAnimationListener.setBaseAnimationListener(baseAnimationListener);
            if (i == pendingShowView.size() - 1) {
                showAnimationListener.setLast(true);
            } else {
                showAnimationListener.setLast(false);
            }
            Message message = new Message();
            message.what = SHOW_VIEW_UP;
            message.obj = showAnimationListener;
            message.arg1 = i;
            mHandler.sendMessageDelayed(message, (INTERVAL_TIME) * i);
        }
    }

    /**
     * Shared state of one run: the handler cases and the per-view listeners check isActioning, so
     * one cancel stops views whose message has not been handled yet and blocks the finish step,
     * while animations already running play out.
     */
    public static class BaseAnimationListener implements MenuAnimationActionListener {
        /**
         * Starts true and nothing here sets it back, so a cancelled listener stays inactive for
         * good.
         */
        protected boolean actioning = true;
        /**
         * Set by the last HideAnimationListener to the parent whose children HIDE_VIEW_FINISH
         * removes; show runs never set it.
         */
        protected ViewGroup mViewGroup;

        public void cancel() {
            actioning = false;
        }

        public boolean isActioning() {
            return actioning;
        }

        public void setViewGroup(ViewGroup viewGroup) {
            mViewGroup = viewGroup;
        }

        public ViewGroup getViewGroup() {
            return mViewGroup;
        }

        /**
         * The body is empty, so finishing only has an effect when this method is overridden.
         */
        @Override
        public void actionFinish() {
        }
    }

    public interface MenuAnimationActionListener {
        public void actionFinish();
    }

    /**
     * Per-view listener for the show methods: only the instance marked last posts its action, with
     * the shared base listener as obj, and only while the run is still active.
     */
    @SuppressWarnings("unused")
    public static class ShowAnimationListener implements Animation.AnimationListener {
        private boolean isLast;
        private Handler handler;
        private int action;
        private View view;
        private ViewGroup parentView;
        private BaseAnimationListener baseAnimationListener;

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (baseAnimationListener.isActioning()) {
                if (isLast) {
                    handler.obtainMessage(action, baseAnimationListener).sendToTarget();
                }
            }
        }


        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        public void setLast(boolean isLast) {
            this.isLast = isLast;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setParentView(ViewGroup parentView) {
            this.parentView = parentView;
        }

        public View getView() {
            return view;
        }

        public ViewGroup getParentView() {
            return parentView;
        }

        public void setBaseAnimationListener(BaseAnimationListener baseAnimationListener) {
            this.baseAnimationListener = baseAnimationListener;
        }

        public BaseAnimationListener getBaseAnimationListener() {
            return baseAnimationListener;
        }
    }

    /**
     * Per-view listener for the hide methods: views not marked last are made invisible when they
     * end, and the last one records the parent and posts the finish code.
     */
    @SuppressWarnings("unused")
    public static class HideAnimationListener implements Animation.AnimationListener {
        private boolean isLast;
        private View view;
        private ViewGroup parentView;
        private Handler handler;
        private int action;
        private BaseAnimationListener baseAnimationListener;

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (baseAnimationListener.isActioning()) {
                if (isLast) {
                    // Must come before posting, because HIDE_VIEW_FINISH reads the view group from
                    // this listener.
                    baseAnimationListener.setViewGroup(parentView);
                    handler.obtainMessage(action, baseAnimationListener).sendToTarget();
                } else {
                    // A TranslateAnimation without fill-after returns the view to its layout place
                    // when it ends, so earlier views are hidden and do not reappear before the
                    // last view's finish removes them all.
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        public void setLast(boolean isLast) {
            this.isLast = isLast;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setParentView(ViewGroup parentView) {
            this.parentView = parentView;
        }

        public View getView() {
            return view;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setBaseAnimationListener(BaseAnimationListener baseAnimationListener) {
            this.baseAnimationListener = baseAnimationListener;
        }

        public BaseAnimationListener getBaseAnimationListener() {
            return baseAnimationListener;
        }
    }

    /**
     * TranslateAnimation that also carries the view to hide, the base listener to notify and a
     * cancel flag, which the handler checks before acting on the animation's end.
     */
    @SuppressWarnings({"SameParameterValue", "unused"})
    public static class IDPhotoTranslateAnimation extends TranslateAnimation {
        private boolean isEnterChild;
        private View mView;
        private BaseAnimationListener mBaseAnimationListener;
        private boolean isCancel;

        public IDPhotoTranslateAnimation(Context context, AttributeSet attrSet) {
            super(context, attrSet);
        }

        public IDPhotoTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        public IDPhotoTranslateAnimation(int fromXType, float fromXValue, int toXType,
                                         float toXValue, int fromYType, float fromYValue, int toYType,
                                         float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        @Override
        public void cancel() {
            // Set before super.cancel(), so the flag is already true when any end message for this
            // animation reaches the handler.
            isCancel = true;
            super.cancel();
        }

        public boolean isCancel() {
            return isCancel;
        }

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public void setBaseAnimationListener(BaseAnimationListener baseAnimationListener) {
            mBaseAnimationListener = baseAnimationListener;
        }

        public void setEnterChild(boolean isEnterChild) {
            this.isEnterChild = isEnterChild;
        }

        public boolean getEnterChild() {
            return isEnterChild;
        }

        public BaseAnimationListener getBaseAnimationListener() {
            return mBaseAnimationListener;
        }
    }
}
