/*
 * Wraps one top-menu entry built from one of three view sets: a switch view with a CheckBox and an
 * ImageView, a switch view with a TextView, or a single RotateImageView. Fields the chosen
 * constructor does not set stay null, and every setter checks for null, so calls aimed at another
 * set do nothing. setEnabled combines clickability, a faded alpha and a text color into one
 * enabled or disabled look.
 */
package com.renbenix.camera360.lib.camera.view;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.RotateImageView;
import com.renbenix.lib.ApiHelper;

/**
 * 顶部菜单icon及其文本
 */
public class TopMenuViewItem {
    private ImageView mToggleCloudImageView;
    private RotateImageView mRotateImageView;
    private CheckBox mCheckView;
    private ImageView mImageView;
    private TextView mTextView;
    private View mSwitchView;

    public TopMenuViewItem(View swichView, CheckBox checkView, ImageView imageView) {
        this.mSwitchView = swichView;
        this.mCheckView = checkView;
        this.mImageView = imageView;
    }

    /**
     * 构建文本
     */
    public TopMenuViewItem(View swichView, TextView textView) {
        this.mSwitchView = swichView;
        this.mTextView = textView;
    }

    public TopMenuViewItem(RotateImageView imageView) {
        this.mRotateImageView = imageView;
    }

    public View getSwichView() {
        return mSwitchView;
    }

    public RotateImageView getRotateImageView() {
        return mRotateImageView;
    }

    /**
     * 获取CheckBox
     */
    public CheckBox getCheckBox() {
        return mCheckView;
    }

    /**
     * 获取ImageView
     */
    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 获取TextView
     */
    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 选择
     */
    public void setChecked(boolean checked) {
        if (mCheckView != null)
            mCheckView.setChecked(checked);
    }


    public boolean isChecked() {
        // Reports false when the item was not built with a CheckBox.
        return mCheckView != null ? mCheckView.isChecked() : false;
    }


    public void setImageResource(int resId) {
        if (mImageView != null)
            mImageView.setImageResource(resId);
    }


    public void setClickable(boolean b) {
        if (mSwitchView != null)
            mSwitchView.setClickable(b);

        if (mRotateImageView != null)
            mRotateImageView.setClickable(b);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setAlpha(float alpha) {
        if (mSwitchView != null) {
            // View.setAlpha exists only from Honeycomb on, so on older platforms this call leaves
            // the views unchanged.
            if (ApiHelper.AFTER_HONEYCOMB) {
                mSwitchView.setAlpha(alpha);
            }
        }
        if (mRotateImageView != null) {
            if (ApiHelper.AFTER_HONEYCOMB) {
                mRotateImageView.setAlpha(alpha);
            }
        }
    }

    public void setCompatibleAlpha(float alpha) {
        if (mRotateImageView != null) {
            // Unlike setAlpha, this goes through ViewUtils and touches only the rotate image, not
            // the switch view.
            ViewUtils.setViewAlpha(mRotateImageView, alpha);
        }
    }

    public void setOnClickListener(View.OnClickListener l) {
        if (mSwitchView != null)
            mSwitchView.setOnClickListener(l);

        if (mRotateImageView != null) {
            mRotateImageView.setOnClickListener(l);
        }
    }

    public void setText(String title) {
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }

    public void setEnabled(boolean enabled) {
        setClickable(enabled);
        // Disabled items drop to 0.18 alpha and enabled ones return to 1.0; only the rotate image
        // is faded here.
        setCompatibleAlpha(!enabled ? 0.18f : 1.0f);
        if (mTextView != null) {
            // Index 0 of CameraTopMenuView.mTextColorRes is used when disabled and index 1 when
            // enabled, so that array needs at least two entries before this runs.
            ColorStateList colorList = !enabled ? CameraTopMenuView.mTextColorRes[0] : CameraTopMenuView.mTextColorRes[1];
            mTextView.setTextColor(colorList);
        }
    }
}
