/*
 * Progress dialog that shows a bar and a percentage label in a body inflated by the constructor;
 * the content text view is looked up on the first setContent call. nowrate caches the last rate,
 * so setProgress touches the views only when the value changes. finishUpload and finishShare only
 * raise that cached value to 90 or 100, without redrawing.
 */
package com.renbenix.camera360.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import us.renbenix.idcamera.R;

public class OrderProcessBar extends BSAlertDialog {

    private View mBody;
    private ProgressBar mProgressBar;
    private TextView mRateTextView;
    private TextView mContentTextView;
    private int nowrate = 0;

    public OrderProcessBar(Context context) {
        super(context);
        mBody = LayoutInflater.from(context).inflate(R.layout.order_process_bar, null, false);
        this.setView(mBody);
        mProgressBar = (ProgressBar) mBody.findViewById(R.id.newshare_progress);
        mRateTextView = (TextView) mBody.findViewById(R.id.newshare_ratetv);
    }

    public void setContent(String text) {
        if (mContentTextView == null) {
            mContentTextView = (TextView) mBody.findViewById(R.id.newshare_contenttv);
        }
        mContentTextView.setText(text);
    }

    @Override
    public void show() {
        super.show();
    }

    public void finishUpload() {
        if (nowrate < 90) {
            nowrate = 90;
        }
    }

    public void finishShare() {
        if (nowrate < 100) {
            nowrate = 100;
        }
    }

    /**
     * Example: setProgress(45) from 0 sets the bar to 45 and the label to "45%"; a second
     * setProgress(45) does nothing.
     */
    public void setProgress(int rate) {
        if (rate != nowrate) {
            nowrate = rate;
            mProgressBar.setProgress(nowrate);
            mRateTextView.setText(nowrate + "%");
        }
    }

    @Override
    public void dismiss() {
        // Calls made while the dialog is hidden are ignored.
        if (isShowing()) {
            super.dismiss();
        }
    }

}
