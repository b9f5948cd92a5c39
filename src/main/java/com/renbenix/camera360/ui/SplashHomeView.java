/*
 * Builds a home screen from eight child views that are positioned by a list of design rectangles,
 * indexed 0 to 7 in the order they are added. With the intro enabled, children 0 and 2 fade out
 * 1.3 s after the children are added. Child 1 then slides upward, after which the three buttons
 * fade in and any stored badge counts are applied. On dismissal, a spotlight mask expands from the
 * centre of the start button while the other children fade, and an IAnimateFinish listener is told
 * when this starts and ends. Badge counts received before tips are allowed are stored and replayed
 * later.
 */
package com.renbenix.camera360.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.renbenix.camera360.adaptable.AdaptEnvConfig;
import com.renbenix.camera360.adaptable.BaseAdaptableView;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

public class SplashHomeView extends BaseAdaptableView {

    private static final long ANIM_DURING = 800L;

    @SuppressWarnings("unused")
    protected ImageButton mStartButn;
    protected ImageButton mOrderBtn;
    @SuppressWarnings("unused")
    protected ImageButton mSettingBtn;
    private Bitmap initBitmap;
    private Paint paint;
    private Paint backPaint;
    private Canvas bagRectCanvas;
    private Paint transparentPaint;
    int radius = 1;
    boolean start = false;

    /**
     * Set to true in initView and read in onAddChildView to decide whether the delayed intro is
     * scheduled; a subclass clears it to skip the intro.
     */
    protected boolean isStartAnim = true;

    private int mStyle;

    /**
     * While this is false, orderInfoUpdate and feedbackInfoUpdate only store the count. It becomes
     * true after the slide animation ends, or through setShowTipDirect.
     */
    private boolean mIsShowTipDirect = false; //用于显示提示

    /**
     * Holds the last count received, so it can be replayed once tips are allowed.
     */
    private int orderCount = 0;

    private int feedBackCount = 0;

    private ImageView orderFlag;
    private ImageView feedbackFlag;

    private Paint mPaint;

    public SplashHomeView(Context context) {
        super(context);
    }

    public SplashHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutStyle(int style) {
        mStyle = style;
    }

    @Override
    protected void initView() {
        isStartAnim = true;
        backPaint = new Paint();
        backPaint.setColor(Color.WHITE);

        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        paint = new Paint();
        // ViewGroups skip onDraw by default; this flag turns drawing on for this view.
        setWillNotDraw(false);
    }

    @Override
    protected ArrayList<Rect> onCreateOriginalParamList() {
        ArrayList<Rect> viewParamsList = new ArrayList<Rect>();
        // Each Rect gives left, top, right and bottom in design units. The list position must
        // match the index passed to addChildView. For example, entry 0 is a 170 by 170 box whose
        // top-left corner is at (235, 196).
        viewParamsList.add(new Rect(235, 196, 405, 366));
        viewParamsList.add(new Rect(0, 396, -1, 566));
        viewParamsList.add(new Rect(203, 1078, 436, 1102));
        viewParamsList.add(new Rect(220, 518, 420, 718));
        viewParamsList.add(new Rect(180, 1024, 250, 1094));
        viewParamsList.add(new Rect(390, 1024, 460, 1094));
        viewParamsList.add(new Rect(250, 1020, 260, 1030));
        viewParamsList.add(new Rect(460, 1020, 470, 1030));
        return viewParamsList;
    }

    @Override
    protected void onAddChildView() {
        // The index argument picks the rectangle. Later code uses getChildAt(0 to 7), so the order
        // of these calls must not change.
        addChildView(new ImageView(getContext()), 0, R.drawable.img_splash_suit).setScaleType(
                ImageView.ScaleType.CENTER_INSIDE);
        addChildView(new ImageView(getContext()), 1, R.drawable.img_splash_text).setScaleType(
                ImageView.ScaleType.CENTER_INSIDE);
        addChildView(new ImageView(getContext()), 2, R.drawable.splash_url).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The buttons stay invisible until showButtons runs at the end of the intro.
        mStartButn = addChildView(new ImageButton(getContext()), R.id.main_start_btn, 3, R.drawable.btn_splash_start_selector);
        mStartButn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mStartButn.setVisibility(View.INVISIBLE);

        mOrderBtn = addChildView(new ImageButton(getContext()), R.id.main_order_btn, 4, R.drawable.btn_splash_order_selector);
        mOrderBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mOrderBtn.setVisibility(View.INVISIBLE);

        mSettingBtn = addChildView(new ImageButton(getContext()), R.id.main_setting_btn, 5, R.drawable.btn_splash_setting_selector);
        mSettingBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mSettingBtn.setVisibility(View.INVISIBLE);

        orderFlag = addChildView(new ImageView(getContext()), 6, R.drawable.bg_fb_tip);
        orderFlag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        orderFlag.setVisibility(View.INVISIBLE);

        feedbackFlag = addChildView(new ImageView(getContext()), 7, R.drawable.bg_fb_tip);
        feedbackFlag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        feedbackFlag.setVisibility(View.INVISIBLE);

        if (isStartAnim) {
            // A Handler created with no arguments posts to the looper of the current thread; the
            // intro starts 1300 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimate();
                }
            }, 1300);
        }
    }

    public void setBtnsClickListener(View.OnClickListener l) {
        // Must be called after onAddChildView has created the buttons; otherwise the button fields
        // are null.
        mStartButn.setOnClickListener(l);
        mOrderBtn.setOnClickListener(l);
        mSettingBtn.setOnClickListener(l);
    }

    private IAnimateFinish mAnimateionListener;

    /**
     * 首页消失动画监听器
     */
    public interface IAnimateFinish {
        /**
         * 消失动画完成
         */
        void animationFinish();

        /**
         * 消失动画开始
         */
        void animationStart();
    }

    public void setAnimateListener(IAnimateFinish animateListener) {
        mAnimateionListener = animateListener;
    }

    private Animation startAlphaAnimation(float start, float end, long during) {
        Animation anim = new AlphaAnimation(start, end);
        anim.setDuration(during);
        // With fill-after, the final alpha is kept once the animation ends. Faded views therefore
        // stay invisible even though their visibility flag is unchanged.
        anim.setFillAfter(true);
        return anim;
    }

    private void startAnimate() {
        Animation logoAnim = startAlphaAnimation(1f, 0f, 500);
        logoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the end of the logo fade moves the intro on. Child 2 fades in parallel over
                // the same 500 ms and has no listener.
                doTranslateAnimation();
            }
        });
        getChildAt(0).startAnimation(logoAnim);
        getChildAt(2).startAnimation(startAlphaAnimation(1f, 0f, 500));
    }

    private void doTranslateAnimation() {
        // Converts 172 design units to pixels; child 1 slides up by that many pixels over 400 ms.
        int offset = AdaptEnvConfig.convertAdaptHeightInt(172);
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(1), "translationY", 0, -offset).setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showButtons();
                // On the first completion only, tips are marked as allowed and the stored order
                // and feedback counts are applied. A cancelled slide shows the buttons but no
                // badges.
                if (!mIsShowTipDirect) {
                    mIsShowTipDirect = true;
                    orderInfoUpdate(orderCount);
                    feedbackInfoUpdate(feedBackCount);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still reveals the buttons, so the screen never stays without
                // them.
                showButtons();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void showButtons() {
        mStartButn.setVisibility(View.VISIBLE);
        mStartButn.startAnimation(startAlphaAnimation(0f, 1f, 500));

        mSettingBtn.setVisibility(View.VISIBLE);
        mSettingBtn.startAnimation(startAlphaAnimation(0f, 1f, 500));

        mOrderBtn.setVisibility(View.VISIBLE);
        mOrderBtn.startAnimation(startAlphaAnimation(0f, 1f, 500));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private static Bitmap convertToAlphaMask(Bitmap b) {
        Bitmap a = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(a);
        c.drawBitmap(b, 0.0f, 0.0f, null);
        return a;
    }

    public void setRadius(int t) {
        Log.i("111", "setT = " + t);
        radius = t;
        invalidate();
    }

    public void stratDismissAnim() {
        start = true;
        // The cast assumes the root view contains a SpotlightView with this id; if it is missing,
        // the next line throws a NullPointerException.
        SpotlightView spotlightView = (SpotlightView) this.getRootView()
                .findViewById(R.id.welcome_spotlight);
        spotlightView.setVisibility(View.VISIBLE);
        // The mask is centred on the start button. For example, left 220 and width 200 give an x
        // of 220 + 100 = 320.
        spotlightView.setMaskX(mStartButn.getLeft() + mStartButn.getWidth() / 2);
        spotlightView.setMaskY(mStartButn.getTop() + mStartButn.getHeight() / 2);
        ObjectAnimator maskScaleAnimation = ObjectAnimator.ofFloat(spotlightView, "maskScale",
                spotlightView.computeMaskScale(Math.max(spotlightView.getHeight() * 1.2f, spotlightView.getWidth()) * 2));
        maskScaleAnimation.setInterpolator(new AccelerateInterpolator());
        maskScaleAnimation.setDuration(800);
        maskScaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The children fade over the same 800 ms as the mask grows. Badges are faded only
                // if they are currently visible.
                getChildAt(1).startAnimation(startAlphaAnimation(1f, 0f, 800));
                mStartButn.startAnimation(startAlphaAnimation(1f, 0f, 800));
                mSettingBtn.startAnimation(startAlphaAnimation(1f, 0f, 800));
                mOrderBtn.startAnimation(startAlphaAnimation(1f, 0f, 800));
                if (orderFlag.getVisibility() == View.VISIBLE) {
                    orderFlag.startAnimation(startAlphaAnimation(1f, 0f, 800));
                }
                if (feedbackFlag.getVisibility() == View.VISIBLE) {
                    feedbackFlag.startAnimation(startAlphaAnimation(1f, 0f, 800));
                }
                if (mAnimateionListener != null) {
                    mAnimateionListener.animationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimateionListener != null) {
                    mAnimateionListener.animationFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation also reports finish, so the listener is never left
                // waiting.
                if (mAnimateionListener != null) {
                    mAnimateionListener.animationFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        maskScaleAnimation.start();
    }

    public void orderInfoUpdate(int count) {
        // The count is always stored, but the badge changes only once tips are allowed. A count of
        // zero or less hides the badge.
        orderCount = count;
        if (mIsShowTipDirect) {
            if (count > 0) {
                orderFlag.setVisibility(View.VISIBLE);
            } else {
                clearOrderInfoUpdate();
            }
        }
    }

    public void clearOrderInfoUpdate() {
        orderFlag.setVisibility(View.INVISIBLE);
    }

    public void clearFeedbackInfoUpdate() {
        feedbackFlag.setVisibility(View.INVISIBLE);
    }

    public void feedbackInfoUpdate(int count) {
        // Follows the same rules as orderInfoUpdate, applied to the feedback badge.
        feedBackCount = count;
        if (mIsShowTipDirect) {
            if (count > 0) {
                feedbackFlag.setVisibility(View.VISIBLE);
            } else {
                clearFeedbackInfoUpdate();
            }
        }
    }

    public void setShowTipDirect(boolean isDirect) {
        // Both stored counts are cleared so that earlier counts are not replayed. The visibility
        // of the badges is left unchanged.
        mIsShowTipDirect = isDirect;
        feedBackCount = 0;
        orderCount = 0;
    }
}
