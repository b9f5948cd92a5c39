/*
 * Drives the skin-adjustment screen of the ID photo editor, where three effect buttons (white
 * level, face-lift edge and skin strength) choose which rate a single seek bar edits. Each seek
 * change updates one live face renderer method and re-renders it through PGEditSDK into the GL
 * preview. enterChildView snapshots the current rates and loads a picture into the preview;
 * keyBack restores the snapshot, while keyDone bakes the rates into a bitmap off the preview and
 * hands it to the center image view through mHandler. The make and apply methods build fresh
 * renderer methods that copy the live method's parameters, to process bitmaps and files for the
 * edge-cut flow and report through a listener. The setters for the SDK, GL view, center image
 * view, edge-cut controller and click callback have to run before the screen is entered or
 * clicked, because those fields are used without null checks.
 */
package com.renbenix.camera360.IDPhoto.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.camera360.IDPhoto.model.CutOutModel;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.IDPhoto.view.EdgeCutImageView;
import com.renbenix.camera360.lib.camera.widget.PGSeekBar;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.io.File;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGRendererMethod;
import us.renbenix.androidsdk.pgedit.PGEditRendererMethod;
import us.renbenix.androidsdk.pgedit.PGEditSDK;
import us.renbenix.androidsdk.pgedit.PGEditSeekBar;
import us.renbenix.androidsdk.pgedit.PGEditThinFaceAnalyer;
import us.renbenix.facedetector.FaceInfoRate;
import us.renbenix.idcamera.R;

public class SkinController extends BaseController implements View.OnClickListener, PGSeekBar.OnSeekChangedListener {

    private static final String TAG = "SkinController";
    /**
     * One seek bar serves all three effects; onClick points it at whichever rate mSelectedView
     * names.
     */
    private PGEditSeekBar mSeekBar;

    private EdgeCutController edgeCutController;

    private View mSkinWhite;
    private View mSkinBeauty;
    private View mSkinEdgeFace;

    /**
     * The effect button that currently drives the seek bar. It starts as the skin-strength button
     * and decides which rate onSeekValueChanged changes and which event talkingDataStatics
     * reports.
     */
    private View mSelectedView;
    /**
     * The selection captured on entry; quit puts it back, so cancelling also reverts the chosen
     * effect tab.
     */
    private View mEntrySelectedView;
    private PictureInfo mPictureInfo;
    private PGEditSDK mPGEditSdk;

    /**
     * The live renderer method behind the preview. Its init parameters are copied into every fresh
     * renderer method made by initFaceRendererMethod and the make methods, and
     * setEdgeCutController shares the same instance.
     */
    private PGEditRendererMethod.PGEditFaceRendererMethod mFaceRendererMethod;

    /**
     * Rates captured in enterChildView and written back by quit when the edit is abandoned.
     */
    private float mLastSkinWhiteRate;
    private float mLastFaceEdgeRate;
    private float mLastSkinStrongRate;

    private View skinEditView;
    private RelativeLayout mSelectEffectView;
    private View mClothesView;
    private PGGLSurfaceView mPGGLSurfaceView;
    private EdgeCutImageView mCenterImageView;
    private View mShouldHideView;
    private View mSeekBarLinearLayout;
    private View mMainButtom;
    private RelativeLayout skinEffectPercentRl;
    private TextView skinEffectPercentTv;
    private View mMainTop;
    private View mSkinTop;
    /**
     * Both animations have zero duration with fillAfter, so they hide or show the GL view at once
     * and the alpha stays after they end.
     */
    private AlphaAnimation mHideAlphaAnimation;
    private AlphaAnimation mShowAlphaAnimation;
    /**
     * Asked before an effect button opens the seek bar; a false answer cancels the click.
     */
    private ClickCallback mClickCallback;

    public interface ClickCallback {
        public boolean setupSkinEffect();
    }

    private static final int SHOW_BITMAP = 1;
    private static final int SHOW_BITMAP_FOR_EDGE_CUT = 2;
    private static final int RELOAD_PHOTO = 3;
    private static final int GET_SURFACEVIEW_BITMAP = 4;
    private static final int GET_SURFACEVIEW_BITMAP_FAIL = 6;

    /**
     * Listener on the live method: each successful preview render, while mIsMain is false, queues
     * SHOW_BITMAP 80 ms later to reveal the GL view.
     */
    private PGEditRendererMethod.PGEditRendererMethodActionListener mActionListener = new PGEditRendererMethod.PGEditRendererMethodActionListener() {
        @Override
        public void success(Bitmap bitmap, String savePath) {

            if (!mIsMain) {
                mHandler.sendEmptyMessageDelayed(SHOW_BITMAP, 80);
            }
        }

        @Override
        public void fail() {
        }
    };

    /**
     * Posted 1500 ms after each seek change, so the percentage label disappears once the value
     * stops changing.
     */
    private Runnable hideSkinEffectPercentView = new Runnable() {
        public void run() {
            skinEffectPercentRl.setVisibility(View.GONE);
        }
    };

    /**
     * Handler created with the default constructor, so it runs on the creating thread's looper;
     * renderer callbacks and the GL listener hand their UI work to it through the message codes
     * above.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            // The first rendered preview replaces the static picture: the GL background is
            // cleared, the GL view is shown, and the center image gives way to the clothes
            // overlay.
            if (msg.what == SHOW_BITMAP) {
                hideProcessDialogInCenter();
                mPGGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                if (mCenterImageView.getVisibility() == View.VISIBLE) {
                    mPGGLSurfaceView.startAnimation(mShowAlphaAnimation);
                    mCenterImageView.setVisibility(View.GONE);
                    mClothesView.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == SHOW_BITMAP_FOR_EDGE_CUT) {
                // The incoming bitmap replaces the displayed one, and the previous bitmap is
                // recycled, so it must not be held anywhere else.
                if (msg.obj != null) {
                    Bitmap oldBitmap = mCenterImageView.getImageBitmap();
                    mCenterImageView.setImageBitmap((Bitmap) msg.obj);
                    oldBitmap.recycle();
                }
            } else if (msg.what == RELOAD_PHOTO) {
                // Sent when the GL surface is created; it runs initSkin again and re-renders, so a
                // recreated surface gets content.
                mFaceRendererMethod.initSkin();
                mPGEditSdk.showEffect(mFaceRendererMethod);
            } else if (msg.what == GET_SURFACEVIEW_BITMAP) {
                // Result of apply: the screen leaves the child view and shows the baked bitmap in
                // the center view, which also hides the GL view.
                hideProcessDialogInCenter();
                backMain();
                showCenterView((Bitmap) msg.obj);
            } else if (msg.what == GET_SURFACEVIEW_BITMAP_FAIL) {
                // Reports a failed bake; toast is declared as a Toast, so the VdsAgent.showToast
                // branch is the one taken.
                hideProcessDialogInCenter();
                Toast toast = Toast.makeText(mContext, R.string.pg_sdk_edit_make_photo_fail, Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }

        ;
    };

    private ImageButton mConfirmBtn;
    /**
     * Last bitmap made by applyOrg with the live parameters.
     */
    private Bitmap orgBgBitmap;

    private ImageButton mGiveUpBtn;

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.mPictureInfo = pictureInfo;
    }

    /**
     * Looks up the views from parentView, registers this controller as click listener on the three
     * effect buttons and the two confirm/give-up buttons, and builds the live renderer method with
     * mActionListener. isAlbumMode only switches the method to its album strength setup.
     */
    public SkinController(Context context, View parentView, boolean isAlbumMode) {
        super(context, parentView);

        mMainTop = parentView.findViewById(R.id.id_photo_main_top);
        mMainButtom = parentView.findViewById(R.id.id_photo_main_buttom);
        skinEffectPercentRl = (RelativeLayout) parentView.findViewById(R.id.skin_effect_percent_rl);
        skinEffectPercentTv = (TextView) parentView.findViewById(R.id.skin_effect_percent_tv);
        mSkinTop = parentView.findViewById(R.id.id_photo_skin_top);
        skinEffectTv = (TextView) parentView.findViewById(R.id.id_photo_skin_effect);

        mSeekBarLinearLayout = parentView.findViewById(R.id.id_photo_seekbar_ll);
        mShouldHideView = parentView.findViewById(R.id.id_photo_bg_editing);

        mSeekBar = (PGEditSeekBar) parentView.findViewById(R.id.id_photo_seekbar);

        mSkinWhite = parentView.findViewById(R.id.id_photo_skin_white);
        mSkinWhite.setOnClickListener(this);
        mSkinBeauty = parentView.findViewById(R.id.id_photo_skin_beauty);
        mSkinBeauty.setOnClickListener(this);
        mSelectedView = mSkinBeauty;

        skinEditView = parentView.findViewById(R.id.id_photo_skin_editing);
        mSkinEdgeFace = parentView.findViewById(R.id.id_photo_skin_edge_face);
        mSkinEdgeFace.setOnClickListener(this);

        mSelectEffectView = (RelativeLayout) parentView.findViewById(R.id.skin_bottom_bar);
        mClothesView = parentView.findViewById(R.id.id_photo_center_clothes);

        mGiveUpBtn = (ImageButton) parentView.findViewById(R.id.btn_give_up_editing);
        mConfirmBtn = (ImageButton) parentView.findViewById(R.id.btn_confirm_editing);
        mGiveUpBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        mFaceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
        mFaceRendererMethod.setPGEditRendererMethodActionListener(mActionListener);

        mHideAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAlphaAnimation.setDuration(0);
        mHideAlphaAnimation.setFillAfter(true);
        mHideAlphaAnimation.setFillBefore(false);

        mShowAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAlphaAnimation.setDuration(0);
        mShowAlphaAnimation.setFillAfter(true);
        mShowAlphaAnimation.setFillBefore(false);

        if (isAlbumMode) {
            mFaceRendererMethod.setAlbumInitStrong();
        }
    }

    /**
     * Snapshots the three rates, registers the GL listener for this session and loads the picture
     * into the live method. A progress dialog stays up until SHOW_BITMAP or quit hides it.
     */
    public void enterChildView() {
        super.enterChildView();
        mEntrySelectedView = mSelectedView;

        showProcessDialogInCenter();
        mLastSkinWhiteRate = mFaceRendererMethod.getWhiteLevelRate();
        mLastFaceEdgeRate = mFaceRendererMethod.getEdgeRate();
        mLastSkinStrongRate = mFaceRendererMethod.getStrongRate();

        // Active only until backMain clears it, so surface creation outside this screen does not
        // reload the photo.
        mPGGLSurfaceView.setListener(new PGGLSurfaceView.PGGLListener() {
            @Override
            public void glCreated() {
                mHandler.sendEmptyMessage(RELOAD_PHOTO);
            }

            @Override
            public void glDestroyed() {

            }
        });

        File orgBgBitmapFile = new File(CutOutModel.getOrgBgPicPath());
        // The made picture is used when wipe mode is showing or no original-background file
        // exists; for example, with wipe mode off and the file present, the original-background
        // picture is loaded.
        if (edgeCutController.getIsShowWipe() || !orgBgBitmapFile.exists()) {
            mFaceRendererMethod.initSkin(CutOutModel.getMadePicPath());
        } else {
            mFaceRendererMethod.initSkin(CutOutModel.getOrgBgPicPath());
        }

        mPGEditSdk.showEffect(mFaceRendererMethod);
    }

    /**
     * Bakes the current settings: it reports the chosen effect, shows progress, and runs a fresh
     * renderer method holding the live parameters inside showEffectForPGImageSDK instead of the
     * preview.
     */
    public void apply() {

        talkingDataStatics();

        showProcessDialogInCenter();

        mPGEditSdk.showEffectForPGImageSDK(new PGRendererMethod() {

            @Override
            public void rendererAction() {

                PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = initFaceRendererMethod(getRendererPointer(), true);
                // Unlike enterChildView, a failed cut-out also falls back to the made picture;
                // with wipe off and cut-out succeeded, the original-background picture is
                // processed.
                if (!edgeCutController.getIsShowWipe() && !edgeCutController.isCutoutFail()) {
                    processFaceRendererMethod.setPath(CutOutModel.getOrgBgPicPath());
                } else {
                    processFaceRendererMethod.setPath(CutOutModel.getMadePicPath());
                }

                Bitmap bitmap = processFaceRendererMethod.makeSkinPhoto();
                // A null bitmap from makeSkinPhoto becomes GET_SURFACEVIEW_BITMAP_FAIL, which only
                // hides progress and shows a toast.
                if (bitmap != null) {
                    mHandler.obtainMessage(GET_SURFACEVIEW_BITMAP, bitmap).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(GET_SURFACEVIEW_BITMAP_FAIL);
                }

                // 如果已经选择了背景色，则重新设置一次
                mMainTop.post(new Runnable() {
                    @Override
                    public void run() {
                        // 更改背景色
                        int color = edgeCutController.getCurBgColor();
                        if (color != -2) {
                            edgeCutController.setIsShowSkinEffect(true);
                            edgeCutController.changeBgColor(color, R.string.id_skin_change_bg_color);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ignored on a fast double click or while on the main screen; otherwise it cancels the edit.
     */
    public void keyBack() {
        if (Util.isFastDoubleClick() || isMain()) {
            return;
        }

        super.keyBack();
        hidePercentageViewNow();
        quit();
    }

    /**
     * Restores the three rates in the live method, shows the static picture again with the GL view
     * hidden at once, and puts back the selection that was active on entry.
     */
    private void quit() {
        mFaceRendererMethod.changeForFaceLiftEdge(mLastFaceEdgeRate);
        mFaceRendererMethod.changeForSkinWhiteLevel(mLastSkinWhiteRate);
        mFaceRendererMethod.changeForSkinStrong(mLastSkinStrongRate);
        mCenterImageView.setVisibility(View.VISIBLE);
        mPGGLSurfaceView.startAnimation(mHideAlphaAnimation);
        hideProcessDialogInCenter();
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = mEntrySelectedView;
        backMain();
    }

    /**
     * Reports which effect was applied, judged by the selection at apply time; no selection
     * reports nothing.
     */
    private void talkingDataStatics() {
        if (mSelectedView == mSkinBeauty) {
            TalkingDataUtil.applyBeauty();
        } else if (mSelectedView == mSkinEdgeFace) {
            TalkingDataUtil.applyFace();
        } else if (mSelectedView == mSkinWhite) {
            TalkingDataUtil.applyWhite();
        }
    }

    /**
     * Binds a new renderer method to the given renderer pointer; with isLoadParams it copies the
     * face-lift and skin init parameters from the live method, without it nothing from the live
     * method is carried over.
     */
    public PGEditRendererMethod.PGEditFaceRendererMethod initFaceRendererMethod(int rendererPointer, boolean isLoadParams) {
        PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
        processFaceRendererMethod.setRendererPointer(rendererPointer);
        if (isLoadParams) {
            processFaceRendererMethod.setInitFaceLiftParams(mFaceRendererMethod.getInitFaceLiftParams());
            processFaceRendererMethod.setInitSkinParams(mFaceRendererMethod.getInitSkinParams());
        }
        return processFaceRendererMethod;
    }

    /**
     * Renders orgBitmap twice inside the SDK: once without live parameters, saved at quality 100
     * to the original-background path, then once with them for display.
     */
    public Bitmap applyOrg(final Bitmap orgBitmap) {
        mPGEditSdk.showEffectForPGImageSDK(new PGRendererMethod() {

            @Override
            public void rendererAction() {
                // A null or recycled source, or a missing center view, ends the render with
                // nothing saved or shown.
                if (orgBitmap == null || orgBitmap.isRecycled()) {
                    return;
                }
                if (mCenterImageView == null) {
                    return;
                }
                PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = initFaceRendererMethod(getRendererPointer(), false);
                orgBgBitmap = processFaceRendererMethod.makeSkinPhotoToBitmap(orgBitmap);
                try {
                    FileUtils.saveBitmap(CutOutModel.getOrgBgPicPath(), orgBgBitmap, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processFaceRendererMethod = initFaceRendererMethod(getRendererPointer(), true);
                orgBgBitmap = processFaceRendererMethod.makeSkinPhotoToBitmap(orgBitmap);
                final Bitmap shownBitmap = orgBgBitmap;
                // The view update is posted so it runs on the view's UI thread.
                mCenterImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        mCenterImageView.setImageBitmap(shownBitmap);
                    }
                });
            }
        });

        return orgBgBitmap;
    }

    /**
     * Runs only the base class step of entering a child view, without the snapshot and picture
     * loading done by enterChildView.
     */
    public void setNotMain() {
        super.enterChildView();
    }

    /**
     * Drops the GL listener, stops and hides the seek bar if it is shown, and swaps the skin top
     * bar back for the main bars.
     */
    private void backMain() {
        mPGGLSurfaceView.setListener(null);
        if (mSeekBarLinearLayout.getVisibility() == View.VISIBLE) {
            mSeekBar.endAnimation();
            mSeekBarLinearLayout.setVisibility(View.GONE);
        }

        backMainViewForTop(mSkinTop, mMainTop);
        mMainButtom.setVisibility(View.VISIBLE);
        mSelectEffectView.setVisibility(View.VISIBLE);
        backMainViewForButtom(mSeekBarLinearLayout, null);
    }

    /**
     * Hides the clothes overlay and gives the GL view a solid background while paused; SHOW_BITMAP
     * makes it transparent again.
     */
    public void onPause() {
        if (mClothesView.getVisibility() == View.VISIBLE) {
            mClothesView.setVisibility(View.GONE);
        }
        mPGGLSurfaceView.setBackgroundColor(mContext.getResources().getColor(R.color.pg_sdk_edit_txt_normal));
        super.onPause();
    }

    /**
     * Same guards as keyBack; it clears the selected look of the current button before baking with
     * apply.
     */
    public void keyDone() {
        if (Util.isFastDoubleClick() || isMain()) {
            return;
        }
        super.keyDone();

        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        apply();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Replays a click on the current selection, which opens the seek bar preset to that effect's
     * rate.
     */
    public void enterChildViewFinish() {
        onClick(mSelectedView);

    }

    /**
     * If the SDK is destroyed, the listener fails at once on the calling thread. Otherwise the
     * work runs in the SDK with the live parameters; a null or recycled orgBitmap still reports
     * success, with a null bitmap.
     */
    public void makeSkinEffect(final Bitmap orgBitmap, final PGEditRendererMethod.PGEditRendererMethodActionListener actionListener) {
        if (mPGEditSdk.isPGImageSDKDestroy()) {
            actionListener.fail();
            GLogger.d(TAG, "fail");
            return;
        }
        mPGEditSdk.showEffectForPGImageSDK(new PGRendererMethod() {

            @Override
            public void rendererAction() {
                GLogger.d(TAG, "makeSkinEffect");

                int rendererPointer = getRendererPointer();
                PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
                processFaceRendererMethod.setRendererPointer(rendererPointer);
                processFaceRendererMethod.setInitFaceLiftParams(mFaceRendererMethod.getInitFaceLiftParams());
                processFaceRendererMethod.setInitSkinParams(mFaceRendererMethod.getInitSkinParams());

                Bitmap result = null;
                if (orgBitmap != null && !orgBitmap.isRecycled()) {
                    result = processFaceRendererMethod.makeSkinPhotoToBitmap(orgBitmap);
                    if (result == null) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }
                actionListener.success(result, null);
                GLogger.d(TAG, "success");
            }
        });
    }

    /**
     * Runs up to three optional steps in order: the bitmap, the background file saved as JPEG, and
     * the alpha file saved as JPEG. A step is skipped when its inputs are null, and the first
     * failure calls fail and stops. With isShowSkinEffect false, no live parameters are copied.
     */
    public void makeSkinEffectForEdgeCut(final Bitmap orgBitmap, final String srcBgPath, final String savePath, final String alphaPath, final String alphaSavePath, final int quality, final boolean isShowSkinEffect,
                                         final PGEditRendererMethod.PGEditRendererMethodActionListener actionListener) {
        if (mPGEditSdk.isPGImageSDKDestroy()) {
            actionListener.fail();
            GLogger.d(TAG, "fail");
            return;
        }
        mPGEditSdk.showEffectForPGImageSDK(new PGRendererMethod() {

            @Override
            public void rendererAction() {
                GLogger.d(TAG, "makeSkinEffectForEdgeCut  makeSkinEffect");

                int rendererPointer = getRendererPointer();
                PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
                processFaceRendererMethod.setRendererPointer(rendererPointer);
                if (isShowSkinEffect) {
                    processFaceRendererMethod.setInitFaceLiftParams(mFaceRendererMethod.getInitFaceLiftParams());
                    processFaceRendererMethod.setInitSkinParams(mFaceRendererMethod.getInitSkinParams());
                }
                Bitmap result = null;
                if (orgBitmap != null && !orgBitmap.isRecycled()) {
                    result = processFaceRendererMethod.makeSkinPhotoToBitmap(orgBitmap);
                    if (result == null) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }
                if (srcBgPath != null && savePath != null) {
                    boolean isSuccess = processFaceRendererMethod.makeSkinPhotoToJpg(srcBgPath, savePath, quality);
                    if (!isSuccess) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }

                if (alphaPath != null && alphaSavePath != null) {
                    // Skin parameters are cleared before the alpha file, so that step runs without
                    // them; being last, nothing after depends on them.
                    processFaceRendererMethod.clearInitSkinParams();
                    boolean isAlphaSuccess = processFaceRendererMethod.makeSkinPhotoToJpg(alphaPath, alphaSavePath, quality);
                    if (!isAlphaSuccess) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }

                actionListener.success(result, null);
                GLogger.d(TAG, "success");
            }
        });
    }

    /**
     * Path-based variant: the original is written as PNG and the background and alpha as JPEG, all
     * with the same quality and the live parameters. Success carries no bitmap.
     */
    public void makeSkinEffectForEdgeCut(final String orgPath, final String orgPathSavePath, final String srcBgPath, final String savePath, final String alphaPath, final String alphaSavePath, final int quality,
                                         final PGEditRendererMethod.PGEditRendererMethodActionListener actionListener) {
        if (mPGEditSdk.isPGImageSDKDestroy()) {
            actionListener.fail();
            GLogger.d(TAG, "fail");
            return;
        }
        mPGEditSdk.showEffectForPGImageSDK(new PGRendererMethod() {

            @Override
            public void rendererAction() {
                GLogger.d(TAG, "makeSkinEffect00");

                int rendererPointer = getRendererPointer();
                PGEditRendererMethod.PGEditFaceRendererMethod processFaceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
                processFaceRendererMethod.setRendererPointer(rendererPointer);
                processFaceRendererMethod.setInitFaceLiftParams(mFaceRendererMethod.getInitFaceLiftParams());
                processFaceRendererMethod.setInitSkinParams(mFaceRendererMethod.getInitSkinParams());

                if (orgPath != null && orgPathSavePath != null) {
                    boolean isSuccess = processFaceRendererMethod.makeSkinPhotoToPng(orgPath, orgPathSavePath, quality);
                    if (!isSuccess) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }

                if (srcBgPath != null && savePath != null) {
                    boolean isSuccess = processFaceRendererMethod.makeSkinPhotoToJpg(srcBgPath, savePath, quality);
                    if (!isSuccess) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }

                if (alphaPath != null && alphaSavePath != null) {
                    // As in the bitmap overload, the alpha step runs with the skin parameters
                    // cleared.
                    processFaceRendererMethod.clearInitSkinParams();
                    boolean isAlphaSuccess = processFaceRendererMethod.makeSkinPhotoToJpg(alphaPath, alphaSavePath, quality);
                    if (!isAlphaSuccess) {
                        GLogger.d(TAG, "fail");
                        actionListener.fail();
                        return;
                    }
                }

                actionListener.success(null, null);
                GLogger.d(TAG, "success");
            }
        });
    }

    @Override
    public void invisibleMainBottom() {
        // Hides both the main bottom bar and the effect bar.
        mMainButtom.setVisibility(View.GONE);
        mSelectEffectView.setVisibility(View.GONE);
    }

    private TextView skinEffectTv;

    /**
     * Dispatches on the view: give-up cancels, confirm bakes and hides the percentage label, and
     * any other view is treated as an effect button. Any exception is printed and swallowed.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        try {
            if (mGiveUpBtn == v) {
                keyBack();
            } else if (mConfirmBtn == v) {
                keyDone();
                hidePercentageViewNow();
            } else {
                // mClickCallback must be set; a false return leaves the selection and seek bar
                // unchanged.
                if (!mClickCallback.setupSkinEffect()) {
                    return;
                }

                if (mSeekBarLinearLayout.getVisibility() == View.GONE) {
                    mSeekBarLinearLayout.setVisibility(View.VISIBLE);
                    mShouldHideView.setVisibility(View.GONE);
                }

                skinEditView.setVisibility(View.VISIBLE);

                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                }

                v.setSelected(true);
                mSelectedView = v;

                // The listener is detached while the seek bar is set to the stored rate, so that
                // programmatic set cannot reach onSeekValueChanged and re-render; it is reattached
                // once the bars have switched.
                mSeekBar.setOnSeekChangedListener(null);

                if (mSelectedView == mSkinWhite) {//美白
                    TalkingDataUtil.clickSkinWhite();
                    skinEffectTv.setText(mContext.getResources().getString(R.string.id_photo_skin_effect_white));
                    mSeekBar.setCurrentSeekValue(mFaceRendererMethod.getWhiteLevelRate());
                } else if (mSelectedView == mSkinEdgeFace) {//瘦脸
                    TalkingDataUtil.clickSkinFace();
                    skinEffectTv.setText(mContext.getResources().getString(R.string.id_photo_skin_effect_face));
                    mSeekBar.setCurrentSeekValue(mFaceRendererMethod.getEdgeRate());
                } else if (mSelectedView == mSkinBeauty) {//磨皮
                    TalkingDataUtil.clickSkinBeauty();
                    skinEffectTv.setText(mContext.getResources().getString(R.string.id_photo_skin_effect_beauty));
                    mSeekBar.setCurrentSeekValue(mFaceRendererMethod.getStrongRate());
                }

                enterChildViewForTop(mMainTop, mSkinTop);
                enterChildViewForButtom(null, mSeekBarLinearLayout);

                mSeekBar.setOnSeekChangedListener(this);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending hide and hides the label now, so a late callback cannot act after
     * leaving the screen.
     */
    private void hidePercentageViewNow() {
        skinEffectPercentRl.removeCallbacks(hideSkinEffectPercentView);
        skinEffectPercentRl.setVisibility(View.GONE);
    }


    public void setClickCallback(ClickCallback clickCallback) {
        this.mClickCallback = clickCallback;
    }


    /**
     * Shows the converted value for the selected effect and writes the rate into the live method.
     * The preview re-renders only when the change method returns true; with no matching selection
     * the flag stays true and it renders anyway.
     */
    @Override
    public void onSeekValueChanged(float currentRate) {

        boolean isActionRendererMethod = true;
        if (mSelectedView == mSkinEdgeFace) {
            setSkinEffectPercentView(mFaceRendererMethod.getEdge(currentRate));
            isActionRendererMethod = mFaceRendererMethod.changeForFaceLiftEdge(currentRate);
        } else if (mSelectedView == mSkinWhite) {
            setSkinEffectPercentView(mFaceRendererMethod.getWhiteLevel(currentRate));
            isActionRendererMethod = mFaceRendererMethod.changeForSkinWhiteLevel(currentRate);
        } else if (mSelectedView == mSkinBeauty) {
            setSkinEffectPercentView(mFaceRendererMethod.getStrong(currentRate));
            isActionRendererMethod = mFaceRendererMethod.changeForSkinStrong(currentRate);
        }
        if (isActionRendererMethod) {
            mPGEditSdk.showEffect(mFaceRendererMethod);
        }

    }

    /**
     * The shown value is percent times 100, truncated by the int cast: 0.35 shows "35%" and 0.999
     * shows "99%". Each call reposts the 1500 ms hide.
     */
    private void setSkinEffectPercentView(float percent) {

        skinEffectPercentRl.setVisibility(View.VISIBLE);
        skinEffectPercentTv.setText((int) (percent * 100) + "%");

        skinEffectPercentRl.removeCallbacks(hideSkinEffectPercentView);
        skinEffectPercentRl.postDelayed(hideSkinEffectPercentView, 1500);
    }


    /**
     * A null bitmap is ignored; otherwise the static picture is shown and the GL view is hidden at
     * once.
     */
    public void showCenterView(Bitmap bitmap) {
        if (bitmap != null) {
            mCenterImageView.setVisibility(View.VISIBLE);
            mCenterImageView.setImageBitmap(bitmap);
            mPGGLSurfaceView.startAnimation(mHideAlphaAnimation);
        }

    }

    /**
     * Converts the face rates to pixel points by scaling x by width and y by height; the center
     * point is the midpoint of the mouth corners. For example, mouth x rates 0.4 and 0.6 with
     * width 500 give 0.5 × 500 = 250.
     */
    public void setFaceInfo(FaceInfoRate faceInfoRate, int width, int height) {
        PGEditThinFaceAnalyer.PointType iLeftPoint = new PGEditThinFaceAnalyer.PointType();
        iLeftPoint.x = faceInfoRate.leftEyeX * width;
        iLeftPoint.y = faceInfoRate.leftEyeY * height;

        PGEditThinFaceAnalyer.PointType iRightPoint = new PGEditThinFaceAnalyer.PointType();
        iRightPoint.x = faceInfoRate.rightEyeX * width;
        iRightPoint.y = faceInfoRate.rightEyeY * height;

        PGEditThinFaceAnalyer.PointType iCenterPoint = new PGEditThinFaceAnalyer.PointType();
        iCenterPoint.x = (faceInfoRate.mouthLeftX + faceInfoRate.mouthRightX) / 2 * width;
        iCenterPoint.y = (faceInfoRate.mouthLeftY + faceInfoRate.mouthRightY) / 2 * height;

        mFaceRendererMethod.setEditThinFaceAnalyer(new PGEditThinFaceAnalyer(iLeftPoint, iRightPoint, iCenterPoint));
    }

    public void setPGEditSdk(PGEditSDK mPGEditSdk) {
        this.mPGEditSdk = mPGEditSdk;
    }

    public void setCenterImageView(EdgeCutImageView mCenterImageView) {
        this.mCenterImageView = mCenterImageView;
    }

    /**
     * The GL view's size is read at call time, so the view should already be laid out; before
     * layout Android reports 0 for both.
     */
    public void setPGGLSurfaceView(PGGLSurfaceView mPGGLSurfaceView) {
        this.mPGGLSurfaceView = mPGGLSurfaceView;
        mFaceRendererMethod.setShowWidthAndShowHeight(mPGGLSurfaceView.getWidth(), mPGGLSurfaceView.getHeight());
    }

    /**
     * Hands the edge-cut controller the same live renderer method, so both controllers see the
     * same parameters.
     */
    public void setEdgeCutController(EdgeCutController edgeCutController) {
        this.edgeCutController = edgeCutController;
        edgeCutController.setPGEditRendererMethod(mFaceRendererMethod);
    }
}
