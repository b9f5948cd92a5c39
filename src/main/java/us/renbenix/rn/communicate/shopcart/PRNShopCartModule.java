/*
 * Bridges React Native to the native ID-photo cart: it exports the cut photos chosen in JS, builds
 * an order from them, creates that order on the server and pays it through Alipay or WeChat Pay,
 * reporting each stage to JS as device events that carry an "oid". The usual path is cutPhoto,
 * which fills mPgOrder, then payOrder, which stores user info, coupon and address and picks the
 * pay method, then createOrder, realPayOrder and the payment wrapper, and finally verifyOrder,
 * which asks the server for the order status. The directPay methods skip creation and pay an order
 * id that JS already has. WeChat results arrive later on the app event bus through onEvent rather
 * than through the wrapper callback. Shared fields such as mPgOrder, mBusy, mIsCanPay and
 * mPayMethod carry state between these asynchronous steps.
 */
package us.renbenix.rn.communicate.shopcart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.ProgressResult;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.model.IDPhotoExportModel;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.cart.CutInfo;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.WXPayResultEvent;
import com.renbenix.camera360.order.model.WXPayWrapper;
import com.renbenix.camera360.order.model.alipay.AlipayWrapper;
import com.renbenix.camera360.order.model.alipay.Result;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.camera360.ui.dialog.OrderProcessBar;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.util.SDCardUtils;
import com.renbenix.lib.util.StringUtils;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

public class PRNShopCartModule extends ReactContextBaseJavaModule {

    /**
     * Event names sent to JS through RCTDeviceEventEmitter, so JS listeners must use these exact
     * strings. Every payment event carries the order id as "oid", and the success event also
     * carries "createTime".
     */
    private static final String PAY_CANCEL_EVENT = "PayOrderCancel";
    private static final String PAY_SUCCESS_EVENT = "PayOrderSuccess";
    private static final String PAY_FAILE_EVENT = "PayOrderFaile";

    /**
     * Emitted once the server has created an order, with the new id as "oid", before payment is
     * started.
     */
    private static final String CREATEORDER_SUCCESS_EVENT = "CreateOrderSuccess";
    /**
     * Name under which JS finds this module, returned by getName.
     */
    private static final String MODULE_NAME = "ShopCartModule";
    private static final String DTAG = "PORTAL";
    /**
     * Per order id, holds the signature string saved after server creation; createOrder compares
     * it against the current one to decide whether the order can be reused.
     */
    private PGApplicationDateCache mCache;
    public static final String PAY_KEY_PRICE_ZERO = "price_zero";

    /**
     * Also used as a label inside the order signature. For example, address info "A", mIsExpress
     * "1" and coupon code "C5" give the signature "A,isExpress1C5".
     */
    public static final String PAY_KEY_EXPRESS = "isExpress";
    /**
     * Taken from the "isExpress" key of the address JSON in payOrder. It stays "" until a parse
     * succeeds and keeps its last value when a later parse fails.
     */
    private String mIsExpress = "";
    /**
     * Order Extra : 订单绑定传递数据的Key
     */
    public static final String ARG_KEY_ORDER = "arg_key_order";


    /**
     * Order being paid. It is set by cutPhoto or setOrder, and verifyAli replaces it with an order
     * that holds only an id; createOrder, the pay methods and the error and cancel handlers all
     * read it.
     */
    private Order mPgOrder;
    /**
     * Values from the JS user-info map, attached to the order right before server creation.
     */
    private HashMap<String, String> mUserInfoParams;
    public interface PaymentResult {

        void onPaymentResultOrderCreateSuccess();

        void onPaymentResultSuccess(Order order);

        void onPaymentResultError(int status, String msg);
    }

    /**
     * Set by payByAliPay and payBywx while an order is being created, so a repeated payOrder call
     * is ignored until some handler clears it.
     */
    private boolean mBusy = false;
    /**
     * Set to true just before the WeChat app is launched and back to false when onEvent receives a
     * result.
     */
    private boolean mWXPaying = false;
    /**
     * Id from the last directPayByWXPay call; onEvent compares bus results against it to send them
     * to the direct-pay handlers.
     */
    private String mDirectWXOrderId;
    public ReactApplicationContext mContext;

    /**
     * Builds the exporter and its listener once, then registers on SolteLioBus so that
     * onEvent(WXPayResultEvent) receives WeChat payment results.
     */
    public PRNShopCartModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        mCache = new PGApplicationDateCache();
        setExporterListener();
        SolteLioBus.getInstance().register(this);    // 订阅EventBus
    }

    private IDPhotoExportModel mExporter;
    /**
     * Path of the source photo, read by cutPhoto from the "bundle_data" extra of the current
     * activity's intent; getExportPath also uses it.
     */
    private String mOrgPath;
    private WXPayWrapper mWxPayWrapper;
    private AlipayWrapper mAlipayWrapper;
    private OrderProcessBar progressDialog;
    /**
     * mCouponInfo and mUseCoupon are always set together by setCoupon. mUseCoupon is true whenever
     * JS passed a non-null coupon map.
     */
    private Coupon.Info mCouponInfo;
    private boolean mUseCoupon;

    /**
     * 初始化图片导出
     */
    private void setExporterListener() {
        // Only the finish result reaches JS; the start and progress callbacks do nothing.
        mExporter = new IDPhotoExportModel();
        mExporter.setOnExportListener(new IDPhotoExportModel.OnExportListener() {
            @Override
            public void preStartExport(int i) {
            }

            @Override
            public void onExportFinish(boolean b) {
                // This calls successCb with true when the export succeeded and errorCb otherwise.
                // It uses the callbacks saved by the most recent cutPhoto, so a second cutPhoto
                // before the first finishes redirects the first result.
                if (b) {
                    successCb.invoke(true);
                } else {
                    errorCb.invoke();
                }
            }

            @Override
            public void onExportProgress(int i, int i1) {
            }
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * cutPhoto 的结果回调
     */
    private Callback successCb;
    /**
     * Set on every cutPhoto call before any checks, so even a rejected call replaces the callbacks
     * that a still-running export will use.
     */
    private Callback errorCb;

    @ReactMethod
    public void cutPhoto(String jsonStrs, int totalMoney, final Callback successCb, Callback errorCb) {
        this.successCb = successCb;
        this.errorCb = errorCb;
        Activity activity = getCurrentActivity();
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getBundleExtra("bundle_data");
        mOrgPath = bundle.getString("photo_path");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CutInfo>>() {
        }.getType();
        // Gson returns null for empty or "null" input, and the check below treats that the same as
        // an empty array.
        List<CutInfo> list = gson.fromJson(jsonStrs, type);

        if (list == null || list.size() == 0) {
            errorCb.invoke();
            return;
        }

        if (StringUtils.isEmpty(mOrgPath)) {
            errorCb.invoke();
            return;
        }

        // Only zero is rejected here; a negative total passes on to the order.
        if (totalMoney == 0) {
            errorCb.invoke();
            return;
        }

        try {
            // The export writes into the sandbox directory chosen by the photo's taken time. The
            // order is built from the same CutInfo list before the export starts. If either step
            // throws, errorCb is called and mPgOrder keeps its previous value.
            Order order = createOrderFromSelectedPassport(list, totalMoney);
            mExporter.exportV2(list, mOrgPath, getExportPath(), true);
            mPgOrder = order;
        } catch (Exception e) {
            errorCb.invoke();
        }

    }

    /**
     * 设置用户信息
     */
    private HashMap<String, String> setUserInfo(ReadableMap params) {
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            hashMap.put(key, params.getString(key));
        }
        return hashMap;
    }

    /**
     * 设置优惠券
     */
    private Coupon.Info setCoupon(ReadableMap params) {
        Coupon.Info info = null;
        if (params == null) {
            mUseCoupon = false;
        } else {
            //从RN传递过来的优惠券
            info = new Coupon.Info();
            if (params.getString("coupon") != null) {
                info.coupon = params.getString("coupon");
            }
            if (params.getString("expireTime") != null) {
                info.expireTime = params.getString("expireTime");
            }
            if (params.getString("description") != null) {
                info.description = params.getString("description");
            }
            if (params.getString("type") != null) {
                info.type = params.getString("type");
            }
            info.amount = params.getInt("amount");
            if (params.getString("usedStatus") != null) {
                info.usedStatus = params.getString("usedStatus");
            }
            mUseCoupon = true;
        }
        return info;
    }

    /**
     * Adds a Product for each entry that createProduct accepts. The total comes from the caller
     * and is not summed from the items: entries of 10×2 and 5×1 with currentMoney 30 give
     * mTotalPrice 30, not 25.
     */
    private Order createOrderFromSelectedPassport(List<CutInfo> list, int currentMoney) {
        Order order = new Order(getCurrentActivity());
        order.mInfo.productList = new ArrayList<Product>();
        for (int i = 0; i < list.size(); i++) {
            CutInfo item = list.get(i);
            Product p = createProduct(item);
            if (p != null) {
                order.mInfo.productList.add(p);
            }
        }

        order.mInfo.mTotalPrice = currentMoney;

        return order;
    }

    private Product createProduct(CutInfo item) {
        Product product = null;
        // Null entries and entries with count 0 return null, and createOrderFromSelectedPassport
        // drops them.
        product = item == null || item.count == 0 ? null : new Product();
        if (product == null) {
            return product;
        }
        product.productId = item.productId;
        product.name = item.name;
        // price must be an integer string. A value such as "9.9" throws NumberFormatException,
        // which reaches the catch in cutPhoto.
        product.price = Integer.parseInt(item.price);
        product.itemCount = item.count;
        product.detail = item.description;
        product.imageList = new String[1];
        // The single image is the entry's own savePath.
        product.imageList[0] = item.savePath;
        return product;
    }

    /**
     * Chooses the sandbox folder from the photo's recorded taken time, or from the current time
     * when mOrgPath is empty. If the lookup throws, the error is logged and null is returned and
     * passed on to exportV2.
     */
    private String getExportPath() {
        long takeTime;
        String exportPath = null;
        try {
            if (!StringUtils.isEmpty(mOrgPath)) {
                takeTime = SandBoxSql.getInstance().getTakenTimeFromPath(mOrgPath);
            } else {
                takeTime = System.currentTimeMillis();
            }
            exportPath = SandBoxModel.getSandBoxDir(takeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exportPath;
    }

    /**
     * 设置订单信息，以便支付方法使用
     *
     * @param order 订单信息
     */
    public void setOrder(Order order) {
        // Lets native callers supply the order directly instead of going through cutPhoto.
        mPgOrder = order;
    }

    /**
     * 获取当前处理状态
     *
     * @return boolean: true正忙碌中，false正常状态
     */
    public boolean isBusy() {
        return mBusy;
    }

    /**
     * Does nothing; calls from JS return with no effect.
     */
    @ReactMethod
    public void dismissPopup() {
    }

    @ReactMethod
    public void goto_pay(String tag) {
        // tag is ignored. This pays mPgOrder with the last chosen pay method, skipping the reuse
        // check, server creation and the busy flag.
        realPayOrder();
    }

    @ReactMethod
    public void payOrder(int payType, String addressInfo, ReadableMap userInfoMap, ReadableMap couponInfoMap) {

        // userInfoMap values are read with getString, so JS is expected to pass only string
        // values.
        mUserInfoParams = setUserInfo(userInfoMap);
        mCouponInfo = setCoupon(couponInfoMap);

        if (TextUtils.isEmpty(addressInfo)) {
            return;
        }

        //解析所选地址，保存到本地
        try {
            // The address is saved locally through OrderAddress.save before payment. Any missing
            // key throws JSONException and skips the remaining keys, including isExpress, but
            // payment still goes ahead.
            JSONObject addressObject = new JSONObject(addressInfo);
            OrderAddress mConsignee = OrderAddress.create(getCurrentActivity());
            mConsignee.name = addressObject.getString("consignee");
            mConsignee.country = addressObject.getString("country");
            mConsignee.mobile = addressObject.getString("mobile");
            mConsignee.province = addressObject.getString("province");
            mConsignee.city = addressObject.getString("city");
            mConsignee.area = addressObject.getString("district");
            mConsignee.address = addressObject.getString("address");
            mConsignee.telephone = addressObject.getString("telephone");
            mConsignee.save(getCurrentActivity());
            mIsExpress = addressObject.getString("isExpress");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (payType) {
            case 0: {
                payByAliPay();
                break;
            }
            case 1: {
                payBywx();
                break;
            }
            default:
                break;

        }

    }

    /**
     * 执行支付宝支付流程。
     */
    private void payByAliPay() {
        // Records the method that realPayOrder will use and starts creation only when no creation
        // is already running.
        if (!mBusy) {
            mBusy = true;
            mPayMethod = PAY_BY_ALIPAY;
            createOrder();
        } else {
            return;
        }
    }

    private void payBywx() {
        if (!mBusy) {
            mBusy = true;
            mPayMethod = PAY_BY_WX;
            createOrder();
        } else {
            return;
        }
    }

    /**
     * True while createOrder runs, so that handleOrderIsGoAhead starts payment. realPayOrder
     * clears it, so any later handleOrderIsGoAhead call goes to verifyOrder instead.
     */
    private boolean mIsCanPay;
    /**
     * Defaults to WeChat, so goto_pay called before any payOrder pays through WeChat.
     */
    private String mPayMethod = PAY_BY_WX;
    private static final String PAY_BY_ALIPAY = "alipay";
    private static final String PAY_BY_WX = "wxpay";

    /**
     * 创建订单。
     */
    private void createOrder() {
        mIsCanPay = true;
        // An order already created on the server is reused when its cached signature equals the
        // current one: address info, ",isExpress", mIsExpress and the coupon code, which is empty
        // when no coupon is used. In that case payment starts at once without a new server
        // request.
        if (mPgOrder != null && mPgOrder.isCreated()) {
            String orderId = mPgOrder.getOrderId();
            String saveString = mCache.getOrderInitStatus(orderId);
            String localString = OrderAddress.getOrderAddressinfo(getCurrentActivity()) + ","
                    + PAY_KEY_EXPRESS
                    + mIsExpress;
            localString = localString + (!mUseCoupon || mCouponInfo == null ? "" : mCouponInfo.coupon);
            if (localString.equals(saveString)) {
                handleOrderIsGoAhead();
                mBusy = false;
                return;
            }
        }
        // The submit dialog is posted to the UI thread and create starts right after it is posted;
        // the create callbacks then update and dismiss that dialog.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new OrderProcessBar(getCurrentActivity());
                progressDialog.setContent(getCurrentActivity().getString(R.string.order_do_submitting));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
        mPgOrder.mInfo.mUserInfo = mUserInfoParams;
        // The coupon is attached only when JS passed one; otherwise null is sent.
        mPgOrder.mInfo.mCoupon = mUseCoupon ? mCouponInfo : null;
        mPgOrder.create(mPgOrder.mInfo.productList, mPgOrder.mInfo.mCoupon, mIsExpress, new ProgressResult<Order.CreateResponse.Data>() {
            public void onProgress(int arg0) {
                progressDialog.setProgress(arg0);
            }

            // Saves the signature under the new id so a later payOrder with the same address,
            // express flag and coupon can skip creation. It tells JS, stores the server's
            // createTime and starts payment. mBusy is cleared once payment has been started, not
            // after it ends.
            public void onSuccess(Order.CreateResponse.Data arg0) {
                String orderId = arg0.oid;
                String localAddressObject = OrderAddress.getOrderAddressinfo(getCurrentActivity());
                localAddressObject = localAddressObject + "," + PAY_KEY_EXPRESS
                        + mIsExpress;
                // The coupon part uses mInfo.mCoupon, which is null without a coupon, so the saved
                // string matches the empty suffix built by the reuse check.
                localAddressObject = localAddressObject + (mPgOrder.mInfo.mCoupon == null ? "" : mPgOrder.mInfo.mCoupon.coupon);//本地订单信息
                mCache.saveOrderInitStatus(orderId, localAddressObject);
                WritableMap map = new WritableNativeMap();
                map.putString("oid", orderId);
                mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(CREATEORDER_SUCCESS_EVENT, map);
                mPgOrder.mInfo.createTime = arg0.createTime;
                handleOrderIsGoAhead();
                progressDialog.dismiss();
                mBusy = false;
            }

            public void onError(final Exception e) {
                progressDialog.dismiss();
                handleOrderCreateError(e);
                mBusy = false;

            }
        });
    }

    /**
     * 处理订单创建错误。
     *
     * @param e 创建订单的错误异常
     */
    private void handleOrderCreateError(final Exception e) {
        // A FileNotFoundException with no SD card only shows a storage toast. Any other error
        // shows a dialog: its negative button clears mBusy and toasts the error message, and its
        // positive button calls createOrder again, which sets mIsCanPay back to true.
        if (e instanceof FileNotFoundException && !SDCardUtils.hasSDCard()) {
            Toast toast = Toast.makeText(getCurrentActivity(), R.string.cloud_load_html5_no_storage, Toast.LENGTH_LONG);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        } else {
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),
                    R.string.order_recreate_msg, R.string.dialog_cancel, R.string.order_recreate_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            mBusy = false;
                            Toast toast = Toast.makeText(getCurrentActivity(), "error=" + e.getMessage(), Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            mBusy = false;
                            createOrder();
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);
        }
    }

    /**
     * 处理完订单创建, 下一步的逻辑
     */
    private void handleOrderIsGoAhead() {
        // Starts payment during creation. Once realPayOrder has cleared mIsCanPay, this goes to
        // verification instead.
        if (mIsCanPay) {
            realPayOrder();
        } else {
            verifyOrder();
        }
    }

    /**
     * 订单已进入支付阶段。
     */
    private void realPayOrder() {
        // Cleared before dispatch, so later calls through handleOrderIsGoAhead verify the order
        // rather than pay it again.
        mIsCanPay = false;
        if (mPayMethod.equals(PAY_BY_WX)) {
            payOrderByWXPay();
        } else if (mPayMethod.equals(PAY_BY_ALIPAY)) {
            payOrderByAlipay();
        }
    }

    /**
     * 调用微信支付接口支付订单。
     */
    private void payOrderByWXPay() {
        // Cancels any earlier wrapper and creates a new one. When the WeChat app is missing or
        // payment is not supported, mBusy is cleared and a dialog offers to open a fixed web
        // address. Otherwise the pay request is sent. The final result arrives later through
        // onEvent; onWXPayError covers failures before the app is launched.
        if (null != mWxPayWrapper) {
            mWxPayWrapper.cancel();
        }
        mWxPayWrapper = new WXPayWrapper(getCurrentActivity());
        if (!mWxPayWrapper.isWXAppInstalled()) {
            mBusy = false;
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),
                    R.string.order_install_wx_app_msg, R.string.dialog_cancel, R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Opened with a plain ACTION_VIEW intent, so the system chooses the
                            // app that handles it.
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getCurrentActivity().startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);

        } else if (!mWxPayWrapper.isPaySupported()) {
            mBusy = false;
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),
                    R.string.order_wx_pay_unsupported_msg, R.string.dialog_cancel, R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getCurrentActivity().startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);

        } else {
            final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
            progressDialog.setMessage(R.string.order_goto_payment);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Pays the id stored on mPgOrder; onEvent matches the bus result against this same id.
            mWxPayWrapper.pay(mPgOrder.mInfo.mOrderId, new WXPayWrapper.WXPayResult() {
                @Override
                public void onWXPayPrevExecute() {
                    mWXPaying = true;
                    progressDialog.dismiss();
                }

                @Override
                public void onWXPayError(int errCode, String extraData) {
                    progressDialog.dismiss();
                    handleOrderPayError(errCode, extraData);
                }
            });
        }
    }

    /**
     * 调用支付宝支付接口支付订单。
     */
    private void payOrderByAlipay() {
        // The progress dialog is shown before the wrapper is created. Success and crash both go to
        // server verification instead of being taken as final, cancel emits the cancel event, and
        // upgrade does nothing.
        final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
        progressDialog.setMessage(R.string.order_goto_payment);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (mAlipayWrapper != null) {
            mAlipayWrapper.cancel();
        }
        mAlipayWrapper = new AlipayWrapper(getCurrentActivity());
        mAlipayWrapper.pay(mPgOrder.mInfo.mOrderId, new AlipayWrapper.AlipayResult() {

            @Override
            public void onAlipayPrevExecute() {
                progressDialog.dismiss();
            }

            @Override
            public void onAlipaySuccess(Result result) {
                verifyOrder();
            }

            @Override
            public void onAlipayError(int errCode, String extraData) {
                progressDialog.dismiss();
                handleOrderPayError(errCode, extraData);
            }

            @Override
            public void onAlipayCancel() {
                handleOrderPayCancel();
            }

            @Override
            public void onAlipayUpgrade() {
            }

            @Override
            public void onAlipayCrash(String msg) {
                verifyOrder();
            }
        });
    }

    /**
     * 微信支付结果回调:Event
     */
    public void onEvent(WXPayResultEvent event) {
        // Branches on errCode. 0 goes to verification as the existing comment describes. -1 only
        // shows a retry toast and emits no event. -2 shows a toast and emits a cancel for the
        // direct or the regular order. Any other code emits a failure for the direct order when
        // extraData matches it, otherwise for mPgOrder.
        mWXPaying = false;
        if (event.errCode == 0) {
            String oid = event.extraData;
            // The event is broadcast on the app-wide bus. Only a successful result whose extraData
            // equals the current order id or the order id last paid directly triggers
            // verification; a success for any other order is ignored.
            if (mPgOrder != null && mPgOrder.mInfo.mOrderId != null && mPgOrder.mInfo.mOrderId.equals(oid)) {
                verifyOrder();
            } else if (mDirectWXOrderId != null && mDirectWXOrderId.equals(oid)) {
                verifyAli(oid);
            }
        } else if (event.errCode == -1) {
            Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_repay_msg, Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }

        } else if (event.errCode == -2) {
            Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_pay_cancle, Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
            // A cancel is routed by order id, so a direct payment's cancel reports that id rather
            // than mPgOrder's.
            if (mDirectWXOrderId != null && mDirectWXOrderId.equals(event.extraData)) {
                handleAliPayCancel(event.extraData);
            } else {
                handleOrderPayCancel();
            }
        } else if (mDirectWXOrderId != null && mDirectWXOrderId.equals(event.extraData)) {
            WXPayError(event.extraData);
        } else {
            handleOrderPayError(event.errCode, "unknown");
        }
    }


    /**
     * 处理订单支付成功。
     */
    private void handleOrderPaySuccess(Order.VerifyResponse.Data.OrderInfo o) {
        // Clears mBusy, shows a toast and emits the success event with the server's oid and
        // createTime; createTime is sent to JS as a double.
        mBusy = false;
        Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_pay_success, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
        WritableMap map = new WritableNativeMap();
        map.putString("oid", o.oid);
        map.putDouble("createTime", o.createTime);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_SUCCESS_EVENT, map);
    }

    /**
     * 处理订单支付错误。
     */
    private void handleOrderPayError(int errCode, String extraData) {
        // Clears mBusy, shows a retry toast and emits the failure event with mPgOrder's id.
        mBusy = false;
        Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_repay_msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
        WritableMap map = new WritableNativeMap();
        map.putString("oid", mPgOrder.getOrderId());
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_FAILE_EVENT, map);
    }

    /**
     * 处理订单支付取消。
     */
    private void handleOrderPayCancel() {
        // Emits the cancel event with mPgOrder's id and shows no toast.
        mBusy = false;
        WritableMap map = new WritableNativeMap();
        map.putString("oid", mPgOrder.getOrderId());
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_CANCEL_EVENT, map);
    }

    /**
     * 验证支付订单ID。
     */
    protected void verifyOrder() {
        // Asks the server for mPgOrder's status. Status 100 or 102 counts as paid and any other
        // status as failed; a request error is also reported as failed.
        final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
        progressDialog.setProgressStyle(6);
        progressDialog.setCancelable(false);
        progressDialog.show();

        mPgOrder.verify(new TaskResult<Order.VerifyResponse>() {
            public void onSuccess(Order.VerifyResponse result) {
                progressDialog.dismiss();
                int status = result.data.orderInfo.status;
                if (status != 100 && status != 102) {
                    handleOrderPayError(-1, "");
                } else {
                    handleOrderPaySuccess(result.data.orderInfo);
                }
            }

            public void onError(Exception e) {
                progressDialog.dismiss();
                handleOrderPayError(-1, e.getMessage());
            }
        });
    }

    /**
     * RN 用已有订单号直接走支付宝支付
     *
     * @param orderId 订单号
     */
    @ReactMethod
    private void directPayByAlipay( String orderId) {
        // Pays an order id that JS already holds, without creating an order and without touching
        // mBusy. Success and crash go to verifyAli, while error and cancel emit events for this
        // id. When orderId is null nothing is paid.
        final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
        progressDialog.setMessage(R.string.order_goto_payment);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (mAlipayWrapper != null) {
            mAlipayWrapper.cancel();
        }
        mAlipayWrapper = new AlipayWrapper(getCurrentActivity());
        if(orderId!=null){
            mAlipayWrapper.pay(orderId, new AlipayWrapper.AlipayResult() {

                @Override
                public void onAlipayPrevExecute() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAlipaySuccess(Result result) {
                    // orderId is read inside the callback, so it must stay unchanged after the
                    // call, which it does since it is never reassigned.
                    verifyAli(orderId);
                }

                @Override
                public void onAlipayError(int errCode, String extraData) {
                    progressDialog.dismiss();
                    handleAliPayError(orderId);
                }

                @Override
                public void onAlipayCancel() {
                    handleAliPayCancel(orderId);
                }

                @Override
                public void onAlipayUpgrade() {
                }

                @Override
                public void onAlipayCrash(String msg) {
                    verifyAli(orderId);
                }
            });
        }
    }
    @ReactMethod
    private void directPayByWXPay( String orderId) {
        if (null != mWxPayWrapper) {
            mWxPayWrapper.cancel();
        }

        if(orderId!=null){

        mWxPayWrapper = new WXPayWrapper(getCurrentActivity());
        if (!mWxPayWrapper.isWXAppInstalled()) {
            mBusy = false;
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),
                    R.string.order_install_wx_app_msg, R.string.dialog_cancel, R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getCurrentActivity().startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);

        } else if (!mWxPayWrapper.isPaySupported()) {
            mBusy = false;
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),
                    R.string.order_wx_pay_unsupported_msg, R.string.dialog_cancel, R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getCurrentActivity().startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);

        } else {
            final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
            progressDialog.setMessage(R.string.order_goto_payment);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Recorded before pay so that onEvent can tell this payment's bus result apart from
            // the regular order's.
            mDirectWXOrderId = orderId;
            mWxPayWrapper.pay(orderId, new WXPayWrapper.WXPayResult() {
                @Override
                public void onWXPayPrevExecute() {
                    mWXPaying = true;
                    progressDialog.dismiss();
                }

                @Override
                public void onWXPayError(int errCode, String extraData) {
                    progressDialog.dismiss();
                    // A failure before launch reports the direct order id, not mPgOrder's.
                    WXPayError(orderId);
                }
            });
        }
    }}

    /**
     * 验证支付宝支付状态。
     * @param orderId 订单号
     */
    protected void verifyAli(final String orderId ) {
        // Replaces mPgOrder with a new order that carries only orderId and verifies it with the
        // same status rule as verifyOrder. After this, the cart order built by cutPhoto is no
        // longer held, and later error or cancel events report this id.
        final BSProgressDialog progressDialog = new BSProgressDialog(getCurrentActivity());
        progressDialog.setProgressStyle(6);
        progressDialog.setCancelable(false);
        progressDialog.show();
        mPgOrder=new Order(getCurrentActivity());
        mPgOrder.mInfo.mOrderId=orderId;
        mPgOrder.verify(new TaskResult<Order.VerifyResponse>() {
            public void onSuccess(Order.VerifyResponse result) {
                progressDialog.dismiss();
                int status = result.data.orderInfo.status;
                if (status != 100 && status != 102) {
                    handleOrderPayError(-1, "");
                } else {
                    handleOrderPaySuccess(result.data.orderInfo);
                }
            }

            public void onError(Exception e) {
                progressDialog.dismiss();
                handleOrderPayError(-1, e.getMessage());
            }
        });
    }

    /**
     * 处理支付宝支付错误。
     */
    private void handleAliPayError(String orderId) {
        // Same as handleOrderPayError, except that the failure event carries the given id instead
        // of mPgOrder's.
        mBusy = false;
        Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_repay_msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
        WritableMap map = new WritableNativeMap();
        map.putString("oid", orderId);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_FAILE_EVENT, map);
    }

    /**
     * 处理支付宝支付取消。
     */
    private void handleAliPayCancel(String orderId) {
        // Same as handleOrderPayCancel, except that the cancel event carries the given id.
        mBusy = false;
        WritableMap map = new WritableNativeMap();
        map.putString("oid", orderId);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_CANCEL_EVENT, map);
    }

    /**
     * Failure handler for direct WeChat payments: it clears mBusy, shows a retry toast and emits
     * the failure event with the given id.
     */
    private void WXPayError(String orderId) {
        mBusy = false;
        Toast toast = Toast.makeText(getCurrentActivity(), R.string.order_repay_msg, Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
        WritableMap map = new WritableNativeMap();
        map.putString("oid", orderId);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAY_FAILE_EVENT, map);
    }
}
