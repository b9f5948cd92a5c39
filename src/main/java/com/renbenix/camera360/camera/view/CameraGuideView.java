/*
 * Full-screen guide overlay for the camera screen. After inflation it looks up its child hints,
 * and onLayout places each hint beside the control it points at, using the display size with its
 * two sides swapped rather than its own bounds. showFirstInGuide shows the first-run group and
 * hides the fill light, cloud home and effect select groups. It then records the guide type and
 * fills the texts with translated strings, each with a highlighted part chosen by language. While
 * visible it swallows touches, and a touch down dismisses it and is passed to the listener set
 * through setOnTouchListener, while setOrientation turns its rotatable icons to follow the device.
 */
package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateImageView;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

public class CameraGuideView extends RelativeLayout implements Rotatable {


    /**
     * Guide type codes read by initIndicatorWords; FIRST_IN, SELF_TIMER, CLOUD_HOME, EFFECT_SELECT
     * and MODE_PICKER each have a case there, while UNTOUCH_COVER reaches the default branch and
     * is only logged.
     */
    public static final int GUIDE_TYPE_FIRST_IN = 0;
    public static final int GUIDE_TYPE_SELF_TIMER = 1;
    public static final int GUIDE_TYPE_CLOUD_HOME = 2;
    public static final int GUIDE_TYPE_EFFECT_SELECT = 3;
    public static final int GUIDE_TYPE_MODE_PICKER = 4;
    public static final int GUIDE_TYPE_UNTOUCH_COVER = 5;

    /**
     * First-run hints, which onLayout places next to the second-level icon near the top and the
     * mode picker icon near the bottom.
     */
    private TextView mTopIndicator;
    private TextView mBottomIndicator;
    private RotateImageView mModePicker;
    private RotateImageView mSecondLevel;
    private ImageView mModePickerLight;
    private ImageView mSecondLevelLight;

    /**
     * Three hint groups, each made of a text, a plain image and a rotatable icon; showFirstInGuide
     * hides all nine of these views.
     */
    private TextView mTvFillLightMasker;
    private ImageView mIvFillLightMasker;
    private RotateImageView mRivFillLightMasker;
    private TextView mTvCloudHome;
    private ImageView mIvCloudHome;
    private RotateImageView mRivCloudHome;
    private TextView mTvEffectSelect;
    private ImageView mIvEffectSelect;
    private RotateImageView mRivEffectSelect;

    /**
     * Kept here instead of being registered with View, so it is called only from onTouchEvent when
     * a touch down dismisses the guide.
     */
    private View.OnTouchListener mOnTouchListener;

    /**
     * Chooses which texts initIndicatorWords fills, so it has to be set before that call.
     */
    private int mGuideType = GUIDE_TYPE_FIRST_IN;

    /**
     * When false, touches are still consumed while visible but no longer dismiss the guide;
     * setTouchAble switches the background along with it.
     */
    private boolean mTouchable = true;

    /**
     * No child lookup happens here; the child fields stay null until onFinishInflate, so the view
     * has to come from a layout that contains every referenced id.
     */
    public CameraGuideView(Context context) {
        super(context);
    }

    public CameraGuideView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Resolves all fifteen children by id; a missing id leaves a null field that fails later in
     * onLayout, setOrientation or showFirstInGuide.
     */
    private void initView() {
        mTopIndicator = (TextView) findViewById(R.id.tv_top_indicator);
        mBottomIndicator = (TextView) findViewById(R.id.tv_bottom_indicator);
        mModePicker = (RotateImageView) findViewById(R.id.img_mode_picker);
        // Gives the mode picker a starting angle before any setOrientation call, which later
        // replaces it with orientation plus 180.
        mModePicker.setOrientation(270, false);
        mSecondLevel = (RotateImageView) findViewById(R.id.img_second_level);

        mModePickerLight = (ImageView) findViewById(R.id.img_mode_picker_light);
        mSecondLevelLight = (ImageView) findViewById(R.id.img_setting_light);

        mTvFillLightMasker = (TextView) findViewById(R.id.tv_fill_light_indicator);
        mIvFillLightMasker = (ImageView) findViewById(R.id.img_fill_light);
        mRivFillLightMasker = (RotateImageView) findViewById(R.id.rimg_fill_light);
        mTvCloudHome = (TextView) findViewById(R.id.tv_cloud_home_indicator);
        mIvCloudHome = (ImageView) findViewById(R.id.img_cloud_home);
        mRivCloudHome = (RotateImageView) findViewById(R.id.rimg_cloud_home);
        mTvEffectSelect = (TextView) findViewById(R.id.tv_effect_select_indicator);
        mIvEffectSelect = (ImageView) findViewById(R.id.img_effect_select_home);
        mRivEffectSelect = (RotateImageView) findViewById(R.id.rimg_effect_select_home);

    }

    /**
     * Builds the hint texts for the current mGuideType, coloring one character range of each
     * translated string with the same highlight color.
     */
    private void initIndicatorWords() {
        // Highlighted character ranges depend on the translated text of each language
        int renderStart = 0;
        int renderEnd = 0;
        int bStart = 0;
        int bEnd = 0;
        // Lowercased before comparing; any language other than zh, en or th keeps every range at 0
        // to 0, so that text shows with no color.
        String language = Util.getLanguage(getContext()).toLowerCase();
        switch (mGuideType) {
            case GUIDE_TYPE_FIRST_IN: {

                SpannableString ts = new SpannableString(getResources().getString(R.string.camera_guide_render));
                SpannableString bs = new SpannableString(getResources().getString(R.string.camera_mode_selected_tips));
                if ("zh".equals(language)) {
                    renderStart = 21;
                    renderEnd = 25;
                    bStart = 5;
                    bEnd = 9;
                } else if ("en".equals(language)) {
                    // For English the first-run top text colors characters 29 through 41, because
                    // the span end is exclusive, and the bottom text colors characters 0 through
                    // 22.
                    renderStart = 29;
                    renderEnd = 42;
                    bStart = 0;
                    bEnd = 23;
                } else if ("th".equals(language)) {
                    renderStart = 19;
                    renderEnd = 31;
                }
                // setSpan throws IndexOutOfBoundsException when a range passes the string's
                // length, so these offsets have to match the translated strings in the resources.
                ts.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD02C")), renderStart, renderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bs.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD02C")), bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTopIndicator.setText(ts);
                mBottomIndicator.setText(bs);

            }
            break;
            case GUIDE_TYPE_SELF_TIMER: {

                SpannableString bs = new SpannableString(getResources().getString(R.string.camera_fill_light_notification));
                if ("zh".equals(language)) {
                    bStart = 5;
                    bEnd = 9;
                } else if ("en".equals(language)) {
                    bStart = 17;
                    bEnd = 38;
                } else if ("th".equals(language)) {
                }
                bs.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD02C")), bStart, bEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvFillLightMasker.setText(bs);
            }
            break;
            case GUIDE_TYPE_CLOUD_HOME: {

                SpannableString ts = new SpannableString(getResources().getString(R.string.camera_guide_cloud_home));
                if ("zh".equals(language)) {
                    renderStart = 2;
                    renderEnd = 8;
                } else if ("en".equals(language)) {
                    renderStart = 10;
                    renderEnd = 23;
                } else if ("th".equals(language)) {
                }
                ts.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD02C")), renderStart, renderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvCloudHome.setText(ts);
            }
            break;
            case GUIDE_TYPE_EFFECT_SELECT: {

                SpannableString ts = new SpannableString(getResources().getString(R.string.camera_guide_effect_select));
                if ("zh".equals(language)) {
                    renderStart = 5;
                    renderEnd = 7;
                } else if ("en".equals(language)) {
                    renderStart = 9;
                    renderEnd = 16;
                } else if ("th".equals(language)) {
                }
                ts.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD02C")), renderStart, renderEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvEffectSelect.setText(ts);
            }
            break;
            // Plain text with no highlight, written into the same bottom indicator that the
            // first-run guide uses.
            case GUIDE_TYPE_MODE_PICKER: {

                SpannableString ts = new SpannableString(getResources().getString(R.string.str_guide_mode_picker));
                mBottomIndicator.setText(ts);
            }
            break;
            default:
                // No text changes on this path; only the warning is logged.
                GLogger.w("", "Invalid guide type:" + mGuideType);
                break;
        }
    }

    /**
     * Children exist only once inflation completes, which is why their lookup is done here and not
     * in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        initView();
    }

    /**
     * Places every child by hand from the display size and the measured sizes, ignoring the given
     * bounds; in each group the icon's coordinates are computed first and its image and text are
     * placed relative to them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width and height are read swapped: screenWidth holds the display height and screenHeight
        // the display width.
        int screenWidth = UIContants.getDisplaySize().getHeight();
        int screenHeight = UIContants.getDisplaySize().getWidth();

        int otherSettingMWidth = mSecondLevel.getMeasuredWidth();
        int otherSettingMHeight = mSecondLevel.getMeasuredHeight();
        // Example: screenWidth 1920 and a 120 px wide icon give 1920 - 90 - 192 = 1638; the right
        // edge is pinned to screenWidth, so the view stretches to the edge instead of keeping its
        // measured width.
        int otherSettingLeft = screenWidth - (Math.round(otherSettingMWidth * 3f / 4f)) - Math.round((screenWidth / 10f));
        int otherSettingTop = 0;
        int otherSettingRight = screenWidth;
        int otherSettingBottom = otherSettingMHeight;

        mSecondLevel.layout(otherSettingLeft, otherSettingTop, otherSettingRight,
                otherSettingBottom);

        int settingLightWidth = mSecondLevelLight.getMeasuredWidth();
        int settingLightHeight = mSecondLevelLight.getMeasuredHeight();
        // Subtracting a negative quarter height moves the light right; with left 1638, a 120 by
        // 120 icon and an 80 by 100 light, the left is 1638 + 30 - 40 = 1628 and the top is 120 -
        // 30 - 20 = 70.
        int settingLightLeft = otherSettingLeft - (-otherSettingMHeight / 4) - Math.abs(otherSettingMWidth - settingLightWidth);
        int settingLightTop = otherSettingTop + otherSettingMHeight - otherSettingMHeight / 4 - Math.abs(otherSettingMHeight - settingLightHeight);
        int settingLightRight = settingLightLeft + settingLightWidth;
        int settingLightBottom = settingLightTop + settingLightHeight;

        mSecondLevelLight.layout(settingLightLeft, settingLightTop,
                settingLightRight,
                settingLightBottom);

        int modePickerWidth = mModePicker.getMeasuredWidth();
        int modePickerHeight = mModePicker.getMeasuredHeight();
        int modePickerPadding = getResources().getDimensionPixelOffset(R.dimen.camera_boom_margin);
        int bottomHeight = getResources().getDimensionPixelOffset(R.dimen.camera_boom_width);
        // Centers the picker in a bottom band whose height is camera_boom_width: a 200 px band and
        // a 120 px icon give 40, so the icon spans screenHeight - 160 to screenHeight - 40.
        int modePickerPaddingTop = (bottomHeight - modePickerHeight) / 2;
        int modePickerLeft = screenWidth - modePickerWidth - modePickerPadding;
        int modePickerTop = screenHeight - modePickerHeight - modePickerPaddingTop;
        int modePickerRight = modePickerLeft + modePickerWidth;
        int modePickerBottom = modePickerTop + modePickerHeight;

        mModePicker.layout(modePickerLeft, modePickerTop, modePickerRight,
                modePickerBottom);

        int modePickerLightWidth = mModePickerLight.getMeasuredWidth();
        int modePickerLightHeight = mModePickerLight.getMeasuredHeight();
        int modePickerLightLeft = modePickerLeft;
        // The light sits directly on top of the picker and shares its left edge.
        int modePickerLightTop = modePickerTop - modePickerLightHeight;
        int modePickerLightRight = modePickerLightLeft + modePickerLightWidth;
        int modePickerLightBottom = modePickerLightTop + modePickerLightHeight;

        mModePickerLight.layout(modePickerLightLeft, modePickerLightTop,
                modePickerLightRight, modePickerLightBottom);

        int topIndicatorWidth = mTopIndicator.getMeasuredWidth();
        int topIndicatorHeight = mTopIndicator.getMeasuredHeight();
        int bottomIndicatorWidth = mBottomIndicator.getMeasuredWidth();
        int bottomIndicatorHeight = mBottomIndicator.getMeasuredHeight();
        // The top text ends a quarter of the light's width past the light's left edge, and it
        // starts three quarters of the way down the light.
        int settingInfoLeft = settingLightLeft - topIndicatorWidth + settingLightWidth / 4;
        int settingInfoTop = settingLightTop + settingLightHeight * 3 / 4;
        int settingInfoRight = settingInfoLeft + topIndicatorWidth;
        int settingInfoBottom = settingInfoTop + topIndicatorHeight;

        // The bottom text ends a quarter light width before the light's right edge and rests on
        // the light's top.
        int bottomIndicatorLeft = modePickerLightRight - modePickerLightWidth / 4 - bottomIndicatorWidth;
        int bottomIndicatorTop = modePickerLightTop - bottomIndicatorHeight;
        int bottomIndicatorRight = bottomIndicatorLeft + bottomIndicatorWidth;
        int bottomIndicatorBottom = bottomIndicatorTop + bottomIndicatorHeight;

        mTopIndicator.layout(settingInfoLeft, settingInfoTop,
                settingInfoRight, settingInfoBottom);
        mBottomIndicator.layout(bottomIndicatorLeft, bottomIndicatorTop,
                bottomIndicatorRight, bottomIndicatorBottom);

        int fillLightWidth = mRivFillLightMasker.getMeasuredWidth();
        int fillLightHeight = mRivFillLightMasker.getMeasuredHeight();
        int fillLightIndicatorWidth = mTvFillLightMasker.getMeasuredWidth();
        int fillLightIndicatorHeight = mTvFillLightMasker.getMeasuredHeight();
        int fillLightAncorWidth = mIvFillLightMasker.getMeasuredWidth();
        int fillLightAncorHeight = mIvFillLightMasker.getMeasuredHeight();
        int bottomBarWidth = getResources().getDimensionPixelSize(R.dimen.camera_boom_width);
        int bottomBarPaddingTop = getResources().getDimensionPixelSize(R.dimen.camera_boom_margin);
        int modePickerIconHeight = getResources().getDimensionPixelSize(R.dimen.camera_boom_btn_size);
        int fillLightIconTopMargin = getResources().getDimensionPixelSize(R.dimen.fill_light_top_margin);
        // The fill light icon's right edge sits camera_boom_btn_size plus both margins in from
        // screenWidth, which keeps it left of the mode picker column.
        int fillLightLeft = screenWidth - modePickerIconHeight - fillLightWidth - fillLightIconTopMargin - bottomBarPaddingTop;
        // The icon's width serves as its size when centering it in the bottom band: a 200 px band
        // and an 80 by 80 icon put the top at screenHeight - 80 - 60.
        int fillLightTop = screenHeight - fillLightHeight - (bottomBarWidth - fillLightWidth) / 2;
        int fillLightRight = fillLightLeft + fillLightWidth;
        int fillLightBottom = fillLightTop + fillLightHeight;
        mRivFillLightMasker.layout(fillLightLeft, fillLightTop, fillLightRight, fillLightBottom);

        // The image is shifted right by an eighth of its width and overlaps the icon's top by a
        // quarter of its width.
        int fillLightAncorLeft = fillLightLeft + fillLightAncorWidth / 8;
        int fillLightAncorTop = fillLightTop - fillLightAncorHeight + fillLightAncorWidth / 4;
        int fillLightAncorRight = fillLightAncorLeft + fillLightAncorWidth;
        int fillLightAncorBottom = fillLightAncorTop + fillLightAncorHeight;
        mIvFillLightMasker.layout(fillLightAncorLeft, fillLightAncorTop, fillLightAncorRight, fillLightAncorBottom);

        // The text's bottom-right corner sits on the image's top edge, a quarter image width past
        // its right edge, so the text extends left and up from there.
        int fillLightIndicatorRight = fillLightAncorRight + fillLightAncorWidth / 4;
        int fillLightIndicatorBottom = fillLightAncorTop;
        int fillLightIndicatorLeft = fillLightIndicatorRight - fillLightIndicatorWidth;
        int fillLightIndicatorTop = fillLightIndicatorBottom - fillLightIndicatorHeight;
        mTvFillLightMasker.layout(fillLightIndicatorLeft, fillLightIndicatorTop, fillLightIndicatorRight, fillLightIndicatorBottom);

        int rivcloudHomeWidth = mRivCloudHome.getMeasuredWidth();
        int rivcloudHomeHeight = mRivCloudHome.getMeasuredHeight();
        // The cloud home group hangs from the top-left corner: the icon starts a quarter of its
        // own width in from the left, at y 0.
        int rivcloudHomeLeft = rivcloudHomeWidth / 4;
        int rivcloudHomeTop = 0;
        int rivcloudHomeRight = rivcloudHomeLeft + rivcloudHomeWidth;
        int rivcloudHomeBottom = rivcloudHomeTop + rivcloudHomeHeight;
        mRivCloudHome.layout(rivcloudHomeLeft, rivcloudHomeTop, rivcloudHomeRight, rivcloudHomeBottom);
        int ivcloudHomeWidth = mIvCloudHome.getMeasuredWidth();
        int ivcloudHomeHeight = mIvCloudHome.getMeasuredHeight();
        // The image starts a fifth of the icon's width in and overlaps the icon's bottom quarter;
        // the text then starts three quarters across the image and overlaps its last tenth.
        int ivcloudHomeLeft = rivcloudHomeLeft + rivcloudHomeWidth / 5;
        int ivcloudHomeTop = rivcloudHomeBottom - rivcloudHomeHeight / 4;
        int ivcloudHomeRight = ivcloudHomeLeft + ivcloudHomeWidth;
        int ivcloudHomeBottom = ivcloudHomeTop + ivcloudHomeHeight;
        mIvCloudHome.layout(ivcloudHomeLeft, ivcloudHomeTop, ivcloudHomeRight, ivcloudHomeBottom);
        int tvcloudHomeWidth = mTvCloudHome.getMeasuredWidth();
        int tvcloudHomeHeight = mTvCloudHome.getMeasuredHeight();
        int tvcloudHomeLeft = ivcloudHomeRight - ivcloudHomeWidth / 4;
        int tvcloudHomeTop = ivcloudHomeBottom - ivcloudHomeHeight / 10;
        int tvcloudHomeRight = tvcloudHomeLeft + tvcloudHomeWidth;
        int tvcloudHomeBottom = tvcloudHomeTop + tvcloudHomeHeight;
        mTvCloudHome.layout(tvcloudHomeLeft, tvcloudHomeTop, tvcloudHomeRight, tvcloudHomeBottom);

        int seekBarWidth = getResources().getDimensionPixelSize(R.dimen.shutter_btn_line_height);
        // The effect select icon gets a square of side bottomBarWidth instead of its measured
        // size. With screenWidth 1920, shutter_btn_line_height 400 and a 200 px bar, its left edge
        // is 760 - 100 = 660 and its bottom lies 25 px, an eighth of the bar, above screenHeight.
        mRivEffectSelect.layout((screenWidth-seekBarWidth) / 2 - bottomBarWidth / 2, screenHeight - bottomBarWidth-bottomBarWidth / 8,
                (screenWidth-seekBarWidth) / 2 - bottomBarWidth/ 2 + bottomBarWidth, screenHeight - bottomBarWidth-bottomBarWidth / 8+bottomBarWidth);

        int ivEffectSelectArrowWidth = mIvEffectSelect.getMeasuredWidth();
        int ivEffectSelectArrowHeight = mIvEffectSelect.getMeasuredHeight();
        // The image keeps its measured size, shares the icon's left edge and rests on the icon's
        // top.
        mIvEffectSelect.layout((screenWidth-seekBarWidth) / 2 - bottomBarWidth/ 2, screenHeight - bottomBarWidth-bottomBarWidth / 8-ivEffectSelectArrowHeight,
                (screenWidth-seekBarWidth) / 2 - bottomBarWidth/ 2 + ivEffectSelectArrowWidth, screenHeight - bottomBarWidth-bottomBarWidth / 8 );

        int tvEffectSelectWidth = mTvEffectSelect.getMeasuredWidth();
        int tvEffectSelectHeight = mTvEffectSelect.getMeasuredHeight();
        // The text starts 20 raw pixels left of the image's right edge and is centered vertically
        // on the image's top edge.
        mTvEffectSelect.layout((screenWidth-seekBarWidth) / 2 - bottomBarWidth / 2 -20+ivEffectSelectArrowWidth, screenHeight - bottomBarWidth-bottomBarWidth / 8-ivEffectSelectArrowHeight -tvEffectSelectHeight/2,
                (screenWidth-seekBarWidth) / 2 - bottomBarWidth/ 2 -20+ ivEffectSelectArrowWidth+tvEffectSelectWidth, screenHeight - bottomBarWidth-bottomBarWidth / 8-ivEffectSelectArrowHeight + tvEffectSelectHeight/2);
    }

    /**
     * While visible it returns true for every event, so nothing passes through; a touch down, when
     * touchable, hides the guide and hands that same event to the stored listener, and once not
     * visible it falls back to View's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = true;
        if (getVisibility() == View.VISIBLE) {
            if (mTouchable && MotionEvent.ACTION_DOWN == event.getAction()) {
                // Hidden before the listener runs, so the listener already sees this view as
                // INVISIBLE.
                setVisibility(View.INVISIBLE);
                if (null != mOnTouchListener) {
                    mOnTouchListener.onTouch(this, event);
                }
            }
        } else {
            bRet = super.onTouchEvent(event);
        }

        return bRet;
    }

    /**
     * Offsets per icon: orientation 90 turns the picker to 270 and the other three icons to 360,
     * and the effect select icon is not rotated here.
     */
    @Override
    public void setOrientation(int orientation, boolean animation) {
        mModePicker.setOrientation(orientation + 180, animation);
        mSecondLevel.setOrientation(orientation + 270, animation);
        mRivFillLightMasker.setOrientation(orientation + 270, animation);
        mRivCloudHome.setOrientation(orientation + 270, animation);
    }

    /**
     * Replaces View's registration, so View's own dispatch never calls this listener and
     * onTouchEvent is its only caller.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * Shows the six first-run views and removes the other three groups from layout with GONE. The
     * type is set before initIndicatorWords so that the first-run texts get written, and then
     * dismissal is enabled.
     */
    public void showFirstInGuide() {
        mTopIndicator.setVisibility(View.VISIBLE);
        mBottomIndicator.setVisibility(View.VISIBLE);
        mModePicker.setVisibility(View.VISIBLE);
        mSecondLevel.setVisibility(View.VISIBLE);
        mModePickerLight.setVisibility(View.VISIBLE);
        mSecondLevelLight.setVisibility(View.VISIBLE);

        mTvFillLightMasker.setVisibility(View.GONE);
        mIvFillLightMasker.setVisibility(View.GONE);
        mRivFillLightMasker.setVisibility(View.GONE);

        mTvCloudHome.setVisibility(View.GONE);
        mIvCloudHome.setVisibility(View.GONE);
        mRivCloudHome.setVisibility(View.GONE);

        mTvEffectSelect.setVisibility(View.GONE);
        mIvEffectSelect.setVisibility(View.GONE);
        mRivEffectSelect.setVisibility(View.GONE);

        mGuideType = GUIDE_TYPE_FIRST_IN;
        initIndicatorWords();
        setTouchAble(true);
    }

    /**
     * Ties touchability to the background: bg_guide_view while touches dismiss the guide,
     * transparent otherwise.
     */
    private void setTouchAble(boolean touchAble) {
        mTouchable = touchAble;

        if (touchAble) {
            setBackgroundResource(R.color.bg_guide_view);
        } else {
            setBackgroundResource(R.color.transparent);
        }
    }
}
