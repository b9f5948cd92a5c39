/*
 * Builds the requests about one store order and turns their replies into typed objects. Most calls
 * go through send, which records each StoreRequest in mPendingRequests until its onReply or
 * onFailure removes it with done, so cancel can stop whatever is still running. Order creation
 * goes instead through the inner Upload, a multipart POST of the signed parameters and the product
 * photos on its own thread. A successful create writes the new id into mInfo, which verify and
 * detail then send. Gson fills the nested response classes, so their field names are the JSON keys
 * of the replies.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.Camera360Lib.task.ProgressResult;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.OrderBean;
import com.renbenix.camera360.order.model.OrderSwitcherEvent;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An order of the store server: its data (Info, which travels in intents) and the requests about
 * it. Prices are in cents, times in seconds. Replies come back on the main thread.
 */
public class Order {
    private static final String TAG = Order.class.getSimpleName();

    /**
     * Client-side state of the order; mOrderId stays empty until create succeeds, and verify and
     * detail send whatever it holds.
     */
    public static class Info implements Serializable {
        public String mOrderId;
        public List<Product> productList;
        public List<Passport> mPassportList;
        public Coupon.Info mCoupon;
        public boolean mUseCoupon;
        public int mTotalPrice;
        public int mLogisticPrice;
        public int express;
        public long createTime;
        /**
         * create sends this map as a JSON object under userInfo when it is not null, and leaves
         * the parameter out otherwise.
         */
        public HashMap<String, String> mUserInfo;
    }

    /**
     * Reply of both amount and amountAnonymous; a field whose name does not match a reply key
     * keeps its default of 0.
     */
    public static class AmountResponse extends BaseResponse<AmountResponse.Data> {
        public static class Data {
            public int amount;
            public int deliver;
            public int express;
            public int discount;
        }
    }

    public static class CreateResponse extends BaseResponse<CreateResponse.Data> {
        public static class Data {
            /**
             * create copies this into mInfo.mOrderId on success.
             */
            public String oid;
            public long createTime;
        }
    }

    public static class VerifyResponse extends BaseResponse<VerifyResponse.Data> {
        public static class Data {
            public OrderInfo orderInfo;

            public static class OrderInfo {
                public int status;
                public String showStatus;
                public String oid;
                public int amount;
                public long createTime;
                public List<Deliver> deliver;

                public static class Deliver {
                    public String consignee;
                    public String mobile;
                    public String province;
                    public String city;
                    public String district;
                    public String address;
                }
            }
        }
    }

    public static class DetailResponse extends BaseResponse<DetailResponse.Data> {
        public static class Data {
            public String oid;
            public int status;
            public String showStatus;
            public long createTime;
            public long updateTime;
            public List<ProductDetail> detail;
            public int discountAmount;
            public int amount;
            public int payAmount;
            public List<Deliver> deliver;
            /**
             * May be a path or a full URL; jonitThumbUrl turns it into a full URL.
             */
            public String thumb;
            public String isExpress;

            public static class ProductDetail {
                public String productName;
                public int buyCount;
                public List<Passport.TemplateData> templateData;
            }

            public static class Deliver {
                public String companyCode;
                public String logisticsNo;
                public String expressCompany;
                public String consignee;
                public String mobile;
                public String province;
                public String city;
                public String district;
                public String address;
            }
        }
    }

    /** The orders of a list or id query. */
    public static class GsonData extends BaseResponse<List<OrderBean>> {
    }

    /** Business promotions shown after payment. */
    public static class BussinessSimple extends BaseResponse<List<BussinessSimple.Data>> {
        public static class Data {
            public String guid;
            public String name;
            public String content;
            public String type;
            public ImageUrl imageUrl;
            public Button button;
        }

        public static class ImageUrl {
            public String url;
            public String link;
        }

        public static class Button {
            public String text;
            public String url;
        }
    }

    /**
     * Gson fills the package-private fields by reflection, so the private class still parses.
     */
    private static class SwitcherResponse extends BaseResponse<SwitcherResponse.Data> {
        static class Data {
            boolean open;
        }
    }

    /** One product line as the store server takes it. */
    private static class ProductParam {
        /**
         * Gson writes these field names as the JSON keys of each product, so renaming one changes
         * what productsJson sends.
         */
        String productId;
        String name;
        int price;
        int count;
        String detail;
    }

    /**
     * Public and mutable, so callers may set mUserInfo before create or mOrderId before verify and
     * detail.
     */
    public Info mInfo = new Info();

    private final Context mContext;
    /**
     * Requests sent and not yet answered; send, done and cancel all lock on the list itself before
     * touching it.
     */
    private final List<HttpStringRequest> mPendingRequests = new ArrayList<HttpStringRequest>();
    /**
     * The running create upload, kept apart from mPendingRequests because it is not an
     * HttpStringRequest; create replaces it and cancel clears it.
     */
    private Upload mUpload;

    public Order(Context context) {
        // Keeps the application context so that a passed Activity is not held by running requests,
        // and falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public boolean isCreated() {
        // True once mOrderId is non-empty, whether a successful create or a direct assignment set
        // it.
        return !TextUtils.isEmpty(mInfo.mOrderId);
    }

    public String getOrderId() {
        return mInfo.mOrderId;
    }

    /** The thumb path of a detail reply as a full URL of the store server. */
    public String jonitThumbUrl(String thumb) {
        // Null, empty and already absolute values come back unchanged.
        if (TextUtils.isEmpty(thumb) || thumb.startsWith("http://") || thumb.startsWith("https://")) {
            return thumb;
        }
        // A slash is added only when it is missing, so both "img/a.jpg" and "/img/a.jpg" give
        // STORE_HOST + "/img/a.jpg".
        return StoreRequest.STORE_HOST + (thumb.startsWith("/") ? "" : "/") + thumb;
    }

    /** Price of the products for the stored consignee; amount is what is to pay, discount included. */
    public void amount(List<Product> products, Coupon.Info coupon, OrderAddress address,
                       final TaskResult<AmountResponse> result) {
        Map<String, String> params = amountParams(products, coupon, address);
        send(mContext, "/v1/order/amount", params, AmountResponse.class, result);
    }

    /**
     * Price parts of the products: amount of the products alone, deliver and express fees and the
     * coupon's discount. isExpress is "1" for express delivery.
     */
    public void amountAnonymous(List<Product> products, Coupon.Info coupon, OrderAddress address,
                                String isExpress, final TaskResult<AmountResponse> result) {
        Map<String, String> params = amountParams(products, coupon, address);
        // Any value other than exactly "1", null included, is sent as "0".
        params.put("isExpress", expressFlag(isExpress));
        send(mContext, "/v1/order/amountAnonymous", params, AmountResponse.class, result);
    }

    /**
     * Creates the order on the server: the products with their photos (uploaded with progress),
     * the coupon, the delivery mode and the stored consignee. On success mInfo.mOrderId holds the
     * new id. A product photo that is missing ends with a FileNotFoundException.
     */
    public void create(List<Product> products, Coupon.Info coupon, String isExpress,
                       final ProgressResult<CreateResponse.Data> result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("products", productsJson(products));
        // A null coupon or a null coupon code is sent as an empty string, so the key is always
        // present.
        params.put("coupon", coupon == null || coupon.coupon == null ? "" : coupon.coupon);
        params.put("isExpress", expressFlag(isExpress));
        // The consignee fields come from the stored address, not from a parameter, and each is put
        // as it stands.
        OrderAddress address = OrderAddress.create(mContext);
        params.put("consignee", address.name);
        params.put("mobile", address.mobile);
        params.put("telephone", address.telephone);
        params.put("country", address.country);
        params.put("province", address.province);
        params.put("city", address.city);
        params.put("district", address.area);
        params.put("address", address.address);
        if (mInfo.mUserInfo != null) {
            params.put("userInfo", new Gson().toJson(mInfo.mUserInfo));
        }
        // Only the first image of each product is uploaded, and a product without one adds
        // nothing, so a photo's index need not match its product's index.
        List<File> photos = new ArrayList<File>();
        if (products != null) {
            for (Product product : products) {
                if (product.imageList != null && product.imageList.length > 0 && product.imageList[0] != null) {
                    photos.add(new File(product.imageList[0]));
                }
            }
        }
        // Only one create upload runs at a time: the previous one is cancelled, and its queued
        // callbacks are dropped, before the new one starts.
        if (mUpload != null) {
            mUpload.cancel();
        }
        // The parameters are signed before the upload, and the photos follow them as separate file
        // parts.
        mUpload = new Upload(StoreRequest.STORE_HOST + "/v1/order/create",
                StoreRequest.signedParams(mContext, params), photos, new ProgressResult<String>() {
            @Override
            public void onProgress(int progress) {
                result.onProgress(progress);
            }

            @Override
            public void onSuccess(String body) {
                CreateResponse reply;
                // Runs on the main thread; Gson throws a RuntimeException on a body that is not
                // valid JSON, and the catch sends it to onError instead of letting it escape the
                // callback.
                try {
                    reply = new Gson().fromJson(body, CreateResponse.class);
                } catch (RuntimeException e) {
                    result.onError(e);
                    return;
                }
                // A null reply, as from an empty body, an error status and missing data all end in
                // onError, so onSuccess always gets non-null data.
                if (reply == null || reply.status != BaseResponse.STATUS_OK || reply.data == null) {
                    result.onError(reply == null ? new Exception("empty reply") : reply.toException());
                    return;
                }
                // The id is stored before the callback, so verify or detail can already be called
                // from inside onSuccess.
                mInfo.mOrderId = reply.data.oid;
                result.onSuccess(reply.data);
            }

            @Override
            public void onError(Exception e) {
                result.onError(e);
            }
        });
        mUpload.start();
    }

    /** The order's state on the server; statuses 100 and 102 mean paid. */
    public void verify(final TaskResult<VerifyResponse> result) {
        Map<String, String> params = new HashMap<String, String>();
        // Before a successful create this is null.
        params.put("oid", mInfo.mOrderId);
        send(new StoreRequest<VerifyResponse>(mContext, "/v1/order/verify", params, VerifyResponse.class) {
            @Override
            protected void onReply(VerifyResponse reply) {
                // Each callback first removes its request, so the list never keeps an answered
                // one.
                done(this);
                // An OK status without orderInfo becomes an error so callers can read orderInfo
                // without checks; every other reply, error statuses included, goes through
                // deliver.
                if (reply.status == BaseResponse.STATUS_OK && (reply.data == null || reply.data.orderInfo == null)) {
                    result.onError(new Exception("no order info"));
                } else {
                    deliver(reply, result);
                }
            }

            @Override
            protected void onFailure(Exception e) {
                done(this);
                result.onError(e);
            }
        });
    }

    public void detail(final TaskResult<DetailResponse.Data> result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", mInfo.mOrderId);
        send(new StoreRequest<DetailResponse>(mContext, "/v1/order/detail", params, DetailResponse.class) {
            @Override
            protected void onReply(DetailResponse reply) {
                done(this);
                // Unlike verify, an OK status with null data reaches onSuccess as null.
                if (reply.status == BaseResponse.STATUS_OK) {
                    result.onSuccess(reply.data);
                } else {
                    result.onError(reply.toException());
                }
            }

            @Override
            protected void onFailure(Exception e) {
                done(this);
                result.onError(e);
            }
        });
    }

    /** The current state of the orders whose ids are given, comma-separated. */
    public void updateAnonymOrder(String oids, final TaskResult<GsonData> result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oids", oids);
        send(new StoreRequest<GsonData>(mContext, "/v1/order/anonymous", params, GsonData.class) {
            @Override
            protected void onReply(GsonData reply) {
                done(this);
                // A missing list becomes an empty one, so callers can iterate without a null
                // check.
                if (reply.data == null) {
                    reply.data = new ArrayList<OrderBean>();
                }
                deliver(reply, result);
            }

            @Override
            protected void onFailure(Exception e) {
                done(this);
                result.onError(e);
            }
        });
    }

    /** The promotions the store shows after a payment. */
    public void simpleBussiness(Activity activity, final TaskResult<BussinessSimple> result) {
        // Uses the given activity as the request context instead of mContext, and sends no
        // parameters.
        send(activity, "/v1/business/simple", null, BussinessSimple.class, result);
    }

    /** Moves the anonymous orders whose ids are given to the logged-in user. */
    @SuppressWarnings("unchecked")
    public void syncOrder(final TaskResult<BaseResponse<Object>> result, String oids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oids", oids == null ? "" : oids);
        // BaseResponse.class is a raw class, so it is cast through Class<?> to the generic type
        // send expects; the data stays an untyped Object.
        Class<BaseResponse<Object>> type = (Class<BaseResponse<Object>>) (Class<?>) BaseResponse.class;
        send(mContext, "/v1/order/sync", params, type, result);
    }

    /**
     * Asks the server whether ID-photo orders are open, stores the answer as the ID passport
     * switch and posts an OrderSwitcherEvent. Without an answer the switch stays as it is.
     */
    public void updateSwitcher() {
        send(new StoreRequest<SwitcherResponse>(mContext, "/v1/order/switcher", null, SwitcherResponse.class) {
            @Override
            protected void onReply(SwitcherResponse reply) {
                done(this);
                // Only an OK reply with data changes the setting; the posted event carries the
                // negation of open.
                if (reply.status == BaseResponse.STATUS_OK && reply.data != null) {
                    CameraBusinessSettingModel.instance().setIdPassportOpen(reply.data.open);
                    SolteLioBus.getInstance().post(new OrderSwitcherEvent(!reply.data.open));
                }
            }

            @Override
            protected void onFailure(Exception e) {
                done(this);
                // Failures are only logged; no caller hears of them.
                GLogger.e(TAG, e);
            }
        });
    }

    /** Cancels the requests still running; their callbacks are not called. */
    public void cancel() {
        synchronized (mPendingRequests) {
            // Each request is cancelled under the lock and the list is cleared, so a done call
            // that comes later removes nothing.
            for (HttpStringRequest request : mPendingRequests) {
                request.cancel();
            }
            mPendingRequests.clear();
        }
        if (mUpload != null) {
            // Forgetting the upload makes the next create start a fresh one without cancelling
            // again.
            mUpload.cancel();
            mUpload = null;
        }
    }

    private void send(HttpStringRequest request) {
        synchronized (mPendingRequests) {
            // The request is listed before execute, so cancel can reach it while it runs and done
            // finds it even if the reply comes at once.
            mPendingRequests.add(request);
        }
        request.execute();
    }

    /** Sends a store request whose reply goes to result as it is (an error status as an error). */
    private <R extends BaseResponse<?>> void send(Context context, String path, Map<String, String> params,
                                                 Class<R> type, final TaskResult<R> result) {
        send(new StoreRequest<R>(context, path, params, type) {
            @Override
            protected void onReply(R reply) {
                done(this);
                deliver(reply, result);
            }

            @Override
            protected void onFailure(Exception e) {
                done(this);
                result.onError(e);
            }
        });
    }

    private void done(HttpStringRequest request) {
        synchronized (mPendingRequests) {
            mPendingRequests.remove(request);
        }
    }

    private static String expressFlag(String isExpress) {
        // Any value but exactly "1" gives "0".
        return "1".equals(isExpress) ? "1" : "0";
    }

    private Map<String, String> amountParams(List<Product> products, Coupon.Info coupon, OrderAddress address) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("products", productsJson(products));
        params.put("coupon", coupon == null || coupon.coupon == null ? "" : coupon.coupon);
        // Only the province and city of the address are sent, and a null address gives empty
        // strings.
        params.put("province", address == null ? "" : address.province);
        params.put("city", address == null ? "" : address.city);
        return params;
    }

    private static String productsJson(List<Product> products) {
        List<ProductParam> list = new ArrayList<ProductParam>();
        // A null product list gives "[]", and each product's itemCount goes under the key count.
        if (products != null) {
            for (Product product : products) {
                ProductParam param = new ProductParam();
                param.productId = product.productId;
                param.name = product.name;
                param.price = product.price;
                param.count = product.itemCount;
                param.detail = product.detail;
                list.add(param);
            }
        }
        return new Gson().toJson(list);
    }

    /**
     * A multipart POST of the parameters and photos on its own thread; progress (0-100, by bytes
     * sent) and the reply body are handed to the main thread unless cancelled.
     */
    private static class Upload implements Runnable {
        private final String mUrl;
        private final Map<String, String> mParams;
        private final List<File> mFiles;
        private final ProgressResult<String> mResult;
        /**
         * Bound to the main looper, so every callback runs on the main thread whichever thread
         * posts it.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * cancel writes these from the caller's thread while run reads them on the upload thread,
         * hence volatile.
         */
        private volatile boolean mCancelled;
        private volatile HttpURLConnection mConnection;

        Upload(String url, Map<String, String> params, List<File> files, ProgressResult<String> result) {
            mUrl = url;
            mParams = params;
            mFiles = files;
            mResult = result;
        }

        void start() {
            // run works on a new thread, so start returns at once.
            new Thread(this, "order-upload").start();
        }

        void cancel() {
            mCancelled = true;
            // The field is read once, so a concurrent assignment cannot come between the null
            // check and the disconnect; disconnecting makes a blocked write or read on the upload
            // thread fail, and post then drops that failure.
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                // A random boundary is very unlikely to occur inside the values or the photo
                // bytes.
                String boundary = "----order" + UUID.randomUUID().toString().replace("-", "");
                // The text fields are written into memory first, so their size is known for the
                // progress total.
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                    head.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    head.write("\r\n".getBytes("UTF-8"));
                }
                // total counts the text fields and the photo sizes but not the per-photo part
                // headers or the closing boundary; sent counts the same things, so progress can
                // reach 100.
                long total = head.size();
                for (File file : mFiles) {
                    // Every photo is checked before connecting, so a missing one fails before
                    // anything is sent.
                    if (!file.isFile()) {
                        throw new FileNotFoundException(file.getPath());
                    }
                    total += file.length();
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                // The connection is published before the flag is checked: a cancel that ran before
                // this assignment is caught here, and one that runs after finds the connection and
                // disconnects it.
                mConnection = connection;
                if (mCancelled) {
                    connection.disconnect();
                    return;
                }
                // Allows 20 seconds to connect and 60 seconds between reads.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(60000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Chunked streaming with the default chunk size sends the body as it is written,
                // instead of buffering all the photos to learn the length first.
                connection.setChunkedStreamingMode(0);
                OutputStream out = connection.getOutputStream();
                out.write(head.toByteArray());
                // Progress starts after the text fields; they are never reported on their own.
                long sent = head.size();
                byte[] buffer = new byte[16 * 1024];
                // No new photo starts once the upload is cancelled, and the inner loop also stops
                // in the middle of a file.
                for (int i = 0; i < mFiles.size() && !mCancelled; i++) {
                    File file = mFiles.get(i);
                    InputStream in = new FileInputStream(file);
                    try {
                        // Each photo is a part named photo0, photo1 and so on, in list order,
                        // always labelled image/jpeg.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo" + i
                                + "\"; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                        int n;
                        while ((n = in.read(buffer)) > 0 && !mCancelled) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // With 1000 bytes of fields and one 9000-byte photo, total is 10000,
                            // and a first read of 9000 bytes brings sent to 10000 and posts 100;
                            // Math.max keeps a zero total from dividing by zero.
                            progress((int) (sent * 100 / Math.max(1, total)));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    } finally {
                        // Closed in finally, so a failed write does not leave the file open.
                        in.close();
                    }
                }
                // A cancel during the photos leaves the body unfinished, so the connection is
                // dropped instead of being completed.
                if (mCancelled) {
                    connection.disconnect();
                    return;
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                // Replies of 400 and above are read from the error stream, which can be null.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                }
                connection.disconnect();
                // The error body is read and then thrown away; only the status code reaches
                // onError.
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                final String reply = body.toString("UTF-8");
                post(new Runnable() {
                    @Override
                    public void run() {
                        mResult.onSuccess(reply);
                    }
                });
            } catch (final Exception e) {
                // Whichever step failed, the connection is released, if one was opened, before the
                // error is posted.
                HttpURLConnection connection = mConnection;
                if (connection != null) {
                    connection.disconnect();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        mResult.onError(e);
                    }
                });
            }
        }

        private void progress(final int percent) {
            post(new Runnable() {
                @Override
                public void run() {
                    mResult.onProgress(percent);
                }
            });
        }

        private void post(final Runnable runnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked when the runnable runs, not when it is posted, so
                    // callbacks queued before a cancel are dropped too.
                    if (!mCancelled) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
