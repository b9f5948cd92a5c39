/*
 * Runs the background-wipe screen for an ID photo: entering it cuts out the subject if needed,
 * applies the skin effect, builds a mask and composes the picture over a chosen background colour.
 * The cutout runs on a background task. The skin effect then goes through SkinController, and its
 * listener redraws the recorded eraser strokes onto a decoded alpha picture. The original,
 * background and mask then go to CutoutComposeMethod, which the edit SDK renders. Which listener
 * gets the composed bitmap is swapped on mComposeMethod before each run: one on entry, one for
 * colour changes, one for done. Colour state uses -2 for "no colour chosen", and the flags
 * isShowSkinEffect, isChangeColor and isCutoutFail steer what each callback does next; the SDK,
 * skin controller, cutout model, original bitmap and picture info must be set through the setters
 * before entering.
 */
package com.renbenix.camera360.IDPhoto.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbenix.camera360.IDPhoto.model.AbsEdgeCutEraser;
import com.renbenix.camera360.IDPhoto.model.AlphaPicMaker;
import com.renbenix.camera360.IDPhoto.model.AlphaPicMaker.Brush;
import com.renbenix.camera360.IDPhoto.model.CircleEdgeCutEraser;
import com.renbenix.camera360.IDPhoto.model.CutOutModel;
import com.renbenix.camera360.IDPhoto.model.CutoutComposeMethod;
import com.renbenix.camera360.IDPhoto.model.CutoutComposeMethod.OnBitmapComposedListener;
import com.renbenix.camera360.IDPhoto.model.EdgeCutStack.EdgeCutEntity;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.IDPhoto.view.ButtomItemView;
import com.renbenix.camera360.IDPhoto.view.EdgeCutEraserView;
import com.renbenix.camera360.IDPhoto.view.EdgeCutImageView;
import com.renbenix.camera360.IDPhoto.view.TextureContainerView;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;

import us.renbenix.androidsdk.pgedit.PGEditRendererMethod.PGEditFaceRendererMethod;
import us.renbenix.androidsdk.pgedit.PGEditRendererMethod.PGEditRendererMethodActionListener;
import us.renbenix.androidsdk.pgedit.PGEditSDK;
import us.renbenix.idcamera.R;

/**
 * Also receives done/back key events from ClothesController, which registers this instance in
 * setClothesController.
 */
public class EdgeCutController extends BaseController implements OnClickListener,
        ClothesController.EdgeKeyCallback {
    private static final String TAG = "EdgeCutController";
    /***平移擦除引导动画***/
	private TranslateAnimation wipingAnim;
	/***边缘消除动画**/
    private ImageView fingerIv;
    /***边缘消除动画**/
    private ImageView arrowIv;
	/***标记是否展示过边缘消除背景擦除动画***/
    public static final String HAS_SHOWED_WIPING_ANIM = "has_showed_wiping_animation";
    /***管理边缘消除背景刮痕数据***/
	private ArrayList<AbsEdgeCutEraser> mErasers = new ArrayList<AbsEdgeCutEraser>();
	/***边缘消除背景刮痕半径***/
	private int[] mEdgeCutBrushRadius;
	private Activity mActivity;
	private View mBackBtn;
	private View mNextBtn;
	/***主界面顶部view***/
	private View mMainTop;
	/***主界面底部view**/
	private View mMainButtom;
	/***边缘消除顶部view***/
	private View mEdgeCutTop;
	/***边缘消除底部view***/
	private View mEdgeCutButtom;
	/***边缘消除顶部标题栏***/
	private TextView titleTv;
	/***取消边缘消除按钮***/
	private View mQuitView;
	private View mDoneView;
	private View mPrevView;
	private View mNextView;
	private RelativeLayout mPhotoContainer;

	/**边缘消除界面背景颜色选择**/
	private ButtomItemView mOriginBgView;
	private ButtomItemView mWhiteBgView;
	private ButtomItemView mRedBgView;
	private ButtomItemView mBlueBgView;
	/**当前边缘消除界面背景颜色选择**/
	private ButtomItemView mClickedView;
	/**边缘消除界面背景之前颜色选择**/
	private ButtomItemView mPreClickedView;
	/***主界面衣服背景view***/
	private TextureContainerView mCenterClothesView;
	/***原图Bitmap***/
	private Bitmap mOrgBitmap;
	/***主界面图片view**/
	public EdgeCutImageView mCenterImageView;
	private PictureInfo mPictureInfo;
	/***背景颜色类型（-2表示未选背景颜色）***/
	public int curColor = -2;
	/***保存背景颜色的临时变量**/
	private int tempColor = -2;
	/***保存选中的未抠图前原图颜色变量***/
	private int mOrgColor = -2;
	/***标记是否背景颜色改变过**/
    private boolean hasChangedBgColor;
	private CutOutModel mCutOutModel;
	private CutoutComposeMethod mComposeMethod;
    /***边缘消除处理background/clothes/face相关blend操作***/
	private PGEditSDK mPGEditSdk;
	/***边缘消除处理衣服选择/变换***/
	private ClothesController mClothesController;
	/***点击背景擦除按钮后是否能擦除背景的标记***/
	private boolean isShowWipe = true;
	/***是否完成过背景擦除***/
	private boolean hasWiped;
	/*** 边缘消除处理皮肤美化/美型功能Controller***/
	private SkinController mSkinController;
    /***边缘消除处理皮肤美化/美型功能渲染接口***/
	private PGEditFaceRendererMethod mFaceRendererMethod;
	/***展示边缘消除刮痕相关操作***/
	private AlphaPicMaker mAlphaPicMaker;
	/***每次进入边缘消除，首次展示背景颜色变换效果时，背景图片是否要变换为目前选中背景颜色标记***/
	public boolean isShowSkinEffect = true;
	/***标记抠图是否失败***/
	private boolean isCutoutFail;
	/***标记界面所在当前界面是否resume***/
	private boolean mIsActivityResumed = true;
	/***标记是否需要展示背景擦除引导动画***/
	private boolean isShowWipingAnim;
	private SharedPreferences pref;
	private boolean hasShowedWipingAnimation;
	/***标记是否切换过背景颜色***/
	private boolean isChangeColor;
	/***取消边缘消除时临时保存刮痕数据**/
    private Bitmap mTempAlphaBitmap;
	/***每次进入边缘消除时保存边缘消除背景擦除前的图片（用于取消边缘消除时还原原始图片）**/
    private Bitmap mTempBitmapForCancel;
	/**
	 * Recorded just before the clothes view is hidden on the first composition, so every exit path
	 * can restore it.
	 */
	private boolean mIsLastClothesViewVisible;
	/**边缘消除背景颜色变换处理回调**/
	private OnBitmapComposedListener mChangeColorCallback = new OnBitmapComposedListener() {
		@Override
		public void onBitmapComposed(Bitmap bitmap) {
			try {
				// The bitmap is displayed only on the first pass and written to disk only on the
				// second; a save failure is logged and the UI steps below still run.
				if (bitmap != null && isShowSkinEffect) {
					mCenterImageView.setImageBitmap(bitmap);
				}
				if (!isShowSkinEffect) {
					FileUtils.saveBitmap(CutOutModel.getMadePicPath(), bitmap, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCenterImageView.setTouchListener(null);
					mCenterImageView.enterNormalMode();
					if (mIsLastClothesViewVisible) {
						mCenterClothesView.setVisibility(View.VISIBLE);
					}
					mTempAlphaBitmap = null;
					mTempBitmapForCancel = null;
					isChangeColor = false;
					// Re-entering changeBgColor with the flag cleared is what triggers the second,
					// saving pass.
					if (isShowSkinEffect) {
						isShowSkinEffect = false;
						// 背景颜色变换效果展示完之后以当前背景颜色重新处理
						changeBgColor(getCurBgColor(), 0);
					} else {
						EdgeCutController.super.keyDone();
						hideProcessDialog();
						hideProcessDialogInCenter();
					}
				}
			});
		}

		@Override
		public void onBitmapComposedFail() {
            GLogger.e(TAG, "onBitmapComposedFail:mChangeColorCallback");
            hideProcessDialog();
            hideProcessDialogInCenter();
		}
	};
	
	/**
	 * Receives the composition started on entry; the first result, while the image view is not yet
	 * in edge-cut mode, sets up wiping, and later results only refresh the shown bitmap.
	 */
	private OnBitmapComposedListener mUpdateCenterImageCallback = new OnBitmapComposedListener() {

		@Override
		public void onBitmapComposed(final Bitmap bitmap) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    // 首次生成边缘消除相关背景
					if (!mCenterImageView.isEdgeCutMode()) {
						if (bitmap != null) {
							mCenterImageView.setImageBitmap(bitmap);
						}
						// Must be read before the next line hides the view, otherwise the saved
						// state would always be "not visible".
						mIsLastClothesViewVisible = (mCenterClothesView.getVisibility() == View.VISIBLE);
						// 隐藏主界面衣服框背景
						mCenterClothesView.setVisibility(View.GONE);
						// 初始化边缘消除背景擦除界面
						mCenterImageView.enterEdgeCutMode(mAlphaPicMaker,
                               mCenterClothesView.getCurTextureBitmap(),
                               mCenterClothesView.getCurTextureMatrix());
					    // 美肤美型后背景蒙板生成，则立即展示边缘消除背景消除功能
						actionErase();
						hideProcessDialog();
						hideProcessDialogInCenter();
					}
                    // 边缘消除展示背景颜色变换效果
					else {
						if (bitmap != null) {
							mCenterImageView.updateBitmap(bitmap);
						}
						hideProcessDialog();
						hideProcessDialogInCenter();
					}
					// Runs after both branches; showBgWipeingAnimation itself decides whether the
					// guide plays.
					showBgWipeingAnimation();
				}
			});
		}

		@Override
		public void onBitmapComposedFail() {
            GLogger.d(TAG, "5_composed_fail:mUpdateCenterImageCallback");
            mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failure before edge-cut mode was entered leaves the screen through
					// keyBack; once wiping is active the user stays on it.
					if (!mCenterImageView.isEdgeCutMode()) {
						Toast.makeText(mContext, R.string.id_cutout_fail, Toast.LENGTH_SHORT).show();
						hideProcessDialog();
						keyBack();
					} else {
						Toast.makeText(mContext, R.string.id_cutout_fail, Toast.LENGTH_SHORT).show();
						hideProcessDialog();
					}
				}
			});
		}
	};
	
	/**
	 * Final composition started by keyDone: saves the result as the made picture and, if the
	 * current colour is still -2 when it arrives, also as the original-background picture, then
	 * returns to the main top and bottom views.
	 */
	private OnBitmapComposedListener mCutoutDoneCallback = new OnBitmapComposedListener() {
		@Override
		public void onBitmapComposed(Bitmap bitmap) {
			try {
				FileUtils.saveBitmap(CutOutModel.getMadePicPath(), bitmap, 100);
				if (getCurBgColor() == -2) {
					FileUtils.saveBitmap(CutOutModel.getOrgBgPicPath(), bitmap, 100);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EdgeCutController.super.keyDone();
					hideProcessDialog();
					hideProcessDialogInCenter();
					mCenterImageView.setTouchListener(null);
					mCenterImageView.enterNormalMode();
					if (mIsLastClothesViewVisible) {
						mCenterClothesView.setVisibility(View.VISIBLE);
					}
					mTempAlphaBitmap = null;
					mTempBitmapForCancel = null;
					// 切换到主界面
					enterChildViewForTop(mEdgeCutTop, mMainTop);
					enterChildViewForTop(mEdgeCutButtom, mMainButtom);
				}
			});
		}

		@Override
		public void onBitmapComposedFail() {
			GLogger.e(TAG, "onBitmapComposedFail:mCutoutDoneCallback");
			hideProcessDialog();
	        hideProcessDialogInCenter();
		}
	};

    /*** 皮肤美化结束回调 ***/
	private PGEditRendererMethodActionListener mSkinEffectListener = new PGEditRendererMethodActionListener() {
		@Override
		public void success(Bitmap bitmap, String path) {
            GLogger.d(TAG, "3_make_skin_effect_success");
			/***皮肤美化完成后，为了在皮肤美化图片中加载背景擦除图片mask***/
			Bitmap alphabitmap = makeErasedBitmap(CutOutModel.getAlphaPicWithSkinEffectPath(),
					mAlphaPicMaker.doneGetEdgeCutList());
			// A null mask from makeErasedBitmap is stored as is; the copy below is made only for a
			// non-null one, so mTempAlphaBitmap keeps its older value in that case.
			mAlphaPicMaker.setBitmap(alphabitmap);
			if (alphabitmap != null) {
				mTempAlphaBitmap = alphabitmap.copy(Config.RGB_565, true);
			}
			mAlphaPicMaker.setOrgBitmap(mTempAlphaBitmap);
			if (mIsActivityResumed) {
				makeCompose(bitmap, CutOutModel.getBgPicWithSkinEffectPath(), alphabitmap);
			} else {
				// When paused, the fail path is reused so an open progress dialog turns into the
				// cutout-failed message.
				fail();
			}
		}

		@Override
		public void fail() {
			GLogger.e(TAG, "3_make_skin_effect_fail");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isProcessShowing()) {
						showCutoutFail();
					}
				}
			});
        }
    };

    /*** 皮肤美化/美型结束回调 ***/
    private PGEditRendererMethodActionListener mNoSkinEffectListener = new PGEditRendererMethodActionListener() {

        @Override
        public void success(Bitmap bitmap, String resultPath) {
            Bitmap alphaBitmap = makeErasedBitmap(CutOutModel.getAlphaPicWithSkinEffectPath(), mAlphaPicMaker.doneGetEdgeCutList());
            mAlphaPicMaker.setBitmap(alphaBitmap);
            if (alphaBitmap != null) {
                mTempAlphaBitmap = alphaBitmap.copy(Config.RGB_565, true);
            } 
            mAlphaPicMaker.setOrgBitmap(mTempAlphaBitmap);
        	if (mIsActivityResumed) {
        		makeCompose(bitmap, CutOutModel.getBgPicWithSkinEffectPath(), alphaBitmap);
        	} else {
        		fail();
        	}
        }

        @Override
        public void fail() {
        	mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		        	if (isProcessShowing()) {
						showCutoutFail();
					}
				}
			});
        }
    };
	
	/**
	 * Brush radii come from the small, middle and big dimension resources in that order. The
	 * original-background button starts as both current and previous selection, and the composer
	 * defaults to a white background.
	 */
	public EdgeCutController(Activity activity, View rootView) {
		super(activity, rootView);
		mEdgeCutBrushRadius = new int[]{
		        activity.getResources().getDimensionPixelOffset(R.dimen.id_photo_brush_radius_small),
                activity.getResources().getDimensionPixelOffset(R.dimen.id_photo_brush_radius_middle),
				activity.getResources().getDimensionPixelOffset(R.dimen.id_photo_brush_radius_big)};
		mActivity = activity;
		mBackBtn = rootView.findViewById(R.id.id_photo_edit_back);
		mCenterImageView = (EdgeCutImageView) rootView.findViewById(R.id.id_photo_center_imageview);
		mNextBtn = rootView.findViewById(R.id.id_photo_finish_edit);
		mMainTop = rootView.findViewById(R.id.id_photo_main_top);
		mMainButtom = rootView.findViewById(R.id.id_photo_main_buttom);
		fingerIv = (ImageView) rootView.findViewById(R.id.icon_finger);
		arrowIv = (ImageView) rootView.findViewById(R.id.icon_arrow);
		mEdgeCutTop = rootView.findViewById(R.id.id_photo_edge_cut_top);
		mEdgeCutButtom = rootView.findViewById(R.id.id_photo_edge_cut_bottom);
		mQuitView = rootView.findViewById(R.id.id_photo_edge_cut_quit);
		titleTv = (TextView) rootView.findViewById(R.id.tv_title);
		mQuitView.setOnClickListener(this);
		mDoneView = rootView.findViewById(R.id.id_photo_edge_cut_done);
		mDoneView.setOnClickListener(this);
		mPrevView = rootView.findViewById(R.id.id_photo_edge_cut_prev);
		mPrevView.setOnClickListener(this);
		mNextView = rootView.findViewById(R.id.id_photo_edge_cut_next);
		mNextView.setOnClickListener(this);
		mOriginBgView = ((ButtomItemView) rootView.findViewById(R.id.id_photo_bg_origin));
		mOriginBgView.setOnClickListener(this);
		mPreClickedView = mOriginBgView;
		mWhiteBgView = ((ButtomItemView) rootView.findViewById(R.id.id_photo_bg_white));
		mWhiteBgView.setOnClickListener(this);
		mRedBgView = ((ButtomItemView) rootView.findViewById(R.id.id_photo_bg_red));
		mRedBgView.setOnClickListener(this);
		mBlueBgView = ((ButtomItemView) rootView.findViewById(R.id.id_photo_bg_blue));
		mBlueBgView.setOnClickListener(this);
		// The preference is read once here; later changes only go through stopWipingAnimation.
		pref = activity.getSharedPreferences(HAS_SHOWED_WIPING_ANIM, Context.MODE_PRIVATE);
		hasShowedWipingAnimation = pref.getBoolean(HAS_SHOWED_WIPING_ANIM, false);
		mClickedView = mOriginBgView;
		mClickedView.setSelectionState(true);
		mCenterClothesView = (TextureContainerView) rootView.findViewById(R.id.id_photo_center_clothes);

		mComposeMethod = new CutoutComposeMethod();
		mComposeMethod.setBgColor(Color.WHITE);
		mAlphaPicMaker = new AlphaPicMaker();
		mAlphaPicMaker.setOnBitmapInvalidateListener(new AlphaPicMaker.OnBitmapInvalidateListener() {
			@Override
			public void onBitmapInvalidate(Bitmap bitmap, int type) {
				// Only invalidate type 1 triggers a recomposition and an undo/redo button refresh;
				// other types are ignored.
				if (type == 1) {
					// The string literals pick the private String overload, so the stroke update
					// recomposes without touching the original-bitmap input or the colour commit.
					makeCompose("", "", bitmap);
					updatePrevNextBtn();
				}
			}

			@Override
			public void onPathInvalidate(Path path, Paint paint) {
				// Path updates are drawn straight onto the image view for live feedback without
				// composing.
				mCenterImageView.updateDrawPath(path, paint);
			}
		});
		mCenterImageView.setEdgeCutController(this);
	}
	
	public void setClothesController(ClothesController c) {
		mClothesController = c;
		mClothesController.setEdgeKeyCallback(this);
	}
	
	public void setPGEditRendererMethod(PGEditFaceRendererMethod faceEditRendererMethod) {
		mFaceRendererMethod = faceEditRendererMethod;
	}
	
	public boolean getHasChangedBgColor() {
	    return hasChangedBgColor;
	}

	@Override
	public void onClick(View v) {
		v.setClickable(false);
		ViewUtils.setDelayedClickable(v, true, 500);
		if (v == mQuitView) {
			keyBack();
		}
		else if (v == mDoneView) {
		    keyDone();
		}
		// 切换新背景颜色
		else {
			isChangeColor = true;
			// Undo and redo are handled only inside this branch, so they act only when those views
			// are ButtomItemView instances; selection state is changed for them as for the colour
			// buttons.
			if (v instanceof ButtomItemView) {
			    if (mClickedView != null && mClickedView != v) {
			        mClickedView.setSelectionState(false);
			    }
			    ((ButtomItemView) v).setSelectionState(true);
				// 撤销操作
				if (v == mPrevView) {
				    Log.i(TAG, "1111");
				    actionPrev();
				    updatePrevNextBtn();
				} 
				// 恢复操作
				else if (v == mNextView) {
				    Log.i(TAG, "2222");
				    actionNext();
				    updatePrevNextBtn();
				}
				// 无背景（原始背景）
				else if (v == mOriginBgView) {
				    Log.i(TAG, "3 mOriginBgView");
					TalkingDataUtil.noBg();
					setCurBgColor(mOrgColor);
					mPictureInfo.setBgColor(mOrgColor);
					// 颜色恢复
					mSkinController.applyOrg(mOrgBitmap);
					mAlphaPicMaker.clearEdgeCutList();
					mAlphaPicMaker.clear();
					isShowWipe = false;
					hasChangedBgColor = true;
				}
				// 白色
				else if (v == mWhiteBgView) {
				    Log.i(TAG, "4444");
					TalkingDataUtil.whiteBg();
					// Setting isShowSkinEffect makes mChangeColorCallback run its display pass
					// before the saving pass.
					isShowSkinEffect = true;
					changeBgColor(Color.WHITE, 0);
					hasChangedBgColor = true;
					isShowWipe = true;
				}
				// 红色
				else if (v == mRedBgView) {
				    Log.i(TAG, "5555");
					TalkingDataUtil.redBg();
					isShowSkinEffect = true;
					changeBgColor(0xffce172b, 0);
					hasChangedBgColor = true;
					isShowWipe = true;
				}
				// 蓝色
				else if (v == mBlueBgView) {
				    Log.i(TAG, "6666");
					TalkingDataUtil.blueBg();
					isShowSkinEffect = true;
					changeBgColor(0xff438edb, 0);
					hasChangedBgColor = true;
					isShowWipe = true;
				}
				// Remembering the previous selection lets showCutoutFail restore it when the
				// cutout fails.
				mPreClickedView = mClickedView;
				mClickedView = (ButtomItemView) v;
			}
		}
	}
	
	/**
	 * Only -2 touches the eraser colour here; real colours reach the eraser through setBgColor or
	 * setPictureInfo.
	 */
	public void setCurBgColor(int bgColor) {
		this.curColor = bgColor;
		if (curColor == -2) {
			mAlphaPicMaker.setEraserColor(Color.WHITE);
		}
	}
	
	public int getCurBgColor() {
		return curColor;
	}

    /**
     * Stroke tools are set up only outside the main view, i.e. while the wipe screen is active.
     */
    private void actionErase() {
		if (!isMain()) {
			// 初始化背景刮痕处理操作
			buildEraserData(Brush.erase);
		}
	}

	private void actionPrev() {
		if (!isMain()) {
            mAlphaPicMaker.prev();
		}
	}
	
	private void actionNext() {
		if (!isMain()) {
            mAlphaPicMaker.next();
		}
	}

	/**
	 * Out-of-range positions are ignored, which includes any call made while the list is still
	 * empty. Otherwise the method deselects every eraser, then selects the one at the position and
	 * hands it to the image view. With three radii, position 1 is the middle brush.
	 */
	public void onEraserClick(int position) {
		if (position < 0 || position >= mErasers.size())
			return;
		for (int i = 0; i < mErasers.size(); i++) {
			mErasers.get(i).setSelected(false);
		}
		AbsEdgeCutEraser view = mErasers.get(position);
		view.setSelected(true);
		mCenterImageView.setEraser(view);
	}

    @Override
    public void enterChildView() {
        super.enterChildView();
        titleTv.setText(R.string.id_photo_title_wipe_bg);
        mBackBtn.setVisibility(View.GONE);
        mNextBtn.setVisibility(View.GONE);
        mIsActivityResumed = true;
        mCenterImageView.enterNormalMode();
        isShowWipingAnim = true;
        // 设置边缘消除背景颜色变换处理回调
        mComposeMethod.setOnBitmapCompsedListener(mUpdateCenterImageCallback);
        mTempBitmapForCancel = mCenterImageView.getImageBitmap();
        // 边缘消除每次进入展示背景颜色效果
        isShowSkinEffect = true;
        // 抠图未完成处理
        if (!CutOutModel.checkCutoutDone()) {
            showProcessDialog(mActivity, R.string.id_cutout_making);
            makeCutout();
        } 
        else {
            setCutoutFail(false);
            showProcessDialog(mActivity, R.string.id_cutout_making);
            // 生成美肤美型后背景
            makeSkinEffect(mSkinEffectListener);
        }
        // 刮痕相关初始化
        onEraserClick(1);
        updatePrevNextBtn();
    }

	@Override
	public void onPause() {
		super.onPause();
		mIsActivityResumed = false;
        if (isProcessShowing()) {
            showCutoutFail();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// 界面resume操作
		final Bitmap alphaBitmap = mAlphaPicMaker.getBitmap();
		if (alphaBitmap != null) {
		    if (isCutoutFail() && mPreClickedView == mOriginBgView && isShowSkinEffect) {
		        return;
		    }
			showProcessDialogInCenter();
			mSkinController.makeSkinEffect(mOrgBitmap, new PGEditRendererMethodActionListener() {
				@Override
				public void success(Bitmap result, String resultPath) {
					makeCompose(result, CutOutModel.getBgPicWithSkinEffectPath(), alphaBitmap);
                    // After a failure with the display pass already done, the current colour is
                    // applied again from scratch through changeBgColor.
                    titleTv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCutoutFail() && !isShowSkinEffect) {
                            	hideProcessDialogInCenter();
								hideProcessDialog();
                                changeBgColor(getCurBgColor(), 0);
                            }
                        }
                    });
				}
				
				@Override
				public void fail() {
				}
			});
		}
		mIsActivityResumed = true;
		mCenterImageView.enterNormalMode();
	}
	
	/**
	 * Passes the background, skin-effect background, alpha and skin-effect alpha paths, quality
	 * 100 and the display flag. Exceptions are caught and logged here, so any progress dialog
	 * already shown is left to other code paths.
	 */
	private void makeSkinEffect(PGEditRendererMethodActionListener listener) {
	    Log.i(TAG, "makeSkinEffect");
		try {
            mSkinController.makeSkinEffectForEdgeCut(mOrgBitmap,
                    CutOutModel.getBgPicPath(),
                    CutOutModel.getBgPicWithSkinEffectPath(),
                    CutOutModel.getAlphaPicPath(),
                    CutOutModel.getAlphaPicWithSkinEffectPath(), 100, isShowSkinEffect, listener);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Error456: " + e);
		}		
	}

	@Override
	public void keyBack() {
        if (Util.isFastDoubleClick()) { // 快速点击
            return;
        }
		if (!isMain()) {
			stopWipingAnimation();
			mCenterClothesView.setIsClothesMode(true);
			mClothesController.handleBackView();
			titleTv.setText(R.string.id_photo_edit_preview);
			mBackBtn.setVisibility(View.VISIBLE);
			mNextBtn.setVisibility(View.VISIBLE);
			super.keyBack();
			GLogger.d(TAG, "keyBack");
			mCenterImageView.setTouchListener(null);
			mCenterImageView.enterNormalMode();
			if (mIsLastClothesViewVisible) {
				mCenterClothesView.setVisibility(View.VISIBLE);
			}
			// 恢复之前的图片
			mAlphaPicMaker.setBitmap(mTempAlphaBitmap);
			mAlphaPicMaker.setOrgBitmap(null);
			mTempAlphaBitmap = null;
			if (mTempBitmapForCancel != null) {
                mCenterImageView.setImageBitmap(mTempBitmapForCancel);
			}
			enterChildViewForTop(mEdgeCutTop, mMainTop);
		}
	}

	@Override
	public void keyDone() {
	    if (Util.isFastDoubleClick()) { // 快速点击
            return;
        }
	    if (isMain() && isAnimationShowing()) {
	        return;
	    }
        stopWipingAnimation();
        TalkingDataUtil.applyWipe();
        GLogger.d(TAG, "keyDone");
        mCenterClothesView.setIsClothesMode(true);
        titleTv.setText(R.string.id_photo_edit_preview);
        mBackBtn.setVisibility(View.VISIBLE);
        mNextBtn.setVisibility(View.VISIBLE);
	    super.keyDone();
        // 生成抠图
        showProcessDialogInCenter();
        mCenterImageView.enterNormalMode();
        if (mIsLastClothesViewVisible) {
            mCenterClothesView.setVisibility(View.VISIBLE);
        }
        mComposeMethod.setOnBitmapCompsedListener(mCutoutDoneCallback);
        makeCompose(mOrgBitmap, CutOutModel.getBgPicPath(),
                makeErasedBitmap(CutOutModel.getAlphaPicPath(), mAlphaPicMaker.doneGetEdgeCutList()));
        mAlphaPicMaker.setOrgBitmap(null);
        // A missing colour becomes white after the composition is started; hasWiped lets a later
        // changeBgColor(-2) mark white as selected.
        if (getCurBgColor() == -2) {
            setCurBgColor(Color.WHITE);
        }
        hasWiped = true;
        isShowWipe = true;
	}
	
	public boolean getIsShowWipe() {
		return isShowWipe;
	}

	/**
	 * With -2, white current and a finished wipe, only the selection is moved to white. Nothing is
	 * composed for -2 or without picture info. Otherwise the colour waits in tempColor while the
	 * cutout or skin effect runs. A textId of 0 falls back to the default colour-change text.
	 */
	public void changeBgColor(int bgColor, int textId) {
		super.enterChildView();
		if (bgColor == -2 && getCurBgColor() == Color.WHITE && hasWiped) {
			mWhiteBgView.setSelectionState(true);
			mOriginBgView.setSelectionState(false);
			mClickedView = mWhiteBgView;
			hasChangedBgColor = true;
			hasWiped = false;
		}
		if (mPictureInfo != null && bgColor != -2) {
			mIsActivityResumed = true;
			tempColor = bgColor;
			// Turning this off keeps the wipe guide animation from starting during colour changes.
			isShowWipingAnim = false;
			mComposeMethod.setOnBitmapCompsedListener(mChangeColorCallback);
			if (textId == 0) {
				textId = R.string.id_change_bg_color;
			}
			// 抠图未完成处理
			if (!CutOutModel.checkCutoutDone()) {
				if (!isProcessShowing()) {
					showProcessDialog(mActivity, textId);
				}
				makeCutout();
			} else {
				if (!isProcessShowing()) {
					showProcessDialog(mActivity, textId);
				}
				makeSkinEffect(mSkinEffectListener);
			}
		}
	}
	
	/**
	 * Commits tempColor as the current colour; for -2 the composer and eraser fall back to white
	 * while curColor itself stays -2.
	 */
	public void setBgColor() {
		setCutoutFail(false);
		setCurBgColor(tempColor);
		mPictureInfo.setBgColor(tempColor);
		if (tempColor != -2) {
			mComposeMethod.setBgColor(tempColor);
			mAlphaPicMaker.setEraserColor(tempColor);
		} else {
			mComposeMethod.setBgColor(Color.WHITE);
			mAlphaPicMaker.setEraserColor(Color.WHITE);
		}
	}
	
	public void setIsShowSkinEffect(boolean isShow) {
	    this.isShowSkinEffect = isShow;
	}

    /*** 生成擦除后的图片 ***/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Bitmap makeErasedBitmap(String alphaPicPath,
			LinkedList<EdgeCutEntity> edgeCutList) {
		Paint mPaint;
		Bitmap result = null;
		try {
			mPaint = new Paint(Paint.DITHER_FLAG);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Style.FILL_AND_STROKE);
			mPaint.setStrokeJoin(Join.ROUND);
			mPaint.setStrokeCap(Cap.ROUND);
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (ApiHelper.AFTER_HONEYCOMB) {
				options.inMutable = true;
			}
			options.inPreferredConfig = Config.RGB_565;
			result = BitmapFactory.decodeFile(alphaPicPath, options);
			if (null != result && !result.isMutable()) {
				result = result.copy(Config.RGB_565, true);
			}
			if (result != null) {
				Canvas canvas = new Canvas(result);
				for (int i = 0; i < edgeCutList.size(); i++) {
					EdgeCutEntity edgeCutEntity = edgeCutList.get(i);
					edgeCutEntity.draw(canvas, mPaint);
				}
			}
		} catch (OutOfMemoryError e) {
			result = null;
		}
		return result;
	}

	public void setCutOutModel(CutOutModel cutOutModel) {
		mCutOutModel = cutOutModel;
	}
	
	public void setOrgBitmap(Bitmap orgBitmap) {
		mOrgBitmap = orgBitmap;
	}

	/**
	 * The screen is kept on while the cutout runs; CutoutTask.onPostExecute clears the flag.
	 */
	private void makeCutout() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    new CutoutTask().execute();
	}
	
	/**
	 * Marks the failure and reverts the bottom selection. After a colour tap the clicked button is
	 * deselected and the previous one becomes current again. Example: original selected, red
	 * tapped, cutout fails: red is cleared and the original is current again. Otherwise the
	 * clicked button stays selected and a different previous one is cleared.
	 */
	public void showCutoutFail() {
        isCutoutFail = true;
        // Wiping is turned off when the original background is, or was just, selected.
        if (mPreClickedView == mOriginBgView || mClickedView == mOriginBgView) {
            isShowWipe = false;
        }
        Util.showToast(R.string.id_cutout_fail, mActivity, 1500, 0);
        hideProcessDialog();
		if (mClickedView != null) {
			if (isChangeColor) {
				mClickedView.setSelectionState(false);
			} else {
				mClickedView.setSelectionState(true);
			}
		}
		if (mPreClickedView != null) {
			if (isChangeColor) {
				mPreClickedView.setSelectionState(true);
				mClickedView = mPreClickedView;
			} else {
				if ((mClickedView != mOriginBgView || mPreClickedView != mOriginBgView) && mClickedView != mPreClickedView) {
					mPreClickedView.setSelectionState(false);
				}
			}
		}
	}
	
	public boolean isCutoutFail() {
	    return isCutoutFail;
	}
	
	public void setCutoutFail(boolean isFail) {
	    this.isCutoutFail = isFail;
	}

    /**
     * Sets the original bitmap, background path and mask, then starts the SDK render on the UI
     * thread. When a progress dialog is showing, setBgColor commits tempColor right after the
     * start, which is how a picked colour takes effect.
     */
    public void makeCompose(Bitmap orgBitmap, String bgPicWithSkinEffectPath, Bitmap alphaBitmap) {
    	GLogger.d(TAG, "makeCompose");
        mComposeMethod.setInputPic(null, bgPicWithSkinEffectPath, null);
        mComposeMethod.setInputOrg(orgBitmap);
        mComposeMethod.setInputAlpha(alphaBitmap);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPGEditSdk.showEffectForPGImageSDK(mComposeMethod);
                if (isProcessShowing()) {
                	setBgColor();
                }
            }
        });
	}
	
	/**
	 * Used for live stroke updates: sets paths and mask but not the original bitmap input, and
	 * never commits a colour.
	 */
	private void makeCompose(String orgPath, String bgPicWithSkinEffectPath, Bitmap alphaBitmap) {
		GLogger.d(TAG, "makeCompose");
		mComposeMethod.setInputPic(orgPath, bgPicWithSkinEffectPath, null);
        mComposeMethod.setInputAlpha(alphaBitmap);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mPGEditSdk.showEffectForPGImageSDK(mComposeMethod);
            }
        });
	}
	
	public void setSdk(PGEditSDK sdk) {
		mPGEditSdk = sdk;
	}

    /*** 初始化背景刮痕处理操作 ***/
	private void buildEraserData(AlphaPicMaker.Brush brush) {
		if (mErasers.size() == 0 || mErasers.size() != mEdgeCutBrushRadius.length) {
			mErasers.clear();
			for (int i = 0; i < mEdgeCutBrushRadius.length; i++) {
				int r = mEdgeCutBrushRadius[i];
				final AbsEdgeCutEraser eraser = new CircleEdgeCutEraser(brush, r);
				if (i == mEdgeCutBrushRadius.length / 2) {
					eraser.setSelected(true);
					mCenterImageView.setEraser(eraser);
				}
				mErasers.add(eraser);

                EdgeCutEraserView view = new EdgeCutEraserView(mContext);
				view.setEraser(eraser);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;

				final int pos = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onEraserClick(pos);
					}
				});
			}
		} else {
			for (AbsEdgeCutEraser eraser : mErasers) {
				eraser.setBrush(brush);
				if (eraser.isSelected()) {
					mCenterImageView.setEraser(eraser);
				}
			}
		}
	}
	
	/**
	 * Enables undo and redo from the mask maker's history; both are disabled when it has none.
	 */
	private void updatePrevNextBtn() {
    	if (mPrevView != null && mNextView != null) {
            if (mAlphaPicMaker != null && mAlphaPicMaker.canPrev()) {
                mPrevView.setEnabled(true);
            } else {
                mPrevView.setEnabled(false);
            }

            if (mAlphaPicMaker != null && mAlphaPicMaker.canNext()) {
                mNextView.setEnabled(true);
            } else {
                mNextView.setEnabled(false);
            }
    	}
    }
	
	public void setSkinController(SkinController skinController) {
		mSkinController = skinController;
	}

	@Override
	public void onKeyDone() {
		super.enterChildView();
		keyDone();
	}

	@Override
	public void onKeyBack() {
		super.enterChildView();
	    keyBack();
	}
	
	/**
	 * On a natural end the guide is stopped and the shown flag persisted; isCanceledAnim skips
	 * this when stopWipingAnimation caused the end.
	 */
	private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isCanceledAnim) {
            	stopWipingAnimation();
            }
        }
    };
    /**标记平移动画未执行完强制停止**/
    private boolean isCanceledAnim;

    /***获得标记是否已播放过动画的变量的值***/
    public boolean getHasShowedWipingAnim() {
        return hasShowedWipingAnimation;
    }

    /*** 边缘消除后展现平移背景刮痕动画 ***/
    public void showBgWipeingAnimation() {
        if (!hasShowedWipingAnimation && isShowWipingAnim) {
            hasShowedWipingAnimation = true;
            startWipingAnimation(50, 50);
        }
    }

    /*** 开启平移背景刮痕动画 ***/
    public void startWipingAnimation(float x, float y) {
        arrowIv.setVisibility(View.VISIBLE);
        fingerIv.setVisibility(View.VISIBLE);
        wipingAnim = new TranslateAnimation(0, x, 0, -y);
        wipingAnim.setStartOffset(200);
        wipingAnim.setDuration(1000);
        wipingAnim.setRepeatCount(1);
        wipingAnim.setAnimationListener(animationListener);
        fingerIv.clearAnimation();
        fingerIv.startAnimation(wipingAnim);
    }

    /*** 停止平移背景刮痕动画 ***/
    public void stopWipingAnimation() {
    	if(wipingAnim != null && wipingAnim.hasStarted()) {
    		isCanceledAnim = true;
	    	wipingAnim.cancel();
	        wipingAnim = null;
	        fingerIv.clearAnimation();
	        arrowIv.setVisibility(View.GONE);
	        fingerIv.setVisibility(View.GONE);
	        pref.edit().putBoolean(HAS_SHOWED_WIPING_ANIM, true).commit();
    	}
    }

    /**
     * Makes the cutout picture off the UI thread; onPostExecute runs on the UI thread, clears
     * keep-screen-on and continues with the skin effect using mSkinEffectListener.
     */
    private class CutoutTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
		    Log.i(TAG, "1_make_cutout");
		    mCutOutModel.makeCutoutPic(mOrgBitmap);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    Log.i(TAG, "2_make_skin_effect");
            try {
    			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    			makeSkinEffect(mSkinEffectListener);
    		} catch (Exception e) {
    			e.printStackTrace();
    			Log.i(TAG, "Error999:" + e);
    		}
		}
	}

    public void setPhotoContainerView(RelativeLayout container) {
        mPhotoContainer = container;
    }
    
    public void setOrgColor(int orgColor) {
    	mOrgColor = orgColor;
    }
    
    public int getOrgColor() {
    	return mOrgColor;
    }
    
    /**
     * Brings the composer and eraser colours in line with curColor, using white for -2. It also
     * sets tempColor to the same value, so a later setBgColor with no pending change keeps the
     * current colour.
     */
    public void setPictureInfo(PictureInfo picInfo) {
    	mPictureInfo = picInfo;
    	int curBgColor = getCurBgColor();
    	mComposeMethod.setBgColor(curBgColor == -2 ? Color.WHITE : curBgColor);
    	setCurBgColor(curBgColor);
    	tempColor = curBgColor;
        mAlphaPicMaker.setEraserColor(curBgColor == -2 ? Color.WHITE : curBgColor);
    }
}
