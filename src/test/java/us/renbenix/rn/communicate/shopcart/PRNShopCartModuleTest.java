/*
 * Robolectric tests that the shop cart bridge module tells JavaScript about an order's creation
 * and payment outcome. setUp writes a small JPEG to the portal's files directory and starts the
 * cart for it through IDCameraCartActivity.startActivity. It then builds the cart activity from
 * the intent the portal recorded and reads the module. Events are found among the JS calls
 * recorded on the module's context: emitted scans them, and awaitEmitted polls while idling the
 * main looper.
 */
package us.renbenix.rn.communicate.shopcart;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.cart.IDCameraCartActivity;
import com.renbenix.camera360.order.model.WXPayResultEvent;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.save.processer.PhotoProcessService;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.lib.eventbus.SolteLioBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import us.renbenix.rn.RNApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PRNShopCartModuleTest {

    private IDCameraCartActivity mCart;
    private PRNShopCartModule mModule;
    private File mPhoto;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        mPhoto = new File(portal.getFilesDir(), "id_photo.jpg");
        FileOutputStream out = new FileOutputStream(mPhoto);
        // A real 60×80 JPEG, so the product's image path below names an existing, decodable file.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        IDCameraCartActivity.startActivity(portal, mPhoto.getPath(), false);
        // Robolectric doesn't launch activities itself; the shadow keeps the intent that
        // startActivity built from the photo path, and the cart is built from it next.
        Intent cart = shadowOf(portal).getNextStartedActivity();
        mCart = Robolectric.buildActivity(IDCameraCartActivity.class, cart).setup().get();
        mModule = RNApplication.getReactPackage().shopCartModule;
    }

    /** The data of the latest event of that name sent to JavaScript, or null. */
    private Map<?, ?> emitted(String eventName) {
        Map<?, ?> data = null;
        // Keeps the last matching emit call, so a repeated event yields its newest data.
        for (ReactContext.JSCall call : mModule.mContext.getJSCalls()) {
            if (call.method.equals("emit") && eventName.equals(call.args[0])) {
                data = (Map<?, ?>) call.args[1];
            }
        }
        return data;
    }

    private Map<?, ?> awaitEmitted(String eventName) throws InterruptedException {
        // Up to 1000 rounds of 10 ms each, roughly ten seconds; returns null on timeout, which
        // assertNotNull then reports.
        for (int i = 0; i < 1000 && emitted(eventName) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return emitted(eventName);
    }

    @Test
    public void payingCreatesTheOrderOnTheServerAndReportsItUnpaid() throws Exception {
        Order order = new Order(mCart);
        Product product = new Product();
        product.productId = "1";
        product.name = "1 inch";
        product.price = 1500;
        product.itemCount = 2;
        product.imageList = new String[]{mPhoto.getPath()};
        order.mInfo.productList = new ArrayList<Product>();
        order.mInfo.productList.add(product);
        // The total matches price times count: 1500 × 2 = 3000.
        order.mInfo.mTotalPrice = 3000;
        mModule.setOrder(order);

        WritableNativeMap userInfo = new WritableNativeMap();
        userInfo.putString("name", "Li Lei");
        mModule.payOrder(0, "{\"consignee\":\"Li Lei\",\"country\":\"CN\",\"mobile\":\"13800000000\","
                + "\"province\":\"Beijing\",\"city\":\"Beijing\",\"district\":\"Haidian\",\"address\":\"1 Road\","
                + "\"telephone\":\"\",\"isExpress\":\"0\"}", userInfo, null);

        Map<?, ?> created = awaitEmitted("CreateOrderSuccess");
        assertNotNull(created);
        // Waited for only after creation succeeded. The same oid in both events ties the reported
        // unpaid state to the order just created.
        Map<?, ?> failed = awaitEmitted("PayOrderFaile");
        assertNotNull(failed);
        assertEquals(created.get("oid"), failed.get("oid"));
    }

    @Test
    public void aCancelledWeChatPaymentIsReportedForTheOrder() {
        Order order = new Order(mCart);
        order.mInfo.mOrderId = "20240101";
        mModule.setOrder(order);

        // Carries the same order id as the module's order. The event is read without waiting, so
        // the bus must deliver it to the module on the posting thread.
        SolteLioBus.getInstance().post(new WXPayResultEvent(WXPayResultEvent.ERROR_CODE_CANCLE, "20240101"));
        assertEquals("20240101", emitted("PayOrderCancel").get("oid"));
    }
}
