/*
 * Non-cancelable guide dialog for coarse camera preview orientation. mDegree holds the candidate
 * angle: each tap of the wrong button adds 90 degrees and asks the listener to re-apply the
 * preview at that angle. The right button reports the accepted angle and closes the dialog. show()
 * docks the window at the bottom without dimming.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.adjustOrientation.AdjustPreviewListener;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

/**
 * 设置相机方向，粗调导航对话框
 */
public class PreviewAdjustDialog extends Dialog {
    private static final String TAG = "PreviewAdjustDialog";

    public static final int ADJUST_PREIVEW_RIGHT = 1;
    public static final int ADJUST_PREIVEW_WRONG = 2;


    /**
     * Both constructors overwrite this with the caller's degree.
     */
    private int mDegree = 90; // 当前旋转角度

    private AdjustPreviewListener mListener = null;

    public PreviewAdjustDialog(Context context, int degree) {
        this(context, R.style.RenbeNixApiDialog, degree);
    }

    public PreviewAdjustDialog(Context context, int theme, int degree) {
        super(context, theme);
        mDegree = degree;
        this.setCancelable(false); // 不允许点击外部关闭
        initView();
    }

    public void setListener(AdjustPreviewListener listener) {
        GLogger.i(TAG, "PreviewAdjustDialog setListener:" + listener);
        mListener = listener;
    }

    private void initView() {
        // 设置窗口内容
        Window window = getWindow();
        window.setContentView(R.layout.adjust_preview_dialog);

        Button btnSuccess = (Button) findViewById(R.id.btn_adjust_success);
        btnSuccess.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    // Passes true with the angle currently being previewed.
                    mListener.finishAdjustPreview(true, mDegree);
                }
                dismiss();
            }
        });
        Button btnFail = (Button) findViewById(R.id.btn_adjust_fail);
        btnFail.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    // Steps through quarter turns modulo 360, so 270 becomes 0. Without a listener
                    // the angle is left unchanged.
                    mDegree += 90;
                    mDegree = mDegree % 360;
                    mListener.adjustPreview(mDegree);
                }
            }
        });
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show() on every call: gravity becomes
        // bottom-center and the dim flag is cleared, so the preview behind stays fully visible.
        super.show();

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        GLogger.i(TAG, "LayoutParams : " + wlp.toString());
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Clears only the dim bit and keeps every other flag.
        wlp.flags = (wlp.flags & (~WindowManager.LayoutParams.FLAG_DIM_BEHIND)); // 去除背景变暗
        GLogger.i(TAG, "LayoutParams : " + wlp.toString());
        window.setAttributes(wlp);
    }
}
