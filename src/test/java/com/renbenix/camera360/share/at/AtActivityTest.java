/*
 * Robolectric tests, run under the zh-rCN locale, of AtActivity, the screen for picking friends of
 * a bound share site. Each test clears BindManager, binds an account with saveWebSiteInfo, and
 * then provides friends in one of two ways: as an AtBean saved with AtManager.saveFile, or through
 * ShareBackend on the local BackendServer. List rows 0 and 1 are the pull-to-refresh header and
 * the group header, so friends start at position 2. The pick count appears in newshare_title_count
 * as "(n)", and finishAt returns result code 1 with the AT_VALUE string and a uid array.
 */
package com.renbenix.camera360.share.at;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.camera360.order.model.store.v1.OrderTest;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.SiteSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import backend.BackendServer;
import backend.ShareBackend;
import us.renbenix.idcamera.R;
import vStudio.Android.Camera360.share.at.AtAttentionBean;
import vStudio.Android.Camera360.share.at.AtBean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AtActivityTest {

    @Test
    public void aFriendPickedIsReturnedForTheSite() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared before getDispatchBean so the site entry is built fresh instead of reusing one
        // held from an earlier call.
        BindManager.clearDispatchBean();
        DispatchBean sites = BindManager.getDispatchBean(app);
        // Status "200" as a string, uid s1, token t1 and a 3600 expiry make a successful bind
        // reply for this site's entry.
        BindManager.saveWebSiteInfo("{\"status\":\"200\",\"message\":\"\",\"nickname\":\"amy\",\"uid\":\"s1\","
                + "\"token\":\"t1\",\"expire_in\":3600,\"avatar\":\"\"}", sites.getWebSite("sina"), app, false);
        // The friend list fetched earlier for the bound Sina account.
        AtBean friends = new AtBean();
        friends.setSite_code("sina");
        // Stamped with the current time; the test then only idles the main looper, so the saved
        // list has to be shown without any server fetch.
        friends.setLastTime(System.currentTimeMillis());
        AtAttentionBean bob = new AtAttentionBean();
        bob.setName("Bob");
        bob.setUid("u1");
        bob.setAt("bob");
        friends.setmAttentionMap(new HashMap<String, AtAttentionBean>());
        // The map is keyed by uid, the same value that comes back in AT_SINA_UIDS.
        friends.getmAttentionMap().put("u1", bob);
        AtManager.saveFile(app, friends);

        AtActivity activity = Robolectric.buildActivity(AtActivity.class).setup().get();
        // Runs the tasks posted during setup so the adapter is filled before it is counted.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.share_at_list_view);
        // Pull-to-refresh header, the group header, then Bob.
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is Bob, the first row after the two headers.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TextView count = (TextView) activity.findViewById(R.id.newshare_title_count);
        assertEquals("(1)", count.getText().toString());

        activity.finishAt(null);
        // The result code is 1, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf((Activity) activity).getResultCode());
        Intent result = shadowOf((Activity) activity).getResultIntent();
        // Built from the site code, an underscore and the friend's at name: "sina" + "_" + "bob".
        assertEquals("sina_bob", result.getStringExtra(AtActivity.AT_VALUE));
        assertArrayEquals(new String[]{"u1"}, result.getStringArrayExtra(AtActivity.AT_SINA_UIDS));
    }

    @Test
    public void atTheLimitAPickedFriendCanStillBeUnpicked() {
        Application app = RuntimeEnvironment.getApplication();
        BindManager.clearDispatchBean();
        BindManager.saveWebSiteInfo("{\"status\":\"200\",\"message\":\"\",\"nickname\":\"amy\",\"uid\":\"s1\","
                + "\"token\":\"t1\",\"expire_in\":3600,\"avatar\":\"\"}", BindManager.getDispatchBean(app).getWebSite("sina"), app, false);
        AtBean friends = new AtBean();
        friends.setSite_code("sina");
        friends.setLastTime(System.currentTimeMillis());
        friends.setmAttentionMap(new HashMap<String, AtAttentionBean>());
        // Twenty friends, u0 to u19, fill the list to the limit the test name refers to.
        for (int i = 0; i < 20; i++) {
            AtAttentionBean friend = new AtAttentionBean();
            friend.setName("F" + i);
            friend.setUid("u" + i);
            friend.setAt("f" + i);
            friends.getmAttentionMap().put("u" + i, friend);
        }
        AtManager.saveFile(app, friends);

        AtActivity activity = Robolectric.buildActivity(AtActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.share_at_list_view);
        // Pull-to-refresh header and the group header come before the 20 friends.
        for (int i = 2; i < 22; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        TextView count = (TextView) activity.findViewById(R.id.newshare_title_count);
        assertEquals("(20)", count.getText().toString());
        // A second click on position 2 unpicks F-row 2. Dropping from "(20)" to "(19)" shows the
        // limit does not block unpicking.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("(19)", count.getText().toString());
    }

    @Test
    public void theFriendsOfAnAccountBoundOnTheServerAreListed() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BindManager.clearDispatchBean();
        // Signing in on the share server's page; the app keeps the account its callback carries.
        String callback = SiteSignIn.signIn("http://share.photoapp.example/login.json?site=sina&callbackurl=", "amy");
        // The account JSON is the URL-decoded text after "?value=", in the same shape as the bind
        // reply in the other tests.
        String account = Uri.decode(callback.substring(callback.indexOf("?value=") + "?value=".length()));
        BindManager.saveWebSiteInfo(account, BindManager.getDispatchBean(app).getWebSite("sina"), app, false);
        // The server's uid is used so the friends added below belong to the bound account.
        String uid = new JSONObject(account).getString("uid");
        ShareBackend.addFriend("sina", uid, "u1", "Bob", "bob");
        ShareBackend.addFriend("sina", uid, "u2", "Cai", "cai");

        AtActivity activity = Robolectric.buildActivity(AtActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.share_at_list_view);
        // Pull-to-refresh header, the group header, then the two friends.
        OrderTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // A set is used because the order in which the server lists the friends is not asserted.
        HashSet<String> names = new HashSet<String>();
        for (int i = 2; i < 4; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.attention_name)).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Bob", "Cai")), names);
    }
}
