/*
 * Keeps a local list of orders and a list of order-change messages in two JSON files under the
 * app's files directory. The constructor loads both files, and each change rewrites them. The
 * in-memory AnonymOrder wrapper and mChangedOrders are the working copies. Callers filter orders,
 * or list their ids, by a type code from 0 to 3: 0 means all orders, and 1 to 3 each pick one of
 * three OrderUtil status checks. On a refresh, saveRefreshedOrdersByType compares the fetched
 * orders with the local ones of the same type, records a message for each changed order whose
 * status OrderUtil marks as new, then merges in the fetched orders newest first and rewrites the
 * file.
 */
package com.renbenix.camera360.order.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.mycenter.PGOrderMessage;
import com.renbenix.camera360.order.OrderUtil;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnonymOrderHelper {
    /**
     * Change messages, with the order id held in each message's logic field; loaded from the
     * changed-order file and not null once the constructor has run.
     */
    private List<PGOrderMessage> mChangedOrders;
    /**
     * Both paths are appended to Context.getFilesDir(), which is why they begin with a slash.
     */
    private static final String LOCAL_ORDER_CACHE_PATH = "/anonymous_order.json";
    private static final String LOCAL_ORDER_CHANGED_CACHE_PATH = "/anonymous_changed_order.json";

    /**
     * Gson-parsed wrapper around the order list; replaced by an empty instance when the file is
     * missing, empty or parses to null.
     */
    private AnonymOrder mAnonyOrder;
    private Context mCtx;
    private Gson mGson;

    /**
     * An IOException on read is swallowed, so a missing file leaves the content empty; Gson
     * returns null for empty input, and the null check turns that into an empty AnonymOrder.
     */
    public AnonymOrderHelper(Context context) {
        this.mCtx = context;
        String filePath = context.getFilesDir() + LOCAL_ORDER_CACHE_PATH;
        String orderContent = "";
        try {
            File file = new File(filePath);
            orderContent = FileUtils.getFileContent(file);
        } catch (IOException e) {
        }
        // mGson must exist before getAnonymChangedOrder runs below, because that method parses
        // with it.
        mGson = new Gson();
        mAnonyOrder = mGson.fromJson(orderContent, AnonymOrder.class);
        if (mAnonyOrder == null) {
            mAnonyOrder = new AnonymOrder();
        }
        getAnonymChangedOrder();
    }

    /**
     * Parses the change file as an ArrayList of PGOrderMessage through a TypeToken, because the
     * generic element type is lost at runtime. An empty or unreadable file, or JSON that parses to
     * null, leaves an empty list. getChangedOrderList also calls this to reload lazily.
     */
    private void getAnonymChangedOrder() {
        String changedFilePath = this.mCtx.getFilesDir() + LOCAL_ORDER_CHANGED_CACHE_PATH;
        String changedOrderContent = "";
        try {
            File file = new File(changedFilePath);
            changedOrderContent = FileUtils.getFileContent(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(changedOrderContent)) {
            Type type = new TypeToken<ArrayList<PGOrderMessage>>() {}.getType();
            mChangedOrders = mGson.fromJson(changedOrderContent, type);
        }
        if (mChangedOrders == null) {
            mChangedOrders = new ArrayList<>();
        }
    }

    /**
     * Deletes the order file if it exists; it is static and works from the context alone, so the
     * list held by any existing helper is left as it was.
     */
    public static void clearLocalOrder(Context context) {
        String filePath = context.getFilesDir() + LOCAL_ORDER_CACHE_PATH;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Same as clearLocalOrder, but for the change-message file.
     */
    public static void clearCangedLocalOrder(Context context) {
        String filePath = context.getFilesDir() + LOCAL_ORDER_CHANGED_CACHE_PATH;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the given JSON text to the order file under the application context's files
     * directory. An IOException is ignored, so the caller gets no sign that a write failed.
     */
    public void saveAnonymousOrderList(String orderInfo) {
        try {
            String path = PgCameraApplication.getAppContext().getFilesDir().getAbsolutePath()
                    + LOCAL_ORDER_CACHE_PATH;
            byte[] orderContent = orderInfo.getBytes();
            FileUtils.saveFile(orderContent, path);
        } catch (IOException e) {
        }
    }

    /**
     * Serialises the whole list with Gson and writes it to the change-message file, ignoring
     * IOException as saveAnonymousOrderList does.
     */
    public void saveAnonymousChangedOrders(List<PGOrderMessage> changedList) {
        try {
            String changedOrders = mGson.toJson(changedList);
            String path = PgCameraApplication.getAppContext().getFilesDir().getAbsolutePath()
                    + LOCAL_ORDER_CHANGED_CACHE_PATH;
            byte[] orderContent = changedOrders.getBytes();
            FileUtils.saveFile(orderContent, path);
        } catch (IOException e) {
        }
    }

    /**
     * Builds a comma-separated id string for a type code. Code 0 takes every order; codes 1, 2 and
     * 3 take the orders whose int status passes isReadyDeliver, isHadDeliver or isRefund; any
     * other code gives an empty string. Each id is added with a trailing comma that is cut off at
     * the end, so orders a and b with type 0 give "a,b".
     */
    public String getOrderIds(int type) {
        String s = "";
        if (mAnonyOrder.isOrderListNull()) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int length = mAnonyOrder.orderList.size();
            switch (type) {
                case 0:
                    for (int i = 0; i < length; i++) {
                        sb = sb.append(mAnonyOrder.orderList.get(i).oid).append(",");

                    }
                    break;
                case 1:
                    for (int i = 0; i < length; i++) {
                        // Integer.parseInt throws NumberFormatException if a stored status is not
                        // numeric.
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isReadyDeliver(status)) {
                            sb = sb.append(mAnonyOrder.orderList.get(i).oid).append(",");
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < length; i++) {
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isHadDeliver(status)) {
                            sb = sb.append(mAnonyOrder.orderList.get(i).oid).append(",");
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < length; i++) {
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isRefund(status)) {
                            sb = sb.append(mAnonyOrder.orderList.get(i).oid).append(",");
                        }
                    }
                    break;
                default:
                    break;
            }
            String ids = sb.toString();
            // The last comma marks where the trailing separator starts; when nothing was appended,
            // the index is -1 and the result stays empty.
            int index = ids.lastIndexOf(",");
            if (index > 0) {
                s = ids.substring(0, index);
            } else {
                s = "";
            }
        }
        return s;
    }

    /**
     * Uses the same type codes as getOrderIds. Code 0 returns the internal list object itself, so
     * any change the caller makes to it changes the helper's state; codes 1 to 3 return a new
     * filtered list. An empty local list gives a new empty list for any code, but an unknown code
     * with a non-empty list returns null.
     */
    public List<OrderBean> filterLocalOrder(int how) {
        List list;
        if (mAnonyOrder.isOrderListNull()) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            switch (how) {
                case 0:
                    list = mAnonyOrder.orderList;
                    break;
                case 1:
                    for (int i = 0; i < mAnonyOrder.orderSize(); i++) {
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isReadyDeliver(status)) {
                            list.add(mAnonyOrder.orderList.get(i));
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < mAnonyOrder.orderList.size(); i++) {
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isHadDeliver(status)) {
                            list.add(mAnonyOrder.orderList.get(i));
                        }
                    }
                    break;
                case 3: {
                    for (int i = 0; i < mAnonyOrder.orderList.size(); i++) {
                        int status = Integer.parseInt(mAnonyOrder.orderList.get(i).status);
                        if (OrderUtil.isRefund(status)) {
                            list.add(mAnonyOrder.orderList.get(i));
                        }
                    }
                }
                break;
                default:
                    return null;
            }
        }
        return list;
    }

    /**
     * When the local list is empty, every order in contrastOrders counts as changed; otherwise
     * OrderUtil.getDifferentList1 picks the changed ones. Each changed order whose status passes
     * isShowNewStatus becomes a message with the order id in logic and type USER_ORDER_MSG. The
     * loop condition also allows a null result from the diff.
     */
    public List<PGOrderMessage> retrieveDiffOrder(List<OrderBean> contrastOrders, List<OrderBean> contrastedOrders) {
        ArrayList<OrderBean> changeList = new ArrayList();
        if (mAnonyOrder.isOrderListNull()) {
            changeList.addAll(contrastOrders);
        } else {
            changeList = OrderUtil.getDifferentList1(contrastOrders, contrastedOrders);
        }
        List<PGOrderMessage> orderMsgs = new ArrayList<PGOrderMessage>();
        for (int i = 0; changeList != null && i < changeList.size(); i++) {
            int status = Integer.parseInt(changeList.get(i).status);
            // Skips orders whose status is not shown as new and keeps checking the rest of
            // changeList.
            if (!OrderUtil.isShowNewStatus(status)) {
                continue;
            } else {
                PGOrderMessage orderMsg = new PGOrderMessage();
                orderMsg.logic = changeList.get(i).oid;
                orderMsg.type = "USER_ORDER_MSG";
                orderMsgs.add(orderMsg);
            }
        }
        return orderMsgs;
    }

    /**
     * Returns the shared in-memory list itself, reloading it from the file only when it is empty.
     */
    public List<PGOrderMessage> getChangedOrderList() {
        if (mChangedOrders == null || mChangedOrders.size() <= 0) {
            getAnonymChangedOrder();
        }
        return mChangedOrders;
    }

    /**
     * Adds a newly created order with the current time in seconds and a fixed initial status
     * string. A change message for its id is added only if no message with the same logic exists,
     * and the change file is written only in that case; the order file is rewritten every time.
     */
    public void saveNewAnonymOrderToFile(Order pgOrder, Order.DetailResponse.Data.Deliver deliver) {
        OrderBean o = new OrderBean();
        o.oid = pgOrder.mInfo.mOrderId;
        o.createTime = System.currentTimeMillis()/1000;
        o.status = "102";
        // isOrderListNull is also true for an empty list, so an empty list is replaced as well;
        // either way the add at the end has a list to work on.
        if (mAnonyOrder.isOrderListNull()) {
            mAnonyOrder.orderList = new ArrayList<OrderBean>();
        }
        boolean isRepeatChangedOrder = false;
        for (PGOrderMessage msg : mChangedOrders) {
            if (TextUtils.equals(msg.logic, o.oid)) {
                isRepeatChangedOrder = true;
                break;
            }
        }
        if (!isRepeatChangedOrder) {
            PGOrderMessage orderMsg = new PGOrderMessage();
            orderMsg.logic = o.oid;
            orderMsg.type = "USER_ORDER_MSG";
            mChangedOrders.add(orderMsg);
            saveAnonymousChangedOrders(mChangedOrders);
        }
        mAnonyOrder.orderList.add(o);
        saveOrderListToLocal(mAnonyOrder);
    }

    /**
     * Merges freshly fetched orders for one type code. First the fetched list is compared with the
     * local orders of that type; filterLocalOrder has to run before the merge, or every order
     * would look unchanged. The resulting messages replace any equal ones already held, and the
     * change file is saved. Only when the local list is non-empty are local entries with a fetched
     * id removed, the fetched orders appended, the list sorted newest first and the order file
     * rewritten.
     */
    public void saveRefreshedOrdersByType(Context context, List<OrderBean> orders, int type) {
        if (mAnonyOrder.isOrderListNull()) {
            mAnonyOrder.orderList = new ArrayList<>();
        }
        List<PGOrderMessage> newChangedList = this.retrieveDiffOrder(orders, filterLocalOrder(type));
        for (PGOrderMessage newChangeOrder : newChangedList) {
            // Drops an earlier equal message, so the addAll below leaves a single copy of it.
            if (mChangedOrders.contains(newChangeOrder)) {
                mChangedOrders.remove(newChangeOrder);
            }
        }
        mChangedOrders.addAll(newChangedList);
        saveAnonymousChangedOrders(mChangedOrders);
        if (mAnonyOrder.orderList.size() != 0) {
            for (int i = 0; i < orders.size(); i++) {
                String oid = orders.get(i).oid;
                Log.i("xxxx", "oid = " + oid + " orders.size()= " + orders.size());
                for (int j = 0; j < mAnonyOrder.orderList.size(); j++) {
                    if (oid.equals(mAnonyOrder.orderList.get(j).oid)) {
                        Log.i("xxxx", "size = " + mAnonyOrder.orderList.size() + " j = " + j);
                        mAnonyOrder.orderList.remove(j);
                    }
                }
            }
            this.mAnonyOrder.orderList.addAll(orders);
            // OrderBean.compareTo sorts by createTime in descending order, so the newest order
            // comes first.
            Collections.sort(mAnonyOrder.orderList);
            clearLocalOrder(context);
            saveOrderListToLocal(mAnonyOrder);
        }
    }

    /**
     * Serialises the whole wrapper, so the file holds an object with an orderList field, which the
     * constructor reads back as AnonymOrder.
     */
    private void saveOrderListToLocal(AnonymOrder order) {
        String jsonString = mGson.toJson(order);
        Log.i("1111", " jsonString = " + jsonString);
        saveAnonymousOrderList(jsonString);
    }

    /**
     * Gson target for the order file; isOrderListNull is true for both a null and an empty list,
     * and orderSize returns 0 in either case.
     */
    static class AnonymOrder {
        private List<OrderBean> orderList;

        public boolean isOrderListNull() {
            return !(orderList != null && orderList.size() > 0);
        }

        public int orderSize() {
            return isOrderListNull() ? 0 : orderList.size();
        }
    }
}
