/*
 * Builds the home-screen banner view from one AdvItem and a button background image path, records
 * a display event, and swaps the view into a parent layout. Call SetAdvItem before ShowBanner.
 * Without an item, the banner keeps the layout's default image and text, and the event is logged
 * under the home banner position with an empty ad id. The banner image and the start button share
 * one click listener and carry the AdvItem as their tag.
 */
package com.renbenix.camera360.camera.adv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbenix.camera360.camera.adv.IdAdvConfig;
import com.renbenix.camera360.camera.adv.statistic.IdStatistic;
import com.renbenix.camera360.camera.view.HomeTopAdvView;
import com.renbenix.camera360.ui.BannerImageView;
import com.renbenix.camera360.utils.BitmapUtil;

import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.idcamera.R;

public class HomeBannerAdapter {
    private String mstrBtnBg;
    private RelativeLayout mParent;
    private Context mContext;
    private AdvItem mBannerData;
    private OnClickListener mLisenter;

    public HomeBannerAdapter(Context context, RelativeLayout parent, OnClickListener click) {
        mParent = parent;
        mContext = context;
        mLisenter = click;
    }

    public void SetAdvItem(AdvItem item, String strBtnBg) {
        mBannerData = item;
        mstrBtnBg = strBtnBg;
    }

    public void ShowBanner() {
        // A null parent skips everything, including the display event.
        if (mParent != null) {
            // A new view is built on each call.
            HomeTopAdvView parent = new HomeTopAdvView(mContext);

            BannerImageView mBannerView = (BannerImageView) parent.findViewById(R.id.iv_banner);
            TextView mButtonStart = (TextView) parent.findViewById(R.id.bt_start);
            TextView mBannerText = (TextView) parent.findViewById(R.id.banner_text);
            mButtonStart.getPaint().setFakeBoldText(true);

            String btn_text = "";
            String btn_desc = "";
            String imgurl = "";

            if (null != mBannerData) {
                btn_text = mBannerData.btnText;
                btn_desc = mBannerData.desc;
                imgurl = "file://" + mBannerData.downloadedFilePath;
                IdStatistic.BDStatistic(IdStatistic.BD_EVENT_DISPLAY,
                        mBannerData.advId, mBannerData.guid);
            } else {
                IdStatistic.BDStatistic(IdStatistic.BD_EVENT_DISPLAY,
                        "", IdAdvConfig.HOME_BANNER);
            }

            // If no bitmap comes back, the view keeps whatever image the layout already shows.
            Bitmap bitmap = BitmapUtil.GetBitmapFromLocal(mContext, imgurl);
            if (null != bitmap) {
                mBannerView.setImageBitmap(bitmap);
            }

            bitmap = BitmapUtil.GetBitmapFromLocal(mContext, mstrBtnBg);
            if (null != bitmap && null != mButtonStart) {
                mButtonStart.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            if (!TextUtils.isEmpty(btn_text)) {
                mButtonStart.setText(btn_text);
            }

            if (!TextUtils.isEmpty(btn_desc)) {
                mBannerText.setText(btn_desc);
            }

            // The listener can read the clicked AdvItem from the view's tag, which is null when no
            // item was set.
            mBannerView.setTag(mBannerData);
            mButtonStart.setTag(mBannerData);
            mBannerView.setOnClickListener(mLisenter);
            mButtonStart.setOnClickListener(mLisenter);
            // Clearing first makes repeated calls replace the banner rather than stack copies.
            mParent.removeAllViews();
            mParent.addView(parent);
        }
    }


}
