/*
 * Shows the store's banners in a pager, with one dot for each banner below it; the dot of the
 * selected page is drawn as on. The banner list is read once from ShopBannerModel's saved file
 * when the view is inflated, so a later fetch shows only in views inflated after it. Each page is
 * an image loaded from the banner's image URL. A tap reports the page's position to the item click
 * listener.
 */
package com.renbenix.camera360.shop.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbenix.camera360.shop.model.ShopBannerModel;

import java.util.List;

import us.renbenix.idcamera.R;

/**
 * Pages through the store's banners (the ones ShopBannerModel fetched last), with a dot for each
 * below them. A tap on a banner goes to the item click listener with the banner's position.
 */
public class BannerView extends RelativeLayout {
    private ViewPager mPager;
    private LinearLayout mIndicator;
    private List<ShopBannerModel.Banner> mBanners;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) findViewById(R.id.banner_pager);
        mIndicator = (LinearLayout) findViewById(R.id.banner_indicator);
        // Read once here. The adapter's count and the number of dots both come from this list, so
        // they stay equal.
        mBanners = ShopBannerModel.getBanners(getContext());
        mPager.setAdapter(new BannerAdapter());
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // The first dot starts as on because the pager opens at page 0.
            dot.setImageResource(i == 0 ? R.drawable.dot_selected_on : R.drawable.dot_selected_off);
            dot.setPadding(4, 0, 4, 0);
            mIndicator.addView(dot);
        }
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Relies on the dots having been added in page order, one per banner, so dot i
                // matches page i.
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    ((ImageView) mIndicator.getChildAt(i)).setImageResource(
                            i == position ? R.drawable.dot_selected_on : R.drawable.dot_selected_off);
                }
            }
        });
    }

    public void setIndicatorVisibility(boolean visible) {
        // Works only after onFinishInflate, because that is where mIndicator is found.
        mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mBanners.get(position).image, image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // There is no AdapterView behind the pager, so the parent argument is null
                        // and the position is passed as both position and id.
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object returned by instantiateItem is the ImageView itself, which is what
            // isViewFromObject compares against.
            container.removeView((View) object);
        }
    }
}
