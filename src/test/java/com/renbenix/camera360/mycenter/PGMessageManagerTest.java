/*
 * Checks PGMessageManager against the local backend. A login-success broadcast makes it fetch
 * order changes and server messages, updateLocalMsgs loads stored ones, and MsgCenterActivity
 * lists them. The tests read the unread and order counts, mark messages read by clicking them and
 * delete one through the long-click dialog. They check the manager's state after the screen
 * pauses.
 */
package com.renbenix.camera360.mycenter;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PGMessageManagerTest {
    private Application mApp;
    private PGMessageManager mManager;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The manager is a singleton that keeps the first application it was given.
        ReflectionHelpers.setStaticField(PGMessageManager.class, "sInstance", null);
        // With the field cleared, getInstance builds a new manager, which is then given this
        // test's application.
        mManager = PGMessageManager.getInstance();
        mManager.setContext(mApp);
    }

    @After
    public void tearDown() {
        // Server messages are removed after each test, so the next one starts with none.
        backend.MessageBackend.clearMessages();
    }

    /**
     * expireTime is in seconds since the epoch, so a negative offset gives a message that has
     * already expired.
     */
    private static PGMessage message(String id, long expiresInSeconds, boolean read, long receiveTime) {
        PGMessage message = new PGMessage();
        message.id = id;
        message.text = "message " + id;
        message.expireTime = System.currentTimeMillis() / 1000 + expiresInSeconds;
        message.hasReaded = read;
        message.receiveTime = receiveTime;
        return message;
    }

    @Test
    public void aLoginBringsTheChangeOfAPaidOrderToTheOrderBadge() throws Exception {
        Order order = OrderTest.createOrder(mApp, 1);
        // The order is marked paid on the server before the login broadcast makes the manager
        // look.
        backend.StoreBackend.setPaid(order.getOrderId());

        // The check relies on PGOrderMessage's equals matching this object, which carries only the
        // order id.
        final PGOrderMessage change = new PGOrderMessage();
        change.logic = order.getOrderId();
        mApp.sendBroadcast(new Intent("com.renbenix.intent.login.success"));
        // The list stays null until the manager has fetched it, hence the null check while
        // polling.
        OrderTest.waitFor(() -> mManager.getStateChangedOrderList() != null
                && mManager.getStateChangedOrderList().contains(change));
        // The order badge counts each changed order.
        assertEquals(mManager.getStateChangedOrderList().size(), mManager.getNewOrderCount());
    }

    @Test
    public void theMessageCentreDropsExpiredMessagesAndReadingOneLowersTheUnreadCount() throws Exception {
        List<PGMessage> stored = new ArrayList<PGMessage>();
        stored.add(message("old", -10, false, 1000));
        stored.add(message("read", 3600, true, 2000));
        stored.add(message("new", 3600, false, 3000));
        mManager.updateLocalMsgs(stored);

        // Only "new" counts: "old" has expired and "read" is already read.
        assertEquals(1, mManager.getNewMessageCount());
        ActivityController<MsgCenterActivity> controller = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        MsgCenterActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_msg_center);
        // The expired message is not listed and the other two are, so the empty-list view is
        // hidden.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_msg_center_no_msg).getVisibility());

        // Newest first: the unread message heads the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_list_item_msg_center_unread).getVisibility());
        list.performItemClick(first, 0, 0);
        // The count is checked after pause, once the screen has been left.
        controller.pause();
        assertEquals(0, mManager.getNewMessageCount());
    }

    @Test
    public void theServersMessagesAreListedAndOneIsReadAndAnotherDeleted() throws Exception {
        long expire = System.currentTimeMillis() / 1000 + 3600;
        backend.MessageBackend.addMessage("m1", "OUT_LINK", "Summer sale", "Prints at half price", "{\"url\":\"https://example.com\"}", expire);
        backend.MessageBackend.addMessage("m2", "GOTO", "New sizes", "Visa photos for more countries", "{\"url\":\"https://example.com/sizes\"}", expire);
        mApp.sendBroadcast(new Intent("com.renbenix.intent.login.success"));
        // Both fetched messages start unread.
        OrderTest.waitFor(() -> mManager.getNewMessageCount() == 2);

        ActivityController<MsgCenterActivity> controller = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_msg_center);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The item is rebuilt through getView to see that its unread mark is gone.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.img_list_item_msg_center_unread).getVisibility());

        // The long-click dialog's first entry removes the item, as the count of 1 below shows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        ((BSAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        // What is left after leaving the screen: the message that was read.
        controller.pause();
        assertEquals(1, mManager.getMsgList().size());
        assertEquals(0, mManager.getNewMessageCount());
    }
}
