/*
 * Shows a retry overlay, inflated from a layout, with a spinning button and a status text. The
 * spin starts as soon as the layout is inflated. A tap on the button calls startRetry, which shows
 * the overlay, sets the waiting text, restarts the spin and notifies the listener. Callers then
 * end the cycle with stopRetry, which stops the spin and shows the retry prompt, or with
 * exitRetry, which hides the overlay and restores the waiting text.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.gallery.ViewUtils;

import us.renbenix.idcamera.R;

public class RetryView extends RelativeLayout implements View.OnClickListener {

	private OnClickRefreshListener mOnClickRefreshListener;
	private ImageView mRetryBtn;
	private Animation mNetworkRefreshAnim;
	private TextView mRetryTv;

	public RetryView(Context context) {
		this(context, null);
	}

	public RetryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RetryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.retry_layout, this, true);
		// Returning true consumes every touch, so views underneath the overlay never receive them.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mNetworkRefreshAnim = AnimationUtils.loadAnimation(PgCameraApplication.getAppContext(), R.anim.anim_rotate);
		// The linear interpolator makes the rotation run at a constant speed instead of easing at
		// each cycle.
		mNetworkRefreshAnim.setInterpolator(new LinearInterpolator());

		mRetryBtn = (ImageView) findViewById(R.id.retry_btn);
		mRetryTv = (TextView) findViewById(R.id.retry_txt);
		mRetryBtn.setOnClickListener(this);
		// The view starts in the waiting state, with the button already spinning before any tap.
		mRetryBtn.startAnimation(mNetworkRefreshAnim);
	}

	public void setTextVisible(int visiable) {
		// The fields are assigned only in onFinishInflate, so this is the only method guarded
		// against being called before inflation.
		if (mRetryTv != null)
			mRetryTv.setVisibility(visiable);
	}

	public void setOnClickRefreshListener(OnClickRefreshListener l) {
		mOnClickRefreshListener = l;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		startRetry();
		// The button is disabled, then made clickable again after 800 ms, so rapid taps cannot
		// start overlapping retries.
		v.setClickable(false);
		ViewUtils.setDelayedClickable(v, true, 800);
	}
	
	public void startRetry() {
		if (getVisibility()!=View.VISIBLE){
			setVisibility(View.VISIBLE);
		}
		mRetryTv.setText(R.string.order_retry_wait_msg);
		mRetryBtn.startAnimation(mNetworkRefreshAnim);
		if (mOnClickRefreshListener != null)
			mOnClickRefreshListener.onStartRetry();
	}

	public void stopRetry() {
		mRetryBtn.clearAnimation();
        mRetryTv.setText(R.string.order_retry_msg);
	}

	public void exitRetry() {
		mRetryBtn.clearAnimation();
		setVisibility(View.GONE);
		// The text is reset so the next time the overlay is shown it starts in the waiting state.
		mRetryTv.setText(R.string.order_retry_wait_msg);
	}

	public interface OnClickRefreshListener {
		void onStartRetry();
	}

}
