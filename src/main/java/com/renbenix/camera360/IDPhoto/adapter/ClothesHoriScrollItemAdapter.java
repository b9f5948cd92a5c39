/*
 * Builds one view per clothes texture in a horizontal strip and keeps track of which one is
 * selected. A selected item other than item 0 shows its thumbnail with a marker drawn on top. That
 * marker either blinks between two overlays or stays still. Item 0 is only marked selected, with
 * no overlay. Clicking an item that is already selected calls goToBgWipeView and saves a flag in
 * SharedPreferences, so items built later no longer blink. Clicking a different item puts the
 * previous item's plain thumbnail back, using the icon view and position kept from the last
 * selection.
 */
package com.renbenix.camera360.IDPhoto.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.model.ClothesTexture;
import com.renbenix.camera360.lib.ui.ImageLoaderView;

import us.renbenix.idcamera.R;

public class ClothesHoriScrollItemAdapter extends BaseHoriScrollItemAdapter<ClothesTexture> {

    /**
     * -1 means nothing has been chosen, and in that case initView marks item 0 as selected. A
     * click changes this value, and so do setSelectedIndex and setSelectedIndexByResId.
     */
    private int mSelectedIndex = -1;
    /**
     * Loaded once by initIcons. The same two overlay drawables are reused as the top layer of
     * every item's LayerDrawable.
     */
    private Drawable clothesSelectedIcon;
    private Drawable clothesBlinkingIcon;
    /**
     * Holds only the most recent blinking animation, because each startBlinking call replaces it.
     */
    private AnimationDrawable mAnimationDrawable;
    private OnClothesItemClickListener mListener;
    /**
     * The icon view of the last selected item, kept so the next click on another item can restore
     * that item's plain thumbnail.
     */
    private ImageLoaderView preClothesIconImage;

    /**
     * 选择衣服时，已选择这件衣服准备抠图，则一闪一闪
     */
    private boolean isBlinking = true;
    /**
     * 如果已点击衣服一次，则闪动过，不再闪了
     */
    private boolean hasShowedWipingAnimation;
    /**
     * The last selected or clicked position. A click on a position equal to this one counts as a
     * second click on the same item.
     */
    private int prePosition = -1;
    public static final String HAS_BLINKED = "has_blinked";

    @Override
    public View initView(Context context, final int position) {

        // Reads the saved flag again each time a view is built, so once putBlinking has run, items
        // built afterwards show the still overlay.
        getBlinking(context);
        final View item = View.inflate(context, R.layout.layout_idphoto_clothes_item, null);
        initIcons(context);
        final ImageLoaderView clothesIconImage = (ImageLoaderView) item.findViewById(R.id.clothes_icon);
        final ClothesTexture clothesTexture = getItem(position);

        // 第0项在未选择其他项时默认为选中状态，其他项在下面处理
        if ((prePosition == 0 || mSelectedIndex == -1) && position == 0) {
            item.setSelected(true);
        }

        // The selected item is also recorded as the previous one here, so that a click on another
        // item can later restore it.
        if (mSelectedIndex == position && position != 0) {
            item.setSelected(true);
            if (hasShowedWipingAnimation) {
                setSelectedNotBlinking(clothesTexture, context, clothesIconImage);
            } else {
                setSelectedBlinking(clothesTexture, context, clothesIconImage);
            }
            preClothesIconImage = clothesIconImage;
            prePosition = position;
        } else {
            // Unselected items and item 0 show the plain thumbnail with no overlay.
            clothesIconImage.setImageResource(clothesTexture.getThumbnailResId());

        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onClothesItemClick(v, position);
                }
                // The index is updated before the checks below, so getSelectedIndex already
                // returns the clicked position while the overlay is being chosen.
                mSelectedIndex = position;
                if (position != 0) {
                    // Example: the user clicks item 3, so prePosition becomes 3. Clicking item 3
                    // again turns blinking off for this adapter, opens the wipe view and saves the
                    // flag.
                    if (prePosition == position) {
                        isBlinking = false;
                        mListener.goToBgWipeView(item, position);
                        putBlinking(context);
                    }
                    // isBlinking is shared by the whole adapter and, once false, stays false. The
                    // saved flag was read when this item's view was built.
                    if (isBlinking && !hasShowedWipingAnimation) {
                        setSelectedBlinking(clothesTexture, context, clothesIconImage);
                    } else {
                        setSelectedNotBlinking(clothesTexture, context, clothesIconImage);
                    }
                }

                // Only clicking a different item restores the old thumbnail. Clicking the same
                // item again keeps its overlay.
                if (prePosition != position) {
                    backToPreClothes(preClothesIconImage, getItem(prePosition));
                }
                // The clicked item becomes the previous one for the next click.
                preClothesIconImage = clothesIconImage;
                prePosition = position;
            }
        });
        return item;
    }

    /**
     * Loads the saved value of whether the wipe animation has been shown; it defaults to false.
     */
    private void getBlinking(Context context) {
        SharedPreferences pref = context.getSharedPreferences("has_showed_wiping_animation", Context.MODE_PRIVATE);
        hasShowedWipingAnimation = pref.getBoolean(HAS_BLINKED, false);
    }

    private void putBlinking(Context context) {
        SharedPreferences pref = context.getSharedPreferences("has_showed_wiping_animation", Context.MODE_PRIVATE);
        // commit writes the value synchronously, before goToBgWipeView's effects continue.
        pref.edit().putBoolean(HAS_BLINKED, true).commit();
    }

    /**
     * A null view means no earlier item is known, and nothing is changed.
     */
    protected void backToPreClothes(ImageLoaderView clothesIconImage, ClothesTexture clothesTexture) {
        if (clothesIconImage != null) {
            clothesIconImage.setImageResource(clothesTexture.getThumbnailResId());
        }
    }

    /**
     * Draws the still selected look: the texture's thumbnail with the selected overlay layered on
     * top.
     */
    public void setSelectedNotBlinking(ClothesTexture clothesTexture, Context context,
                                       ImageLoaderView clothesIconImage) {
        LayerDrawable selectedIcon = getClothesBlinkingIcon(context.getResources().getDrawable(
                clothesTexture.getThumbnailResId()), clothesSelectedIcon);
        clothesIconImage.setImageDrawable(selectedIcon);
    }

    /**
     * Builds two versions of the thumbnail, one with each overlay, and then alternates between
     * them.
     */
    public void setSelectedBlinking(ClothesTexture clothesTexture, Context context, ImageLoaderView clothesIconImage) {
        LayerDrawable blinkingIcon = getClothesBlinkingIcon(context.getResources().getDrawable(
                clothesTexture.getThumbnailResId()), clothesBlinkingIcon);
        LayerDrawable selectedIcon = getClothesBlinkingIcon(context.getResources().getDrawable(
                clothesTexture.getThumbnailResId()), clothesSelectedIcon);
        startBlinking(clothesIconImage, selectedIcon, blinkingIcon);
    }

    /**
     * Both drawables load together the first time, keyed on clothesSelectedIcon. initView calls
     * this before any overlay is built.
     */
    public void initIcons(Context context) {
        if (clothesSelectedIcon == null) {
            clothesSelectedIcon = context.getResources().getDrawable(R.drawable.icon_clothes_selected);
            clothesBlinkingIcon = context.getResources().getDrawable(R.drawable.icon_clothes_blinking);
        }
    }

    /**
     * Two frames of 1000 ms each, looping, so one blink cycle lasts two seconds. The drawable is
     * set on the view before it starts.
     */
    public void startBlinking(final ImageView clothesIconImage, LayerDrawable selectedIcon, LayerDrawable blinkingIcon) {
        mAnimationDrawable = new AnimationDrawable();
        mAnimationDrawable.addFrame(selectedIcon, 1000);
        mAnimationDrawable.addFrame(blinkingIcon, 1000);
        mAnimationDrawable.setOneShot(false);
        clothesIconImage.setImageDrawable(mAnimationDrawable);
        if (!mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        }
    }

    /**
     * Array order is drawing order, so the first drawable is the bottom layer and the second is
     * painted over it.
     */
    public LayerDrawable getClothesBlinkingIcon(Drawable bottomDrwable, Drawable topDrawable) {
        Drawable[] drawbles = {
                bottomDrwable, topDrawable
        };
        LayerDrawable layerDrawable = new LayerDrawable(drawbles);
        return layerDrawable;
    }

    /**
     * Selects the first texture whose isResIdOfMine accepts resId. If nothing matches, or the list
     * is null, the selection becomes -1.
     */
    public void setSelectedIndexByResId(int resId) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                ClothesTexture textureItem = mList.get(i);
                if (textureItem.isResIdOfMine(resId)) {
                    setSelectedIndex(i);
                    return;
                }
            }
            setSelectedIndex(-1);
        } else {
            setSelectedIndex(-1);
        }
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnClothesItemClickListener(OnClothesItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The click callback runs before the adapter updates its selection. goToBgWipeView is called
     * only on a second click of the same item other than item 0.
     */
    public static interface OnClothesItemClickListener {
        void onClothesItemClick(View view, int position);

        void goToBgWipeView(View view, int position);

        boolean getHasShowedWipingAnim();
    }
}
