package com.renbenix.camera360.camera.activity.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A tab button of the portal's bottom bar. A click checks it (the bar unchecks the others); a
 * click on a checked button leaves it checked and is reported as such.
 */
public class PortalBottomButton extends LinearLayout {

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCheckedClickListener mOnCheckedClickListener;

    public PortalBottomButton(Context context) {
        super(context);
        // LinearLayout is not clickable by default, and taps must reach performClick.
        setClickable(true);
    }

    public PortalBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Returning on an unchanged state keeps the listener from firing twice for the same state.
        // It also stops the bar's unchecking from calling back here.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // The icon and text selectors follow the selected state.
        setSelected(checked);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
        // Only checking tells the bar, so unchecking another button cannot loop back.
        if (checked && getParent() instanceof PortalBottomBar) {
            ((PortalBottomBar) getParent()).onButtonChecked(this);
        }
    }

    @Override
    public boolean performClick() {
        // The state is read before setChecked, so the click listener can tell a fresh check from a
        // tap on the tab that is already checked.
        boolean isCheckedChange = !mChecked;
        if (isCheckedChange) {
            setChecked(true);
        }
        if (mOnCheckedClickListener != null) {
            mOnCheckedClickListener.onCheckedClick(isCheckedChange, this);
        }
        // The checked-change listener has already fired by now. The plain click still goes
        // through, so an OnClickListener also runs.
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnCheckedClickListener(OnCheckedClickListener listener) {
        mOnCheckedClickListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PortalBottomButton buttonView, boolean isChecked);
    }

    public interface OnCheckedClickListener {
        /**
         * @param isCheckedChange true when the click checked the button, false when it was
         *                        checked already
         */
        void onCheckedClick(boolean isCheckedChange, PortalBottomButton buttonView);
    }
}
