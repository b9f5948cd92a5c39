/*
 * Runs a native share of a few bytes to two bound sites and checks the results. One site succeeds;
 * the other holds a token the server never issued, so it fails, asks for a rebind and is removed
 * from storage. The first binding comes from signing in through SiteSignIn and saving the JSON in
 * the callback's value parameter; the second is saved directly. Share reports through an
 * IShareProcess on another thread, so Outcome counts down a latch that the test awaits.
 */
package com.renbenix.camera360.share.newshare;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.renbenix.camera360.share.ShareManager;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.SiteSignIn;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.ServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Records the outcome of a share, which arrives on the upload thread. */
    private static class Outcome implements IShareProcess {
        /**
         * Counted down by whichever ending callback comes first (noNet, noBind, noActive,
         * noLocationIdForJiepang or finish), so the await also returns on those failures; only
         * finish fills results and shared.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, ShareResultBean> results;
        /**
         * Count passed to finish; the test expects 1 when one of the two sites succeeds.
         */
        int shared;

        public void noNet() { done.countDown(); }
        public void noBind() { done.countDown(); }
        public void noActive() { done.countDown(); }
        public void showDialog(ShareInfoBean bean) { }
        public void processBefore(ShareInfoBean shareInfoBean) { }
        public void rate(int rate) { }
        public void noLocationIdForJiepang() { done.countDown(); }
        public void reBind(List<WebSiteInfoBean> list) { }

        public void finish(Map<String, ShareResultBean> shareResultBeanMap, int count) {
            results = shareResultBeanMap;
            shared = count;
            done.countDown();
        }
    }

    @Test
    public void aPhotoGoesToTheBoundSitesAndAnInvalidBindingIsDropped() throws Exception {
        BackendServer.start();
        // Resets ServiceConnection's static mSC so a value left by an earlier test in the same JVM
        // is not carried into this one.
        ReflectionHelpers.setStaticField(ServiceConnection.class, "mSC", null);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so the following getDispatchBean does not hand back what an earlier test
        // stored.
        BindManager.clearDispatchBean();
        DispatchBean sites = BindManager.getDispatchBean(app);
        // The cuid parameter is left empty; signIn appends the nickname and returns the callback
        // URL that the sign-in page points to.
        String callback = SiteSignIn.signIn("http://share.photoapp.example/login.json?site=facebook&cuid=", "amy");
        // The 7 skips the seven characters of "?value=", leaving the encoded JSON, which
        // Uri.decode turns back into text for saveWebSiteInfo.
        BindManager.saveWebSiteInfo(Uri.decode(callback.substring(callback.indexOf("?value=") + 7)),
                sites.getWebSite("facebook"), app, false);
        // A Twitter binding whose token the share server never issued.
        BindManager.saveWebSiteInfo("{\"status\":\"200\",\"message\":\"\",\"nickname\":\"x\",\"uid\":\"t1\","
                + "\"token\":\"forged\",\"expire_in\":3600,\"avatar\":\"\"}", sites.getWebSite("twitter"), app, false);

        ShareInfoBean photo = new ShareInfoBean();
        photo.setShareType(ShareManager.SHARE_TYPE_NATIVE);
        // Five bytes suffice: the assertions check where the share went, not the image.
        photo.setMedia(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        photo.setTitle("hello");
        photo.setEffect("notfound");
        photo.setStyle_id("0");
        photo.setCamera_model("idphoto");
        Outcome outcome = new Outcome();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Share(activity, outcome).startShare(photo);

        // Waits up to 20 seconds; false here means no ending callback arrived.
        assertTrue(outcome.done.await(20, TimeUnit.SECONDS));
        assertEquals(1, outcome.shared);
        assertTrue(outcome.results.get("facebook").isSuccess());
        assertFalse(outcome.results.get("twitter").isSuccess());
        // The rejected binding must be flagged for rebind and also deleted, so getWebSite then
        // finds nothing stored for that site.
        assertTrue(outcome.results.get("twitter").isReBind());
        assertNull(DispatchBean.getWebSite("twitter", app));
    }
}
