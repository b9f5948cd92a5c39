package com.renbenix.camera360.order;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.order.view.BottomPayDialog;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class IDCameraOrderActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** The screen for two copies of a photo, once it shows the store's price. */
    private IDCameraOrderActivity open() throws Exception {
        Order.Info info = new Order.Info();
        info.productList = new ArrayList<Product>();
        info.productList.add(OrderTest.product(mApp, "photo.jpg", 2));
        info.mPassportList = new ArrayList<Passport>();
        // One empty passport entry; the price shown is what the store returns.
        info.mPassportList.add(new Passport());
        Intent intent = new Intent(mApp, IDCameraOrderActivity.class).putExtra(IDCameraOrderActivity.EXTRA_KEY_PGORDER, info);

        IDCameraOrderActivity activity = Robolectric.buildActivity(IDCameraOrderActivity.class, intent).setup().get();
        Button pay = (Button) activity.findViewById(R.id.btn_order_pay);
        OrderTest.waitFor(() -> pay.getText().length() > 0);
        return activity;
    }

    /**
     * Every ".0" in the formatted text is removed, so 20.0 compares as "20" the way the button
     * shows it.
     */
    private static String price(IDCameraOrderActivity activity, double yuan) {
        return activity.getString(R.string.order_comfire_pay, yuan).replace(".0", "");
    }

    /** Opens the coupon panel, types the code and taps its button; returns the panel. */
    private static View enterCoupon(IDCameraOrderActivity activity, String code) {
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_coupon_info).getView();
        // btn_order_right opens the input before a code can be typed into it.
        panel.findViewById(R.id.btn_order_right).performClick();
        ((EditText) panel.findViewById(R.id.ed_input_coupon)).setText(code);
        panel.findViewById(R.id.btn_use_coupon).performClick();
        return panel;
    }

    @Test
    public void thePayButtonShowsTheStorePriceForTheChosenDelivery() throws Exception {
        final IDCameraOrderActivity activity = open();
        final Button pay = (Button) activity.findViewById(R.id.btn_order_pay);
        // Two copies: 1500 for the first, 500 for the second; standard delivery is free.
        assertEquals(price(activity, 20.0), pay.getText().toString());

        ListView express = (ListView) activity.findViewById(R.id.express_listview);
        // Row 1 of the delivery list is express. Position and id are both 1.
        express.performItemClick(express.getAdapter().getView(1, null, express), 1, 1);
        // Express delivery adds its 1500.
        assertEquals(price(activity, 35.0), pay.getText().toString());
    }

    /** Picks Alipay in the shown payment dialog and returns the dialog that follows it. */
    private static BSAlertDialog payByAlipay() throws Exception {
        // Row 0 of the pay menu is Alipay. The class is compared exactly, so only a plain
        // BSAlertDialog ends the second wait.
        OrderTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomPayDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_pay_menu_lv)).performItemClick(null, 0, 0);
        OrderTest.waitFor(() -> ShadowDialog.getLatestDialog().getClass() == BSAlertDialog.class);
        return (BSAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(BSAlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.bs_dialog_message)).getText().toString();
    }

    @Test
    public void aHeldCouponStaysWithItsUnpaidOrderAndIsUsedUpWhenThatOrderIsPaid() throws Exception {
        // The coupon is worth 500, which takes the two-copy price of 2000 down to 1500, shown as
        // 15.
        backend.StoreBackend.addCoupon("SUMMER05", 500, "立减5元");
        OrderTest.saveAddress(mApp);
        IDCameraOrderActivity activity = open();
        Button pay = (Button) activity.findViewById(R.id.btn_order_pay);
        View panel = enterCoupon(activity, "SUMMER05");
        // The coupon is checked by the store, so the price change is waited for.
        OrderTest.waitFor(() -> pay.getText().toString().equals(price(activity, 15.0)));

        // Confirmed: the order is created with the coupon, Alipay leaves it unpaid and offers to pay again.
        pay.performClick();
        assertEquals(activity.getString(R.string.order_repay_msg), message(payByAlipay()));

        // Unpaid, the code is still held: with express delivery, paying again checks it and keeps it.
        ListView express = (ListView) activity.findViewById(R.id.express_listview);
        express.performItemClick(express.getAdapter().getView(1, null, express), 1, 1);
        pay.performClick();
        OrderTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomPayDialog);
        // 1500 + 500 + 1500 express - 500 coupon = 3000, shown as 30.
        assertEquals(price(activity, 30.0), pay.getText().toString());

        // Once the first order is paid, the code is used up: the express order sent with it is refused.
        Order.Info info = (Order.Info) activity.getIntent().getSerializableExtra(IDCameraOrderActivity.EXTRA_KEY_PGORDER);
        // Relies on the screen having written the created order's id into the Info held by its
        // intent.
        backend.StoreBackend.setPaid(info.mOrderId);
        BSAlertDialog refused = payByAlipay();
        // The express order sent with the used-up code is refused with the recreate message.
        assertEquals(activity.getString(R.string.order_recreate_msg), message(refused));

        // Checked again on Pay, the used code is refused with its own text: no dialog stays up and the price drops it.
        refused.findViewById(R.id.bs_dialog_positive).performClick(); // its Cancel
        TextView problem = (TextView) panel.findViewById(R.id.tv_coupon_no_alert);
        pay.performClick();
        OrderTest.waitFor(() -> problem.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.used_coupon_error), problem.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 3500 without the 500 discount, shown as 35.
        assertEquals(price(activity, 35.0), pay.getText().toString());
    }
}
