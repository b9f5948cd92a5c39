/*
 * Shows the user's orders in a pull-to-refresh list, with a bottom menu that filters them by
 * status group and red dots on orders whose state changed. For logged-in users, selectOrder resets
 * paging and sends the first page, loadNextPage asks for the page after the last loaded oid, and
 * request sends the query and merges the results into mOrderList, which feeds the adapter.
 * Anonymous users (mUserInfo null) go through AnonymOrderHelper, which works from locally stored
 * order ids and refreshes them from the server when a network is present. mSelectedOrderPos, the
 * menu position, is shared by every load path and picks the status filter. onResume triggers a
 * reload each time the screen is shown.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renbenix.Camera360Lib.network.HttpGsonRequest;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.lib.network.HttpUtils;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.mycenter.PGMessage;
import com.renbenix.camera360.mycenter.PGMessageManager;
import com.renbenix.camera360.mycenter.PGOrderMessage;
import com.renbenix.camera360.order.adapter.OrderListAdapter;
import com.renbenix.camera360.order.adapter.OrderListMenuAdapter;
import com.renbenix.camera360.order.event.OnOrderStatusChangedEvent;
import com.renbenix.camera360.order.model.AnonymOrderHelper;
import com.renbenix.camera360.order.model.OrderBean;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.lib.network.NetworkUtils;
import com.renbenix.camera360.push.utils.SystemUtil;
import com.renbenix.camera360.ui.RetryView;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

public class IDOrderListActivity extends Activity implements View.OnClickListener, RetryView.OnClickRefreshListener {
    private static final String TAG = IDOrderListActivity.class.getSimpleName();
    /**
     * Intent extra key, read as a boolean in prepareData. When it is false, leaving the screen
     * opens CameraActivity before finishing.
     */
    public static final String FROM_WHERE = "where";
    private TextView titleTextView;
    //bottom menu
    private Dialog mBottomMenuDlg;
    /**
     * Adapter of the bottom filter menu. selectOrder and the anonymous menu branch mark the chosen
     * position on it so the menu highlights the current filter.
     */
    private OrderListMenuAdapter mDialogListViewAdapter;
    private View mHeaderRightBtn;
    /**
     * Login state, read once in prepareData. Null switches every load path to the anonymous,
     * local-order flow.
     */
    private UserEmailLogin.UserInfo mUserInfo;

    private ListView orderListView;
    /**
     * Shown in place of the list when the current filter has no orders. Its own pull-to-refresh is
     * disabled for anonymous users.
     */
    private PullToRefreshScrollView mNoOrderTipView;
    private RetryView mRetryView;

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The latest in-flight list request. request cancels it before sending a new one, and each
     * callback clears it only if it still points to that callback's request, so a late response
     * cannot clear a newer request.
     */
    private HttpGsonRequest<Order.GsonData> mPendingRequest;

    /**
     * Sent as "pageNum" and used to judge whether more pages remain: a total below loadedPages ×
     * 10 means the last page came back short.
     */
    private static final int PAGE_SIZE = 10;
    private Order mOrder;
    private BSProgressDialog mProgressDialog;
    /**
     * Orders accumulated across loaded pages in the logged-in flow. It is replaced on a first-page
     * response and cleared on errors.
     */
    private List<OrderBean> mOrderList;
    private OrderListAdapter mOrderAdapter;
    /**
     * Position chosen in the filter menu. Positions 1 to 3 add a "status" parameter to requests;
     * position 0 adds none.
     */
    private int mSelectedOrderPos = 0;

    /**
     * Number of pages merged into mOrderList. Zero means the next successful response replaces the
     * list instead of appending to it.
     */
    private int mLoadedPages = 0;
    private Handler mHandler = new Handler();
    private boolean isStartFromHome = true;
    /**
     * Orders whose state change has not been viewed; the adapter draws red dots for them. The list
     * comes from AnonymOrderHelper or PGMessageManager depending on login state.
     */
    private List<PGOrderMessage> mStateChangedOrderList;
    AnonymOrderHelper mAnonymOrderHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Call order matters: prepareData sets mUserInfo, which initView and
        // initPullRefreshListView read, and initBottomMenu creates the menu adapter that
        // selectOrder needs. The actual data load runs in onResume, not here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list);

        TalkingDataUtil.eventTCAgent("进入订单列表页");
        prepareData();
        initView();
        initPullRefreshListView();
        initBottomMenu();
        if (mUserInfo != null) {
            // Only logged-in users fetch change messages here; anonymous changes are read from
            // AnonymOrderHelper.
            pullOrderChangedData();
        }
        // Delivers OnOrderStatusChangedEvent to onEvent. Unregistered in onDestroy.
        SolteLioBus.getInstance().register(this);
    }

    /**
     * Shared entry point for onResume and retry. Offline, the filter button is disabled, and
     * either the visible retry view stops its spinner or a no-network dialog appears. Online, the
     * first page of the current filter is requested.
     */
    private void requestOrderData() {
        //匿名用户时
        if (mUserInfo == null) {
            getAnonymousLocalOrder();
        } else {
            if (!SystemUtil.hasNet(this)) {
                mHeaderRightBtn.setEnabled(false);
                if (mRetryView.getVisibility() == View.VISIBLE) {
                    mRetryView.stopRetry();
                } else {
                    OrderUtil.showNoNetDialog(this);
                }
            } else {
                selectOrder(mSelectedOrderPos);
            }
        }
    }

    private void prepareData() {
        mOrder = new Order(this);
        mUserInfo = UserEmailLogin.getLoginUser(this);
        // A missing extra defaults to true, so back and the left button simply finish.
        isStartFromHome = getIntent().getBooleanExtra(FROM_WHERE, true);
        mOrderList = new ArrayList<>();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_header_title);
        View leftBtn = findViewById(R.id.img_header_left);
        mHeaderRightBtn = findViewById(R.id.img_header_right);
        titleTextView.setText(R.string.order_list_title);
        leftBtn.setOnClickListener(this);
        mHeaderRightBtn.setOnClickListener(this);
        mHeaderRightBtn.setVisibility(View.VISIBLE);
        mRetryView = (RetryView) findViewById(R.id.order_list_retry_view);
        mRetryView.setOnClickRefreshListener(this);
        //无订单显示的拉动刷新view
        mNoOrderTipView = (PullToRefreshScrollView) findViewById(R.id.ly_order_list_no_order);
        mNoOrderTipView.setVisibility(View.GONE);
        if (mUserInfo == null) {
            mNoOrderTipView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Pulling the empty view reloads both the change messages and the current filter's first
        // page. This is reachable only for logged-in users, because initView disables the pull for
        // anonymous ones.
        mNoOrderTipView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        pullOrderChangedData();
                        selectOrder(mSelectedOrderPos);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initPullRefreshListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_order_list);
        // Starts with pull-from-start only. pullToRefreshComplete switches to BOTH once a full
        // page suggests more data, which enables pull-from-end paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        orderListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        // Anonymous users refresh from local ids; logged-in users need a network
                        // and otherwise just get the spinner closed and a dialog.
                        if (mUserInfo == null) {
                            getAnonymousLocalOrder();
                        } else {
                            if (!SystemUtil.hasNet(IDOrderListActivity.this)) {
                                pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, true);
                                OrderUtil.showNoNetDialog(IDOrderListActivity.this);
                            } else {
                                pullOrderChangedData();
                                refreshOrderList();
                            }
                        }
                        break;
                    case PULL_FROM_END:
                        int ret = loadNextPage();
                        // loadNextPage returns -2 when the last order has no oid and nothing was
                        // sent, so the spinner is closed here. For a sent request the response
                        // callbacks close it.
                        if (ret == -1 || ret == -2) {
                            refreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions from the refreshable ListView count a leading header view, hence the
                // shift by one to reach the adapter's own index.
                OrderBean bean = (OrderBean) mOrderAdapter.getItem(position - 1);
                if (bean != null) {
                    String oid = bean.oid;
                    Intent intent = new Intent(IDOrderListActivity.this, IDOrderDetailActivity.class);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                    //重新点进列表页时候红点消失 重新在图片上显示
                    removeChangedOrder(oid);
                }
            }
        });
        // Created before the adapter because it supplies the anonymous changed-order list passed
        // to it.
        mAnonymOrderHelper = new AnonymOrderHelper(this);
        if (mUserInfo == null) {
            mStateChangedOrderList = mAnonymOrderHelper.getChangedOrderList();
        } else {
            mStateChangedOrderList = PGMessageManager.getInstance().getStateChangedOrderList();
        }
        mOrderAdapter = new OrderListAdapter(this, null, mStateChangedOrderList);
        orderListView.setAdapter(mOrderAdapter);
    }

    //重新点一条订单 小红点消失 需要移除该订单
    private void removeChangedOrder(final String oid) {
        // Removes the first message whose logic equals the oid and saves the shortened list to the
        // store for the current login state. It returns right after the removal, so the index
        // shift caused by remove never affects the loop. A null or empty list does nothing.
        if (mStateChangedOrderList != null && mStateChangedOrderList.size() > 0) {
            int len = mStateChangedOrderList.size();
            for (int statePos = 0; statePos < len; ++statePos) {
                PGOrderMessage orderMessage = mStateChangedOrderList.get(statePos);
                GLogger.i(TAG, "onItemClick orderMessage = " + orderMessage.logic + " oid = " + oid);
                if (TextUtils.equals(orderMessage.logic, oid)) {
                    mStateChangedOrderList.remove(statePos);
                    if (mUserInfo == null) {
                        mAnonymOrderHelper.saveAnonymousChangedOrders(mStateChangedOrderList);
                    } else {
                        PGMessageManager.getInstance().saveStateChangedOrderList(mStateChangedOrderList);
                    }
                    GLogger.i(TAG, "remmove");
                    return;
                }
            }
        }
    }

    //匿名用户订单本地读取
    private void getAnonymousLocalOrder() {
        // Offline: shows the locally stored orders for the filter, or the empty view, then a
        // no-network dialog. Online: looks up the stored order ids for the filter; with none it
        // shows the empty view, otherwise it asks the server for those orders' current state.
        hideNoOrderView();
        mHeaderRightBtn.setEnabled(false);
        //如果无网 直接读取本地订单
        if (!SystemUtil.hasNet(this)) {
            mRetryView.exitRetry();
            List<OrderBean> list = mAnonymOrderHelper.filterLocalOrder(mSelectedOrderPos);
            if (list != null && list.size() > 0) {
                refreshOrderListView(list);
            } else {
                showNoOrderView();
            }
            pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, true);
            OrderUtil.showNoNetDialog(this);
        } else {
            String orders = mAnonymOrderHelper.getOrderIds(mSelectedOrderPos);
            if (TextUtils.isEmpty(orders)) {
                mRetryView.exitRetry();
                showNoOrderView();
            } else {
                mOrder.updateAnonymOrder(orders, new TaskResult<Order.GsonData>() {
                    @Override
                    public void onError(Exception error) {
                        mRetryView.exitRetry();
                        cancelProgressDialog();
                        pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, true);
                        OrderUtil.showNoNetDialog(IDOrderListActivity.this);
                    }

                    @Override
                    public void onSuccess(final Order.GsonData gsonData) {
                        refreshComplete();
                        mHeaderRightBtn.setEnabled(true);
                        cancelProgressDialog();
                        List<OrderBean> orders = gsonData.data;
                        if (orders != null && orders.size() > 0) {
                            // Saving must come before filterLocalOrder below, because the rows
                            // displayed are re-read from local storage rather than taken from the
                            // response.
                            mAnonymOrderHelper.saveRefreshedOrdersByType(IDOrderListActivity.this, orders, mSelectedOrderPos);
                            // Re-read because saving refreshed orders can change which orders
                            // count as changed.
                            mStateChangedOrderList = mAnonymOrderHelper.getChangedOrderList();
                            List<OrderBean> localOrder = mAnonymOrderHelper.filterLocalOrder(mSelectedOrderPos);
                            if (orders == null || (localOrder.size()) <= 0) {
                                showNoOrderView();
                            }
                            refreshOrderListView(localOrder);
                        } else {
                            showNoOrderView();
                        }
                        mRetryView.exitRetry();
                    }
                });
            }
        }
    }

    private void showNoOrderView() {
        cancelProgressDialog();
        // With filter 0 and no orders the filter button is disabled. Under another filter it stays
        // enabled so the user can switch back.
        if (mSelectedOrderPos == 0) {
            mHeaderRightBtn.setEnabled(false);
        } else {
            mHeaderRightBtn.setEnabled(true);
        }
        mNoOrderTipView.setVisibility(View.VISIBLE);
    }

    private void hideNoOrderView() {
        cancelProgressDialog();
        mNoOrderTipView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after IDOrderDetailActivity closes, so
        // status changes are reloaded.
        requestOrderData();
    }

    @Override
    protected void onDestroy() {
        SolteLioBus.getInstance().unregister(this);
        // Cancels the in-flight list request so its callbacks do not update views of a destroyed
        // activity.
        if (mPendingRequest != null) {
            mPendingRequest.cancel();
        }
        mSelectedOrderPos = 0;
        super.onDestroy();
    }

    //订单状态变化 刷新列表
    public void onEvent(OnOrderStatusChangedEvent event) {
        GLogger.i(TAG, "OnOrderStatusChangedEvent");
        mStateChangedOrderList = PGMessageManager.getInstance().getStateChangedOrderList();
        mOrderAdapter.setOrderStatusChangedList(mStateChangedOrderList);
        mOrderAdapter.notifyDataSetChanged();
    }

    private void initBottomMenu() {
        // Menu selection updates the title, shows the blocking progress dialog and closes the
        // menu. Anonymous users then filter local orders without any network call; logged-in users
        // reload the first page through selectOrder.
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.list_view, null);
        listView.setAdapter(mDialogListViewAdapter = new OrderListMenuAdapter(IDOrderListActivity.this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                mSelectedOrderPos = position;
                titleTextView.setText(String.valueOf(mDialogListViewAdapter.getTitle(position)));
                // Ends any pull-refresh still running before the new load starts.
                mPullToRefreshListView.onRefreshComplete();
                showProgressDialog();
                if (mBottomMenuDlg != null && mBottomMenuDlg.isShowing()) {
                    mBottomMenuDlg.dismiss();
                }

                //匿名用户时 点击菜单里面的区域 只读取本地订单
                if (mUserInfo == null) {
                    mDialogListViewAdapter.setSelectedOrderPos(position);
                    mDialogListViewAdapter.notifyDataSetChanged();
                    List<OrderBean> orders = mAnonymOrderHelper.filterLocalOrder(position);
                    if ((orders.size()) <= 0) {
                        showNoOrderView();
                        orderListView.setVisibility(View.GONE);
                        // Passing the empty list still clears the previous filter's rows from the
                        // adapter.
                        refreshOrderListView(orders);
                    } else {
                        orderListView.setVisibility(View.VISIBLE);
                        hideNoOrderView();
                        refreshOrderListView(orders);
                    }
                    mRetryView.exitRetry();
                } else {
                    selectOrder(position);
                }
            }
        });
        // The result is null if the activity is already finishing; onClick checks for that before
        // showing it.
        mBottomMenuDlg = getBottomMenuDialog(this, listView);
    }

    private void refreshComplete() {
        // Closes the list's refresh spinner 200 ms later on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 200);
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs. It cannot be cancelled by the user, so it stays until cancelProgressDialog
        // runs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new BSProgressDialog(this);
            mProgressDialog.setProgressStyle(6);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Nulled so the next showProgressDialog builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    private void pullOrderChangedData() {
        // Whether the message update succeeds or fails, the rows are redrawn from mOrderList with
        // the current changed-order list.
        PGMessageManager.getInstance().update(new PGMessageManager.OnUpdateMsgResult() {
            @Override
            public void onSuccess(List<PGMessage> pgReceiverMessages) {
                refreshOrderListView(mOrderList);
            }

            @Override
            public void onError(Exception e) {
                refreshOrderListView(mOrderList);
            }
        });
    }

    private void refreshOrderList() {
        selectOrder(mSelectedOrderPos);
    }

    private void selectOrder(final int pos) {
        // The filter button stays disabled until a response enables it again. Resetting
        // mLoadedPages makes the next response replace mOrderList rather than append to it.
        mHeaderRightBtn.setEnabled(false);
        mLoadedPages = 0;
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNum", String.valueOf(PAGE_SIZE));
        // Example: pos 2 sends status "104,107"; pos 0 or any value outside 1 to 3 sends no status
        // at all.
        switch (pos) {
            case 1:
                param.put("status", "102,103,106");
                break;
            case 2:
                param.put("status", "104,107");
                break;
            case 3:
                param.put("status", "3,108");
                break;
        }
        fillupCommonHttpParams(param);
        // Stored here because menu clicks pass a position that may differ from the current one.
        mSelectedOrderPos = pos;
        mDialogListViewAdapter.setSelectedOrderPos(pos);
        mDialogListViewAdapter.notifyDataSetChanged();
        request(param);
    }

    private int loadNextPage() {
        // Returns 1 when no page has loaded yet (it falls back to a first-page request), -2 when
        // the last order has no oid (nothing is sent), and 2 when the next page is requested. For
        // example, with 20 orders loaded, endOid is the 20th order's oid and the server continues
        // after it.
        int result = 1;
        Log.i(TAG, "loadNextPage page " + mLoadedPages + "1");
        if (mLoadedPages == 0) {
            selectOrder(mSelectedOrderPos);
        } else {
            OrderBean bean = mOrderList.get(mOrderList.size() - 1);
            if (bean == null || TextUtils.isEmpty(bean.oid)) {
                result = -2;
            } else {
                HashMap<String, String> param = new HashMap<>();
                param.put("pageNum", String.valueOf(PAGE_SIZE));
                param.put("endOid", bean.oid);
                switch (mSelectedOrderPos) {
                    case 1:
                        param.put("status", "102,103,106");
                        break;
                    case 2:
                        param.put("status", "104,107");
                        break;
                    case 3:
                        param.put("status", "3,108");
                        break;
                }
                fillupCommonHttpParams(param);
                request(param);
                result = 2;
            }
        }
        return result;
    }

    private void fillupCommonHttpParams(Map<String, String> map) {
        // RemoteConstants fills in the shared request parameters. The same call also builds the
        // POST body in request.
        RemoteConstants.prepareCommonParams(this, map);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.img_header_left:
                // When the screen was not opened from home, the camera screen is restored before
                // this one closes.
                if (!isStartFromHome) {
                    startCameraAct();
                }
                finish();
                break;
            case R.id.img_header_right:
                if (mBottomMenuDlg != null) {
                    VdsAgent.showDialog(mBottomMenuDlg);
                }
                break;
        }
    }

    private void startCameraAct() {
        Intent intent = new Intent(this, CameraActivity.class);
        // CLEAR_TOP brings back an existing CameraActivity in the task by clearing the activities
        // above it instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    private void refreshOrderListView(List orderList) {
        // Pushes both the changed-order list and the orders to the adapter before redrawing. Does
        // nothing while the adapter is still null.
        if (mOrderAdapter != null) {
            mOrderAdapter.setOrderStatusChangedList(mStateChangedOrderList);
            mOrderAdapter.setOrderList(orderList);
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    private void request(final HashMap params) {
        // The signature is computed over the map before "sig" is added, so the signature is never
        // part of its own input. It is added only when non-empty.
        String sig = NetworkUtils.getSigByParamMap(params);
        if (!TextUtils.isEmpty(sig)) {
            params.put("sig", sig);
        }
        // Cancelling the previous request means only the latest filter or page response can update
        // the list.
        if (mPendingRequest != null) {
            mPendingRequest.cancel();
            mPendingRequest = null;
        }

        String remoteURL = "https://store.camera360.com/v1/order/list";
        String url;
        try {
            // Filter, paging and signature parameters travel in the query string. If the URL
            // cannot be built, nothing is sent.
            url = HttpUtils.getUrl(remoteURL, params);
            Log.i(TAG, "url = " + url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A POST whose body holds only a fresh set of the common parameters.
        HttpGsonRequest<Order.GsonData> httpTask = new HttpGsonRequest<Order.GsonData>(
                Request.Method.POST, url) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                fillupCommonHttpParams(params);
                return params;
            }

            @Override
            protected Response<Order.GsonData> parseNetworkResponse(NetworkResponse response) {
                // Any exception here, such as a missing "data" field, becomes a ParseError and
                // ends in onErrorResponse.
                GLogger.i(TAG, "" + new String(response.data));
                try {
                    String rawData = new String(response.data);
                    JsonObject jsonObj = new JsonParser().parse(rawData).getAsJsonObject();
                    boolean isJsonArr = jsonObj.get("data").isJsonArray();
                    Order.GsonData data = new Order.GsonData();
                    // When "data" is not a JSON array, including a JSON null, only status and
                    // message are copied and data becomes an empty list, so onResponse treats it
                    // as no further orders.
                    if (!isJsonArr) {//如果data中不是jsonArray 则只解析到status与message
                        data.status = jsonObj.get("status").getAsInt();
                        data.message = jsonObj.get("message").getAsString();
                        data.data = new ArrayList<>();
                    } else {
                        data = new Gson().fromJson(rawData, Order.GsonData.class);
                    }
                    return (Response<Order.GsonData>) Response.success(data, HttpHeaderParser.parseCacheHeaders(response));

                } catch (Exception parseException) {
                    return Response.error(new ParseError(parseException));
                }
            }

            @Override
            protected void onResponse(Order.GsonData response) {
                GLogger.i(TAG, "onResponse");
                if (mPendingRequest == this) {
                    mPendingRequest = null;
                }
                boolean isDelay = false;
                // Status 200 with data appends the page; on the first page the list is cleared
                // first and the spinner closes after a delay, once the new rows are set.
                if (response.status == 200 && response.data != null) {
                    //首次
                    if (mLoadedPages == 0) {
                        mOrderList.clear();
                        isDelay = true;
                    }
                    mOrderList.addAll(response.data);
                    GLogger.i(TAG, "data count = " + response.data.size() + " all count = " + mOrderList.size());
                    mLoadedPages++;
                    refreshOrderListView(mOrderList);

                } else if (response.status == 200 && response.data == null) {
                    pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, isDelay);
                }

                //加载完 页面小于PAGE_SIZE
                if (response.data != null && response.data.size() == 0) {
                    pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, isDelay);
                } else {
                    //首次没有数据，非首次加载完数据不足PAGE_SIZE
                    if (mOrderList.size() <= 0) {
                        pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, isDelay);
                    } else if (mOrderList.size() < mLoadedPages * PAGE_SIZE) {
                        pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, isDelay);
                    } else {
                        pullToRefreshComplete(PullToRefreshBase.Mode.BOTH, isDelay);
                    }
                }
                noOrderPullToRefreshComplete();
                // An empty result shows the no-order view; otherwise the filter button is enabled
                // again.
                if (mOrderList == null || mOrderList.size() <= 0) {
                    showNoOrderView();
                } else {
                    mHeaderRightBtn.setEnabled(true);
                    hideNoOrderView();
                }
                cancelProgressDialog();
                mRetryView.exitRetry();
            }

            @Override
            protected void onErrorResponse(Exception e) {
                e.printStackTrace();

                if (mPendingRequest == this) {
                    mPendingRequest = null;
                }

                mPullToRefreshListView.onRefreshComplete();
                //无网络时停当前loading并显示重试
                if (!SystemUtil.hasNet(IDOrderListActivity.this)) {
                    hideNoOrderView();
                    mRetryView.startRetry();
                    mHeaderRightBtn.setEnabled(false);
                    mOrderList.clear();
                    refreshOrderListView(mOrderList);
                    // Pulling stays off while offline. It comes back as PULL_FROM_START through a
                    // later first-page error or through pullToRefreshComplete after a success.
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    if (mLoadedPages == 0) {
                        mOrderList.clear();
                        refreshOrderListView(mOrderList);
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showNoOrderView();
                    } else {//翻页时 数据被全部加载完或者网络请求出错
                        // Example: 3 pages holding 30 orders gives 30 ≤ 30, so paging is switched
                        // off and the list is kept.
                        if (mOrderList.size() <= mLoadedPages * PAGE_SIZE) {
                            GLogger.i(TAG, "已加载完数据");
                            pullToRefreshComplete(PullToRefreshBase.Mode.PULL_FROM_START, false);
                            mHeaderRightBtn.setEnabled(true);
                            hideNoOrderView();
                        }
                    }
                    mRetryView.stopRetry();
                }
                noOrderPullToRefreshComplete();
                cancelProgressDialog();
            }
        };

        httpTask.execute();
        mPendingRequest = httpTask;
    }

    private void noOrderPullToRefreshComplete() {
        // Closes the empty view's refresh spinner 300 ms later on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNoOrderTipView.onRefreshComplete();
            }
        }, 300);
    }

    /**
     * Closes the list spinner and sets which pull directions are allowed, either at once or after
     * 300 ms on the main handler. The delayed form is used after a first page so that closing
     * comes after the rows are redrawn.
     */
    private void pullToRefreshComplete(final PullToRefreshBase.Mode mode, boolean isDelay) {
        GLogger.i(TAG, "pullToRefreshComplete");
        if (!isDelay) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.setMode(mode);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete();
                    mPullToRefreshListView.setMode(mode);
                }
            }, 300);
        }
    }

    /**
     * Builds the filter menu dialog around the given list, anchored to the bottom with its own
     * window animation and cancelled by touching outside it. Returns null when the activity is
     * finishing.
     */
    public Dialog getBottomMenuDialog(Context context, ListView listView) {
        Dialog dlg;
        if (!isFinishing()) {
            dlg = new Dialog(context, R.style.Theme_BottomMenu);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_bottom_menu, null);
            layout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A minimum width far beyond any screen makes the menu layout stretch across the whole
            // dialog width.
            layout.setMinimumWidth(10000);

            Window window = dlg.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setWindowAnimations(R.style.OrderListDialog_DialogDownInDownOut);
            layoutParams.x = 0;
            layoutParams.y = -1000;
            layoutParams.gravity = Gravity.BOTTOM;
            dlg.onWindowAttributesChanged(layoutParams);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(layout);

        } else {
            dlg = null;
        }
        return dlg;
    }

    @Override
    public void onBackPressed() {
        if (!isStartFromHome) {
            startCameraAct();
        }
        finish();
    }

    @Override
    public void onStartRetry() {
        if (SystemUtil.hasNet(this)) {
            requestOrderData();
        } else {
            if (mRetryView.getVisibility() == View.VISIBLE) {
                mRetryView.stopRetry();
            }
        }
    }
}
