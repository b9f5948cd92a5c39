/*
 * A RelativeLayout root that positions two children by hand: a title bar pinned at the top, and a
 * conversation container placed below it and scrolled by the space the window's visible frame has
 * lost, taken as the input method height. onFinishInflate finds the title, the conversation and
 * the root view by id. onMeasure measures the title at the root view's full width, and onLayout
 * places both views using that measured height. The layout must contain all three ids, or the
 * measure and layout steps fail on a null view.
 */
package com.renbenix.camera360.IDPhoto.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import us.renbenix.idcamera.R;

/**
 *ClassName: FeedbackRootView
 *Function: FeedbackRootView
 */
public class FeedbackRootView extends RelativeLayout {
	private View title;  //自定义标题栏
	private RelativeLayout conversation;    //umeng的聊天界面
	private int mTitleHeight,mTitleWidth;         //标题栏的高度和宽度
	/**
	 * findViewById also checks the view it is called on, so when this view itself has the id root,
	 * mTalking refers to this view.
	 */
	private FeedbackRootView mTalking;     //umeng的根布局


	public FeedbackRootView(Context context) {
		super(context);
	}

	public FeedbackRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedbackRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Super is not called, so only the title and the conversation receive positions; any other
	 * child of this layout is left without a layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//将聊天界面布局到标题栏的下面
		conversation.layout(l, mTitleHeight, r, b);
		//按输入法高度滚动聊天界面
		conversation.scrollTo(0,getInputHeight());
		//标题栏固定在顶部
		title.layout(l,0,mTitleWidth+l,mTitleHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//获取标题栏的id
		title = findViewById(R.id.order_title_bar);
		//获取聊天布局的id
		conversation = (RelativeLayout) findViewById(R.id.umeng_fb_conversation_list_wrapper);
		mTalking = (FeedbackRootView) findViewById(R.id.root);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call measures every child first; the title is then measured again with an
		// exact width and an unspecified height, so that its natural height sets where the
		// conversation begins.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//测量标题的宽高
		title.measure(MeasureSpec.makeMeasureSpec(getScreenWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
		mTitleHeight = title.getMeasuredHeight();
		mTitleWidth = title.getMeasuredWidth();
	}

	//获取根视图的宽度
	public int getScreenWidth() {
		// The visible frame is filled but not used; the width comes only from the root view.
		Rect r = new Rect();
		mTalking.getWindowVisibleDisplayFrame(r);
		return mTalking.getRootView().getWidth();
	}

	/**
	 * 获取输入输入法的高度
	 */
	public int getInputHeight() {

		// Worked example: with a root height of 1920 and a visible frame from 72 to 1200, the
		// result is 1920 − 1128 = 792. With no keyboard and a frame from 72 to 1920, it is still
		// 72, because the area above the frame top is counted too.
		Rect r = new Rect();
		/**
		 * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
		 * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
		 */
		mTalking.getWindowVisibleDisplayFrame(r);
		//获取屏幕的高度
		int screenHeight = mTalking.getRootView().getHeight();
		//计算出可见屏幕的高度
		int displayHeight = r.bottom - r.top;
		//获得键盘的高度
		int heightDifference = screenHeight - displayHeight;
		return heightDifference;
	}
	//获取可见区域的底部位置
	public int getInputTop() {
		Rect r = new Rect();
		/**
		 * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
		 * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
		 */
		mTalking.getWindowVisibleDisplayFrame(r);
		// Returns only the frame's bottom edge, in the coordinates that
		// getWindowVisibleDisplayFrame reports.
		return r.bottom;
	}




}
