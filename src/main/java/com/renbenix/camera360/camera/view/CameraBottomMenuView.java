/*
 * The camera screen's bottom bar: it finds its child buttons once inflated, forwards their clicks
 * to one ICameraBottomMenuView listener and tells a shutter tap apart from a swipe on the shutter.
 * It also cycles a preview frame ratio through three parallel arrays, stores the chosen ratio's
 * name under "key_preview_frame" in PGCameraPreferences and returns its numeric code. setListener
 * must be called before the shutter is touched or long-pressed, because those paths call the
 * listener without a null check. The touch coordinate fields are shared between the down and up
 * events of one shutter gesture.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.lib.camera.lib.parameters.PGCameraPreferences;
import com.renbenix.camera360.lib.camera.lib.parameters.PreferenceGroup;
import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateImageView;

import us.renbenix.idcamera.R;

public class CameraBottomMenuView extends RelativeLayout implements Rotatable, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private ImageButton mShutterBtn;
    private ThumbnailView mThumbNailBtn;
    private RotateImageView mModeFunctionBtn;
    private ImageView mModeFunctionBtnNewPoint;
    private RotateImageView mShowGuideBtn;
    private ImageView mPreviewFunBtn;
    private ICameraBottomMenuView mListener;

    /**
     * Down and up positions of the current shutter gesture. 0 doubles as the cleared value that
     * clearTouchValue writes.
     */
    private float mTouchDownX = 0;
    private float mTouchDownY = 0;
    private float mTouchUpX = 0;
    private float mTouchUpY = 0;
    private static final float MOVE_DISTANCE = 100;

    /**
     * Callbacks through which the host reacts to the bar. Each button maps to one or more of these
     * methods.
     */
    public interface ICameraBottomMenuView {
        void onShutterBtnClick();

        void onShowModeClick();

        void onGalleryEnterClick();

        void onBottomMenuClick();

        void onModeFunctionClick();

        void onPreviewFunClick();

        void onShutterBtnLongClick();

        void onShutterBtnMoving();

        void onShowGuideClick();
    }

    /**
     * Position in the three parallel ratio arrays below, from 0 to 3.
     */
    private int previewRationIndex = 0;
    /**
     * Index i of all three arrays describes the same ratio: icon, numeric code and stored name.
     * For example, index 3 is the 1x1 icon, code 4 and "1x1". Keep them the same length and order.
     */
    private final static int[] SELECT_RATIO_RESID_ARR = new int[]{R.drawable.btn_select_frame_none, R.drawable.icon_frame_16x9, R.drawable.icon_frame_4x3, R.drawable.icon_frame_1x1};
    private final static int[] SELECT_RATIO_ARR = new int[]{0, 1, 2, 4};
    private final static String[] SELECT_RATION_STRING_ARR = new String[]{"None", "16x9", "4x3", "1x1"};

    public CameraBottomMenuView(Context context) {
        super(context, null);
    }

    public CameraBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are looked up here rather than in the constructors because they only exist
        // once the layout XML has been inflated.
        mShutterBtn = (ImageButton) findViewById(R.id.shutter_btn);
        mShutterBtn.setOnLongClickListener(this);
        mShutterBtn.setOnTouchListener(this);
        mThumbNailBtn = (ThumbnailView) findViewById(R.id.thumbnail);
        mThumbNailBtn.setOnClickListener(this);
        mModeFunctionBtn = (RotateImageView) findViewById(R.id.mode_function_btn);
        mModeFunctionBtn.setOnClickListener(this);
        mShowGuideBtn = (RotateImageView) findViewById(R.id.btn_show_guide);
        mShowGuideBtn.setOnClickListener(this);
        mModeFunctionBtnNewPoint = (ImageView) findViewById(R.id.mode_function_new_red_point);
        mPreviewFunBtn = (ImageView) findViewById(R.id.btn_preview_fun_select);
        mPreviewFunBtn.setOnClickListener(this);
    }

    public ThumbnailView getThumbNailBtn() {
        return mThumbNailBtn;
    }

    public ImageButton getShutterBtn() {
        return mShutterBtn;
    }

    public ImageView getPreviewFunBtn() {
        return mPreviewFunBtn;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks that come before setListener are dropped. The clickable checks let a button be
        // disabled through setClickable without detaching its listener.
        if (null != mListener) {
            if (v == mThumbNailBtn) {
                TalkingDataUtil.goToAlbum();
                mListener.onPreviewFunClick();
            } else if (v == mModeFunctionBtn && mModeFunctionBtn.isClickable()) {
                mListener.onModeFunctionClick();
            } else if (v == mPreviewFunBtn && mPreviewFunBtn.isClickable()) {
                mListener.onPreviewFunClick();
            } else if (v==mShowGuideBtn){
                TalkingDataUtil.clickTips();
                mListener.onShowGuideClick();
            }
        }
    }

    public void setListener(ICameraBottomMenuView listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        mListener.onShutterBtnLongClick();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false for down and up leaves them to the button's own handling. Every other
        // action, such as a move, returns true and is consumed here.
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownX = event.getX();
            mTouchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mTouchUpX = event.getX();
            mTouchUpY = event.getY();
            // A gesture counts as a swipe when either axis moves more than MOVE_DISTANCE. For
            // example, down at x=50 and up at x=180 gives 130 > 100, so it is a swipe. An axis
            // whose down coordinate is exactly 0 is not checked, since 0 is also the cleared
            // value.
            if ((Math.abs(mTouchUpX - mTouchDownX) > MOVE_DISTANCE && mTouchDownX != 0) || (Math.abs(mTouchUpY - mTouchDownY) > MOVE_DISTANCE && mTouchDownY != 0)) {
                mListener.onShutterBtnMoving();
                clearTouchValue();
            } else {
                mListener.onShutterBtnClick();
                // After each shutter tap, the flash preference is set to value index 2 if it
                // exists.
                ListPreference prefFlash = PreferenceGroup.get().findPreference(
                        "key_camera_flashmode");
                if (null != prefFlash) {
                    prefFlash.setValueIndex(2);
                }

                clearTouchValue();
            }

        } else {
            result = true;
        }

        return result;
    }

    private void clearTouchValue() {
        mTouchDownX = 0;
        mTouchDownY = 0;
        mTouchUpX = 0;
        mTouchUpY = 0;
    }

    public void setThumbNail(Bitmap bitmap, boolean needAnim) {
        mThumbNailBtn.setThumb(bitmap, needAnim);
    }

    public void setThumbNail(Bitmap bitmap) {
        mThumbNailBtn.setThumb(bitmap, false);
    }

    public ImageView getModeFunctionBtn() {
        return mModeFunctionBtn;
    }

    public void showModeFunctionNewPoint() {
        mModeFunctionBtnNewPoint.setVisibility(VISIBLE);
    }

    public void hideModeFunctionNewPoint() {
        mModeFunctionBtnNewPoint.setVisibility(GONE);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only the mode button and the thumbnail rotate with the device. The shutter, guide and
        // preview buttons keep their orientation.
        mModeFunctionBtn.setOrientation(orientation, animation);
        mThumbNailBtn.setOrientation(orientation, animation);
    }

    /**
     * Syncs the index from the stored preference, sets the matching icon and returns the ratio
     * code. The button is left hidden, and another caller has to show it.
     */
    public int loadPreviewRationFun() {
        previewRationIndex = getPreviewFrameIndex();
        mPreviewFunBtn.setVisibility(View.GONE);
        mPreviewFunBtn.setImageResource(SELECT_RATIO_RESID_ARR[previewRationIndex]);
        return SELECT_RATIO_ARR[previewRationIndex];
    }


    /**
     * Steps to the next ratio and wraps past the end. For example, index 3 becomes 4, which resets
     * to 0, so "None" is stored and 0 is returned. Index 1 becomes 2, which stores "4x3" and
     * returns 2.
     */
    public int changePreviewRation() {
        previewRationIndex++;
        if (previewRationIndex >= SELECT_RATIO_ARR.length || previewRationIndex < 0) {
            previewRationIndex = 0;
        }
        mPreviewFunBtn.setImageResource(SELECT_RATIO_RESID_ARR[previewRationIndex]);

        String selectStr = SELECT_RATION_STRING_ARR[previewRationIndex];
        PGCameraPreferences.get().putString("key_preview_frame", selectStr);
        return SELECT_RATIO_ARR[previewRationIndex];
    }

    public void dismissPreviewRationFun() {
        mPreviewFunBtn.setVisibility(View.GONE);
        // Only the in-memory index is reset; the stored preference keeps its value. Unless
        // loadPreviewRationFun runs first, the next changePreviewRation moves to index 1.
        previewRationIndex = 0;
    }

    /**
     * Maps the stored name to its code without touching any view, so it can be read statically. A
     * missing or unknown name falls back to index 0, which gives code 0.
     */
    public static int getPreviewFrame() {
        int previewRationIndex = 0;
        String selectStr = PGCameraPreferences.get().getString("key_preview_frame", SELECT_RATION_STRING_ARR[0]);
        for (int i = 0; i < SELECT_RATION_STRING_ARR.length; i++) {
            if (SELECT_RATION_STRING_ARR[i].equals(selectStr)) {
                previewRationIndex = i;
            }
        }
        return SELECT_RATIO_ARR[previewRationIndex];
    }

    /**
     * Same lookup as getPreviewFrame, but it returns the array position instead of the code, which
     * loadPreviewRationFun uses to pick the icon.
     */
    public static int getPreviewFrameIndex() {
        int previewRationIndex = 0;
        String selectStr = PGCameraPreferences.get().getString("key_preview_frame", SELECT_RATION_STRING_ARR[0]);
        for (int i = 0; i < SELECT_RATION_STRING_ARR.length; i++) {
            if (SELECT_RATION_STRING_ARR[i].equals(selectStr)) {
                previewRationIndex = i;
            }
        }
        return previewRationIndex;
    }
}
