/*
 * Shows a home-screen banner ad inside an inflated header layout and opens the banner's link when
 * it is tapped. Each onResume looks up the highest-priority ad item for one fixed topic id and
 * resolves its downloaded image into mBannerData. It then hands that item to a HomeBannerAdapter
 * created on first use. This view is registered as the adapter's click listener, so taps on the
 * banner image or start button come back to onClick. onClick opens the tagged item's link or a
 * fixed fallback and records a click statistic under the same topic id.
 */
package com.renbenix.camera360.camera.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.adv.adapter.HomeBannerAdapter;
import com.renbenix.camera360.camera.adv.statistic.IdStatistic;
import com.renbenix.camera360.camera.model.album.AlbumManager;

import us.renbenix.advconfigdata.AdvConfigManager;
import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.idcamera.R;
import us.renbenix.interaction.InteractionFactoryImpl;
import us.renbenix.interaction.WrappedInteraction;

public class HomeHeaderView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.top_banner_layout)
    RelativeLayout mTopBannerRoot;
    private HomeBannerAdapter mBrandAdpater;
    private AlbumManager mAlbumManager;
    private AdvItem mBannerData;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_header_view_layout, this);
        ButterKnife.bind(this);
        // The cast requires the hosting Context to be an Activity; any other Context throws
        // ClassCastException during construction.
        mAlbumManager = new AlbumManager((Activity) getContext());
    }

    /**
     * The owner must call this on each resume, because nothing else in this view refreshes the
     * banner.
     */
    public void onResume() {
        showBanner();
    }

    /**
     * 显示Banner
     */
    private void showBanner() {
        final String TOPICID = "bb57c1add9e14c8289eeaa75be4eae50";
        AdvItem itemBanner = AdvConfigManager.getInstance().getItemHightPrioritys(TOPICID);
        // The loaded result replaces mBannerData on every call, and it is also what onClick reads
        // for the click statistic.
        mBannerData = AdvConfigManager.getInstance().loadDownloadedImage(itemBanner);
        setBannerData();
    }

    private void setBannerData() {
        // The adapter is built once with the banner container and this view as click listener,
        // then reused on later resumes with the newest item.
        if (mBrandAdpater == null) {
            mBrandAdpater = new HomeBannerAdapter(getContext(), mTopBannerRoot, this);
            mBrandAdpater.SetAdvItem(mBannerData, "");
        }
        mBrandAdpater.SetAdvItem(mBannerData, "");
        mBrandAdpater.ShowBanner();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_banner:
            case R.id.bt_start:
                Object object = v.getTag();
                // The tag is cast to AdvItem, so a non-null tag of another type throws; a missing
                // tag or an empty interactionUri falls back to the fixed link without forcing the
                // inner browser.
                if (object == null || TextUtils.isEmpty(((AdvItem) object).interactionUri)) {
                    WrappedInteraction wrappedInteraction = new InteractionFactoryImpl(getContext()).create("https://play.google.com/store/apps/details?id=vStudio.Android.Camera360&hl=en", false);
                    wrappedInteraction.onClick();
                } else {
                    AdvItem item = (AdvItem) object;
                    WrappedInteraction wrappedInteraction = new InteractionFactoryImpl(getContext()).create(item.interactionUri, item.forceInnerBrowser);
                    wrappedInteraction.onClick();
                }
                // The statistic reports mBannerData's advId, or an empty id when no banner was
                // loaded, whichever item the clicked view was tagged with.
                if (mBannerData == null) {
                    IdStatistic.BDStatistic("app_adv_click", "", "bb57c1add9e14c8289eeaa75be4eae50");
                } else {
                    IdStatistic.BDStatistic("app_adv_click", mBannerData.advId, "bb57c1add9e14c8289eeaa75be4eae50");
                }
                break;
        }
    }


}
