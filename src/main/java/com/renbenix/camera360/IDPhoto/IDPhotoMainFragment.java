/*
 * Builds the ID-photo editing screen: it loads a photo, finds the face, shows the result and saves
 * the edit. A camera photo comes from the data left in IDPhotoDataManager (initPreview); an album
 * photo is read from a file path (makePictureInfo, then decodeBitmapTask). For a camera photo,
 * face detection leads to a face cut through the edit SDK and then to skin smoothing in
 * makeBitmap. initEdgeCut then pushes the shared state (mPictureInfo, mFaceInfoRate, mOrgBitmap,
 * the SDK and views) into the edge-cut, skin and clothes controllers, and the tab clicks switch
 * which controller is in front. Saving serializes the edit data into the sandbox, hands the
 * composed image to PhotoProcesser, and then posts messages to IdPhotoHandler, which opens the
 * cart or closes the activity. setAlbumPhotoPath must be called before the view is created,
 * because onCreateView decides album mode.
 */
package com.renbenix.camera360.IDPhoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.controller.BaseController;
import com.renbenix.camera360.IDPhoto.controller.ClothesController;
import com.renbenix.camera360.IDPhoto.controller.EdgeCutController;
import com.renbenix.camera360.IDPhoto.controller.SkinController;
import com.renbenix.camera360.IDPhoto.model.CutFaceRendererMethod;
import com.renbenix.camera360.IDPhoto.model.CutOutModel;
import com.renbenix.camera360.IDPhoto.model.FacePlusDetector;
import com.renbenix.camera360.IDPhoto.model.IDPhotoDataManager;
import com.renbenix.camera360.IDPhoto.util.SerializeUtil;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.IDPhoto.view.EdgeCutImageView;
import com.renbenix.camera360.IDPhoto.view.TextureContainerView;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.activity.album.PicInfoUtil;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cart.IDCameraCartActivity;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.order.model.store.v1.IdPassportSort;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;
import com.renbenix.camera360.photoedit.callback.IPreviewCallback;
import com.renbenix.camera360.push.utils.SystemUtil;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.util.MathUtils;
import com.renbenix.lib.util.StringUtils;
import com.renbenix.lib.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.pgedit.PGEditRendererMethod;
import us.renbenix.androidsdk.pgedit.PGEditSDK;
import us.renbenix.facedetector.FaceInfoRate;
import us.renbenix.idcamera.R;
import us.renbenix.rn.RNApplication;

/**
 * Handles clicks for its own tab bar and receives callbacks from SkinController and
 * ClothesController. mChildController tracks which of the three controllers currently owns the
 * screen, and back-key and lifecycle events are forwarded to it.
 */
public class IDPhotoMainFragment extends BaseFragment implements View.OnClickListener,
        SkinController.ClickCallback, ClothesController.EdgeCutCallback {

    /**
     * DTAG and TAG hold the same string, so the numbered step logs and the other logs show under
     * one filter.
     */
    private static final String DTAG = "FacePlusDetector";

    /**
     * Tab text color for the selected tab; onClick sets the two unselected tabs to white.
     */
    private static final int MAIN_TEXT_COLOR = 0xff20b8a4; // 默认为选中色

    private RelativeLayout mIdPhotoMainTop;
    private RelativeLayout mIdPhotoPicUI;
    private TextureContainerView mCenterClothesView;
    private TextView mSkinView;
    private TextView mClothesView;
    private View mBackBtn;
    private View mBgBottomView;
    private RelativeLayout mRootView;
    private View mainView;
    private TextView mNextBtn;
    private LinearLayout mMainBottom;
    private BSProgressDialog mProcessDialog;
    private BSProgressDialog mTransDialog;
    private Handler mHandler;
    private EdgeCutImageView mCenterImageView;
    private EdgeCutController mEdgeCutController;
    private SkinController mSkinController;
    private ClothesController mClothesController;
    private View mSkinBottomView;
    private View mClothesBottomView;
    private CutOutModel mCutoutModel;
    private RelativeLayout mSelectEffectView;
    private TextView mEdgeCutView;
    /**
     * Controller currently in front. It starts as the clothes controller and is replaced by
     * initEdgeCut, setupSkinEffect and the tab clicks; onResume, onPause and handleBack act on
     * whichever one it holds.
     */
    private BaseController mChildController;
    /**
     * Original JPEG bytes. They come from IDPhotoDataManager in camera mode and from the file
     * itself in album mode; they are serialized on save and passed to PhotoProcesser.
     */
    private byte[] mJpegData;
    private PictureInfo mPictureInfo;
    private PGEditSDK mPGEditSdk;
    private PGGLSurfaceView mPGGLSurfaceView;
    private FacePlusDetector mFaceDetector;
    private FaceInfoRate mFaceInfoRate;
    /**
     * Working bitmap before skin effects; the fragment owns it and recycles it in onDestroy.
     */
    private Bitmap mOrgBitmap;
    private View curView;
    /**
     * Size of the cut-face bitmap after trimming to multiples of three. Only makeBitmap sets
     * these, so they stay 0 in album mode.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;
    /**
     * Set by origin(); the value freeBtn makes a successful save open the cart in preview mode.
     */
    private String mOrigin;
    /**
     * Message codes handled by IdPhotoHandler; only their distinctness matters.
     */
    private static final int MSG_BACK_TO_CAMERA = 0;
    private static final int MSG_SHOW_FACE_DETECT_FAIL = 1;
    private static final int MSG_FINISH_SELF = 3;
    private static final int FACE_DETECT_FAIL_BACK_TIME = 1500;
    private static final String TAG = "FacePlusDetector";
    private static final int MSG_GO_TO_CART = 5;
    private static final int MSG_SHOW_FACE_TOO_CLOSE = 4;
    private static final int MSG_GO_TO_MAKE = 2;
    private static final int MSG_GALLERY_DETECT_FAIL = 8;
    private static final int MSG_GO_TO_PREVIEW = 6;
    /**
     * Base delay in ms: toasts and failure exits use SHOW_TOAST_TIME * 15 = 1500 ms, and
     * navigation messages are posted after 100 ms.
     */
    private static final int SHOW_TOAST_TIME = 100;
    /**
     * True only on a zh-CN system with the ID passport switch on; when false, a finished save just
     * closes the activity with no toast and no cart.
     */
    private boolean mCouldMakeIdPhoto;
    /**
     * Path of the file last written by savePicture; MSG_GO_TO_CART opens the cart with it.
     */
    private String savePhotoPath;
    /**
     * Whether the effect path was already in the sandbox database before this save; it picks the
     * "modification saved" toast over the "has saved" one.
     */
    private boolean hasPictureSaved = false;
    private TranslateAnimation mFaceDetectAnimation;
    private ImageView mScanLineView;

    /**
     * Set once face detection fails or the face is too close; from then on onClick ignores every
     * click while the delayed exit is pending.
     */
    private boolean mIsFinishing;

    /**
     * Set in onCreateView when a non-empty album path was given; SkinController is built with this
     * flag.
     */
    private boolean isAlbumMode;
    private String albumPhotoPath;
    /**
     * Gates handleBack: until a face is found, back closes the activity directly instead of
     * stepping back or asking to save.
     */
    private boolean isFaceDetectSuccess;
    /**
     * Set in onPause when a background color change was showing under the skin controller, so
     * onResume can run it again once.
     */
    private boolean isContinueChangeBgColor;

    public void origin(String origin) {
        this.mOrigin = origin;
    }

    public void setAlbumPhotoPath(String path) {
        this.albumPhotoPath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the remote load of the passport sort data as soon as the fragment is created.
        IdPassportSort.create(PgCameraApplication.getAppContext()).remoteLoad(getActivity());
        mCouldMakeIdPhoto = SystemUtil.isZhCn() && CameraBusinessSettingModel.instance().getIdPassportOpenState();
        mFaceDetector = new FacePlusDetector();
        // The detector gets the application context, not the activity; onDestroy releases it.
        mFaceDetector.create(getActivity().getApplicationContext());

        // The handler holds the fragment only weakly, so delayed messages do not keep a destroyed
        // fragment alive.
        mHandler = new IdPhotoHandler(IDPhotoMainFragment.this);

        mCutoutModel = new CutOutModel();
        mCutoutModel.clearCacheFile();// 进来先清理掉上次的缓存文件

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.layout_idphoto_main, container, false);
        mCenterClothesView = (TextureContainerView) mainView.findViewById(R.id.id_photo_center_clothes);
        mIdPhotoMainTop = (RelativeLayout) mainView.findViewById(R.id.id_photo_main_top);
        mIdPhotoPicUI = (RelativeLayout) mainView.findViewById(R.id.id_photo_pic_ui);
        mSkinView = (TextView) mainView.findViewById(R.id.id_photo_main_skin);
        mSelectEffectView = (RelativeLayout) mainView.findViewById(R.id.skin_bottom_bar);
        mEdgeCutView = (TextView) mainView.findViewById(R.id.id_photo_main_edge_cut);
        mCenterImageView = (EdgeCutImageView) mainView.findViewById(R.id.id_photo_center_imageview);
        mClothesView = (TextView) mainView.findViewById(R.id.id_photo_main_clothes);
        mSkinBottomView = mainView.findViewById(R.id.id_photo_skin_bottom);
        mClothesBottomView = mainView.findViewById(R.id.id_photo_clothes_bottom);
        mBgBottomView = mainView.findViewById(R.id.id_photo_edge_cut_bottom);
        mRootView = (RelativeLayout) mainView.findViewById(R.id.root);
        mNextBtn = (TextView) mainView.findViewById(R.id.id_photo_finish_edit);
        // isChineseUser checks the locale country, so any language with region CN keeps the
        // default label.
        if (!isChineseUser()) {
            mNextBtn.setText(R.string.id_photo_next_save_foreign);
        }
        mMainBottom = (LinearLayout) mainView.findViewById(R.id.id_photo_main_buttom);
        mBackBtn = mainView.findViewById(R.id.id_photo_edit_back);
        mPGGLSurfaceView = (PGGLSurfaceView) mainView.findViewById(R.id.id_photo_center_glsurfaceview);
        mScanLineView = (ImageView) mainView.findViewById(R.id.face_detect_line);
        // The clothes controller is built first and starts as the child controller, so back and
        // lifecycle calls have a target before any tab is chosen.
        mClothesController = new ClothesController(getActivity(), mRootView);
        mClothesController.setEdgeCutCallback(this);
        mChildController = mClothesController;

        // The edit SDK renders into the GL surface view; the skin and edge-cut controllers share
        // this one instance.
        mPGEditSdk = new PGEditSDK(mPGGLSurfaceView, null, getActivity().getApplicationContext());

        initListener();
        // Album mode is decided here from the path set earlier; SkinController below needs the
        // flag at construction.
        if (!StringUtils.isEmpty(albumPhotoPath)) {
            isAlbumMode = true;
        }

        mSkinController = new SkinController(getActivity(), mRootView, isAlbumMode);
        mSkinController.setPGEditSdk(mPGEditSdk);
        mSkinController.setClickCallback(this);
        mEdgeCutController = new EdgeCutController(getActivity(), mRootView);

        // The clothes and skin controllers are given the same edge-cut controller, so background
        // state set through one is seen by the other.
        mClothesController.setEdgeCutController(mEdgeCutController);
        mSkinController.setEdgeCutController(mEdgeCutController);

        return mainView;
    }

    private void initListener() {
        mSkinView.setOnClickListener(this);
        mEdgeCutView.setOnClickListener(this);
        mClothesView.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * Runs from onDestroy; the null checks cover the case where onCreateView never ran.
     */
    private void clearLisenter() {
        if (null != mSkinView) {
            mSkinView.setOnClickListener(null);
        }

        if (null != mEdgeCutView) {
            mEdgeCutView.setOnClickListener(null);
        }

        if (null != mClothesView) {
            mClothesView.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Camera mode reads the handed-over data. Album mode blocks the next button until decoding
        // is done and hides the scan line. It fills mPictureInfo and mJpegData synchronously
        // first, so they are set before handleAlbumBitmap runs on the decoded bitmap.
        if (!isAlbumMode) {
            initPreview();
        } else {
            mNextBtn.setClickable(false);
            mScanLineView.setVisibility(View.GONE);
            makePictureInfo(albumPhotoPath);
            decodeBitmapTask.execute(albumPhotoPath);
        }
    }

    public void makePictureInfo(String albumPhotoPath) {
        ExifInterface exifInterface = null;
        int orientation = 0;
        int exifOrientationFlag = 0;
        int picWidth = 0;
        int picHeight = 0;

        // Orientation and pixel size are read from EXIF; a missing size tag leaves that dimension
        // at 0.
        try {
            exifInterface = new ExifInterface(albumPhotoPath);
            exifOrientationFlag = Exif.getExifOrientationFlag(albumPhotoPath);
            orientation = Exif.getPhotoOrientation(albumPhotoPath);
            if (!StringUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH))) {
                picHeight = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            }

            if (!StringUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))) {
                picWidth = Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // If either side is 0 (no EXIF size, or an IOException), the method returns early and
        // mPictureInfo stays null. For example, width 3000 with no length tag gives 3000 * 0 = 0.
        // handleAlbumBitmap then reports a detection failure.
        if (picWidth * picHeight == 0) {
            return;
        }
        SizeInfo size = new SizeInfo(picWidth, picHeight);

        // The whole file becomes mJpegData, so album and camera saves both carry the original
        // bytes.
        mJpegData = PicInfoUtil.image2byte(albumPhotoPath);

        mPictureInfo = PicInfoUtil.makePictureInfo(exifOrientationFlag,
                size, orientation);
        mPictureInfo.setExifData(Exif.getExifData(albumPhotoPath));

        // Stored in the shared manager just as the camera flow would leave them.
        IDPhotoDataManager.getInstance().setJpegData(mJpegData);
        IDPhotoDataManager.getInstance().setPictureInfo(mPictureInfo);
    }


    /**
     * Encodes as PNG, where the quality argument of 100 has no effect because PNG is lossless.
     */
    private byte[] convertBitmapToByteArray(Bitmap baseBitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.i(TAG, "ByteArrayOutputStream was not closed");
                }
            }
        }
    }

    /**
     * Same PNG encoding, but any exception (for example a null or recycled bitmap) is logged and
     * the result is null instead of a thrown error.
     */
    public byte[] convertBitmapToByteArray2(Bitmap baseBitmap) {
        byte[] dst = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            dst = baos.toByteArray();
        } catch (Exception e) {
            Log.i(TAG, "convertBitmapToByteArray2: " + e);
        }
        return dst;
    }

    /**
     * Decodes the album photo off the UI thread. An AsyncTask runs only once, so this field serves
     * a single decode; onDestroy cancels it and drops it.
     */
    private AsyncTask<String, Integer, Bitmap> decodeBitmapTask = new AsyncTask<String, Integer, Bitmap>() {
        @Override
        protected void onCancelled(Bitmap bitmap) {

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            BitmapFactory.Options optinos;
            Bitmap bitmap = null;
            try {
                String path = params[0];
                optinos = new BitmapFactory.Options();
                // Decodes the whole file at full ARGB_8888 quality with no downsampling.
                optinos.inPreferQualityOverSpeed = true;
                optinos.inDither = true;
                optinos.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeFile returns null for an unreadable file; that null reaches
                // handleAlbumBitmap, where createBitmap throws and the catch reports the gallery
                // failure.
                bitmap = BitmapFactory.decodeFile(path, optinos);
            } catch (Exception e) {
                Util.showToast(R.string.id_photo_detect_face_fail, getActivity(), SHOW_TOAST_TIME * 15, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the UI thread, so the face detection inside handleAlbumBitmap
            // also runs there.
            handleAlbumBitmap(bitmap);
        }
    };

    /**
     * Used when an album photo has no face: both bottom bars are hidden and made unclickable, and
     * next is blocked.
     */
    private void disableBottom() {
        mMainBottom.setVisibility(View.GONE);
        mSelectEffectView.setVisibility(View.GONE);
        mNextBtn.setClickable(false);
        mMainBottom.setClickable(false);
        mSelectEffectView.setClickable(false);
    }

    public void handleAlbumBitmap(Bitmap bitmap) {

        try {
            // The decoded bitmap becomes the working original that the controllers edit and
            // onDestroy recycles.
            mOrgBitmap = bitmap;
            // Detection works on a separate Bitmap object made from the decoded one.
            Bitmap detectBitmap = Bitmap.createBitmap(bitmap);
            // 开始做人脸识别
            mFaceInfoRate = mFaceDetector.detect(detectBitmap);
            //中间预览imageview
            mCenterImageView.setImageBitmap(bitmap);
            // Registers this fragment with the center view so the view can reach back into it.
            mCenterImageView.setIDPhotoMainFt(this);
            mCenterImageView.requestLayout();

            // 人脸识别失败提示toast,并且disable MainBottom四个按钮，只能保存
            if (null == mPictureInfo) {
                // A null PictureInfo here means makePictureInfo could not read the EXIF size, so
                // the album flow stops with the failure toast and a delayed exit.
                mHandler.sendEmptyMessage(MSG_GALLERY_DETECT_FAIL);
            } else if (mFaceInfoRate != null) {
                mNextBtn.setClickable(true);
                isFaceDetectSuccess = true;
                CutOutModel.saveAssistPhoto(bitmap, mFaceInfoRate);
                initEdgeCut();
                Log.i(DTAG, "6_start_face_cut");
            } else {
                // No face: the tabs are disabled but the controllers still get the picture, and
                // the delayed exit follows the toast.
                disableBottom();
                mSkinController.setPictureInfo(mPictureInfo);
                initEdgeCut();
                mHandler.sendEmptyMessage(MSG_GALLERY_DETECT_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the null bitmap from a failed decode, ends in the same
            // gallery failure message.
            mHandler.sendEmptyMessage(MSG_GALLERY_DETECT_FAIL);
        }

    }

    /**
     * Restores an earlier edit. The taken time recorded for albumPhotoPath keys the sandbox
     * folder, and face info, PictureInfo and JPEG bytes are read back from it, mirroring what
     * savePhotoParams wrote.
     */
    public void initAlbumModeView(Bitmap bitmap) {
        try {
            mNextBtn.setClickable(true);
            long takenTime = SandBoxSql.getInstance().getTakenTimeFromPath(albumPhotoPath);

            mFaceInfoRate = getFaceInfo(takenTime);
            mPictureInfo = getPictureInfo(takenTime);
            mJpegData = getJpegData(takenTime);
            CutOutModel.saveAssistPhoto(bitmap, mFaceInfoRate);

            // The background controller starts with the saved background color as both its current
            // and its original color.
            if (mEdgeCutController != null && mPictureInfo != null) {
                mEdgeCutController.setCurBgColor(mPictureInfo.getBgColor());
                mEdgeCutController.setOrgColor(mPictureInfo.getBgColor());
            }

            mOrgBitmap = bitmap;
            TalkingDataUtil.editPictureUserNum();
        } catch (Exception e) {
            // A failure in any read still falls through to the checks below with whatever was
            // loaded before it.
            e.printStackTrace();
        }


        // Marked successful even when the face info is missing, so back will open the save dialog
        // instead of closing.
        isFaceDetectSuccess = true;
        // Without face info only a toast is shown and the center view keeps its previous content.
        if (mFaceInfoRate == null) {
            Util.showToast(R.string.id_photo_detect_face_fail, getActivity(), SHOW_TOAST_TIME * 15, Toast.LENGTH_SHORT);
        } else {
            mCenterImageView.setImageBitmap(mOrgBitmap);
            mCenterImageView.setIDPhotoMainFt(this);
            mCenterImageView.requestLayout();

            if (mPictureInfo != null) {
                mSkinController.setPictureInfo(mPictureInfo);
                initEdgeCut();
            }
        }
    }

    public void initPreview() {
        // 相机进来
        mPictureInfo = IDPhotoDataManager.getInstance().getPictureInfo();
        mJpegData = IDPhotoDataManager.getInstance().getJpegData();
        // The manager is cleared right after reading, so the handed-over photo belongs to this
        // fragment alone; a second call would find nulls and close the activity.
        IDPhotoDataManager.getInstance().clearAll();
        mMainBottom.setClickable(false);
        mNextBtn.setClickable(false);
        if (mPictureInfo != null && mJpegData != null) {
            // View updates are posted with runOnUiThread, while detection and the face cut are
            // started directly in the callback.
            PhotoProcesser.getInstance().makePreview(mPictureInfo, mJpegData, new IPreviewCallback() {

                @Override
                public void onPreviewMaked(PictureInfo pictureInfo, final Bitmap previewData, final Bitmap orgBitmap) {
                    Log.i(DTAG, "2_preview_made");
                    TalkingDataUtil.faceDetectUserNum();
                    // The preview size is captured before posting, so the scan animation can fit
                    // the band the image will occupy.
                    final int orgWidth = previewData.getWidth();
                    final int orgHeidht = previewData.getHeight();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (previewData != null && !previewData.isRecycled()) {
                                Log.i(DTAG, "3_show_face_detect_animation");
                                mCenterImageView.setImageBitmap(previewData);
                                initFaceDetectAnimation(orgWidth, orgHeidht);
                                showFaceDetectUI();
                            }
                        }
                    });
                    //开始人脸识别
                    Log.i(DTAG, "4_doing_face_detect");
                    Bitmap detectBitmap = Bitmap.createBitmap(previewData);
                    // Detection runs on a copy of the preview made with createBitmap; a null
                    // result means no face was found.
                    mFaceInfoRate = mFaceDetector.detect(detectBitmap);
                    if (mFaceInfoRate != null) {
                        Log.i(DTAG, "5_face_detect_success");
                        final CutFaceRendererMethod method = new CutFaceRendererMethod();
                        // The cut method is fed the original JPEG, not the preview, plus the
                        // detected face rates; its result arrives in onBitmapMade and goes on to
                        // makeBitmap.
                        method.setInputPicFromEyeWidth(mJpegData, mFaceInfoRate);
                        final PGEditRendererMethod.PGEditFaceRendererMethod faceRendererMethod = new PGEditRendererMethod.PGEditFaceRendererMethod();
                        method.setOnBitmapMadeListener(new CutFaceRendererMethod.OnBitmapMadeListener() {
                            @Override
                            public void onBitmapMade(Bitmap bitmap, int filterId) {
                                makeBitmap(faceRendererMethod, bitmap, filterId);
                            }
                        });

                        Log.i(DTAG, "6_start_face_cut");
                        // Hands the method to the SDK; makeBitmap is reached only through the
                        // listener set above.
                        mPGEditSdk.showEffectForPGImageSDK(method);

                    } else {
                        Log.i(DTAG, "face detect fail with no face detect");
                        // The handler stops the scan UI, shows the failure toast, and closes the
                        // activity 1500 ms later.
                        mHandler.sendEmptyMessage(MSG_SHOW_FACE_DETECT_FAIL);
                        TalkingDataUtil.faceDetectFail();
                    }

                }
            }, false, false);
        } else {
            // Without camera data there is nothing to edit, so the activity closes.
            getActivity().finish();
        }
    }

    private void makeBitmap(final PGEditRendererMethod.PGEditFaceRendererMethod faceRendererMethod, Bitmap bitmap, int pointer) {
        // The cut result can arrive after the user has left, so a closed activity ends the work
        // here.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Bitmap skinStrongBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both sides are rounded down to a multiple of 3 and the bitmap is cropped from the
        // top-left. For example, 1000x1301 becomes 999x1299, while 600x900 is kept as is.
        int alignWidth = width / 3 * 3;
        int alignHeight = height / 3 * 3;
        if (alignWidth != width || alignHeight != height) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, alignWidth, alignHeight);
        }
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();

        Log.i(DTAG, "mBitmapWidth:" + mBitmapWidth);
        Log.i(DTAG, "mBitmapHeight:" + mBitmapHeight);
        // The size check uses the untrimmed width and height; anything under 580x780, such as
        // 600x770, is reported with MSG_SHOW_FACE_TOO_CLOSE.
        if (width >= 580 && height >= 780) {
            CutOutModel.saveAssistPhoto(bitmap, mFaceInfoRate);
            mOrgBitmap = bitmap;
            // The filterId received in onBitmapMade is passed on as the renderer pointer before
            // makeSkinPhoto uses it.
            faceRendererMethod.setRendererPointer(pointer);
            skinStrongBitmap = null;

            // 内存不足时重试，最多三次
            for (int i = 0; i < 3; i++) {
                try {
                    skinStrongBitmap = faceRendererMethod.makeSkinPhoto(bitmap);
                    break;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
            // If all three attempts run out of memory, skinStrongBitmap stays null and the
            // unsmoothed cut is shown instead.
            final Bitmap skinStrongBitmapFinal = skinStrongBitmap != null ? skinStrongBitmap : bitmap;
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI changes are posted, because this method is reached from the SDK
                        // listener rather than from a UI event.
                        isFaceDetectSuccess = true;
                        mCenterImageView.setImageBitmap(skinStrongBitmapFinal);
                        cancelFaceDetectUI();
                        mMainBottom.setClickable(true);
                        Log.i(DTAG, "mNextBtn Click!");
                        mNextBtn.setClickable(true);
                        // Sizes the GL surface to the area the smoothed image occupies on screen.
                        setPGGLSurfaceView(mCenterImageView.getDisplayRect());
                        TalkingDataUtil.editPictureUserNum();
                    }
                });
            }

            // These run on the calling thread right after posting, so the controllers may be wired
            // before the UI update above has run.
            mSkinController.setPictureInfo(mPictureInfo);
            initEdgeCut();
        } else {
            mHandler.sendEmptyMessage(MSG_SHOW_FACE_TOO_CLOSE);
            TalkingDataUtil.faceDetectTooClose();
        }
    }

    /**
     * Shows mOrgBitmap, the bitmap before skin effects, and sizes the GL view to the image view's
     * first display rectangle.
     */
    public void centerImageCallback() {
        mCenterImageView.setImageBitmap(mOrgBitmap);
        setPGGLSurfaceView(mCenterImageView.getFirstDisplayRect());
    }

    /**
     * The GL view gets the rectangle's rounded width and height, centered in its parent, so
     * effects line up with the shown image. For example, a width of 640.5 rounds to 641. A null
     * rectangle leaves the layout unchanged.
     */
    public void setPGGLSurfaceView(RectF rectF) {
        if (rectF != null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Math.round(rectF.right - rectF.left),
                    Math.round(rectF.bottom - rectF.top));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            mPGGLSurfaceView.setLayoutParams(param);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are ignored while a failure exit is pending, on fast double taps, and once the
        // activity is gone or finishing.
        if (mIsFinishing || Util.isFastDoubleClick() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.curView = v;
        // The skin tab only switches the panel and the highlight; no skin effect is applied in
        // this branch.
        if (v == mSkinView) {
            mChildController = mSkinController;
            mSkinController.setIsMain(true);
            mCenterClothesView.setIsClothesMode(false);
            mCenterClothesView.hideSingleZoomWithAnim();
            mCenterClothesView.endTimeCounting();
            mClothesBottomView.setVisibility(View.GONE);
            mBgBottomView.setVisibility(View.GONE);
            mSkinBottomView.setVisibility(View.VISIBLE);
            mSkinView.setTextColor(MAIN_TEXT_COLOR);
            mEdgeCutView.setTextColor(Color.WHITE);
            mClothesView.setTextColor(Color.WHITE);
        } else if (v == mEdgeCutView) {
            TalkingDataUtil.clickBg();
            mCenterClothesView.setIsClothesMode(false);
            mCenterClothesView.hideSingleZoomWithAnim();
            mCenterClothesView.endTimeCounting();
            // enterChangeBgColor rewires the controllers and puts the edge-cut controller in front
            // before its panel is shown.
            enterChangeBgColor();
            mEdgeCutController.setIsMain(true);
            mClothesBottomView.setVisibility(View.GONE);
            mBgBottomView.setVisibility(View.VISIBLE);
            mEdgeCutView.setTextColor(MAIN_TEXT_COLOR);
            mSkinView.setTextColor(Color.WHITE);
            mClothesView.setTextColor(Color.WHITE);
            mSkinBottomView.setVisibility(View.GONE);
        } else if (v == mClothesView) {
            TalkingDataUtil.clickClothes();
            mCenterClothesView.setIsClothesMode(true);
            // Rebuilds the clothes controller only when the field is null.
            if (null == mClothesController) {
                mClothesController = new ClothesController(getActivity(), mRootView);
            }
            mChildController = mClothesController;
            mChildController.enterChildView();
            mClothesController.setIsMain(true);
            mClothesBottomView.setVisibility(View.VISIBLE);
            mClothesView.setTextColor(MAIN_TEXT_COLOR);
            mEdgeCutView.setTextColor(Color.WHITE);
            mSkinView.setTextColor(Color.WHITE);
            mBgBottomView.setVisibility(View.GONE);
            mSkinBottomView.setVisibility(View.GONE);
        } else if (v == mBackBtn) {
            handleBack(true);
        } else if (v == mNextBtn) {
            // Next is blocked for 500 ms against repeat taps. The edit parameters are serialized
            // before the image is saved, and goToCart true sends the user on once the save
            // finishes.
            mNextBtn.setClickable(false);
            ViewUtils.setDelayedClickable(mNextBtn, true, 1000 / 2);
            TalkingDataUtil.clickSavePicture();
            showProgressTrans();
            Log.i(TAG, "will savePhotoParams");
            savePhotoParams();
            savePhoto(true);
        }
    }

    /**
     * The dialog is shown first, then face info, PictureInfo and JPEG bytes are serialized into
     * the sandbox folder keyed by the taken time. Each part is skipped when its data or the
     * PictureInfo is missing.
     */
    private void savePhotoParams() {
        showSaveProcessDialog();
        saveFaceInfo();
        savePictureInfo();
        saveJpegData();
    }

    /**
     * Uses the country of the configured locale, so region CN with any language counts as Chinese.
     */
    private boolean isChineseUser() {
        return getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN");
    }

    /**
     * Each save below writes into the sandbox folder keyed by the picture's taken time and skips
     * silently when its data is null.
     */
    private void saveJpegData() {
        if (mJpegData != null && mPictureInfo != null) {
            SerializeUtil.saveJpegData(mJpegData, SandBoxModel.getSandBoxSerializablePath(mPictureInfo.getTakenTime()));
        }
    }

    private void savePictureInfo() {
        if (mPictureInfo != null) {
            SerializeUtil.savePictureInfo(mPictureInfo, SandBoxModel.getSandBoxSerializablePath(mPictureInfo.getTakenTime()));
        }
    }

    private void saveFaceInfo() {
        if (mFaceInfoRate != null && mPictureInfo != null) {
            SerializeUtil.saveFaceInfoRate(mFaceInfoRate, SandBoxModel.getSandBoxSerializablePath(mPictureInfo.getTakenTime()));
        }
    }

    /**
     * Reads pictureinfo.txt from the sandbox folder of the given taken time, the folder
     * savePictureInfo writes into.
     */
    private PictureInfo getPictureInfo(long takenTime) {
        String path = SandBoxModel.getSandBoxSerializablePath(takenTime) + File.separator + "pictureinfo.txt";
        return SerializeUtil.getPictureInfo(path);
    }

    /**
     * Reads faceinforate.txt from the same taken-time folder saveFaceInfo writes into.
     */
    private FaceInfoRate getFaceInfo(long takenTime) {
        String path = SandBoxModel.getSandBoxSerializablePath(takenTime) + File.separator + "faceinforate.txt";
        return SerializeUtil.getFaceInfoRate(path);
    }

    /**
     * Reads jpegdata.txt from the same taken-time folder saveJpegData writes into.
     */
    private byte[] getJpegData(long takenTime) {
        String path = SandBoxModel.getSandBoxSerializablePath(takenTime) + File.separator + "jpegdata.txt";
        return SerializeUtil.getJpegData(path);
    }

    private void savePhoto(final boolean goToCart) {
        Bitmap bitmap = mCenterImageView.getImageBitmap();
        // Nothing is saved when the center view holds no bitmap.
        if (bitmap != null) {
            if (mClothesController != null) {
                // The chosen clothes are composed onto the displayed image, and the result is what
                // gets saved.
                bitmap = mClothesController.composeClothes(mCenterImageView.getImageBitmap());
            }
            // The freeBtn origin overrides goToCart below and always opens the cart in preview
            // mode.
            final boolean finalIsFreeBtn = mOrigin != null && mOrigin.equals("freeBtn");
            try {
                // Without PictureInfo, the composed bitmap is written as photo_org.jpg in a folder
                // keyed by the current time, and the cart opens with that file after 100 ms.
                if (null == mPictureInfo) {
                    hideProgressTrans();
                    String path = SandBoxModel.getSandBoxSerializablePath(System.currentTimeMillis());
                    String filename = path + File.separator + SandBoxConstants.SandBoxPictureType.photo_org + ".jpg";
                    savePicture(bitmap, path, filename);
                    goToCartActivity(MSG_GO_TO_CART);
                    RNApplication.getReactPackage().albumModule.sendImageSaveEvent("imageSaved", null);
                    return;
                }
                // Checked before saving, so it tells whether this effect path was already stored.
                hasPictureSaved = SandBoxSql.getInstance().hasPictureInserted(mPictureInfo.getEffectPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The saver gets the picture info, the original JPEG, the composed result and the
            // unsmoothed bitmap.
            PhotoProcesser.getInstance().save(mPictureInfo, mJpegData, bitmap, mOrgBitmap, new IPictureSaveCallback() {
                @Override
                public void onThumbNailSaved(Bitmap pictureData2) {
                }

                @Override
                public void onPictureSaved(PictureInfo pictureInfo, boolean isSaved) {
                    if (mCouldMakeIdPhoto) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                hideProgressTrans();
                                // Next stays blocked for 1500 ms after the toast so a second save
                                // does not start right away.
                                mNextBtn.setClickable(false);
                                ViewUtils.setDelayedClickable(mNextBtn, true, 1500);
                                if (hasPictureSaved) {
                                    Util.showToast(R.string.id_photo_modification_saved, getActivity(), SHOW_TOAST_TIME, Toast.LENGTH_SHORT);
                                } else {
                                    Util.showToast(R.string.id_photo_has_saved, getActivity(), SHOW_TOAST_TIME, Toast.LENGTH_SHORT);
                                }
                                // freeBtn opens the cart in preview mode, goToCart opens it in
                                // make mode, and otherwise the activity closes after 100 ms.
                                if(goToCart || finalIsFreeBtn) {
                                    if(finalIsFreeBtn) {
                                        goToCartActivity(MSG_GO_TO_PREVIEW);
                                    } else {
                                        goToCartActivity(MSG_GO_TO_MAKE);
                                    }
                                } else {
                                    hideProcessAndFinish(SHOW_TOAST_TIME);
                                }
                                RNApplication.getReactPackage().albumModule.sendImageSaveEvent("imageSaved", null);
                            }
                        });
                    } else {
                        // Outside the zh-CN passport case the activity just closes once the
                        // picture is saved.
                        hideProcessAndFinish(SHOW_TOAST_TIME);
                    }
                }
            });

        }
    }

    /**
     * Posts through the back button view: after toastTime ms it closes the transparent dialog and
     * the activity.
     */
    private void hideProcessAndFinish(int toastTime) {
        mBackBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressTrans();
                getActivity().finish();
            }
        }, toastTime);

    }

    /**
     * Records the target path for MSG_GO_TO_CART, creates the folder and an empty file if needed,
     * then writes the bitmap at quality 100.
     */
    private void savePicture(final Bitmap bitmap, final String path, final String filename) {
        savePhotoPath = filename;
        SerializeUtil.makeRootDirectory(path);
        File file = new File(filename);
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        SandBoxModel.saveBitmapToSandBox(filename, bitmap, 100);
    }

    private void goToCartActivity(final int message) {
        // Users outside the CN locale never reach the cart: the same 100 ms delay closes the
        // activity instead.
        if(isChineseUser()) {
            mHandler.sendEmptyMessageDelayed(message, SHOW_TOAST_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_BACK_TO_CAMERA, SHOW_TOAST_TIME);
        }
    }

    /**
     * Runs when the clothes controller asks for edge cutting: it wires the state, then enters the
     * edge-cut controller, which initEdgeCut just put in front.
     */
    private void enterCutout() {
        initEdgeCut();
        mChildController.enterChildView();
    }

    /**
     * Called again before each use, so the controllers see the latest mPictureInfo, mFaceInfoRate
     * and mOrgBitmap; a null value is skipped and leaves the earlier one in place.
     */
    public void initEdgeCut() {

        // cutout model 用于存储所有图片数据的模型，包括透明图，mask图，帮助图
        // sdk 用于图片过滤效果接口
        // clotheController 用于背景颜色控制器获取衣服背景选择情况
        mEdgeCutController.setCutOutModel(mCutoutModel);
        mEdgeCutController.setSdk(mPGEditSdk);
        mEdgeCutController.setPhotoContainerView(mIdPhotoPicUI);
        mEdgeCutController.setClothesController(mClothesController);
        if (mPictureInfo != null) {
            mEdgeCutController.setPictureInfo(mPictureInfo);
        }
        mChildController = mEdgeCutController;
        //如果mSkinController不存在，则重新创建一个
        if (mSkinController == null) {
            mSkinController = new SkinController(getActivity(), mRootView, isAlbumMode);
        }
        mSkinController.setPGEditSdk(mPGEditSdk);
        mSkinController.setCenterImageView(mCenterImageView);
        if (mFaceInfoRate != null) {
            // In album mode mBitmapWidth and mBitmapHeight are still 0 when they are passed here.
            mSkinController.setFaceInfo(mFaceInfoRate, mBitmapWidth, mBitmapHeight);
        }
        mSkinController.setPGGLSurfaceView(mPGGLSurfaceView);
        if (null != mOrgBitmap) {
            mEdgeCutController.setOrgBitmap(mOrgBitmap);
        }
        mEdgeCutController.setSkinController(mSkinController);
    }

    public void enterChangeBgColor() {
        initEdgeCut();
        // Passes -2 and 0; onPause checks the current color against the same -2.
        mEdgeCutController.changeBgColor(-2, 0);
        // mChildController is the edge-cut controller at this point, because initEdgeCut just set
        // it.
        mChildController.setIsMain(true);
    }

    @Override
    public boolean setupSkinEffect() {
        // Returns false when no face is known, so the caller can refuse the skin panel.
        if (mFaceInfoRate == null) {
            return false;
        }
        mSkinController.setPGEditSdk(mPGEditSdk);
        mSkinController.setCenterImageView(mCenterImageView);
        mSkinController.setPGGLSurfaceView(mPGGLSurfaceView);
        try {
            // Face info is scaled by mOrgBitmap's real size rather than mBitmapWidth and
            // mBitmapHeight. A null mOrgBitmap throws here; the exception is logged and the skin
            // controller is still entered.
            mSkinController.setFaceInfo(mFaceInfoRate, mOrgBitmap.getWidth(), mOrgBitmap.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChildController = mSkinController;
        mChildController.enterChildView();
        return true;
    }

    // progress dialog
    private void showProgress(String text) {
        // The dialog is cancelable, and cancelling it closes the activity.
        mProcessDialog = BSDialogUtils.showProgressDialog(getActivity(), text, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        getActivity().finish();
                    }
                }, 0);

    }

    private void hideProgress() {
        if (mProcessDialog != null) {
            // Only hides the dialog; the next showProgress or showSaveProcessDialog call replaces
            // the field.
            mProcessDialog.hide();
        }
    }

    private void showProgressTrans() {
        mTransDialog = BSDialogUtils.showProgressDialogTransparent(getActivity());
    }

    private void hideProgressTrans() {
        if (mTransDialog != null) {
            mTransDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPGEditSdk.onResume();
        // Lifecycle calls go only to a child controller that is still open and not on its main
        // page.
        if (mChildController != null && !mChildController.isFinish() && !mChildController.isMain()) {
            mChildController.onResume();
        }
        // Resumes a background color change that onPause saw in progress, using the color that was
        // current then.
        if (isContinueChangeBgColor) {
            mEdgeCutController.changeBgColor(mEdgeCutController.getCurBgColor(), R.string.id_skin_change_bg_color);
            isContinueChangeBgColor = false;
        }
        mCenterClothesView.setVisibility(View.VISIBLE);
        mCenterClothesView.hideSingleZoom();
        // Returning to the background tab keeps the clothes view out of clothes mode.
        if (curView == mEdgeCutView) {
            mCenterClothesView.setIsClothesMode(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mPGEditSdk.onPause();
        if (null != mChildController && !mChildController.isFinish() && !mChildController.isMain()) {
            mChildController.onPause();
        }

        // Records a pending background change only while the skin controller is in front, the
        // current color is not -2, and the edge-cut progress is showing.
        if (mChildController instanceof SkinController && mEdgeCutController.getCurBgColor() != -2
                && mEdgeCutController.isProcessShowing()) {
            isContinueChangeBgColor = true;
        }
        // If the clothes tab is active, cutout failed and the edge-cut controller is not on its
        // main page, it backs out, waiting first for any clothes animation to end.
        if (curView == mClothesView && !mEdgeCutController.isMain()) {
            if (mEdgeCutController.isCutoutFail()) {
                if (!mClothesController.isAnimationShowing()) {
                    mEdgeCutController.keyBack();
                } else {
                    waitAndKeyback();
                }
            }
        }

    }

    /**
     * Re-checks every 100 ms until the clothes animation stops, then calls keyBack; it reschedules
     * itself for as long as the animation shows.
     */
    private void waitAndKeyback() {
        mRootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mClothesController.isAnimationShowing()) {
                    mEdgeCutController.keyBack();
                } else {
                    waitAndKeyback();
                }
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLisenter();
        IDPhotoDataManager.getInstance().clearAll();
        if (mHandler != null) {
            // Only these three codes are removed; other pending messages still run and reach the
            // fragment through the weak reference if it is still alive.
            if (mHandler.hasMessages(MSG_BACK_TO_CAMERA)) {
                mHandler.removeMessages(MSG_BACK_TO_CAMERA);
            }

            if (mHandler.hasMessages(MSG_SHOW_FACE_DETECT_FAIL)) {
                mHandler.removeMessages(MSG_SHOW_FACE_DETECT_FAIL);
            }

            if (mHandler.hasMessages(MSG_GALLERY_DETECT_FAIL)) {
                mHandler.removeMessages(MSG_GALLERY_DETECT_FAIL);
            }
        }
        mFaceDetector.destroy();
        // The fragment owns mOrgBitmap, so it is recycled here and the field is cleared.
        if (null != mOrgBitmap && !mOrgBitmap.isRecycled()) {
            Log.i(DTAG, "Recycle");
            mOrgBitmap.recycle();
        }
        mOrgBitmap = null;
        // Cancelling the decode keeps handleAlbumBitmap from running on a destroyed fragment.
        decodeBitmapTask.cancel(true);
        decodeBitmapTask = null;
    }

    private void initFaceDetectAnimation(final int orgWidth, final int orgHeight) {
        // Built once. It works out the vertical band the fitted image covers: with a view height
        // of 1000, an image scaled to height 800 and a top margin of 50, fromY = (1000-800)/2+50 =
        // 150 and toY = 1000-150+100 = 950.
        if (mFaceDetectAnimation == null) {
            SizeInfo imageView = new SizeInfo(
                    mCenterImageView.getWidth(), mCenterImageView.getHeight());
            SizeInfo picSize = new SizeInfo(orgWidth, orgHeight);
            SizeInfo imageSize = MathUtils.scaleSizeToBound(picSize, imageView);
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) mCenterImageView.getLayoutParams();
            if (lparams != null) {
                Log.i(DTAG, "layoutParams.topMargin =" + lparams.topMargin + "layoutParams.bottomMargin = " + lparams.bottomMargin);
            }
            Log.i(DTAG, "mCenterImageView.getHeight() =" + mCenterImageView.getHeight());
            Log.i(DTAG, "scaledSize.getHeight() =" + imageSize.getHeight());
            Log.i(DTAG, "mIdPhotoMainTop.getHeight() =" + mIdPhotoMainTop.getHeight());
            int fromY = (mCenterImageView.getHeight() - imageSize.getHeight()) / 2 + lparams.topMargin;
            // A negative start is clamped to 0, which happens when the scaled image is taller than
            // the view.
            fromY = fromY < 0 ? 0 : fromY;
            int toY = mCenterImageView.getHeight() - fromY + lparams.topMargin * 2;
            Log.i(DTAG, "yStart = " + fromY + "yEnd = " + toY);
            mFaceDetectAnimation = new TranslateAnimation(0, 0, fromY, toY);
            mFaceDetectAnimation.setDuration(3000);
            // A repeat count of -1 loops the 3-second sweep until cancelFaceDetectUI stops it.
            mFaceDetectAnimation.setRepeatCount(-1);
            mFaceDetectAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    private void showFaceDetectUI() {
        mScanLineView.setVisibility(View.VISIBLE);
        if (mFaceDetectAnimation != null) {
            mScanLineView.startAnimation(mFaceDetectAnimation);
        }
        // The detecting dialog is cancelable, and cancelling it closes the activity.
        showProgress(getString(R.string.face_detecting));
    }

    /**
     * Stops the sweep, hides the scan line and closes the detecting dialog.
     */
    private void cancelFaceDetectUI() {
        if (mFaceDetectAnimation != null) {
            mFaceDetectAnimation.cancel();
        }
        mScanLineView.clearAnimation();
        mScanLineView.setVisibility(View.INVISIBLE);
        hideProgress();
    }


    /**
     * Static with a weak reference, so delayed messages do not keep the fragment alive; a message
     * that arrives after the fragment is collected is dropped.
     */
    private static class IdPhotoHandler extends Handler {

        private WeakReference<IDPhotoMainFragment> weakReference;

        public IdPhotoHandler(IDPhotoMainFragment fragment) {
            weakReference = new WeakReference<IDPhotoMainFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            IDPhotoMainFragment fragment = weakReference.get();
            if (null != fragment) {
                switch (msg.what) {
                    case MSG_FINISH_SELF:
                        fragment.getActivity().finish();
                        break;
                    case MSG_BACK_TO_CAMERA:

                        Activity activity = fragment.getActivity();
                        if (null != activity) {
                            fragment.getActivity().finish();
                        }
                        break;
                    // The failure and too-close cases block clicks, stop the scan UI, toast only
                    // while attached, and then close the activity 1500 ms later.
                    case MSG_SHOW_FACE_DETECT_FAIL:
                        // face detect fail
                        fragment.mIsFinishing = true;
                        fragment.cancelFaceDetectUI();
                        if (fragment.isAdded()) {
                            Util.showToast(R.string.face_detect_fail, fragment.getActivity(), SHOW_TOAST_TIME * 15, Toast.LENGTH_SHORT);
                        }
                        sendEmptyMessageDelayed(MSG_BACK_TO_CAMERA, SHOW_TOAST_TIME * 15);
                        break;
                    case MSG_SHOW_FACE_TOO_CLOSE:
                        fragment.mIsFinishing = true;
                        fragment.cancelFaceDetectUI();
                        if (fragment.isAdded()) {
                            Util.showToast(R.string.face_too_close, fragment.getActivity(), SHOW_TOAST_TIME * 15, Toast.LENGTH_SHORT);
                        }
                        sendEmptyMessageDelayed(MSG_BACK_TO_CAMERA, SHOW_TOAST_TIME * 15);
                        break;

                    // The gallery failure toasts without the attached check and closes after 2200
                    // ms.
                    case MSG_GALLERY_DETECT_FAIL:
                        Util.showToast(R.string.id_photo_detect_face_fail, fragment.getActivity(), SHOW_TOAST_TIME * 15, Toast.LENGTH_SHORT);
                        sendEmptyMessageDelayed(MSG_BACK_TO_CAMERA, 2200);
                        break;
                    case MSG_GO_TO_CART:
                        // Opens the cart with the file written by savePicture.
                        IDCameraCartActivity.startActivity(fragment.getActivity(), fragment.savePhotoPath, false);
                        break;
                    // Make and preview both open the cart with the saved effect path and differ
                    // only in the last flag; a null PictureInfo does nothing.
                    case MSG_GO_TO_MAKE:
                        if (fragment.mPictureInfo != null) {
                            IDCameraCartActivity.startActivity(fragment.getActivity(), fragment.mPictureInfo.getEffectPath(), false);
                        }
                        break;
                    case MSG_GO_TO_PREVIEW:
                        if(fragment.mPictureInfo != null) {
                            IDCameraCartActivity.startActivity(fragment.getActivity(), fragment.mPictureInfo.getEffectPath(), true);
                        }
                        break;
                    default:
                        break;
                }
            }

        }


    }


    private void showSaveDialog() {
        // The first listener belongs to the "exit without saving" button and closes the activity;
        // the second saves with goToCart false, so the activity closes afterwards unless the
        // origin is freeBtn.
        BSDialogUtils.showDialog(getActivity(), null, getString(R.string.exit_edit), R.string.exit_not_save,
                R.string.exit_and_save, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        getActivity().finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        savePhotoParams();
                        savePhoto(false);
                    }
                });
    }

    private void showSaveProcessDialog() {
        // Uses fixed text rather than a string resource and cannot be cancelled.
        mProcessDialog = BSDialogUtils.showProgressDialog(getActivity(), "正在保存图片...", false, null, 0);
    }

    /**
     * Always returns false, so the caller still sees the key. After a failed cutout, back forces
     * the save dialog instead of stepping back inside the child controller.
     */
    public boolean handleKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!mEdgeCutController.isCutoutFail()) {
                handleBack(false);
            } else {
                handleBack(true);
            }
        }
        return false;
    }

    /**
     * Returns true when back is handled inside the fragment, either by a child step back or by the
     * save dialog; before detection succeeds it closes the activity and returns false.
     */
    public boolean handleBack(boolean forceShow) {
        if (mChildController != null && isFaceDetectSuccess) {

            if (!mChildController.isMain() && !forceShow) {
                Log.i(DTAG, "2");
                mChildController.keyBack();
            } else {
                Log.i(DTAG, "1");
                showSaveDialog();
            }
            return true;
        }
        Log.i(DTAG, "3");
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void edgeCutClick() {
        enterCutout();
    }

}
