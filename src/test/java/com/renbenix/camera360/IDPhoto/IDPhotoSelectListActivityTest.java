/*
 * Covers picking ID-photo sizes and ordering prints of them. setUp starts the backend and writes a
 * catalogue to id_passport_sort.json: two Common sizes at 1500 with further copies at 500, and one
 * Visa size at 2000 and 800. It also writes a blank 300 by 400 JPEG whose path both tests hand to
 * the picker. The first test follows the picked sizes to the print list and carries the removed
 * sizes back. The second follows the order button through a sign-up to the order screen and
 * compares its total with the store's verified amount.
 */
package com.renbenix.camera360.IDPhoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.adapter.IDPhotoSelectListAdapter;
import com.renbenix.camera360.login.PGLoginActivity;
import com.renbenix.camera360.login.PGLoginActivityTest;
import com.renbenix.camera360.order.OrderActivity;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.order.view.BottomPayDialog;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IDPhotoSelectListActivityTest {

    private String mPhotoPath;

    /**
     * Builds one product as JSON. Prices are in hundredths of the currency unit, as the totals
     * below show (1500 prints as 15.00), and templateData describes a 25x35mm JPG of 295 by 413.
     */
    private static String passport(String id, String name, int price, int nextPrice) {
        return "{\"productId\":\"" + id + "\",\"name\":\"" + name + "\",\"nameTag\":\"\",\"icon\":\"\","
                + "\"price\":" + price + ",\"nextPrice\":" + nextPrice + ",\"templateData\":["
                + "{\"key\":\"size\",\"value\":\"25x35mm\"},{\"key\":\"format\",\"value\":\"JPG\"},"
                + "{\"key\":\"passportWidth\",\"value\":\"295\"},{\"key\":\"passportHeight\",\"value\":\"413\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // Sizes of the store's catalogue as the app keeps them from the store server.
        String sizes = "{\"status\":200,\"message\":\"succ\",\"data\":{\"categories\":["
                + "{\"name\":\"Common\",\"products\":[" + passport("idphoto_1inch", "One inch", 1500, 500) + ","
                + passport("idphoto_2inch", "Two inch", 1500, 500) + "]},"
                + "{\"name\":\"Visa\",\"products\":[" + passport("idphoto_visa_us", "US visa", 2000, 800) + "]}]}}";
        // The catalogue is on disk before any activity is built, and the tab and row checks read
        // it straight after setup.
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        FileOutputStream out = new FileOutputStream(new File(filesDir, "id_passport_sort.json"));
        out.write(sizes.getBytes("UTF-8"));
        out.close();

        File photo = new File(filesDir, "idphoto.jpg");
        out = new FileOutputStream(photo);
        // A blank 300 by 400 JPEG; no check here looks at its pixels.
        Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        mPhotoPath = photo.getAbsolutePath();
    }

    /**
     * Ticks the size at position by sending a lone ACTION_UP at (0,0), with no DOWN before it, to
     * the icon button of a row view freshly inflated by the adapter.
     */
    private static void check(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.id_photo_icon_btn).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedSizesGoToThePrintListAndSizesRemovedThereArePickedNoMore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDPhotoSelectListActivity.class);
        intent.putExtra(IDPhotoSelectListActivity.BUNDLE_KEY_PHOTO_PATH, mPhotoPath);
        IDPhotoSelectListActivity picker = Robolectric.buildActivity(IDPhotoSelectListActivity.class, intent)
                .setup().get();

        // Two categories: two tabs, the first one's sizes shown.
        assertEquals("Common", text(picker.getWindow().getDecorView(), R.id.id_table_btn_left));
        assertEquals("Visa", text(picker.getWindow().getDecorView(), R.id.id_table_btn_center));
        assertEquals(View.GONE, picker.findViewById(R.id.id_table_btn_right).getVisibility());
        ListView sizes = (ListView) picker.findViewById(R.id.id_list_view);
        // Only the first tab's sizes are listed, so the two Common sizes give two rows.
        assertEquals(2, sizes.getAdapter().getCount());

        View next = picker.findViewById(R.id.title_right_btn);
        // Next is off while no size is ticked.
        assertFalse(next.isEnabled());
        check(sizes, 0);
        check(sizes, 1);
        assertTrue(next.isEnabled());
        // A tap right after another one is ignored as a double tap.
        Thread.sleep(600);
        next.performClick();

        // The print list is started for a result, which is how the removed sizes come back at the
        // end.
        ShadowActivity.IntentForResult toPrintList = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(IDPhotoMakeListActivity.class.getName(), toPrintList.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<Passport> picked = (List<Passport>) toPrintList.intent
                .getSerializableExtra(IDPhotoMakeListActivity.SELECTED_LIST_BUNDLE_KEY);
        // Picks arrive in list order, so the one-inch size comes first.
        assertEquals(2, picked.size());
        assertEquals("idphoto_1inch", picked.get(0).productId);
        assertEquals(mPhotoPath, toPrintList.intent.getStringExtra(IDPhotoMakeListActivity.ORG_PICTURE_BUNDLE_KEY));

        IDPhotoMakeListActivity printList = Robolectric.buildActivity(IDPhotoMakeListActivity.class,
                toPrintList.intent).setup().get();
        ListView rows = (ListView) printList.findViewById(R.id.id_list_view);
        ListAdapter all = rows.getAdapter();
        // The print list wraps its size rows with extra views, and the total is its last item. The
        // wrapped adapter holds only the size rows, so position 0 is the first size.
        ListAdapter copies = ((HeaderViewListAdapter) all).getWrappedAdapter();
        // For a header or footer the wrapping adapter hands back the view itself, so this same
        // view shows every later total.
        View total = all.getView(all.getCount() - 1, null, rows);
        // One copy of each: the first at its full price, the other at the price of a further copy.
        assertEquals("Total: 2 copies", text(total, R.id.id_make_total_title));
        assertEquals("\u00a520.00", text(total, R.id.id_make_total_money));

        // A further copy of the one-inch size costs its next price: 1500 + 500 + 500 = 2500, shown
        // as 25.00.
        copies.getView(0, null, rows).findViewById(R.id.make_item_add).performClick();
        assertEquals("Total: 3 copies", text(total, R.id.id_make_total_title));
        assertEquals("\u00a525.00", text(total, R.id.id_make_total_money));

        // Minus on a single copy takes the size off the list.
        copies.getView(1, null, rows).findViewById(R.id.make_item_minus).performClick();
        // Only the one-inch size is left, and its two copies make the new total.
        assertEquals(1, copies.getCount());
        assertEquals("Total: 2 copies", text(total, R.id.id_make_total_title));

        // Back finishes the print list with result code 100, the IDs of removed sizes and an
        // exported flag.
        printList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(printList.isFinishing());
        assertEquals(100, shadowOf(printList).getResultCode());
        Intent result = shadowOf(printList).getResultIntent();
        ArrayList<String> removed = result.getStringArrayListExtra(IDPhotoMakeListActivity.DELETED_LIST_BUNDLE_KEY);
        assertEquals(1, removed.size());
        assertEquals("idphoto_2inch", removed.get(0));
        assertTrue(result.hasExtra(IDPhotoMakeListActivity.HAS_EXPORTED_BUNDLE_KEY));

        // Passing that result to the picker unticks the removed two-inch size. The one-inch size
        // stays ticked, so Next stays on.
        shadowOf(picker).receiveResult(toPrintList.intent, 100, result);
        IDPhotoSelectListAdapter picks = (IDPhotoSelectListAdapter) sizes.getAdapter();
        assertTrue(picks.getItem(0).isChecked());
        assertFalse(picks.getItem(1).isChecked());
        assertTrue(next.isEnabled());
    }

    @Test
    public void orderAsksForALoginOnceAndAfterSigningUpOpensTheOrderWithThePickedSizes() throws Exception {
        OrderTest.saveAddress(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDPhotoSelectListActivity.class);
        intent.putExtra(IDPhotoSelectListActivity.BUNDLE_KEY_PHOTO_PATH, mPhotoPath);
        IDPhotoSelectListActivity picker = Robolectric.buildActivity(IDPhotoSelectListActivity.class, intent)
                .setup().get();
        ListView sizes = (ListView) picker.findViewById(R.id.id_list_view);
        check(sizes, 0);
        check(sizes, 1);
        Thread.sleep(600);
        picker.findViewById(R.id.title_right_btn).performClick();
        Intent toPrintList = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivityController<IDPhotoMakeListActivity> controller = Robolectric.buildActivity(
                IDPhotoMakeListActivity.class, toPrintList).setup();
        IDPhotoMakeListActivity printList = controller.get();
        // This drops anything started during setup, so the next started activity is the one the
        // order button opens.
        shadowOf(printList).clearNextStartedActivities();
        ListView rows = (ListView) printList.findViewById(R.id.id_list_view);
        ListAdapter all = rows.getAdapter();
        ((HeaderViewListAdapter) all).getWrappedAdapter().getView(0, null, rows).findViewById(R.id.make_item_add).performClick();
        assertEquals("\u00a525.00", text(all.getView(all.getCount() - 1, null, rows), R.id.id_make_total_money));

        // With no one signed in yet, the order button opens the login screen rather than the
        // order.
        printList.findViewById(R.id.make_bottom_right_btn).performClick();
        Intent toLogin = shadowOf(printList).getNextStartedActivity();
        assertEquals(PGLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        PGLoginActivity login = Robolectric.buildActivity(PGLoginActivity.class, toLogin).setup().get();
        // A new address from nanoTime on each run keeps the sign-up from meeting an account made
        // earlier.
        PGLoginActivityTest.submit(login.findViewById(R.id.pg_id_register_root_view),
                "u" + System.nanoTime() + "@example.com", "secret1", R.id.pg_register_button);
        OrderTest.waitFor(() -> login.isFinishing());
        // The result is handed to the print list by hand because the activities were built
        // separately; the print list then goes on to open the order.
        shadowOf(printList).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        OrderTest.waitFor(() -> shadowOf(printList).peekNextStartedActivity() != null);
        Intent toOrder = shadowOf(printList).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), toOrder.getComponent().getClassName());
        // The order carries one product per picked size, in list order.
        Order.Info order = (Order.Info) toOrder.getSerializableExtra(OrderActivity.EXTRA_KEY_PGORDER);
        assertEquals(2, order.productList.size());
        assertEquals("idphoto_1inch", order.productList.get(0).productId);
        assertEquals("idphoto_2inch", order.productList.get(1).productId);

        // The order screen's total and the store's price of the order it creates are the make list's.
        OrderActivity orderScreen = Robolectric.buildActivity(OrderActivity.class, toOrder).setup().get();
        OrderTest.waitFor(() -> orderScreen.findViewById(R.id.order_content_box).getVisibility() == View.VISIBLE);
        assertEquals("\uffe525.00", text(orderScreen.getWindow().getDecorView(), R.id.order_total_price));
        OrderTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomPayDialog);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_pay_menu_lv)).performItemClick(null, 0, 0);
        OrderTest.waitFor(() -> ShadowDialog.getLatestDialog().getClass() == BSAlertDialog.class);
        // A separate Order with the same info asks the store to verify it, and the callback keeps
        // either the amount or the error.
        Order created = new Order(RuntimeEnvironment.getApplication());
        created.mInfo = order;
        Object[] verified = new Object[1];
        created.verify(new TaskResult<Order.VerifyResponse>() {
            public void onSuccess(Order.VerifyResponse response) {
                verified[0] = response.data.orderInfo.amount;
            }

            public void onError(Exception e) {
                verified[0] = e;
            }
        });
        OrderTest.waitFor(() -> verified[0] != null);
        // 2500 hundredths is the same 25.00 that the print list and order screen showed.
        assertEquals(2500, verified[0]);

        // Back from the order, a later order goes straight on: the login lasts.
        controller.pause().resume();
        printList.findViewById(R.id.make_bottom_right_btn).performClick();
        OrderTest.waitFor(() -> shadowOf(printList).peekNextStartedActivity() != null);
        assertEquals(OrderActivity.class.getName(),
                shadowOf(printList).getNextStartedActivity().getComponent().getClassName());
    }
}
