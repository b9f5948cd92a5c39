package com.renbenix.camera360.mycenter;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        mManager = PGMessageManager.getInstance();
        mManager.setContext(mApp);
    }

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
        backend.StoreBackend.setPaid(order.getOrderId());

        final PGOrderMessage change = new PGOrderMessage();
        change.logic = order.getOrderId();
        mApp.sendBroadcast(new Intent("com.renbenix.intent.login.success"));
        OrderTest.waitFor(() -> mManager.getStateChangedOrderList() != null
                && mManager.getStateChangedOrderList().contains(change));
        assertEquals(mManager.getStateChangedOrderList().size(), mManager.getNewOrderCount());
    }

    @Test
    public void theMessageCentreDropsExpiredMessagesAndReadingOneLowersTheUnreadCount() throws Exception {
        List<PGMessage> stored = new ArrayList<PGMessage>();
        stored.add(message("old", -10, false, 1000));
        stored.add(message("read", 3600, true, 2000));
        stored.add(message("new", 3600, false, 3000));
        mManager.updateLocalMsgs(stored);

        assertEquals(1, mManager.getNewMessageCount());
        ActivityController<MsgCenterActivity> controller = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        MsgCenterActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.lv_msg_center);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_msg_center_no_msg).getVisibility());

        // Newest first: the unread message heads the list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_list_item_msg_center_unread).getVisibility());
        list.performItemClick(first, 0, 0);
        controller.pause();
        assertEquals(0, mManager.getNewMessageCount());
    }
}
