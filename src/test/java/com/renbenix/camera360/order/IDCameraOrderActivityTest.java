package com.renbenix.camera360.order;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.shop.model.entity.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IDCameraOrderActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void thePayButtonShowsTheStorePriceForTheChosenDelivery() throws Exception {
        Order.Info info = new Order.Info();
        info.productList = new ArrayList<Product>();
        info.productList.add(OrderTest.product(mApp, "photo.jpg", 2));
        info.mPassportList = new ArrayList<Passport>();
        info.mPassportList.add(new Passport());
        Intent intent = new Intent(mApp, IDCameraOrderActivity.class).putExtra(IDCameraOrderActivity.EXTRA_KEY_PGORDER, info);

        final IDCameraOrderActivity activity = Robolectric.buildActivity(IDCameraOrderActivity.class, intent).setup().get();
        final Button pay = (Button) activity.findViewById(R.id.btn_order_pay);
        // Two copies: 1500 for the first, 500 for the second; standard delivery is free.
        OrderTest.waitFor(() -> pay.getText().length() > 0);
        assertEquals(activity.getString(R.string.order_comfire_pay, 20.0).replace(".0", ""), pay.getText().toString());

        ListView express = (ListView) activity.findViewById(R.id.express_listview);
        express.performItemClick(express.getAdapter().getView(1, null, express), 1, 1);
        // Express delivery adds its 1500.
        assertEquals(activity.getString(R.string.order_comfire_pay, 35.0).replace(".0", ""), pay.getText().toString());
    }
}
