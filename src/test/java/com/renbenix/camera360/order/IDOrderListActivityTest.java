/*
 * Robolectric tests of the order list screen. The first creates an order on the store and saves it
 * as an anonymous local order. It waits for the list to show that order's status text, clicks the
 * row, and follows the recorded intent into the detail screen to check the order number and
 * consignee. The second clears local orders and expects the empty view, with the header's right
 * button disabled. Both use OrderTest.waitFor to run the main looper until the asynchronous
 * loading has landed.
 */
package com.renbenix.camera360.order;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renbenix.camera360.order.model.AnonymOrderHelper;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDOrderListActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Runs before each test because the order creation and both screens make requests during
        // the test.
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anAnonymousOrderIsListedWithTheStoresStatusAndOpensItsDetail() throws Exception {
        Order order = OrderTest.createOrder(mApp, 1);
        // Saving the order as an anonymous local order is what gives the list screen data to show;
        // the second argument is passed as null.
        new AnonymOrderHelper(mApp).saveNewAnonymOrderToFile(order, null);

        IDOrderListActivity list = Robolectric.buildActivity(IDOrderListActivity.class).setup().get();
        final ListView listView = ((PullToRefreshListView) list.findViewById(R.id.lv_order_list)).getRefreshableView();
        // Row 0 is the pull-to-refresh header.
        OrderTest.waitFor(() -> listView.getAdapter().getCount() == 2);
        // Index 1 is the first real order, because index 0 is the header; the count of 2 waited
        // for above means exactly one order row.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_list_item_order_status)).getText().toString());

        // The click is not launched for real; the shadow records the next intent, and its target
        // and order id extra are checked.
        listView.performItemClick(row, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(IDOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getOrderId(), next.getStringExtra(IDOrderDetailActivity.ID_ORDER_DETAIL_OID));

        final IDOrderDetailActivity detail = Robolectric.buildActivity(IDOrderDetailActivity.class, next).setup().get();
        // Waiting until the retry view is gone keeps the fields from being read before the detail
        // has loaded.
        OrderTest.waitFor(() -> detail.findViewById(R.id.retry_view).getVisibility() == View.GONE);
        assertEquals(order.getOrderId(), ((TextView) detail.findViewById(R.id.order_detail_number)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.order_detail_consignee)).getText().toString());
    }

    @Test
    public void withoutOrdersTheEmptyViewShowsAndTheFilterIsOff() throws Exception {
        // Clears orders saved by other tests so the list starts empty.
        AnonymOrderHelper.clearLocalOrder(mApp);
        IDOrderListActivity list = Robolectric.buildActivity(IDOrderListActivity.class).setup().get();
        OrderTest.waitFor(() -> list.findViewById(R.id.ly_order_list_no_order).getVisibility() == View.VISIBLE);
        assertEquals(false, list.findViewById(R.id.img_header_right).isEnabled());
    }
}
