/*
 * Shows a small floating overlay window, built from an inflated layout, that the user can drag
 * around the screen. A single shared instance holds the root view, the window manager and one
 * layout-params object. `init` sets these up once; `show` and `hide` add and remove the view. Each
 * drag writes new coordinates into the same params and pushes them back to the window manager.
 */
package com.renbenix.camera360.save.processer;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import us.renbenix.idcamera.R;

public class PhotoProcessView {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static PhotoProcessView INSTANCE = null;

    public Context mContext;

    public View mRootView;

    private WindowManager wm;

    private WindowManager.LayoutParams params;

    private TextView photoProcessMsg;

    private PhotoProcessView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Only the context from the first call is kept; the argument is ignored on every later call.
     */
    public static PhotoProcessView getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PhotoProcessView.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PhotoProcessView(context);
                }

            }
        }
        return INSTANCE;
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_process, null);
        photoProcessMsg = (TextView) mRootView.findViewById(R.id.photoProcessMsg);
        mRootView.setOnTouchListener(myTouchListenter);

        // The window manager comes from the application context, not from the context passed in.
        wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // API 26 and later use TYPE_APPLICATION_OVERLAY, older versions use TYPE_PHONE. The flags
        // below keep key focus with the window underneath and let touches outside the view pass
        // through to it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // 设置window flag
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 100;
        params.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        params.x = 0;
        // The view starts at the left edge with its top at mid-screen; on a 1920 px tall display y
        // is 960.
        params.y = wm.getDefaultDisplay().getHeight() / 2;
    }

    public void show(){
        // The view is added with whatever position params currently hold, so after a drag it
        // reappears where it was left.
        wm.addView(mRootView, params);
    }

    public void hide(){
        wm.removeView(mRootView);
    }


    /**
     * Every event is consumed. ACTION_DOWN does nothing, while ACTION_MOVE and ACTION_UP both move
     * the window to the finger.
     */
    View.OnTouchListener myTouchListenter = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float mTouchX = event.getRawX();
            float mTouchY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    updatePosition(mTouchX, mTouchY);

                    break;
                case MotionEvent.ACTION_UP:
                    updatePosition(mTouchX, mTouchY);


                    break;
            }
            return true;
        }
    };

    /**
     * Raw screen coordinates are truncated and used as the top-left corner under LEFT|TOP gravity.
     * A touch at (300.7, 500.2) gives x=300 and y=500, so the corner jumps to the finger.
     */
    private void updatePosition(float x, float y) {
        params.x = (int) x;
        params.y = (int) y;
        wm.updateViewLayout(mRootView, params);
    }
}
