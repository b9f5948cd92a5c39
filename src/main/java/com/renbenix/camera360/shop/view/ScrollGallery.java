/*
 * Turns a Gallery into a banner that can advance itself on a timer and report its own long
 * presses. Flings and timer ticks both move through scrollLeft/scrollRight, which shift the
 * selection by one item and, for a BaseCycleArrayAdapter, take that item's delay for the next
 * tick. The timer is a single Handler message, HANDLER_MSG, that setAutoScroll, window focus
 * changes and detaching start or cancel. Long presses are timed by a Runnable posted on each
 * ACTION_DOWN and cancelled through flags set by later touch events.
 */
package com.renbenix.camera360.shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.renbenix.camera360.base.BaseCycleArrayAdapter;

/**
 * 控制画廊效果显示的类
 */
public class ScrollGallery extends Gallery {
	/**
	 * Distance in pixels on either axis that a finger may drift from the ACTION_DOWN point before
	 * the touch counts as a move and the pending long press is dropped.
	 */
	private static final int TOUCH_SLOP = 20;

	private static final int HANDLER_MSG = 100;

	/** 触发长按的时间 */
	private static final int LONG_PRESS_RESPONSETIME = 200;
	/**
	 * 默认轮转时间为3秒
	 */
	private static final int AUTO_SCROLL_TIME = 3000;

	/**
	 * Both are reset on every ACTION_DOWN and read by the long-press runnable; either one being
	 * true makes it return without firing.
	 */
	private boolean isMoved, isReleased;

	/**
	 * Set when a long press fires; it makes ACTION_UP send onLongPressUp and is cleared on every
	 * ACTION_UP.
	 */
	private boolean mIsInLongPress;
	/**
	 * 是否自动轮转
	 */
	private boolean isAutoScroll = false;

	/**
	 * 轮转时间
	 */
	private int mAutoScrollTime = AUTO_SCROLL_TIME;

	/** 按下时的触摸位置 */
	private int mLastMotionX, mLastMotionY;

	/**
	 * Number of long-press runnables posted but not yet run; each ACTION_DOWN adds one and each
	 * run removes one.
	 */
	private int mCounter;

	private Runnable mLongPressRunnable;

	private onLongPressListener mLongPressListener;

	public ScrollGallery(Context context) {
		this(context, null);
	}

	public ScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setAnimationDuration(1000); // 滑动动画时间
		setSoundEffectsEnabled(false); // 静音
		setFadingEdgeLength(0); // 去边框模糊

		// Only the runnable from the latest ACTION_DOWN acts: after two quick downs the counter is
		// 2, the first run drops it to 1 and returns, and the second drops it to 0 and goes on.
		mLongPressRunnable = new Runnable() {
			public void run() {
				ScrollGallery.this.mCounter--;
				if (ScrollGallery.this.mCounter > 0)
					return;
				if (isReleased || isMoved)
					return;

				if (mLongPressListener != null) {
					mLongPressListener.onLongPress();
				}
				mIsInLongPress = true;
			}
		};
	}

	/**
	 * Returning false applies no static transformation to any child.
	 */
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Drops the pending tick so the delay starts again from this fling.
		handler.removeMessages(HANDLER_MSG);
		// A finger moving right (e2 to the right of e1) shows the previous item.
		if (e2.getX() > e1.getX()) {
			// 向左滑动
			scrollLeft();
		} else {
			// 向右滑动
			scrollRight();
		}
		if (isAutoScroll) {
			handler.sendEmptyMessageDelayed(HANDLER_MSG, mAutoScrollTime);
		}
		// super.onFling is not called, so each fling moves exactly one item.
		return true;
	}

	protected void scrollLeft() {
		// The selection moves by one item through the Gallery's own D-pad key handling; the
		// KeyEvent passed is null.
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		if (getAdapter() != null && getAdapter() instanceof BaseCycleArrayAdapter) {
			BaseCycleArrayAdapter cycleAdapter = (BaseCycleArrayAdapter) getAdapter();
			int positionNow = this.getSelectedItemPosition();
			int time = cycleAdapter.getAutoScrollTime(positionNow - 1);
			// A delay of zero or less from the adapter keeps the current mAutoScrollTime.
			if (time > 0) {
				mAutoScrollTime = time;
			}
		}
	}

	protected void scrollRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		if (getAdapter() != null && getAdapter() instanceof BaseCycleArrayAdapter) {
			BaseCycleArrayAdapter cycleAdapter = (BaseCycleArrayAdapter) getAdapter();
			int positionNow = this.getSelectedItemPosition();
			int time = cycleAdapter.getAutoScrollTime(positionNow + 1);
			if (time > 0) {
				mAutoScrollTime = time;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the queued tick so no message stays pending after the view leaves the window.
		if (isAutoScroll) {
			stopAutoScroll();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// With auto scroll on, the timer pauses while the window lacks focus and starts again with
		// a full delay when focus returns.
		if (isAutoScroll) {
			if (hasWindowFocus) {
				startAutoScroll();
			} else {
				stopAutoScroll();
			}
		}
	}

	private void startAutoScroll() {
		// Removing before sending keeps at most one tick queued when this runs several times.
		handler.removeMessages(HANDLER_MSG);
		handler.sendEmptyMessageDelayed(HANDLER_MSG, mAutoScrollTime);
	}

	private void stopAutoScroll() {
		handler.removeMessages(HANDLER_MSG);
	}

	/**
	 * Each tick moves right and then queues the next one, using the delay that scrollRight may
	 * have just changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MSG) {
				scrollRight();
				sendEmptyMessageDelayed(HANDLER_MSG, mAutoScrollTime);
			}
		};
	};

	/**
	 * 设置是否自动轮转
	 * 
	 * @param autoScroll
	 */
	public void setAutoScroll(boolean autoScroll) {
		// Asking for the state already set does nothing, so the running timer is not restarted.
		if (autoScroll == isAutoScroll) {
			return;
		}

		isAutoScroll = autoScroll;
		if (isAutoScroll) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof BaseCycleArrayAdapter) {
			// The delay for position 0 is used for the first tick.
			int time = ((BaseCycleArrayAdapter) adapter).getAutoScrollTime(0);
			if (time > 0) {
				mAutoScrollTime = time;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			mCounter++;
			isReleased = false;
			isMoved = false;
			// The runnable is never removed; ACTION_UP and ACTION_MOVE cancel it only through
			// isReleased and isMoved.
			postDelayed(mLongPressRunnable, LONG_PRESS_RESPONSETIME);
			break;
		case MotionEvent.ACTION_UP:
			isReleased = true;
			if (mIsInLongPress && mLongPressListener != null) {
				mLongPressListener.onLongPressUp();
			}
			mIsInLongPress = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMoved) {
				if ((Math.abs(mLastMotionX - x) > TOUCH_SLOP)
						|| (Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
					// 滑移了
					isMoved = true;
				}
			}
			break;
		}
		// Every event also reaches the Gallery, so its own dragging and flinging still work.
		return super.onTouchEvent(event);
	}

	/**
	 * 触发长按事件
	 */
	public void onLongPress(MotionEvent e) {
		// While a long press is active, further calls return here and the listener hears about it
		// once, until ACTION_UP clears the flag.
		if (mIsInLongPress) {
			return;
		}
		mIsInLongPress = true;
		if (mLongPressListener != null) {
			mLongPressListener.onLongPress();
		}
	}

	public void setOnLongPressListener(onLongPressListener longPressListener) {
		mLongPressListener = longPressListener;
	}

	/**
	 * onLongPress is sent when a hold is detected; onLongPressUp is sent only on the release that
	 * ends that hold.
	 */
	public interface onLongPressListener {
		public void onLongPress();

		public void onLongPressUp();
	}
}
