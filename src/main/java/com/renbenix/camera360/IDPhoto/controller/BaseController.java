package com.renbenix.camera360.IDPhoto.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;

import us.renbenix.androidsdk.pgedit.PGEditMenuAnimation;

/**
 * The type Base controller.
 */
public abstract class BaseController {

    //白色
    public static final int COLOR_WHITE = 0xffffffff;
    //红色
    public static final int COLOR_RED = 0xffce172b;
    //蓝色
    public static final int COLOR_BLUE = 0xff438edb;

    protected View mRootView;
    protected Context mContext;
    protected boolean isFinish;
    protected boolean mIsMain = true;

    private BSProgressDialog mDialog;
    private BSProgressDialog mTransDialog;

    private boolean isAnimShowing;
    private Animation mLastHideAnimation;
    private Animation mLastShowAnimation;

    private static final int SHOW_VIEW_FINISH = 1;//放在子类显示的时候，现实的回调函数中。
    private static final int HIDE_VIEW_FINISH = 2;//放在子类隐藏的时候，现实的回调函数中。
    /**
     * Animation end callbacks post here, so view visibility changes and the back-to-main hook run
     * in a later message rather than inside the animation framework's own callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_VIEW_FINISH){
                PGEditMenuAnimation.IDPhotoTranslateAnimation ani = (PGEditMenuAnimation.IDPhotoTranslateAnimation) msg.obj;
                // A canceled show animation is skipped, so a transition interrupted by a newer one
                // never fires backMainViewFinish.
                if (!ani.isCancel()) {
                    // getEnterChild() is false only when the transition was started by
                    // backMainViewForButtom, so the hook runs only after returning to the main
                    // view.
                    if (!ani.getEnterChild()) {//back to main view
                        backMainViewFinish();
                    }
                }
            } else if (msg.what == HIDE_VIEW_FINISH) {
                PGEditMenuAnimation.IDPhotoTranslateAnimation ani = (PGEditMenuAnimation.IDPhotoTranslateAnimation) msg.obj;
                // The hidden view is set to GONE only when its slide-out was not canceled; a
                // canceled hide leaves the view visible for the next transition.
                if (!ani.isCancel()) {
                    ani.getView().setVisibility(View.GONE);
                }
            }
        };
    };

    /**
     * Is animation  showing boolean.
     *
     * @return the boolean
     */
    public boolean isAnimationShowing() {
        return isAnimShowing;
    }

    /**
     * Instantiates a new Base controller.
     *
     * @param context the context
     * @param root    the root
     */
    public BaseController(Context context, View root) {
        mContext = context;
        mRootView = root;
    }

    /**
     * Is main boolean.
     *
     * @return the boolean
     */
    public boolean isMain() {
        return mIsMain;
    }

    /**
     * Show process dialog in center.
     */
    public void showProcessDialogInCenter() {
        mTransDialog = BSDialogUtils.showProgressDialogTransparent(mContext);
        // The return value is discarded; the dialog is already shown by the utility call.
        mTransDialog.isShowing();
    }

    /**
     * Hide process dialog in Center.
     */
    public void hideProcessDialogInCenter() {
        if(null != mTransDialog)
            mTransDialog.dismiss();
    }

    /**
     * Show process dialog.
     *
     * @param context      the context
     * @param resMessageId the res message id
     */
    protected void showProcessDialog(Context context, int resMessageId) {
        // Each call replaces mDialog, so a dialog shown earlier and not yet dismissed can no
        // longer be dismissed through hideProcessDialog.
        mDialog = BSDialogUtils.showProgressDialog(context, resMessageId, false, 0);
    }

    /**
     * Hide process dialog.
     */
    protected void hideProcessDialog() {
        if (null != mDialog)
            mDialog.dismiss();
    }

    /**
     * Is process showing boolean.
     *
     * @return the boolean
     */
    public boolean isProcessShowing() {
        // Returns false before any dialog has been created.
        if (null == mDialog)
            return false;
        return mDialog.isShowing();
    }

    /**
     * Is trans process showing boolean.
     *
     * @return the boolean
     */
    protected boolean isTransProcessShowing(){
        if (null == mTransDialog)
            return false;
        return mTransDialog.isShowing();
    }

    /**
     * Enter child view.
     */
    public void enterChildView() {
        mIsMain = false;
    }

    /**
     * Sets is main.
     *
     * @param isMain the is main
     */
    public void setIsMain(boolean isMain) {
        mIsMain = isMain;
    }

    /**
     * Key back.
     */
    public void keyBack() {
        mIsMain = true;
    }

    /**
     * Key done.
     */
    public void keyDone() {
        mIsMain = true;
    }

    /**
     * 从底部进入子View。
     * @param curView 当前视图。 可以为空。
     * @param newView 要进入的视图。 可以为空。
     */
    protected void enterChildViewForButtom(View curView, View newView) {
        changeAnimationForButtom(curView, newView, true);
    }

    /**
     * 从顶部进入子View。 默认没有动画。
     * @param curView 当前视图。 不能为空。
     * @param newView 要进入的视图。 不能为空。
     */
    protected void enterChildViewForTop(View curView, View newView) {
        curView.setVisibility(View.GONE);
        newView.setVisibility(View.VISIBLE);
    }

    /**
     * back to main view.
     * 从底部返回
     * @param curView 当前视图。 可以为空。
     * @param newView 要返回的视图。 可以为空。
     */
    protected void backMainViewForButtom(View curView, View newView) {
        changeAnimationForButtom(curView, newView, false);
    }

    /**
     * back to main view.
     * 从顶部返回。 默认没有动画。
     * @param curView 当前视图。 不能为空。
     * @param newView 要返回的视图。 不能为空。
     */
    protected void backMainViewForTop(View curView, View newView) {
        curView.setVisibility(View.GONE);
        newView.setVisibility(View.VISIBLE);
    }


    /**
     * ps  hideView 和 showView 分别以200ms的动画隐藏和显示。
     * @param hideView 可以为空。
     * @param showView 可以为空。
     */
    public void changeAnimationForButtom(View hideView, final View showView, final boolean updateEnterChild) {
        // Both earlier animations are canceled first, so their end callbacks see isCancel() and
        // skip visibility changes that would fight the new transition.
        if (null != mLastShowAnimation) {
            mLastShowAnimation.cancel();
        }

        if (null != mLastHideAnimation) {
            mLastHideAnimation.cancel();
        }

        // 显示。
        if(null != showView) {
            showView.setVisibility(View.VISIBLE);
            // The view stays non-clickable until its slide-in ends, so taps during the 200 ms
            // animation are ignored.
            showView.setClickable(false);
            // Slides in from 100 px below its place to its place (the last two arguments are the
            // start and end Y offsets).
            PGEditMenuAnimation.IDPhotoTranslateAnimation ani = new PGEditMenuAnimation.IDPhotoTranslateAnimation(0, 0, 100, 0);
            ani.setDuration(200);
            // The flag is read back in the handler to tell an enter-child transition from a
            // back-to-main one.
            ani.setEnterChild(updateEnterChild);
            mLastShowAnimation = ani;
            mLastShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimShowing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.obtainMessage(SHOW_VIEW_FINISH, animation).sendToTarget();
                    showView.setClickable(true);
                    invisibleMainBottom(); //包括底部。
                    // isAnimShowing stays true for a further 200 ms after the animation ends,
                    // guarding against taps that land just as it finishes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimShowing = false;
                        }
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showView.startAnimation(mLastShowAnimation);
        }

        // 隐藏。
        if (null != hideView) {
            // Slides from its place to 100 px below; the view is stored on the animation so the
            // handler can hide it afterwards.
            PGEditMenuAnimation.IDPhotoTranslateAnimation ani = new PGEditMenuAnimation.IDPhotoTranslateAnimation(0, 0, 0, 100);
            ani.setDuration(200);
            ani.setView(hideView);
            hideView.setClickable(false);
            mLastHideAnimation = ani;
            mLastHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimShowing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView.setClickable(true);
                    mHandler.obtainMessage(HIDE_VIEW_FINISH, animation).sendToTarget();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimShowing = false;
                        }
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideView.startAnimation(mLastHideAnimation);
        }
    }

    /**
     * Enter child view finish.
     */
    protected void enterChildViewFinish() {
    }

    /**
     * Back main view finish.
     */
    protected void backMainViewFinish() {
    }

    /**
     * Invisible main bottom.
     */
    public void invisibleMainBottom() {
    }

    /**
     * Finish.
     */
    public void finish() {
        isFinish = true;
    }

    /**
     * Is finish boolean.
     *
     * @return the boolean
     */
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * On resume.
     */
    public void onResume() {}

    /**
     * On pause.
     */
    public void onPause() {}
}
