/*
 * Seek bar that maps a zoom index between 0 and a maximum onto its 0..1 position and reports index
 * changes to a listener. updateView shows or hides it and sets the range, index and listener;
 * drags come back through onSeekValueChanged. Each touch restarts a Handler cycle that fades the
 * bar in at once and, when auto hide is on, fades it out three seconds later.
 */
package com.renbenix.camera360.lib.camera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renbenix.camera360.lib.camera.widget.PGSeekBar;
import com.renbenix.lib.util.Util;

/**
 * 缩放调节条
 *
 */
public class ZoomControlBarView extends PGSeekBar implements PGSeekBar.OnSeekChangedListener {
    private static final int MSG_ZOOM_CONTROL_HIDE = 1;
    private static final int MSG_ZOOM_CONTROL_SHOW = 2;
    private static final int HIDE_DELAY_MILLIS = 3000;
    private OnZoomChangedListener mListener;
    private boolean mIsAutoSave = true;

    /**
     * 缩放控制
     * <br></br>设置缩放的回调
     */
    public interface OnZoomChangedListener {
        public void onZoomValueChanged(int index);
    }

    public ZoomControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekChangedListener(this);
    }

    /**
     * 根据是否支持缩放显示或隐藏缩放条
     *
     * @param max       缩放参数索引最大值
     * @param index     当前缩放索引
     */
    public void updateView(boolean supported, int max, int index, OnZoomChangedListener listener) {
        if (supported) {
            setVisibility(VISIBLE);
            setZoomMax(max);
            // The index is applied before the new listener is stored, so a change here is reported
            // to the previous listener, if any, not to the one passed in.
            setZoomIndex(index);
            mListener = listener;
        } else {
            setVisibility(INVISIBLE);
            mListener = null;
        }
    }

    private int mZoomMax;              //缩放系数最大值

    /**
     * 设置缩放参数最大索引
     */
    public void setZoomMax(int max) {
        mZoomMax = max;
    }

    private int mCurrentZoom;          //当前缩放值

    /**
     * 设置当前缩放索引
     */
    public void setZoomIndex(int index) {
        if (index != mCurrentZoom) {
            mCurrentZoom = index;
            // Example: max 30 and index 15 give a seek position of 0.5.
            setCurrentSeekValue((float) mCurrentZoom / mZoomMax);

            if (mListener != null) {
                mListener.onZoomValueChanged(mCurrentZoom);
            }
        }
    }

    @Override
    public void onSeekValueChanged(float percent) {
        if (mListener != null) {
            // Truncates toward zero: max 30 at 0.49 gives 14.7, reported as 14. With no listener
            // the drag is ignored and mCurrentZoom stays as it was.
            int zoom = (int) (mZoomMax * percent);

            if (mCurrentZoom != zoom) {
                mCurrentZoom = zoom;
                mListener.onZoomValueChanged(mCurrentZoom);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Restarting the timer on every touch keeps the bar visible while it is in use.
        resetCounters();
        return super.onTouchEvent(event);
    }

    /**
     * 重置间隔计数器
     */
    public void resetCounters() {
        setAutoVisible(mIsAutoSave, HIDE_DELAY_MILLIS);
    }

    /**
     * 自动隐藏
     *
     * @param isAutoSave        是否自动隐藏
     * @param savePicLongNotify 隐藏延迟(毫秒)
     */
    public void setAutoVisible(boolean isAutoSave, long savePicLongNotify) {
        mIsAutoSave = isAutoSave;
        // Dropping the pending hide first means only the latest call's delay counts.
        mHandler.removeMessages(MSG_ZOOM_CONTROL_HIDE);
        mHandler.sendEmptyMessage(MSG_ZOOM_CONTROL_SHOW);
        mHandler.sendEmptyMessageDelayed(MSG_ZOOM_CONTROL_HIDE, savePicLongNotify);
    }

    public void hide() {
        mHandler.removeMessages(MSG_ZOOM_CONTROL_SHOW);
        setVisibility(INVISIBLE);
    }

    /**
     * Created with no Looper argument, so messages run on the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ZOOM_CONTROL_HIDE:
                    if (mIsAutoSave)
                        Util.fadeOutWithInvisiable(ZoomControlBarView.this);
                    break;
                case MSG_ZOOM_CONTROL_SHOW:
                    Util.fadeIn(ZoomControlBarView.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
