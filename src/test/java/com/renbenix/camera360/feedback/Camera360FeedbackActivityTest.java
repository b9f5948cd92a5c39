/*
 * Robolectric tests run the feedback activity against a local backend started in setUp, which
 * keeps a conversation per device id. Tests send text through the activity's views or its starting
 * intent, then poll with waitFor until the list adapter or the backend shows the outcome.
 * unreadCount runs QueryFeedbackCountThread and reads data.num, and device() gives the id that
 * messages are filed under, so reads and seeded replies reach the same conversation the app uses.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.FeedbackBackend;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Camera360FeedbackActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The device id the feedback server knows the conversation by (a device's Android ID).
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "feedback-device");
    }

    @Test
    public void aSentMessageAndTheServiceReplyShowInTheConversation() throws Exception {
        Camera360FeedbackActivity activity = Robolectric.buildActivity(Camera360FeedbackActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.umeng_fb_reply_list);
        // The nanoTime suffix keeps the text unique so shows() cannot match an older message; the
        // apostrophe and accented word check that the text reaches the server as typed.
        String text = "The photo is too dark, isn't it? Très sombre " + System.nanoTime();

        EditText input = input(activity);
        input.setText(text);
        activity.findViewById(R.id.umeng_fb_send).performClick();
        // Sending is not finished when the click returns, so the test waits until the adapter
        // lists the text.
        waitFor(() -> shows(list, text) != null);
        assertEquals("me", shows(list, text).getName());
        assertEquals("", input.getText().toString());
        // The server has the text as typed, under the device's id.
        assertTrue(FeedbackBackend.messages(device()).stream().anyMatch(m -> text.equals(m.get("msg"))));

        // A reply the service holds comes with the next query, which the update broadcast starts.
        String answer = "Try the brightness setting " + System.nanoTime();
        FeedbackBackend.addReply(device(), answer);
        // Each round broadcasts the update action and sleeps 200 ms so the query it starts can
        // answer; waitFor then idles the main looper, which applies the answer to the list.
        waitFor(() -> {
            activity.sendBroadcast(new Intent(Camera360FeedbackActivity.UPDATE_UI_ACTION));
            Thread.sleep(200);
            return shows(list, answer) != null;
        });
        assertEquals("service", shows(list, answer).getName());
    }

    @Test
    public void anOrderQuestionIsSentWithItsOrder() throws Exception {
        // Arguments follow the same order as the stored message below: text, name "me", time -1
        // and 0; the extra map holds the order fields the backend should receive.
        Camera360FeedbackData question = new Camera360FeedbackData("Where is order 42?", "me", -1L, 0);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("feedbackType", "order");
        extra.put("orderId", "42");
        question.setExtra(extra);
        Intent intent = new Intent(mContext, Camera360FeedbackActivity.class)
                .putExtra(Camera360FeedbackActivity.EXTRA_KEY_NEW_MESSAGE, question);

        // Starting the activity with this intent is all it takes; no send button is tapped before
        // polling the backend.
        Robolectric.buildActivity(Camera360FeedbackActivity.class, intent).setup();

        waitFor(() -> containsOrder(FeedbackBackend.messages(device()), "42"));
    }

    @Test
    public void theUnreadCountCountsRepliesAfterTheLastStoredMessage() throws Exception {
        // Counted relative to before, since the device's conversation may already hold replies.
        int before = unreadCount();
        FeedbackBackend.addReply(device(), "Hello from the service");
        assertEquals(before + 1, unreadCount());

        // Once the reply is stored on the device it is no longer new.
        List<Map<String, String>> all = FeedbackBackend.messages(device());
        Map<String, String> last = all.get(all.size() - 1);
        // The entry is stored with the backend's own time, so a count taken from the newest stored
        // time finds no later reply.
        new FeedbackDao(mContext).insertFeedbackInfoToDatabase(new Camera360FeedbackData(last.get("msg"),
                last.get("name"), Long.parseLong(last.get("time")), 0));
        assertEquals(0, unreadCount());
    }

    @Test
    public void withoutNetworkTheTextStaysForLater() {
        // Clearing the active network info makes the connectivity manager report no connection
        // before the activity is built.
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Camera360FeedbackActivity activity = Robolectric.buildActivity(Camera360FeedbackActivity.class).setup().get();

        input(activity).setText("later");
        activity.findViewById(R.id.umeng_fb_send).performClick();

        assertEquals(activity.getString(R.string.no_network_connection_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("later", input(activity).getText().toString());
    }

    /**
     * Runs the count query on its own thread and waits up to 10 s, then parses the body as JSON; a
     * failure leaves an empty body and a timeout none, so either makes parsing throw instead of
     * giving a count.
     */
    private int unreadCount() throws Exception {
        final String[] body = new String[1];
        QueryFeedbackCountThread thread = new QueryFeedbackCountThread(mContext, new BaseFeedbackThread.Listener() {
            public void success(String message) {
                body[0] = message;
            }

            public void fail() {
                body[0] = "";
            }
        });
        thread.start();
        thread.join(10000);
        return new org.json.JSONObject(body[0]).getJSONObject("data").getInt("num");
    }

    /** The input box; the messages of the list use its id for their text too. */
    private static EditText input(Camera360FeedbackActivity activity) {
        return (EditText) ((ViewGroup) activity.findViewById(R.id.umeng_fb_send).getParent()).getChildAt(0);
    }

    /**
     * Returns the first adapter entry whose text equals the message, or null, which waitFor reads
     * as not yet.
     */
    private static Camera360FeedbackData shows(ListView list, String message) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Camera360FeedbackData data = (Camera360FeedbackData) list.getAdapter().getItem(i);
            if (message.equals(data.getMessage())) {
                return data;
            }
        }
        return null;
    }

    private String device() {
        return PushUtils.getIMEI(mContext, new PushPreference(mContext));
    }

    private static boolean containsOrder(List<Map<String, String>> messages, String orderId) {
        for (Map<String, String> message : messages) {
            if (orderId.equals(message.get("orderId")) && "order".equals(message.get("feedbackType"))) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 s; idling the main looper each round runs the UI work
        // that background answers post.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
