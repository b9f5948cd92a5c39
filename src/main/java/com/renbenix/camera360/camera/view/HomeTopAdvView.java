package com.renbenix.camera360.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import us.renbenix.idcamera.R;

/**
 * The home banner: the banner image (iv_banner), its description (banner_text) and its button
 * (bt_start). HomeBannerAdapter fills it from an ad item.
 */
public class HomeTopAdvView extends RelativeLayout {

    public HomeTopAdvView(Context context) {
        super(context);
        init();
    }

    public HomeTopAdvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated with this view as parent, so its views become children of this
        // one; both constructors do it.
        LayoutInflater.from(getContext()).inflate(R.layout.home_top_adv_view, this);
    }
}
