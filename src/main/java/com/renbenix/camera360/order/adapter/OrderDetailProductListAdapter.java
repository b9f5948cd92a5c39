package com.renbenix.camera360.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.camera360.base.BaseArrayAdapter;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.shop.model.entity.Passport;

import us.renbenix.idcamera.R;

/**
 * Renders one order-detail product row. Views are looked up on every call since no holder is kept,
 * and the size and spec text is cleared before each row is filled.
 */
public class OrderDetailProductListAdapter extends BaseArrayAdapter<Order.DetailResponse.Data.ProductDetail> {
    private Context mContext;

    public OrderDetailProductListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_order_detail_product_item, null);
        }
        Order.DetailResponse.Data.ProductDetail product = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.order_detail_product_item_name);
        TextView tvSize = (TextView) convertView.findViewById(R.id.order_detail_product_item_size);
        TextView tvSpec = (TextView) convertView.findViewById(R.id.order_detail_product_item_spec);
        TextView tvCount = (TextView) convertView.findViewById(R.id.order_detail_product_item_count);

        tvName.setText(product.productName);
        // buyCount is converted to a string so setText takes it as text, not as a resource id.
        tvCount.setText(String.valueOf(product.buyCount));
        // When templateData is null, or holds no "size"/"format" key, the size and spec fields
        // stay empty.
        tvSize.setText("");
        tvSpec.setText("");
        if (product.templateData != null) {
            for (Passport.TemplateData data : product.templateData) {
                // data.key must not be null; a null key throws here. Unknown keys are skipped, and
                // a duplicate key ends up showing its last value.
                if (data.key.equals("size")) {
                    tvSize.setText(data.value);
                } else if (data.key.equals("format")) {
                    tvSpec.setText(data.value);
                }
            }
        }
        return convertView;
    }
}
