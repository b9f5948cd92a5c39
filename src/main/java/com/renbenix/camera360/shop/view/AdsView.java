/*
 * Auto-scrolling banner built on a ViewPager: each image URI becomes an ImageView loaded through
 * Universal Image Loader, and a row of dots marks the current page when there are two or more. The
 * attrs constructor seeds three bundled asset images and wires up the adapter and page listener,
 * and addAdsJson can replace those images with ones from a JSON array. A Handler drives scrolling:
 * onResume posts the first delayed message, each page selection clears pending messages and posts
 * the next one, and onPause removes them. The views list backs the adapter, so list, views and
 * dots have to stay the same length.
 */
package com.renbenix.camera360.shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

public class AdsView extends RelativeLayout {
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private static final int INTERVAL_TIME = 4000;
    private ViewPager viewPager = null;
    private LinearLayout dotLayout = null;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    private List<Bean> list = new ArrayList<Bean>();
    private ImageView[] dots = null;
    private ArrayList<View> views = new ArrayList<View>();
    private PagerAdapter adapter = null;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * view, normally the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (list != null && list.size() > 1) {
                // arg1 holds the current page; with three ads, page 2 gives (2 + 1) % 3 = 0 and
                // wraps to the first. The page change fires onPageSelected, which posts the next
                // message, so the loop keeps going until messages are removed.
                viewPager.setCurrentItem((msg.arg1 + 1) % list.size());
            }

        }
    };

    /**
     * One ad, identified by the image URI that initViewPager hands to the image loader.
     */
    private static class Bean {
        private String img = null;

        private Bean(String img, String link) {
            this.img = img;
        }
    }

    public AdsView(Context context) {
        // Only the two-argument constructor inflates the layout and sets up the pager; this
        // constructor and the three-argument one leave viewPager, dotLayout and imageLoader null.
        super(context);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance();
        // The launcher icon is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).build();
        list.add(new Bean("assets://ad_store_1.png", null));
        list.add(new Bean("assets://ad_store_2.png", null));
        list.add(new Bean("assets://ad_store_3.png", null));
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.layout_store_ads, this);
        viewPager = (ViewPager) findViewById(R.id.vp__ads_store_guide);
        dotLayout = (LinearLayout) findViewById(R.id.iv_ads_store_dot);
        // initViewPager has to fill views before the adapter is attached, because getCount reads
        // that list.
        initViewPager();
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyListener());
        viewPager.setVisibility(VISIBLE);

    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // Page count follows views, not list; addAdsJson rebuilds views whenever it replaces
            // list, which keeps the two equal.
            return views.size();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return "";
        }

    }

    public class MyListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // dots is set only when there are at least two ads, so with fewer no timer is
            // restarted here.
            if (dots != null) {
                // The modulo keeps tep inside the dots array; when the sizes match it equals arg0.
                int tep=arg0%dots.length;
                for (int i = 0; i < dots.length; i++) {
                    if (tep == i) {
                        dots[i].setImageResource(R.drawable.dot_selected_on);
                    } else {
                        dots[i].setImageResource(R.drawable.dot_selected_off);
                    }

                }
                // Restart the auto-scroll timer from the selected page
                handler.removeMessages(0);
                Message msg = new Message();
                // arg1 carries the selected page so that handleMessage advances from it; what 0 is
                // the code removeMessages(0) clears.
                msg.arg1 = tep;
                msg.what = 0;
                handler.sendMessageDelayed(msg, INTERVAL_TIME);
            }

        }
    }

    /**
     * Expects a JSON array of objects, each with "pic" and "link" strings. An element missing
     * either key, or not an object, is skipped, and text that is not a JSON array or has no usable
     * element leaves the current ads as they are. Example: [{"pic":"a.png","link":"x"}] replaces
     * the three assets with one page.
     */
    public void addAdsJson(String dataString) {
        List<Bean> tempList = new ArrayList<Bean>();
        try {
            JSONArray dataArray = new JSONArray(dataString);
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = null;
                try {
                    obj = dataArray.getJSONObject(i);
                    String img = obj.getString("pic");
                    String link = obj.getString("link");
                    tempList.add(new Bean(img, link));
                } catch (JSONException e1) {
                }
            }
        } catch (JSONException e) {

        }
        if (tempList.size() > 0) {
            // Detaching the adapter first stops the pager from reading views while that list is
            // cleared and rebuilt.
            viewPager.setAdapter(null);
            list = tempList;
            // initViewPager appends to views and dotLayout, so views and dots from earlier lists
            // are cleared first.
            views.clear();
            dotLayout.removeAllViews();
            initViewPager();
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restarts auto-scroll from page 0 after one interval; each call posts another message, so
     * calls should alternate with onPause.
     */
    public void onResume() {
        Message msg = new Message();
        msg.arg1 = 0;
        msg.what = 0;
        handler.sendMessageDelayed(msg, INTERVAL_TIME);
    }

    public void onPause() {
        // Clears every pending what-0 message; scrolling stays stopped until onResume runs or a
        // manual swipe selects a page and posts a new message.
        handler.removeMessages(0);
    }

    /**
     * Appends one full-size ImageView per ad to views and starts its load; with two or more ads it
     * also builds one dot per ad, marks the first as selected and shows the dot row, otherwise it
     * hides the row.
     */
    private void initViewPager() {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Bean bean = list.get(i);
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(bean.img, img, options);
            views.add(img);
        }
        if (size > 1) {
            dots = new ImageView[size];
            // One params object is shared by all the dots, since each uses wrap-content size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < size; i++) {
                dots[i] = new ImageView(getContext());
                if (i == 0) {
                    dots[i].setImageResource(R.drawable.dot_selected_on);
                } else {
                    dots[i].setImageResource(R.drawable.dot_selected_off);
                }
                dotLayout.addView(dots[i], params);
            }
            dotLayout.setVisibility(VISIBLE);
        } else {
            dotLayout.setVisibility(INVISIBLE);

        }
    }
}
