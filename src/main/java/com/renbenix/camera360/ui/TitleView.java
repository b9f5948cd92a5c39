/*
 * A title bar inflated from its own layout into this view. It has a back button, a title, and two
 * right-hand buttons, a text one and an image one, which the show methods display one at a time.
 * Each button forwards its click to the single registered listener: back goes to onBackClick, and
 * either right button goes to onRightBtnClick. Without a listener, clicks do nothing.
 */
package com.renbenix.camera360.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

/**
 * Title bar with a back button, a title and an optional right button (text or image); clicks on
 * the buttons go to the OnTitleViewClickListener.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

    private ImageView mBackBtn;
    private TextView mTitleText;
    private TextView mRightBtn;
    private ImageView mRightImageBtn;
    private OnTitleViewClickListener mClickListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background given in XML is kept; only a view without one gets the default bar colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        // Attaching to this view puts the layout's children directly under it, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true);
        mBackBtn = (ImageView) findViewById(R.id.title_back_btn);
        mTitleText = (TextView) findViewById(R.id.title_text_title);
        mRightBtn = (TextView) findViewById(R.id.title_right_btn);
        mRightImageBtn = (ImageView) findViewById(R.id.title_right_img_btn);
        mBackBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mRightImageBtn.setOnClickListener(this);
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

    public void setOnTitleViewClickListener(OnTitleViewClickListener l) {
        mClickListener = l;
    }

    public void showRightBtn() {
        // Hides the image button so that only one right button shows at a time.
        mRightImageBtn.setVisibility(GONE);
        mRightBtn.setVisibility(VISIBLE);
    }

    /**
     * Shows the right text button with this text.
     */
    public void showRightBtn(int resId) {
        // The text is set first, then the text button is shown in place of the image one.
        mRightBtn.setText(resId);
        showRightBtn();
    }

    /**
     * Shows the right image button with this image in place of the text button.
     */
    public void showRightImageBtn(int resId) {
        mRightImageBtn.setImageResource(resId);
        // The text button is hidden, keeping the two right buttons mutually exclusive.
        mRightBtn.setVisibility(GONE);
        mRightImageBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
    }

    /**
     * A disabled right button is greyed out and takes no clicks.
     */
    public void setRightBtnClickState(boolean clickable) {
        // Both right buttons change together, so whichever one is visible follows the state.
        mRightBtn.setEnabled(clickable);
        mRightImageBtn.setEnabled(clickable);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the VdsAgent instrumentation before the listener check, so it
        // is recorded even when no listener is set.
        VdsAgent.onClick(this, v);
        if (mClickListener == null) {
            return;
        }
        int id = v.getId();
        // Dispatches by view id; both right buttons share the same callback.
        if (id == R.id.title_back_btn) {
            mClickListener.onBackClick();
        } else if (id == R.id.title_right_btn || id == R.id.title_right_img_btn) {
            mClickListener.onRightBtnClick();
        }
    }

    public interface OnTitleViewClickListener {
        void onBackClick();

        void onRightBtnClick();
    }
}
