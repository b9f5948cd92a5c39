/*
 * Draws a circular progress ring with a percentage label in a square view. A full background
 * circle is drawn first, then a progress arc that starts at the top and grows clockwise in
 * proportion to mProgress over mMaxProgress. Colours, stroke width, text size and the maximum come
 * from XML attributes in the two-argument constructor, after init has set defaults. onSizeChanged
 * sets the text centre and the arc rectangle through autoFix.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.idcamera.R;

public class CircleProgressBar extends View {
	/**
	 * Initial inset between the stroke and the view's edge; setPaintWidth recomputes it.
	 */
	private static final int DEFAULT_INSIDE_VALUE = 4;
	private static final int DEFAULT_PAINT_WIDTH = 4;
	private static final int DEFAULT_PAINT_COLOR = Color.BLUE;
	private static final int DEFAULT_SUB_PAINT_COLOR = Color.GREEN;
	private static final int DEFAULT_PAINT_TEXTSIZE = 15;
	private static final int DEFAULT_MAX_VALUE = 100;

	private Paint mProgressPaints;
	private Paint mProgressBackgroundPaint;
	private Paint mTextPaint;

	private float mTextXCenter;
	private float mTextYCenter;

	private int mSidePaintInterval = DEFAULT_INSIDE_VALUE;
	/**
	 * Set only in init, to 4, and read by autoFix for the arc inset.
	 */
	private int mPaintWidth;
	/**
	 * Canvas angles start at 3 o'clock, so -90 starts the arc at 12 o'clock.
	 */
	private int mDrawPos;
	private RectF mRoundOval;
	private int mProgress;
	private int mMaxProgress;

	public CircleProgressBar(Context context) {
		super(context, null);
		init();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

		// Attributes are read by index 0 to 5, so they depend on the order of the entries in the
		// styleable.
		TypedArray pattr = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);

		// 最大值
		mMaxProgress = pattr.getInteger(0, DEFAULT_MAX_VALUE);

		// 画笔宽度
		int paintWidth = pattr.getInt(1, DEFAULT_PAINT_WIDTH);
		// Also sets the inset to width / 2 + 1.
		setPaintWidth(paintWidth);

		// 画笔颜色 默认为蓝色
		int progressPaintColor = pattr.getColor(2, DEFAULT_PAINT_COLOR);
		setProgressColor(progressPaintColor);

		// 背景画笔颜色 默认为绿色
		int backgroundPaintColor = pattr.getColor(3, DEFAULT_SUB_PAINT_COLOR);
		setProgressBackgroundColor(backgroundPaintColor);

		// 字体画笔颜色 默认为白色
		int textPaintColor = pattr.getColor(4, Color.WHITE);
		setTextColor(textPaintColor);

		// 字体画笔Size 默认为15
		int textPaintSize = pattr.getInt(5, DEFAULT_PAINT_TEXTSIZE);
		setTextSize(textPaintSize);

		// The TypedArray must be recycled once every value has been read.
		pattr.recycle();

	}

	private void init() {

		mRoundOval = new RectF();

		mSidePaintInterval = DEFAULT_INSIDE_VALUE;
		mPaintWidth = DEFAULT_PAINT_WIDTH;
		mDrawPos = -90;
		mProgress = 0;
		// The two-argument constructor may replace this default with the XML value.
		mMaxProgress = 100;

		mProgressPaints = new Paint();
		mProgressPaints.setAntiAlias(true);
		mProgressPaints.setStyle(Paint.Style.STROKE);
		mProgressPaints.setStrokeWidth(mPaintWidth);
		mProgressPaints.setColor(DEFAULT_PAINT_COLOR);

		mProgressBackgroundPaint = new Paint();
		mProgressBackgroundPaint.setAntiAlias(true);
		mProgressBackgroundPaint.setStyle(Paint.Style.STROKE);
		mProgressBackgroundPaint.setStrokeWidth(mPaintWidth);
		mProgressBackgroundPaint.setColor(DEFAULT_SUB_PAINT_COLOR);

		// 字体
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paint text size is in pixels.
		mTextPaint.setTextSize(DEFAULT_PAINT_TEXTSIZE);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTypeface(Typeface.SERIF);
		// Centre alignment makes the x passed to drawText the midpoint of the text.
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides are set to the width, cut down to the height when that is smaller, so the
		// view is square: 300 by 200 measures 200 by 200, within what resolveSize allows.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (width > height) {
			width = height;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The centre of the view is the anchor for the label.
		mTextXCenter = w * 0.5f;
		mTextYCenter = h * 0.5f;

		autoFix(w, h);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制背景
		canvas.drawArc(mRoundOval, mDrawPos, 360, false,
				mProgressBackgroundPaint);

		// 绘制进度
		float tProgress = (float) mProgress / mMaxProgress;
		// For example, progress 25 of a maximum of 100 gives 0.25, which sweeps 90 degrees.
		float sweepAngle = tProgress * 360;
		canvas.drawArc(mRoundOval, mDrawPos, sweepAngle, false,
				mProgressPaints);

		// The label shows the raw mProgress value, not scaled by mMaxProgress.
		String per_text = mProgress + "%";

		// Moving the baseline down by half the text size puts the text roughly at the vertical
		// centre.
		canvas.drawText(per_text, mTextXCenter, mTextYCenter
				+ mTextPaint.getTextSize() / 2, mTextPaint);

	}

	/**
	 * Clamped to the range 0 to mMaxProgress: -5 becomes 0, and 150 with a maximum of 100 becomes
	 * 100.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		if (mProgress < 0) {
			mProgress = 0;
		}
		if (mProgress > mMaxProgress) {
			mProgress = mMaxProgress;
		}

		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setMaxProgress(int maxProgress) {
		// This neither re-clamps the current progress nor redraws the view.
		mMaxProgress = maxProgress;
	}

	public void setPaintWidth(int width) {
		mProgressPaints.setStrokeWidth(width);
		mProgressBackgroundPaint.setStrokeWidth(width);
		// Integer division: a width of 6 gives 6 / 2 + 1 = 4, and 5 gives 3.
		mSidePaintInterval = width / 2 + 1;
	}

	public void setProgressColor(int color) {
		mProgressPaints.setColor(color);
	}

	public void setProgressBackgroundColor(int color) {
		mProgressBackgroundPaint.setColor(color);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
	}

	private void autoFix(int w, int h) {
		// Insets each side by mPaintWidth / 2 + mSidePaintInterval, ignoring padding: 200 by 200
		// with width 4 and inset 3 gives (5, 5, 195, 195).
		if (mSidePaintInterval != 0) {
			mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval, mPaintWidth
					/ 2 + mSidePaintInterval, w - mPaintWidth / 2
					- mSidePaintInterval, h - mPaintWidth / 2
					- mSidePaintInterval);
		} else {
			// 如果在画布边的话，要考虑到paint width之后会有一半都在画布外边，因为paint是从中间为分界线进行描边
			int sl = getPaddingLeft();
			// With no inset, padding plus the full stroke width plus 1 keeps the half of the
			// stroke that lies outside the path inside the view.
			int sr = getPaddingRight();
			int st = getPaddingTop();
			int sb = getPaddingBottom();
			mRoundOval.set(mPaintWidth + sl
					+ 1, mPaintWidth + st
					+ 1, w - sr - mPaintWidth
					- 1, h - sb - mPaintWidth
					- 1);
		}
	}
}
