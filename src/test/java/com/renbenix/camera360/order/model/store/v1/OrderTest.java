/*
 * Tests the version-one store clients and also provides static helpers that the screen tests
 * share. waitFor polls a condition, running queued main-looper tasks between checks, and fails
 * after 15 seconds. product writes a photo file for a product, saveAddress stores a consignee, and
 * createOrder combines them to create an order on the store and wait for the outcome. record
 * clears the shared mResult field and returns a callback that fills it, so each request must be
 * waited for before the next record call.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.app.Application;
import android.os.Looper;

import com.renbenix.Camera360Lib.task.ProgressResult;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.shop.model.entity.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Latest result or exception handed to a callback made by record; null means nothing has
     * arrived yet.
     */
    private Application mApp;
    private Object mResult;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is set once, so a condition that never becomes true fails with "timed out"
        // after about 15 seconds instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running queued main-looper tasks lets results posted back to the main thread arrive;
            // without this the condition could never change. The 10 ms sleep gives background
            // threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Product product(Application app, String photoName, int count) throws Exception {
        Product product = new Product();
        product.productId = "idphoto_1inch";
        product.name = "一寸证件照";
        product.price = 1500;
        product.itemCount = count;
        File photo = new File(app.getFilesDir(), photoName);
        // A name starting with "missing" skips the write, so the product points at a file that
        // does not exist; aMissingPhotoFailsTheCreateWithFileNotFound relies on this.
        if (!photoName.startsWith("missing")) {
            FileOutputStream out = new FileOutputStream(photo);
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
            out.close();
        }
        // The image list gets the path whether or not the file was written.
        product.imageList = new String[]{photo.getPath()};
        return product;
    }

    public static void saveAddress(Application app) throws Exception {
        OrderAddress address = new OrderAddress();
        address.name = "张三";
        address.mobile = "13800000000";
        address.province = "浙江省";
        address.city = "杭州市";
        address.address = "文一路 1 号";
        address.save(app);
    }

    /** Creates an order for one product on the store, with a saved consignee. */
    public static Order createOrder(Application app, int count) throws Exception {
        // The consignee is saved first; the detail check later expects it as the order's
        // consignee.
        saveAddress(app);
        final Order order = new Order(app);
        order.mInfo.productList = new ArrayList<Product>();
        order.mInfo.productList.add(product(app, "photo.jpg", count));
        // An anonymous callback cannot assign a local variable, so a one-element array carries out
        // either the data or the exception.
        final Object[] result = new Object[1];
        order.create(order.mInfo.productList, null, "0", new ProgressResult<Order.CreateResponse.Data>() {
            public void onProgress(int progress) {
            }

            public void onSuccess(Order.CreateResponse.Data data) {
                result[0] = data;
            }

            public void onError(Exception e) {
                result[0] = e;
            }
        });
        waitFor(() -> result[0] != null);
        // The assertion message is the result's string form, so a create error shows up in the
        // test output.
        assertTrue(String.valueOf(result[0]), result[0] instanceof Order.CreateResponse.Data);
        return order;
    }

    private <T> TaskResult<T> record() {
        // Clearing mResult before handing out a new callback makes a later wait on mResult wait
        // for this request, not the one before it.
        mResult = null;
        return new TaskResult<T>() {
            public void onSuccess(T result) {
                mResult = result;
            }

            public void onError(Exception e) {
                mResult = e;
            }
        };
    }

    @Test
    public void aCreatedOrderStaysUnpaidAndShowsItsProductsAndConsignee() throws Exception {
        Order order = createOrder(mApp, 2);
        assertTrue(order.isCreated());

        order.verify(this.<Order.VerifyResponse>record());
        waitFor(() -> mResult != null);
        Order.VerifyResponse.Data.OrderInfo info = ((Order.VerifyResponse) mResult).data.orderInfo;
        // Status 1 before payment and 102 after setPaid are the two values this test checks.
        assertEquals(1, info.status);
        // First copy 1500, each further copy 500, standard delivery free.
        assertEquals(2000, info.amount);

        // mResult is reused, because record clears it again before the detail request.
        order.detail(this.<Order.DetailResponse.Data>record());
        waitFor(() -> mResult != null);
        Order.DetailResponse.Data detail = (Order.DetailResponse.Data) mResult;
        assertEquals(order.getOrderId(), detail.oid);
        assertEquals(2, detail.detail.get(0).buyCount);
        assertEquals("张三", detail.deliver.get(0).consignee);
        // Only the https scheme of the URL that jonitThumbUrl builds from the thumb value is
        // checked.
        assertTrue(order.jonitThumbUrl(detail.thumb).startsWith("https://"));

        // Marks the order as paid on the backend so that a fresh verify sees the changed status.
        backend.StoreBackend.setPaid(order.getOrderId());
        order.verify(this.<Order.VerifyResponse>record());
        waitFor(() -> mResult != null);
        assertEquals(102, ((Order.VerifyResponse) mResult).data.orderInfo.status);
    }

    @Test
    public void aMissingPhotoFailsTheCreateWithFileNotFound() throws Exception {
        Order order = new Order(mApp);
        ArrayList<Product> products = new ArrayList<Product>();
        products.add(product(mApp, "missing.jpg", 1));
        final Object[] result = new Object[1];
        order.create(products, null, "0", new ProgressResult<Order.CreateResponse.Data>() {
            public void onProgress(int progress) {
            }

            public void onSuccess(Order.CreateResponse.Data data) {
                result[0] = data;
            }

            public void onError(Exception e) {
                result[0] = e;
            }
        });
        waitFor(() -> result[0] != null);
        // The create must fail with FileNotFoundException and leave the order not created.
        assertTrue(result[0] instanceof FileNotFoundException);
        assertTrue(!order.isCreated());
    }

    @Test
    public void couponRefusalsCarryTheReasonTheScreensLookFor() throws Exception {
        Coupon coupon = new Coupon(mApp);
        // The store refuses this code, and the refusal arrives through onError with a message that
        // starts with "coupon:".
        coupon.verifyCodeInfo("ABCDEFGH", this.<Coupon.Info>record());
        waitFor(() -> mResult != null);
        assertTrue(((Exception) mResult).getMessage().startsWith("coupon:"));

        coupon.getCode(this.<Coupon.Info>record());
        waitFor(() -> mResult != null);
        // The refusal from getCode must carry 10253 in its message.
        assertTrue(((Exception) mResult).getMessage().contains("10253"));
    }

    @Test
    public void deliveryDaysFillTheApplicationCache() throws Exception {
        final PGApplicationDateCache cache = ((PgCameraApplication) mApp).applicationCache;
        // Resetting the normal-delivery days to 0 lets the wait below detect when fetchDeliverDay
        // has written a value.
        cache.setCacheValue(PGApplicationDateCache.KEY_DELIVER_NORMAL, 0);
        new DeliverHttp(mApp).fetchDeliverDay();
        waitFor(() -> (Integer) cache.getCacheValue(PGApplicationDateCache.KEY_DELIVER_NORMAL, 0) != 0);
        // The fetch fills both keys, normal delivery with 3 and express with 2.
        assertEquals(3, cache.getCacheValue(PGApplicationDateCache.KEY_DELIVER_NORMAL, 0));
        assertEquals(2, cache.getCacheValue(PGApplicationDateCache.KEY_DELIVER_EXPRESS, 0));
    }
}
