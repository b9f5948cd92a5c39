/*
 * Serves a fixed list of prepared views as ViewPager pages. Each view is added to the container
 * when its page is made and removed when the page is destroyed.
 */
package com.renbenix.camera360.share.at;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of ready views, one page per view.
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * The list is held, not copied, so changes to the caller's list change what getCount reports.
     */
    private List<View> mViews;

    public MyPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // page's key.
        return view == object;
    }
}
