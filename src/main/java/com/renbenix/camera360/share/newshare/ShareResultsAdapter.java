/*
 * Shows one row per site result, plus one trailing checkbox row when the first share succeeded.
 * The constructor copies the map's values into a list in the map's iteration order. Positions
 * below the list size are result rows (type 0), and the position equal to the size is the extra
 * row (type 1). The checkbox listener must be set before rows are built, because it is attached
 * only when the extra row is inflated.
 */
package com.renbenix.camera360.share.newshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import us.renbenix.idcamera.R;

public class ShareResultsAdapter extends BaseAdapter {

    private List<ShareResultBean> mList;

    private Context mContext;

    /**
     * Adds the extra row. For three results, getCount returns 4 and position 3 is the checkbox
     * row.
     */
    private boolean mIsFirstShareSuccess = false;

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = null;

    public ShareResultsAdapter(Context context, Map<String, ShareResultBean> result, boolean isFirstShareSuccess) {
        mContext = context;
        mIsFirstShareSuccess = isFirstShareSuccess;
        mList = new LinkedList<ShareResultBean>();
        // Row order follows the map's iteration, not the order in which the sites were shared.
        for (Iterator<ShareResultBean> iter = result.values().iterator(); iter.hasNext(); ) {
            ShareResultBean site = iter.next();
            mList.add(site);
        }
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        mCheckedChangeListener = checkedChangeListener;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the result bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mIsFirstShareSuccess) {
            count = mList.size() + 1;
        } else {
            count = mList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the extra row gets -1, for which getView builds no view and returns
        // null.
        int itemViewType = -1;
        int listViewType = 0;
        int listViewWaitType = 1;

        if (position <= mList.size() - 1) {
            itemViewType = listViewType;
        } else if (position == mList.size()){
            itemViewType = listViewWaitType;
        }

        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            // A new row is inflated on every call; convertView is never reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.newshare_share_result_item, null);

            ImageView iconIV = (ImageView) view.findViewById(R.id.newshare_result_icon);
            TextView siteTV = (TextView) view.findViewById(R.id.newshare_result_website);
            TextView userTV = (TextView) view.findViewById(R.id.newshare_result_nickname);
            ImageView resultIV = (ImageView) view.findViewById(R.id.newshare_result_result);
            TextView msgTV = (TextView) view.findViewById(R.id.newshare_result_msg);

            siteTV.setText(mList.get(position).getWsib().site_name);
            userTV.setText(mList.get(position).getWsib().getNickName());

            // Rebind rows hide the nickname, since Share has cleared that binding.
            boolean isReBind = mList.get(position).isReBind();
            if (isReBind) {
            	userTV.setVisibility(View.GONE);
            } else {
            	userTV.setVisibility(View.VISIBLE);
            }
            
            // Success shows the site's on bitmap and the success badge. Failure shows the off
            // bitmap, the fail badge and the server message.
            boolean result = mList.get(position).isSuccess();
            if (result) {
                iconIV.setImageBitmap(mList.get(position).getWsib().getOnBitmap());
                resultIV.setBackgroundResource(R.drawable.newshare_share_result_success);
            } else {
                iconIV.setImageBitmap(mList.get(position).getWsib().getOffBitmap());
                resultIV.setBackgroundResource(R.drawable.newshare_share_result_fail);
            }

            if (!mList.get(position).isSuccess()) {
                msgTV.setText(mList.get(position).getMessage());
                msgTV.setVisibility(View.VISIBLE);
            } else {
                msgTV.setVisibility(View.GONE);
            }
        } else if (1 == itemViewType){

            view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_result_at, null);

            CheckBox cbox = (CheckBox) view.findViewById(R.id.cbox_focus);
            cbox.setOnCheckedChangeListener(mCheckedChangeListener);

        }

        // Rows are neither clickable nor focusable; the checkbox in the extra row keeps its own
        // listener.
        if (view != null) {
            view.setClickable(false);
            view.setFocusable(false);
        }


        return view;
    }
}
