/*
 * Shows a list of ID-photo types. Each row has an icon button that slides right and a check image
 * that turns 90 degrees when the row is checked. Touching either the row or the button toggles the
 * item's checked state, tells the listener, and starts those animations. When a row is bound, the
 * checked or unchecked position is set at once with no animation. ViewHolder.isChecked records
 * that the button turned the check image. If the view is reused for an unchecked item, the check
 * image is turned back quickly.
 */
package com.renbenix.camera360.IDPhoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.renbenix.camera360.base.BaseArrayAdapter;
import com.renbenix.camera360.lib.ui.ImageLoaderView;
import com.renbenix.lib.log.GLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

public class IDPhotoSelectListAdapter extends BaseArrayAdapter<IDPhotoSelectListAdapter.IDPhotoSelectListItemAware> {

    /**
     * 35/80 = 0.4375 of the icon width, so an icon 80 px wide slides 35 px.
     */
    public static final float MOVE_RELATIVE = 35f / 80f;
    private static final String TAG = "IDO";
    private Context mContext;
    private AdapterDataChangeListener mAdapterDataChangeListener;
    private int mMoveDistance;

    public IDPhotoSelectListAdapter(Context context) {
        mContext = context;
        // Computed once from the icon width resource. For example, 160 px × 0.4375 = 70 px of
        // slide.
        mMoveDistance = (int) ((float) mContext.getResources().getDimensionPixelSize(R.dimen.id_photo_icon_width) * MOVE_RELATIVE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Views are reused. The holder is created only when a new view is inflated.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.layout_idphoto_select_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        bindView(view, position);
        return view;
    }

    public void setAdapterDataChangeListener(AdapterDataChangeListener adapterDataChangeListener) {
        mAdapterDataChangeListener = adapterDataChangeListener;
    }

    private void bindView(View view, final int position) {

        final IDPhotoSelectListItemAware item = getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();

        // A checked item gets its mask, selected check and shifted button set instantly through
        // moveBtn.
        if (item.isChecked()) {
            holder.idPhotoIconMask.setVisibility(View.VISIBLE);
            holder.idPhotoCheck.setSelected(true);
            moveBtn(holder,true);
        } else {
            // The reused view's check image was last turned by the button. It is turned back over
            // 2 ms before the view shows an unchecked item.
            if(holder.isChecked){
                holder.isChecked = false;
                GLogger.i(TAG,"ischeck"+ holder.isChecked);
                rotateCheckImageBackNow(holder.idPhotoCheck);
            }
                holder.idPhotoIconMask.setVisibility(View.INVISIBLE);
                holder.idPhotoCheck.setSelected(false);
                moveBtn(holder, false);

        }

        // The default image is set before the URL so that something is shown while the URL loads.
        holder.image.setDefaultImage(R.drawable.id_photo_icon_europe);
        holder.image.setImageUrl(item.getImageUri());
        holder.photo.setImageBitmap(item.getIDPhoto());
        holder.name.setText(item.getTypeName());
        // frag is shown only when the item has one and hidden otherwise, so a recycled view does
        // not keep the previous row's frag.
        if (item.getFrag().length() > 0) {
            holder.frag.setVisibility(View.VISIBLE);
            holder.frag.setText(item.getFrag());
        } else {
            holder.frag.setText("");
            holder.frag.setVisibility(View.GONE);
        }
        holder.size.setText(item.getTypeSize());
        holder.format.setText(item.getFormat());

        // Replaces the name text set above with a styled version when the name starts with a
        // digit.
        reSetTextSize(holder, item.getTypeName());

        // Returns true only for ACTION_UP, which is also the only action that toggles the item.
        holder.idPhotoIconBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Order: item state, then listener, then slide and turn. The mask and check
                    // selection change only when the slide ends.
                    if (item.isChecked()) {
                        item.setCheck(false);
                        mAdapterDataChangeListener.adapterReleaseSelectedNum(position);
                        slideRightToCenter(holder);
                        rotateCheckImageBack(holder.idPhotoCheck);
                        holder.isChecked = false;
                    } else {
                        item.setCheck(true);
                        mAdapterDataChangeListener.adapterSelectedNum(position);
                        slideCenterToRight(holder);
                        rotateCheckImage(holder.idPhotoCheck);
                        holder.isChecked = true;
                    }
                    consumed = true;
                }
                return consumed;
            }
        });

        // Returns true for every event, so the row takes the whole gesture. It toggles the same
        // way as the button but does not set holder.isChecked.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (item.isChecked()) {
                        item.setCheck(false);
                        mAdapterDataChangeListener.adapterReleaseSelectedNum(position);
                        slideRightToCenter(holder);
                        rotateCheckImageBack(holder.idPhotoCheck);
                    } else {
                        item.setCheck(true);
                        mAdapterDataChangeListener.adapterSelectedNum(position);
                        slideCenterToRight(holder);
                        rotateCheckImage(holder.idPhotoCheck);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Needs a name of at least one character, since substring(0, 1) takes the first character. For
     * example, in "2 inch" only the "2" gets the sans-serif face and 30 dip size.
     */
    private void reSetTextSize(ViewHolder holder, String typeName) {
        SpannableString spannableString = new SpannableString(typeName);
        String firstSub = typeName.substring(0, 1);
        if (hasDigit(firstSub)) {
            TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif");
            spannableString.setSpan(typefaceSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(spannableString);
        } else {
            holder.name.setText(typeName);
        }
    }

    public boolean hasDigit(String content) {

        boolean flag = false;
        // Matches when the string holds at least one ASCII digit anywhere. On the single character
        // passed in, this means that character is a digit.
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches())
            flag = true;
        return flag;
    }

    /**
     * Animates the view's "x" property from start to end.
     */
    private ObjectAnimator moveX(View v, float start, float end) {
        return ObjectAnimator.ofFloat(v, "x", start, end);
    }

    /**
     * The view's layout params must be RelativeLayout params. Setting them again applies the new
     * left margin.
     */
    private void setLeftMargin(View view, int value) {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) (view.getLayoutParams());
        para.leftMargin = value;
        view.setLayoutParams(para);
    }

    private void slideCenterToRight(final ViewHolder holder) {

        // The left margin runs from 0 up to mMoveDistance, one step per animation frame, which
        // slides the button right.
        ValueAnimator animator = ValueAnimator.ofInt(0, mMoveDistance);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt gives an Integer, so its string form parses back to the margin.
                int x = (Integer.valueOf(valueAnimator.getAnimatedValue().toString()));
                setLeftMargin(holder.idPhotoIconBtn, x);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The mask and selected check appear only after the slide has finished.
                holder.idPhotoIconMask.setVisibility(View.VISIBLE);
                holder.idPhotoCheck.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }


    private void rotateCheckImage(final View view) {
        // Turns the check image from 0 to 90 degrees over 500 ms. rotateCheckImageBack reverses
        // this.
        ObjectAnimator o = ObjectAnimator.ofFloat(view, "rotation", 0, 90).setDuration(500);
        o.start();
    }

    private void rotateCheckImageBack(final View view) {
        ObjectAnimator o = ObjectAnimator.ofFloat(view, "rotation", 90, 0).setDuration(500);
        o.start();
    }

    private void rotateCheckImageBackNow(final View view){
        // The same turn back to 0, but over 2 ms, so a reused view resets almost at once.
        ObjectAnimator o = ObjectAnimator.ofFloat(view, "rotation", 90, 0).setDuration(2);
        o.start();
    }

    private void slideRightToCenter(final ViewHolder holder) {
        // Moves the margin from mMoveDistance back to 0. The mask is hidden and the check
        // unselected at the end.
        ValueAnimator animator = ValueAnimator.ofInt(mMoveDistance, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int x = (Integer.valueOf(valueAnimator.getAnimatedValue().toString()));
                setLeftMargin(holder.idPhotoIconBtn, x);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                holder.idPhotoIconMask.setVisibility(View.INVISIBLE);
                holder.idPhotoCheck.setSelected(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();
    }

    /**
     * Sets the final button position with no animation. It is used while binding, so recycled
     * views match their item.
     */
    private void moveBtn(ViewHolder holder, boolean checked) {
        if (checked) {
            setLeftMargin(holder.idPhotoIconBtn, mMoveDistance);
        } else {
            setLeftMargin(holder.idPhotoIconBtn, 0);
        }
    }

    /**
     * Row data. isChecked decides the layout used at bind time, and setCheck is called on each
     * toggle.
     */
    public static interface IDPhotoSelectListItemAware {

        String getImageUri();

        Bitmap getIDPhoto();

        String getTypeName();

        String getFrag();

        String getTypeSize();

        String getFormat();

        void setCheck(boolean isChecked);

        boolean isChecked();

    }

    /**
     * Called once for each toggle. The boolean results are not read here.
     */
    public static interface AdapterDataChangeListener {
        boolean adapterSelectedNum(int position);
        boolean adapterReleaseSelectedNum(int position);
    }

    private static class ViewHolder {
        private ImageLoaderView image;
        private ImageView photo;
        private TextView name;
        private TextView frag;
        private TextView size;
        private TextView format;
        public FrameLayout idPhotoIconBtn;
        public ImageView idPhotoCheck;
        public View idPhotoIconMask;
        /**
         * Set only by the button's touch listener. bindView clears it after resetting the
         * rotation.
         */
        public boolean isChecked = false;

        public ViewHolder(View root) {
            idPhotoIconBtn = (FrameLayout) root.findViewById(R.id.id_photo_icon_btn);
            idPhotoCheck = (ImageView) root.findViewById(R.id.id_photo_check);
            idPhotoIconMask = root.findViewById(R.id.id_photo_icon_mask);
            image = (ImageLoaderView) root.findViewById(R.id.id_photo_image);
            photo = (ImageView) root.findViewById(R.id.id_photo);
            name = (TextView) root.findViewById(R.id.id_photo_name);
            frag = (TextView) root.findViewById(R.id.id_photo_frag);
            size = (TextView) root.findViewById(R.id.id_photo_size);
            format = (TextView) root.findViewById(R.id.id_photo_format);
        }
    }
}
