/*
 * An abstract RelativeLayout that shows a slider image and tracks a zoom position from 0 to
 * mZoomMax. The position is stored inverted: mZoomIndex holds mZoomMax minus the value reported to
 * the listener. zoom turns a fraction into a value, clamps it, reports it and stores the inverse,
 * and getZoomIndex undoes that inversion. A Handler fades the view in at once and fades it out
 * after a delay.
 */
package com.renbenix.camera360.lib.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

public abstract class ZoomControl extends RelativeLayout {

    private static final String TAG = ZoomControl.class.getName();
    private static final int HIDE_DELAY_MILLIS = 3000;
    private static final int MSG_ZOOM_CONTROL_HIDE = 1;
    private static final int MSG_ZOOM_CONTROL_SHOW = 2;

    public interface OnZoomChangedListener {
        public void onZoomValueChanged(int value);
    }

    public interface OnZoomIndexChangedListener {
        public void onZoomIndexChanged(double percent);
    }


    protected int mZoomIndex;
    protected int mOrientation;
    protected int mZoomMax;
    protected ImageView mZoomSlider;
    private OnZoomChangedListener mListener;

    /**
     * When false, the delayed hide message still arrives but does nothing, so the control stays
     * visible.
     */
    private Boolean mIsAutoSave = true;
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ZOOM_CONTROL_HIDE:
                    if (mIsAutoSave) {
                        Util.fadeOut(ZoomControl.this);
                    }
                    break;
                case MSG_ZOOM_CONTROL_SHOW:
                    Util.fadeIn(ZoomControl.this);
                    break;
                default:
                    GLogger.w(TAG, "Invalid message:" + msg.what);
                    break;
            }

            super.handleMessage(msg);
        }

    };

    public ZoomControl(Context context , AttributeSet attrs) {
        super(context, attrs);
        mZoomSlider = addImageView(context, R.drawable.ic_zoom_slider);
    }

    protected ImageView addImageView(Context context, int res) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(res);
        addView(imageView);
        return imageView;
    }

    public void setZoomMax(int max) {
        mZoomMax = max;
        requestLayout();
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        // A null listener is ignored, so the previously set listener is kept.
        if (listener != null) {
            mListener = null;
            mListener = listener;
        }
    }

    public void setZoomIndex(int zoomIndex) {
        // Accepts 0 through mZoomMax inclusive and stores the argument directly into the inverted
        // field.
        if ((zoomIndex < 0) || (zoomIndex > mZoomMax))
            throw new IllegalArgumentException("Invalid zoom value:" + zoomIndex);

        mZoomIndex = zoomIndex;
        requestLayout();
    }

    public int getZoomIndex() {
        // After a call to zoom, this equals the value last passed to the listener.
        return mZoomMax - mZoomIndex;
    }

    public int getZoomMax() {
        return mZoomMax;
    }

    public void zoom(double percent) {
        // For example, mZoomMax 10 and percent 0.25 give 10 - 2 = 8. A percent above 1 gives a
        // negative value, which is clamped to 0 below.
        int value = mZoomMax - (int) (mZoomMax * percent);

        // Nothing is reported or stored unless a listener is set. The check compares the value
        // before clamping.
        if(((mZoomMax - mZoomIndex) != value) && (mListener != null)) {
            if (value > mZoomMax) {
                value = mZoomMax;
            }

            if (value < 0) {
                value = 0;
            }

            mListener.onZoomValueChanged(value);
            // With mZoomMax 10 and a value of 8, this stores 2.
            mZoomIndex = mZoomMax - value;
        }
    }

    /**
     * perform zoom with certain strategies
     * @param percent 0-1
     */
    protected void performZoom(double percent) {
        zoom(percent);
    }

    public void resetCounters()
    {
        // Restarts the 3000 ms hide timer and keeps the current auto-hide setting.
        setAutoVisible(mIsAutoSave, HIDE_DELAY_MILLIS);
    }

    public void setAutoVisible(boolean saved, long delay)
    {
        mIsAutoSave = saved;
        // Cancelling the pending hide first means repeated calls push the fade-out back rather
        // than stacking up.
        mHandler.removeMessages(MSG_ZOOM_CONTROL_HIDE);
        mHandler.sendEmptyMessage(MSG_ZOOM_CONTROL_SHOW);
        mHandler.sendEmptyMessageDelayed(MSG_ZOOM_CONTROL_HIDE, delay);
    }

    @Override
    @TargetApi(11)
    public void setActivated(boolean activated) {
        // The platform setActivated exists only from API 11, so on older versions the call is
        // ignored.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setActivated(activated);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
