/*
 * Checks OrderActivity when it is given an Order.Info extra with one product of three copies and
 * one passport price entry. After a saved consignee lets the screen ask the store for a total, the
 * test waits for the content box, then checks the displayed total and the next-copy price box. It
 * also checks that the payment fragment in its container was created with a true
 * PAY_KEY_PRICE_ZERO argument.
 */
package com.renbenix.camera360.order;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void theOlderOrderScreenShowsTheStoreTotalAndPaysForReal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A consignee with province and city lets the screen ask the store for the total.
        OrderTest.saveAddress(app);
        Order.Info info = new Order.Info();
        info.productList = new ArrayList<Product>();
        info.productList.add(OrderTest.product(app, "photo.jpg", 3));
        info.mPassportList = new ArrayList<Passport>();
        Passport passport = new Passport();
        // The expected ￥25.00 matches the store pricing asserted in OrderTest, 1500 for the first
        // copy and 500 for each further copy: three copies give 1500 + 2 × 500 = 2500 in cents.
        passport.price = 1500;
        passport.nextPrice = 500;
        info.mPassportList.add(passport);
        Intent intent = new Intent(app, OrderActivity.class).putExtra(OrderActivity.EXTRA_KEY_PGORDER, info);

        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Waiting for the content box to appear gives the asynchronous total time to arrive before
        // the price text is read.
        OrderTest.waitFor(() -> activity.findViewById(R.id.order_content_box).getVisibility() == View.VISIBLE);
        assertEquals("￥25.00", ((TextView) activity.findViewById(R.id.order_total_price)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_next_one_price_box).getVisibility());

        PaymentFragment payment = (PaymentFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.order_pay_method_container);
        // The fragment is looked up by its container id, and the test reads the flag from the
        // arguments it was created with.
        assertTrue(payment.getArguments().getBoolean(PaymentFragment.PAY_KEY_PRICE_ZERO));
    }
}
