/*
 * Lists print-order rows, each with a count, a name, a format, a price, and minus and add buttons.
 * Each button changes the count on the item and in the count view, and notifies a listener first.
 * Counts stay between 1 and 99. Pressing minus at 1 asks the listener to delete the row instead.
 * Pressing add at 99 shakes the count.
 */
package com.renbenix.camera360.IDPhoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseArrayAdapter;

import us.renbenix.idcamera.R;

public class IDPhotoMakeListAdapter extends BaseArrayAdapter<IDPhotoMakeListAdapter.IDPhotoMakeListItemAware> {

    private Context mContext;
    private AdapterDataChangeListener mAdapterDataChangeListener;

    public IDPhotoMakeListAdapter(Context context) {
        mContext = context;
    }

    public void setAdapterDataChangeListener(AdapterDataChangeListener adapterDataChangeListener) {
        mAdapterDataChangeListener = adapterDataChangeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A holder is created once for each inflated view and stored in its tag, because bindView
        // reads the child views from that tag.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.layout_idphoto_make_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, final int position) {
        final IDPhotoMakeListItemAware item = getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();
        item.getMakeNum();
        holder.makeNum.setText(String.valueOf(item.getMakeNum()));
        // The name text is the frag string placed directly in front of the name, with nothing
        // between them.
        holder.name.setText(item.getFrag() + item.getName());
        holder.format.setText(item.getFormat());
        // The price string is formatted into the price_x string resource.
        holder.price.setText(mContext.getString(R.string.price_x,item.getPrice()));

        // Listeners are set again on every bind, so a recycled view always acts on its current
        // row's item and position.
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int num = item.getMakeNum();
                // At a count of 1 the count is not lowered. The listener gets the position and the
                // count view, and decides whether to delete.
                if (num == 1) {
                    mAdapterDataChangeListener.adapterDataDeleted(position, holder.makeNum);
                } else if (num < 100) {
                    // The listener is told first, and then the count goes down by one. For
                    // example, 5 shows as 4.
                    mAdapterDataChangeListener.adapterDataMinus(position);
                    num--;
                    if (num == 1) {

                    } else {

                    }
                    holder.makeNum.setText(String.valueOf(num));
                    item.setMakeNum(num);
                }
            }
        });

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int num = item.getMakeNum();
                // At 99 the add button plays the shake animation instead of adding. For example,
                // 98 becomes 99, and the next press shakes.
                if (num == 99) {
                    Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    holder.makeNum.startAnimation(shake);
                } else if (num < 99) {
                    mAdapterDataChangeListener.adapterDataAdd(position);
                    num++;
                    holder.makeNum.setText(String.valueOf(num));
                    item.setMakeNum(num);
                }
            }
        });
    }


    /**
     * Caches the row's child views so that findViewById runs only once for each inflated view.
     */
    private static class ViewHolder {
        public View itemLayout;
        public ImageView btnMinus;
        public ImageView btnAdd;
        public TextView name;
        public TextView format;
        public TextView price;
        public TextView makeNum;

        public ViewHolder(View root) {
            itemLayout = root.findViewById(R.id.make_item_layout);
            makeNum = (TextView) root.findViewById(R.id.make_item_num);
            btnMinus = (ImageView) root.findViewById(R.id.make_item_minus);
            btnAdd = (ImageView) root.findViewById(R.id.make_item_add);
            name = (TextView) root.findViewById(R.id.make_item_name);
            format = (TextView) root.findViewById(R.id.make_item_format);
            price = (TextView) root.findViewById(R.id.make_item_price);
        }
    }

    /**
     * Row data. The int returned by setMakeNum is not used by this adapter.
     */
    public static interface IDPhotoMakeListItemAware {

        int getMakeNum();
        String getFrag();
        String getName();
        String getFormat();
        String getPrice();
        int setMakeNum(int num);

    }

    /**
     * adapterDataAdd and adapterDataMinus are given the row position.
     */
    public static interface AdapterDataChangeListener {
        void adapterDataDeleted(int position,TextView textView);
        void adapterDataAdd(int num);
        void adapterDataMinus(int num);
    }
}
