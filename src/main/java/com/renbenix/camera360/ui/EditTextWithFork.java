/*
 * An EditText whose right compound drawable is a clear icon. After setClearButtonEvent is called,
 * a touch in the icon's strip shows the pressed image, and ACTION_UP there empties the text and
 * puts back the normal icon.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import us.renbenix.idcamera.R;

/**
 * 自定义EditText控件（带X按钮可以清除文本）
 * 
 */
public class EditTextWithFork extends EditText {

	/**
	 * Bounds are set by hand in init because setCompoundDrawables only draws drawables that have
	 * bounds.
	 */
	private Drawable mClear = null;

	private Drawable mClearPressed = null;

	public EditTextWithFork(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mClear = getResources().getDrawable(
				R.drawable.edittext_clear_default);
		mClearPressed = getResources().getDrawable(
				R.drawable.edittext_clear_press);

		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(),
				mClear.getIntrinsicHeight());

		mClearPressed.setBounds(0, 0, mClearPressed.getIntrinsicWidth(),
				mClearPressed.getIntrinsicHeight());

		// Keeps the left, top and bottom drawables and replaces the right one, at index 2.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], mClear, getCompoundDrawables()[3]);

	}

	/**
	 * Clearing works only after this call, which replaces any OnTouchListener set before.
	 */
	public void setClearButtonEvent() {
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				EditText et = EditTextWithFork.this;
				// With no right drawable the touch is ignored.
				if (et.getCompoundDrawables()[2] == null) {
					return false;
				}

				// The hit area is every x past width minus right padding minus the icon width.
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- mClear.getIntrinsicWidth()) {

					if (!(event.getAction() == MotionEvent.ACTION_UP || event
							.getAction() == MotionEvent.ACTION_CANCEL)) {
						setCompoundDrawables(getCompoundDrawables()[0],
								getCompoundDrawables()[1], mClearPressed, getCompoundDrawables()[3]);
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() > et.getWidth() - et.getPaddingRight()
								- mClear.getIntrinsicWidth()) {
					et.setText("");
					setCompoundDrawables(getCompoundDrawables()[0],
							getCompoundDrawables()[1], mClear,
							getCompoundDrawables()[3]);
				}
				// Returning false lets the EditText still take the touch for focus and cursor
				// placement.
				return false;
			}
		});
	}

}
