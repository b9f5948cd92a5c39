/*
 * Exercises IDCameraCartActivity, the screen that hosts the React "ShopCart" component for a
 * photo. openCart launches the cart through its own startActivity helper and then builds it from
 * the intent that helper produced. The first test reads the component name and app properties back
 * from the React root view. The second hosts a PRNShopCartModule on a ReactApplicationContext
 * resumed with the cart and pays an order against the local backend. It then checks the JS events,
 * the saved address and what verifying the order returns.
 */
package com.renbenix.camera360.cart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.shop.model.entity.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.rn.communicate.shopcart.PRNShopCartModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDCameraCartActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The backend is started before every test, ahead of any activity, because the payment
        // test's order creation and verification requests run against it.
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * The launch goes through the static helper and its captured intent, so the extras being
     * checked are the ones that helper writes. The third argument, true, is what the first test
     * reads back as FREE_BUTTON.
     */
    private IDCameraCartActivity openCart(String photo) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IDCameraCartActivity.startActivity(from, photo, true);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(IDCameraCartActivity.class, started).setup().get();
    }

    /**
     * Gathers the first argument of each JS call recorded on the context, in call order. The
     * payment test treats these as event names.
     */
    private static List<String> events(ReactContext context) {
        List<String> names = new ArrayList<String>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            names.add((String) call.args[0]);
        }
        return names;
    }

    @Test
    public void theCartShowsTheShopCartComponentForThePhoto() {
        IDCameraCartActivity cart = openCart("/sdcard/IDCamera/photo.jpg");
        // The content view's first child is expected to be the React root view, so the cast fails
        // the test if the cart puts anything else there.
        ReactRootView root = (ReactRootView) ((ViewGroup) cart.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ShopCart", root.getJSModuleName());
        assertEquals("/sdcard/IDCamera/photo.jpg", root.getAppProperties().getString(IDCameraCartActivity.PHOTO_PATH));
        assertTrue(root.getAppProperties().getBoolean(IDCameraCartActivity.FREE_BUTTON));
    }

    @Test
    public void payingFromTheCartCreatesTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        final ReactApplicationContext context = new ReactApplicationContext(mApp);
        // Resuming the context with the cart makes the cart its host activity before the module is
        // created.
        context.onHostResume(openCart("/sdcard/IDCamera/photo.jpg"));
        PRNShopCartModule module = new PRNShopCartModule(context);
        final Order order = new Order(mApp);
        order.mInfo.productList = new ArrayList<Product>();
        order.mInfo.productList.add(OrderTest.product(mApp, "photo.jpg", 1));
        module.setOrder(order);

        // The address JSON sets isExpress to "1"; its consignee name is read back below both from
        // the saved address and from the verified order.
        module.payOrder(0, "{\"consignee\":\"李四\",\"country\":\"中国\",\"mobile\":\"13900000000\","
                + "\"province\":\"北京市\",\"city\":\"北京市\",\"district\":\"海淀区\",\"address\":\"中关村 1 号\","
                + "\"telephone\":\"\",\"isExpress\":\"1\"}", new WritableNativeMap(), null);
        // Creation and payment answer asynchronously. waitFor keeps idling the main looper until
        // the failure event shows up, and the next line also checks that it came after the success
        // event.
        OrderTest.waitFor(() -> events(context).contains("PayOrderFaile"));

        assertEquals("[CreateOrderSuccess, PayOrderFaile]", events(context).toString());
        assertEquals("李四", OrderAddress.create(mApp).name);
        // A one-element array lets the anonymous callback hand back either the order info or the
        // exception. If an exception arrives, the cast below throws and the test fails.
        final Object[] status = new Object[1];
        order.verify(new com.renbenix.Camera360Lib.task.TaskResult<Order.VerifyResponse>() {
            public void onSuccess(Order.VerifyResponse result) {
                status[0] = result.data.orderInfo;
            }

            public void onError(Exception e) {
                status[0] = e;
            }
        });
        OrderTest.waitFor(() -> status[0] != null);
        Order.VerifyResponse.Data.OrderInfo info = (Order.VerifyResponse.Data.OrderInfo) status[0];
        assertEquals(1, info.status);
        // Express delivery: 1500 for the copy and 1500 for the courier.
        assertEquals(3000, info.amount);
        assertEquals("李四", info.deliver.get(0).consignee);
    }
}
