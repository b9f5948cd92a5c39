/*
 * Runs the clothes-picking screen. The constructor fills one adapter with the woman entries, then
 * the man entries, and hands it to the horizontal selector. A tapped item puts its texture on the
 * center clothes view. enterChildSetup records the current texture id and matrix: keyBack restores
 * them, while keyDone keeps the edits. goToBgWipeView slides the background-wipe panel in through
 * the base class's bottom animation and notifies the edge-cut callback. The edge-cut controller
 * and both callbacks must be set before clicks arrive, because onClothesItemClick,
 * getHasShowedWipingAnim, onClick and goToBgWipeView call them.
 */
package com.renbenix.camera360.IDPhoto.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.adapter.ClothesHoriScrollItemAdapter;
import com.renbenix.camera360.IDPhoto.model.ClothesTexture;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.IDPhoto.view.EdgeCutImageView;
import com.renbenix.camera360.IDPhoto.view.TextureContainerView;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.ui.LinearHoriScrollView;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

/**
 * 衣服的设计
 */
public class ClothesController extends BaseController implements View.OnClickListener,
        ClothesHoriScrollItemAdapter.OnClothesItemClickListener {
    // 女性列表第0位为空（无衣服），男性列表第0位不为空
    // 男性
    private static final int[] CLOTHES_MAN_ICONS = new int[] { R.drawable.clothes_man_icon0,
            R.drawable.clothes_man_icon1,
            R.drawable.clothes_man_icon2,
            R.drawable.clothes_man_icon4}; // 第0位不为空

    /**
     * Each texture array is parallel to its icon array. addClothesToAdapter pairs them by index,
     * so each pair must have the same length (4 for man, 5 for woman).
     */
    private static final int[] CLOTHES_MAN_TEXTURE = new int[] { R.drawable.clothes_man_texture0,
            R.drawable.clothes_man_texture1,
            R.drawable.clothes_man_texture2,
            R.drawable.clothes_man_texture4}; // 第0位不为空

    // 女性
    private static final int[] CLOTHES_WOMAN_ICONS = new int[] { R.drawable.clothes_icon_none,
            R.drawable.clothes_woman_icon0,
            R.drawable.clothes_woman_icon1,
            R.drawable.clothes_woman_icon2,
            R.drawable.clothes_woman_icon3};

    /**
     * The -1 entry holds no drawable. keyBack compares the saved texture id with -1 to choose
     * between restoring a texture and hiding the clothes view.
     */
    private static final int[] CLOTHES_WOMAN_TEXTURE = new int[] { -1 // 无衣服
            , R.drawable.clothes_woman_texture0,
            R.drawable.clothes_woman_texture1,
            R.drawable.clothes_woman_texture2,
            R.drawable.clothes_woman_texture3};

    private static final String TAG = "ClothesController";

    private View mQuitView;
    private View mDoneView;

    private TextureContainerView mCenterClothesView;

    private LinearHoriScrollView mClothesSelectView;

    private ClothesHoriScrollItemAdapter clothesAdapter;

    private View mClothesTop;
    private View mClothesButtom;

    private RelativeLayout mSelectEffectView;

    private View mMainTop;
    private View mMainButtom;

    private EdgeCutImageView mCenterImageView;

    private ImageButton mGiveUpBtn;
    private ImageButton mConfirmBtn;
    private LinearLayout mBgWipeLl;
    private LinearLayout mBgWipeView;
    private View mShouldHideView;

    private EdgeKeyCallback mEdgeKeyCallback;
    private EdgeCutCallback mEdgeCuteCallback;

    /**
     * 记录衣服按钮的点的次数
     */
    private int mClothesClickTimes;

    /**
     *刚进入衣服页[不包括衣服页的ButtomView区域]内的时候缓存的变量
     */
    private int mTempTextureResIdForCancel;
    /**
     * May be null. keyBack then restores only the texture id and leaves the view's current matrix
     * in place.
     */
    private Matrix mTempMatrixForCancel;


    public ClothesController(Context context, View rootView) {
        super(context, rootView);

        mCenterImageView = (EdgeCutImageView) mRootView.findViewById(R.id.id_photo_center_imageview);
        // top & buttom
        mMainTop = mRootView.findViewById(R.id.id_photo_main_top);
        mMainButtom = mRootView.findViewById(R.id.id_photo_main_buttom);
        mSelectEffectView = (RelativeLayout) mRootView.findViewById(R.id.skin_bottom_bar);

        mClothesTop = mRootView.findViewById(R.id.id_photo_clothes_top);
        mClothesButtom = mRootView.findViewById(R.id.id_photo_clothes_bottom);
        mQuitView = mRootView.findViewById(R.id.id_photo_clothes_quit);
        mQuitView.setOnClickListener(this);
        mDoneView = mRootView.findViewById(R.id.id_photo_clothes_done);
        mDoneView.setOnClickListener(this);

        mGiveUpBtn = (ImageButton) rootView.findViewById(R.id.btn_give_up_bg_editing);
        mConfirmBtn = (ImageButton) rootView.findViewById(R.id.btn_confirm_bg_editing);
        mGiveUpBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mBgWipeLl = (LinearLayout) rootView.findViewById(R.id.id_photo_seekbar_ll);
        mBgWipeView = (LinearLayout) rootView.findViewById(R.id.id_photo_bg_editing);
        mShouldHideView = rootView.findViewById(R.id.id_photo_skin_editing);


        mClothesSelectView = (LinearHoriScrollView) rootView.findViewById(R.id.id_photo_clothes_select_container);
        mCenterClothesView = (TextureContainerView) rootView.findViewById(R.id.id_photo_center_clothes);

        // data
        clothesAdapter = new ClothesHoriScrollItemAdapter();
        // Resulting adapter order: woman entries at positions 0–4, man entries at 5–8. Position 0
        // is the icon-only "none" entry, which talkingDataStatics and the click counter treat
        // specially.
        ArrayList<ClothesTexture> data = new ArrayList<ClothesTexture>();

        addClothesToAdapter(data, CLOTHES_WOMAN_ICONS, CLOTHES_WOMAN_TEXTURE);
        addClothesToAdapter(data, CLOTHES_MAN_ICONS, CLOTHES_MAN_TEXTURE);

        clothesAdapter.setData(data);
        clothesAdapter
                .setOnClothesItemClickListener(ClothesController.this);
        mClothesSelectView.setAdapter(clothesAdapter);
    }

    public void addClothesToAdapter(ArrayList<ClothesTexture> list, int[] clothesIcons,
            int[] clothesTextures) {
        // The loop runs over the icon array. A texture array shorter than it throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < clothesIcons.length; i++) {
            ClothesTexture texture = new ClothesTexture();
            texture.setResId(clothesTextures[i]);
            texture.setThumbnailResId(clothesIcons[i]);
            list.add(texture);
        }
    }

    /**
     * Returns whatever the center clothes view produces from the given bitmap with its current
     * texture.
     */
    public Bitmap composeClothes(Bitmap bitmap) {
        return mCenterClothesView.addTexture2BgBitmap(bitmap);
    }


    @Override
    public void enterChildView(){
        mClothesButtom.setVisibility(View.VISIBLE);
        mCenterClothesView.setVisibility(View.VISIBLE);
        enterChildSetup();
    }

    public void enterChildSetup() {
        // Aligns the texture's content area with the photo's displayed rectangle, so gestures and
        // drawing line up with the picture.
        mCenterClothesView.setContentRectF(mCenterImageView.getDisplayRect());
        mCenterClothesView.setGestureEnabled(true);
        mCenterImageView.enterNormalMode();
        // This snapshot is what keyBack rolls back to. Calling enterChildSetup again, as
        // goToBgWipeView does, replaces it with the state at that moment.
        mTempTextureResIdForCancel = mCenterClothesView.getCurTextureResId();//做一些状态的备份处理
        mTempMatrixForCancel = mCenterClothesView.getCurTextureMatrix();
        clothesAdapter.notifyDataSetChange();
    }

    /**
     * If no index is selected (negative), entry 0 is selected before refreshing, so the list comes
     * back with a highlighted item.
     */
    private void notifyChange() {
        if(clothesAdapter.getSelectedIndex() >= 0) {
            clothesAdapter.notifyDataSetChange();
        }
        else {
            clothesAdapter.setSelectedIndex(0);
            clothesAdapter.notifyDataSetChange();
        }
    }
    /**
     * Starts at -1, so the first tap on any position runs the zoom and timer.
     */
    private int oldPos = -1;

    /**
     * 底部按钮处理衣服的选中情况
     *
     * @param view
     * @param position
     */
    @Override
    public void onClothesItemClick(View view, int position) {
        // 如果正在动画，则点击不做任何相应
        if (edgeCutController.isAnimationShowing()) {
            // The animation flag checked here belongs to the edge-cut controller, not to this
            // controller's own base-class flag.
            return ;
        }
        talkingDataStatics(position);
        mClothesSelectView.deselectAll();

        view.setSelected(true);
        // Tapping the item already chosen skips the zoom and leaves the timer running. Only a
        // change of position restarts them.
        if (oldPos != position) {
            mCenterClothesView.removeCallback();
            mCenterClothesView.showSingleZoom();//直接显示动态的放大的缩小的效果
            mCenterClothesView.startTimeCounting();
        }

        // Counts taps on real clothes only. From the second such tap the toast flag is stored
        // once; after that the isClothesToastShown check skips the write.
        if (position != 0){
            mClothesClickTimes++;
            if(mClothesClickTimes >= 2 && !CameraBusinessSettingModel.instance().isClothesToastShown()){
                CameraBusinessSettingModel.instance().setClothesToastShown(true);
            }
        }

        mCenterClothesView.setGestureEnabled(true);
        mCenterClothesView.setTextureRes(clothesAdapter.getItem(position).getResId());
        // The adapter index is cleared after each tap, so the highlight comes only from the view's
        // selected state. A later notifyChange finding -1 selects entry 0.
        clothesAdapter.setSelectedIndex(-1);
        oldPos = position;
    }

    private void talkingDataStatics(int position){
        if(position == 0){
            TalkingDataUtil.clickNoClothes();
        } else {
            TalkingDataUtil.clothes(position);
        }
    }

    /**
     * 点击切换到背景处的处理
     * @param view
     * @param position
     */
    @Override
    public void goToBgWipeView(View view, int position) {
        TalkingDataUtil.goToWipe();
        // Slides the wipe panel up from the bottom with nothing hidden. Its show animation carries
        // enterChild = true, so backMainViewFinish is not called when it ends.
        enterChildViewForButtom(null, mBgWipeView);
        mCenterClothesView.setIsClothesMode(false);
        mEdgeCuteCallback.edgeCutClick();
        mBgWipeLl.setVisibility(View.VISIBLE);
        // Marks the controller as off the main view; keyBack and keyDone return early while
        // isMain() is true.
        mIsMain = false;
        mShouldHideView.setVisibility(View.GONE);
        enterChildSetup();
    }

    /**
     * make the bottom view invisible.
     */
    @Override
    public void invisibleMainBottom() {
        // Called by the base class when a show animation ends, so the main bottom bars disappear
        // only after the new panel has fully slid in.
        mMainButtom.setVisibility(View.GONE);
        mSelectEffectView.setVisibility(View.GONE);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Both buttons first restore the main layout, then forward to the host callback. The
        // callback must be set or this throws.
        if(isAnimationShowing()){//只有在动画不在处理中的时候，点击处理才生效
            return;
        }
        if(mGiveUpBtn == view){
            handleBackView();
            mEdgeKeyCallback.onKeyBack();
        } else if(mConfirmBtn == view){
            handleBackView();
            mEdgeKeyCallback.onKeyDone();
        }
    }

    /**
     * Key back.
     */
    @Override
    public void keyBack() {//如果短时间内多次点击该方法，那么只处理一次。
        // Ignores rapid repeats and calls made while already on the main view. super.keyBack sets
        // mIsMain back to true.
        if (Util.isFastDoubleClick() || isMain()){
            return;
        }
        GLogger.d(TAG, "keyBack");
        super.keyBack();
        handleBackView();
        // Restores the texture and, if recorded, the matrix saved on entry, then reselects the
        // matching adapter item.
        if (mTempTextureResIdForCancel != -1) {//从点得到的状态是一个处理的衣服的情况
            mCenterClothesView.setVisibility(View.VISIBLE);
            mCenterClothesView.setTextureRes(mTempTextureResIdForCancel );
            if (null != mTempMatrixForCancel) {
                mCenterClothesView.setMatrix(mTempMatrixForCancel);
            }
            clothesAdapter.setSelectedIndexByResId(mTempTextureResIdForCancel);
        } else {
            // The recorded state had no clothes, so the view is hidden, its texture released and
            // the selection cleared.
            mCenterClothesView.setVisibility(View.GONE);
            mCenterClothesView.release();
            clothesAdapter.setSelectedIndex(-1);
        }
        // Gestures stay on only while the child view is active; they are turned on again in
        // enterChildSetup.
        mCenterClothesView.setGestureEnabled(false);
    }

    @Override
    public void keyDone() {
        // Unlike keyBack, nothing is rolled back; the view is hidden only when no texture is left
        // on it.
        if (Util.isFastDoubleClick() || isMain()){
            return;
        }
        super.keyDone();
        GLogger.d(TAG, "keyBack");
        handleBackView();
        if(!mCenterClothesView.hasTexture()) {
            mCenterClothesView.setVisibility(View.GONE);
        }
    }

    /**
     * The top bars switch instantly, the bottom bars reappear, and the wipe panel slides down.
     * When its hide animation ends uncancelled, the base handler sets the panel to GONE.
     */
    public void handleBackView() {
        backMainViewForTop(mClothesTop, mMainTop);
        mMainButtom.setVisibility(View.VISIBLE);
        mSelectEffectView.setVisibility(View.VISIBLE);
        backMainViewForButtom(mBgWipeLl, null);
        notifyChange();
    }

    public void setEdgeKeyCallback(EdgeKeyCallback callback) {
        this.mEdgeKeyCallback = callback;
    }

    public void setEdgeCutCallback(EdgeCutCallback callback) {
        this.mEdgeCuteCallback = callback;
    }

    /**
     * Implemented by the host to react after the back or confirm button has restored the main
     * layout.
     */
    public interface EdgeKeyCallback {
        void onKeyBack();

        void onKeyDone();
    }

    /**
     * Called when goToBgWipeView switches to background wiping.
     */
    public interface EdgeCutCallback {
        void edgeCutClick();
    }

    /**
     * Delegates to the edge-cut controller, so that controller must be set first.
     */
    @Override
    public boolean getHasShowedWipingAnim() {
        return edgeCutController.getHasShowedWipingAnim();
    }

    /**
     * Supplies the animation state checked by onClothesItemClick and the answer of
     * getHasShowedWipingAnim.
     */
    private EdgeCutController edgeCutController;
    public void setEdgeCutController(EdgeCutController controller) {
        edgeCutController = controller;
    }
}
