/*
 * Progress dialog for an upload, showing an image, an optional content text and a percentage bar.
 * nowrate holds the last shown percent. setProgress redraws only when the rate changes.
 * finishUpload and finishShare raise nowrate to at least 90 or 100 without touching the views.
 */
package com.renbenix.camera360.share.newshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import us.renbenix.idcamera.R;

public class ShareProcessBar extends BSAlertDialog {
    private View mBody;

    private ImageView mImageView;

    private TextView mContentTextView;

    private TextView mRateTextView;

    private ProgressBar mProgressBar;

    /**
     * Last percent shown or forced. A later setProgress with this same value is ignored, so after
     * finishUpload a call to setProgress(90) does not redraw.
     */
    public int nowrate;

    public ShareProcessBar(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        mBody          = inflater.inflate(R.layout.newshare_notifying_share,null,false);
        setView(mBody);
        mImageView     = (ImageView)mBody.findViewById(R.id.newshare_uploadiv);
        mProgressBar   = (ProgressBar)mBody.findViewById(R.id.newshare_progress);
        mRateTextView  = (TextView)mBody.findViewById(R.id.newshare_ratetv);
    }

    public void setContent(String content) {
        // The content view is looked up only on first use.
        if(mContentTextView == null) {
            mContentTextView =  (TextView)mBody.findViewById(R.id.newshare_contenttv);
        }
        mContentTextView.setText(content);
    }

    public void setImageView(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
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
        if(nowrate < 100) {
            nowrate = 100;
        }
    }

    public void setProgress(int rate) {
        if (rate != nowrate) {
            nowrate = rate;
            mProgressBar.setProgress(nowrate);
            mRateTextView.setText(nowrate + "%");
        }
    }

    @Override
    public void dismiss() {
        // Dismissing while not showing does nothing.
        if(isShowing()) {
            super.dismiss();
        }
    }
}
