/*
 * Guide overlay that reveals three alert texts and a close button one after another, then slides
 * down and hides. showWithItemAlaph fades the first alert in, and the end of each fade starts the
 * next one; the order counter, bumped at each fade start, picks which child comes next.
 * showWithTransAnim instead shows every child at once and slides the whole view up into place. A
 * touch anywhere or a click on the close button calls exitWithAnim, which slides the view down by
 * its own height and sets it GONE; isExitAnimating blocks a second exit and cuts the fade chain
 * short.
 */
package com.renbenix.camera360.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import us.renbenix.idcamera.R;

public class IDCameraGuideView extends RelativeLayout implements Animation.AnimationListener, View.OnClickListener {

    private TextView mAlert1;
    private TextView mAlert2;
    private TextView mAlert3;
    private ImageButton mCloseBtn;
    /**
     * Only ever incremented: at a fade's end, 1, 2 or 3 means alert1, alert2 or alert3 just
     * finished, and 4 or more ends the chain.
     */
    private int order = 0;//动画顺序
    private boolean isExitAnimating ; //退出动画执行中

    public IDCameraGuideView(Context context) {
        this(context,null);
    }

    public IDCameraGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IDCameraGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }
    /**
     * 触摸任意位置即执行退出动画,并消费该事件.
     *
     */
    private void initView() {
        // Returning true consumes every touch event, down, move and up alike, so nothing beneath
        // the overlay gets them; each one calls exitWithAnim, whose flag check ignores events once
        // the slide has begun.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                exitWithAnim();
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are found by id after inflation, so this view must come from a layout
        // holding all four ids, or these fields stay null when the show and exit paths use them.
        mCloseBtn = (ImageButton) findViewById(R.id.btn_guide_close);
        mAlert1= (TextView) findViewById(R.id.guide_alert1);
        mAlert2= (TextView) findViewById(R.id.guide_alert2);
        mAlert3= (TextView) findViewById(R.id.guide_alert3);
        mCloseBtn.setOnClickListener(this);
    }
    /**
     * 启动动画
     * @param v
     */
    private void startAnim(View v){
        Animation animation = startAlphaAnimation(0.f,1.0f,500l);
        animation.setAnimationListener(this);
        v.startAnimation(animation);

    }
    /**
     * 透明度动画
     * @param start
     * @param end
     * @param durtime
     * @return
     */
    private Animation startAlphaAnimation(float start, float end,long durtime) {
        Animation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(durtime);
        // Fill-after keeps the final alpha after the animation ends, so a faded-in item stays
        // visible instead of reverting to how it looked before the fade.
        alphaAnimation.setFillAfter(true);

        return alphaAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        order++;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // If a fade ends while the exit slide runs, the chain stops: all four children drop their
        // alpha animations and are made visible, so the overlay slides away with every item drawn.
        if (isExitAnimating) {
            mAlert1.clearAnimation();
            mAlert2.clearAnimation();
            mAlert3.clearAnimation();
            mCloseBtn.clearAnimation();
            visibleEveryItem();
        } else {
            // Example: alert1 starts (order 1) and its end starts alert2 (order 2), then alert3
            // (order 3), whose end starts the close button (order 4); the close button's end falls
            // to default and nothing follows.
            switch (order) {
                case 1:
                    startAnim(mAlert2);
                    break;
                case 2:
                    startAnim(mAlert3);
                    break;
                case 3:
                    startAnim(mCloseBtn);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * 执行退出动画
     */
    public void exitWithAnim() {
        if(!isExitAnimating) {
            doTranslateGoneAnimation();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_guide_close){
            exitWithAnim();
        }
    }


    private void doTranslateGoneAnimation() {

        // Moves the overlay from its place to one full height lower over 400 ms; the height is
        // read when the slide is built, so a view not yet laid out (height 0) does not move.
        ObjectAnimator textIconAnim = ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0F, getHeight()}).setDuration(400l);
        textIconAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        textIconAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isExitAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // Both a normal end and a cancel hide the view and clear the flag, so a later
               // exitWithAnim can run again.
               setVisibility(GONE);
               isExitAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                isExitAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        textIconAnim.start();
    }

    private void doTranslateVisibleAnimation() {
        // Mirror of the exit slide: it starts one height down and returns to translation 0, which
        // undoes the offset a previous exit left.
        ObjectAnimator textIconAnim = ObjectAnimator.ofFloat(this, "translationY", new float[]{getHeight(), 0.0F}).setDuration(400l);
        textIconAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        textIconAnim.start();
    }

    /**
     * 顺序出现三个Item
     */
    public void showWithItemAlaph(){
        setVisibility(VISIBLE);
        startAnim(mAlert1);
    }
    /**
     * 伴随移动动画弹出View
     */
    public void showWithTransAnim(){
        setVisibility(VISIBLE);
        // The children are set visible first because this path runs no fades to bring them in.
        visibleEveryItem();
        doTranslateVisibleAnimation();
    }

    /**
     *设置四个Item显示
     */
    private void visibleEveryItem(){
        mCloseBtn.setVisibility(VISIBLE);
        mAlert1.setVisibility(VISIBLE);
        mAlert2.setVisibility(VISIBLE);
        mAlert3.setVisibility(VISIBLE);
}
}
