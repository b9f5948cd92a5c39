/*
 * Non-cancelable dialog that lets the user say how a captured photo must be rotated and mirrored.
 * It opens on a start/close screen; startDirectionAdjust decodes the photo, shows a reduced copy
 * and enters the rotation step, held in mCurState. The middle button runs the current step's
 * adjust (a quarter turn or a flip), the left and right buttons switch step through changeStep,
 * and finish reports mCurRotation and mIsMirror to the listener. Both steps edit one shared
 * working bitmap, mMirrorBitmap, built on the first edit from mOriginalBitmap and discarded when
 * going back to the rotation step.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.adjustOrientation.AdjustPictureListener;
import com.renbenix.camera360.lib.ui.RotateImageView;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

/**
 * 相机的图片调整对话框
 */

public class PhotoAdjustDialog extends Dialog implements View.OnClickListener{

    private Button mCloseBtn;
    private Button mStartBtn;
    private Button mLeftBtn;
    private Button mMidBtn;
    private Button mRightBtn;
    private View mLeftDivider;
    private RotateImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mLeftText;
    private TextView mRightText;
    private Button mFinishBtn;
    private LinearLayout mLayoutAdjust;
    private TextView mStepIndicationTv;

    /**
     * Decoded, reduced and pre-oriented photo. It is the unchanged reference shown at the start of
     * the rotation step.
     */
    private Bitmap mOriginalBitmap = null;
    /**
     * Working copy that accumulates every rotation and flip. It stays null until the first adjust.
     */
    private Bitmap mMirrorBitmap = null;
    private Resources mResources = null;
    /**
     * Current step, assigned only in startDirectionAdjust and changeStep, so the step buttons need
     * startDirectionAdjust to have run first.
     */
    private AdjustState mCurState;
    private AdjustState mMirrorState;
    private AdjustState mDirectionState;

    /**
     * Always one of 0, 90, 180 or 270; reported on finish.
     */
    private int mCurRotation = 0; //当前需旋转的角度

    /**
     * Toggled by each flip, so two flips report false again.
     */
    private boolean mIsMirror = false; //当前是否需镜像

    private AdjustPictureListener mOnAdjustListener = null;

    public PhotoAdjustDialog(Context context) {
        this(context, R.style.RenbeNixApiDialog);
    }

    public PhotoAdjustDialog(Context context, int theme) {
        super(context, theme);
        // Back and outside touches cannot close it. Only the close, start and finish buttons
        // dismiss it, each after notifying the listener.
        this.setCancelable(false);
        initView();
        initState();
    }

    private void initState(){
        mMirrorState = new MirrorAdjustState();
        mDirectionState = new DirectionAdjustState();
    }

    private void initView(){
        mResources = getContext().getResources();
        Window window = getWindow();
        window.setContentView(R.layout.pic_adjust_orientation);
        RotateLayout lay = (RotateLayout) window.findViewById(R.id.lay_rotate);
        lay.setOrientation(0,false);
        mCloseBtn = (Button)window.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);

        mStartBtn = (Button)window.findViewById(R.id.btn_start);
        mStartBtn.setOnClickListener(this);

        mLeftBtn = (Button)window.findViewById(R.id.btn_left);
        mLeftBtn.setOnClickListener(this);

        mMidBtn = (Button)window.findViewById(R.id.btn_mid);
        mMidBtn.setOnClickListener(this);

        mRightBtn = (Button)window.findViewById(R.id.btn_right);
        mRightBtn.setOnClickListener(this);

        mLeftDivider = window.findViewById(R.id.v_left_divider);
        mLeftImageView = (RotateImageView)window.findViewById(R.id.img_left);
        mLeftImageView.setImageResource(R.drawable.gg_frontset_guide_wrong);
        mRightImageView = (ImageView)window.findViewById(R.id.img_right);
        mRightImageView.setImageResource(R.drawable.frontset_guide_right);

        mLeftText = (TextView)window.findViewById(R.id.text_left);
        mRightText = (TextView)window.findViewById(R.id.text_right);

        mFinishBtn = (Button)window.findViewById(R.id.btn_finish);
        mFinishBtn.setOnClickListener(this);

        mLayoutAdjust = (LinearLayout)window.findViewById(R.id.layout_adjust_btn);

        mStepIndicationTv = (TextView)window.findViewById(R.id.tv_step_indication);
        mStepIndicationTv.setText(R.string.adjust_start_tips);
    }

    /**
     * Detaches both bitmaps from the image views before recycling them, so the views never draw a
     * recycled bitmap. mResources is cleared here and reloaded by startDirectionAdjust, so the
     * dialog can be shown again.
     */
    @Override
    public void onStop() {
        super.onStop();
        mResources = null;
        mLeftImageView.setImageBitmap(null);
        mRightImageView.setImageBitmap(null);

        if(mOriginalBitmap != null){
            mOriginalBitmap.recycle();
            mOriginalBitmap = null;
        }
        if(mMirrorBitmap != null){
            mMirrorBitmap.recycle();
            mMirrorBitmap = null;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.btn_close:
                if (mOnAdjustListener != null){
                    mOnAdjustListener.onAdjustCancel();
                }
                dismiss();
                break;

            case R.id.btn_start:
                if (mOnAdjustListener != null){
                mOnAdjustListener.onAdjustStart();
                }
                dismiss();
                break;

            // Left and right both call changeStep; the step that follows depends on the current
            // state, not on the button pressed.
            case R.id.btn_left:
                mCurState.changeStep();
                break;

            case R.id.btn_mid:
                mCurState.adjust();
                break;

            case R.id.btn_right:
                mCurState.changeStep();
                break;

            // Reports the totals built up in the current pass. Going back to the rotation step
            // resets them to 0 and false.
            case R.id.btn_finish:
                if( mOnAdjustListener != null){
                    mOnAdjustListener.onAdjustFinish(mCurRotation,mIsMirror);
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * One step of the adjustment. adjust applies that step's edit to the preview; changeStep shows
     * the other step's buttons and makes that step current.
     */
    public interface AdjustState{
        void adjust();
        void changeStep();
    }

    private class DirectionAdjustState implements AdjustState{

        @Override
        public void adjust() {
            // Adds a quarter turn modulo 360, so 270 becomes 0 on the fourth tap.
            mCurRotation = (mCurRotation + 90)%360;
            // Rotates the working copy when one exists, so earlier turns are kept; otherwise it
            // starts from the original.
            if(mMirrorBitmap != null){
                mMirrorBitmap = BitmapUtils.getRotateBitmap(mMirrorBitmap,90);
            }else{
                mMirrorBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,90);
            }
            mRightImageView.setImageBitmap(mMirrorBitmap);
        }

        @Override
        public void changeStep() {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftDivider.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.VISIBLE);
            mStepIndicationTv.setText(mResources.getString(R.string.adjust_dir_mirror_tips));
            mMidBtn.setText(R.string.adjust_picture_mirror);
            mCurState = mMirrorState;
        }
    }

    private class MirrorAdjustState implements AdjustState{

        @Override
        public void adjust() {
            // Flips the working copy, which already holds any rotation from the previous step, and
            // toggles the flag to match.
            mIsMirror = !mIsMirror;
            if(mMirrorBitmap != null){
                mMirrorBitmap = BitmapUtils.getMirrorBitmap(mMirrorBitmap);
            }else{
                mMirrorBitmap = BitmapUtils.getMirrorBitmap(mOriginalBitmap);
            }
            mRightImageView.setImageBitmap(mMirrorBitmap);
        }

        @Override
        public void changeStep() {
            mFinishBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.GONE);
            mLeftDivider.setVisibility(View.GONE);
            mMidBtn.setText(R.string.adjust_picture_rotate);
            mCurState = mDirectionState;
            mIsMirror = false;
            mCurRotation = 0;
            
            if (mMirrorBitmap != null){
                mMirrorBitmap.recycle();
                mMirrorBitmap = null;
            }
            mRightImageView.setImageBitmap(mOriginalBitmap);
        }
    }

    public void startDirectionAdjust(byte[] data,boolean isMirror){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at one quarter of each side, so a 4000 x 3000 photo becomes 1000 x 750, keeping
        // the preview bitmaps small.
        opt.inSampleSize = 4;
        mOriginalBitmap = BitmapFactory.decodeByteArray(data,0,data.length,opt);
        // Every decoded photo gets a quarter turn. When isMirror is set it is first flipped
        // horizontally by scaling x by -1, so the preview matches a mirrored capture.
        if(!isMirror){
            mOriginalBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,90);
        }else if(mOriginalBitmap != null){
            Matrix matrix = new Matrix();
            matrix.postScale(-1,1);
            mOriginalBitmap = Bitmap.createBitmap(mOriginalBitmap,0,0,mOriginalBitmap.getWidth(),mOriginalBitmap.getHeight(),matrix,true);
            mOriginalBitmap = BitmapUtils.getRotateBitmap(mOriginalBitmap,90);
        }

        // Without isMirror, finish is shown at once and the forward button is hidden. With
        // isMirror, the forward button leads on to the mirror step first.
        if(!isMirror){
            mRightBtn.setVisibility(View.GONE);
            mFinishBtn.setVisibility(View.VISIBLE);
        }else{
            mFinishBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
        }


        // A failed decode reports onAdjustFailed and leaves the dialog hidden.
        if(mOriginalBitmap == null){
            if(mOnAdjustListener != null){
                mOnAdjustListener.onAdjustFailed();
            }
        }else{
            mLeftImageView.setImageResource(R.drawable.frontset_pic_person);
            ViewGroup.LayoutParams para = mRightImageView.getLayoutParams();
            // Shows the photo in a 70 x 90 dp box beside the sample picture.
            para.width = Util.dpToPixel(70);
            para.height = Util.dpToPixel(90);
            mRightImageView.setLayoutParams(para);
            mRightImageView.setImageBitmap(mOriginalBitmap);
            mRightImageView.setBackgroundResource(R.drawable.icon_example_empty);

            mLeftText.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.VISIBLE);

            // Reloads the resources that onStop cleared when the dialog is reused.
            if (mResources == null){
                mResources = getContext().getResources();
            }
            mStepIndicationTv.setText(mResources.getString(R.string.adjust_pic_ori_tips));
            mStartBtn.setVisibility(View.GONE);
            mLayoutAdjust.setVisibility(View.VISIBLE);
            // Enters the rotation step before the dialog is shown.
            mCurState = mDirectionState;
            this.show();
        }
    }

    public void setOnAdjustListener(AdjustPictureListener listener){
        this.mOnAdjustListener = listener;
    }
}
