/*
 * Provides a title bar with left, centre and right text views, which are looked up by id in
 * onFinishInflate. It must therefore be inflated from a layout containing those ids, and most
 * setters fail with a NullPointerException before that. Taps on the side views go through onClick
 * to an OnTextTitleClickListener, chosen by view id. setOnTitleClickListener can replace that
 * routing with a plain listener, and passing null restores it. reset clears the texts but keeps a
 * back arrow on the left, while empty clears everything.
 */
package com.renbenix.camera360.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

public class TextTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleText;
    private TextView mTitleLeft;
    private TextView mTitleRight;
    private OnTextTitleClickListener mClickListener;

    public TextTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextTitleView(Context context) {
        this(context, null);
    }

    public void reset() {
        resetTextView(mTitleLeft);
        // Unlike empty(), reset puts the back-arrow drawable back on the left view after clearing
        // it.
        mTitleLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_02_selector, 0, 0, 0);
        resetTextView(mTitleRight);
        resetTextView(mTitleText);
    }

    public void empty() {
        resetTextView(mTitleLeft);
        resetTextView(mTitleRight);
        resetTextView(mTitleText);
    }

    private void resetTextView(TextView v) {
        v.setText("");
        // Passing null for all four sides removes any compound drawables that were set.
        v.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleText = (TextView) findViewById(R.id.title_text_title);
        mTitleLeft = (TextView) findViewById(R.id.text_title_left);
        mTitleRight = (TextView) findViewById(R.id.text_title_right);
        // In the layout editor no listeners are attached.
        if (!isInEditMode()) {
            mTitleLeft.setOnClickListener(this);
            mTitleRight.setOnClickListener(this);
        }
    }

    /**
     * 隐藏右侧文字按钮
     */
    public void hideRightBtn() {
        // Only the show and hide methods check for null, so only they are safe to call before
        // inflation.
        if (mTitleRight != null)
            mTitleRight.setVisibility(GONE);
    }

    public void showRightBtn() {
        if (mTitleRight != null)
            mTitleRight.setVisibility(VISIBLE);
    }

    /**
     * 设置标题文字
     */
    public void setTiTleText(int resId) {
        mTitleText.setText(resId);
    }

    /**
     * 设置标题文字
     */
    public void setTiTleText(CharSequence text) {
        mTitleText.setText(text);
    }

    public void setRightBtnText(int resId) {
        mTitleRight.setText(resId);
    }

    public void setRightBtnText(CharSequence text) {
        mTitleRight.setText(text);
    }

    public void setRightDrawable(int id) {
        // The drawable goes on the right side of the text; a 0 resource id clears it.
        mTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
    }

    public void setLeftDrawable(int id) {
        mTitleLeft.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    public void setLeftBtnText(int resId) {
        mTitleLeft.setText(resId);
    }

    public void setLeftBtnText(CharSequence text) {
        mTitleLeft.setText(text);
    }

    public void setOnTitleViewClickListener(OnTextTitleClickListener l) {
        // This re-attaches the internal routing, undoing any earlier setOnTitleClickListener call
        // with a non-null listener.
        mTitleLeft.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mClickListener = l;
    }

    public void setOnTitleClickListener(OnClickListener l) {
        if (l == null) {
            mTitleLeft.setOnClickListener(this);
            mTitleRight.setOnClickListener(this);
        } else {
            // While a plain listener is attached, onClick no longer runs for the side views, so
            // the OnTextTitleClickListener is not called.
            mTitleLeft.setOnClickListener(l);
            mTitleRight.setOnClickListener(l);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener set, a tap does nothing beyond the VdsAgent hook.
        if (mClickListener != null) {
            switch (v.getId()) {
                case R.id.text_title_left:
                    mClickListener.onLeftClick();
                    break;
                case R.id.text_title_right:
                    mClickListener.onRightClick();
                    break;
                default:
                    break;
            }
        }
    }

    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void performLeftButtonClick() {
        // This fires whatever listener is currently attached to the left view, which is either the
        // internal routing or a plain listener.
        mTitleLeft.performClick();
    }

    public interface OnTextTitleClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    public static TextTitleView findMe(Activity ac) {
        return null;
    }

    public static TextTitleView findMeByDefault(Activity ac) {
        // The cast assumes the view with this id is a TextTitleView; if no such view exists, null
        // is returned.
        return (TextTitleView) ac.findViewById(R.id.text_title_view_main);
    }

}
