/*
 * Renders one row per Product in an order, showing its name, detail text and item count. A passed
 * convertView is reused, but the three text views are looked up again on every call because no
 * holder is cached.
 */
package com.renbenix.camera360.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.camera360.base.BaseArrayAdapter;
import com.renbenix.camera360.shop.model.entity.Product;

import us.renbenix.idcamera.R;

public class OrderProductListAdapter extends BaseArrayAdapter<Product> {
    private Context mContext;

    public OrderProductListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_order_product_item, null);
        }
        Product product = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.order_product_item_name);
        TextView tvFormat = (TextView) convertView.findViewById(R.id.order_product_item_format);
        TextView tvCount = (TextView) convertView.findViewById(R.id.order_product_item_count);

        tvName.setText(product.name);
        tvFormat.setText(product.detail);
        // String.valueOf is needed because setText with a plain int would treat the count as a
        // string resource id.
        tvCount.setText(String.valueOf(product.itemCount));
        return convertView;
    }
}
