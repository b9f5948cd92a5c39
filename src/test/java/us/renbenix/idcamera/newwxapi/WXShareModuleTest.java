/*
 * One Robolectric test takes the "WXShare" module from PRNCommunicatePackage, built on a React
 * context resumed with an activity, and calls it as the JavaScript side would. Answers records the
 * first argument of every callback invocation, so answers.got lists the results in call order.
 */
package us.renbenix.idcamera.newwxapi;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.rn.communicate.PRNCommunicatePackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXShareModuleTest {

    private static class Answers implements Callback {
        final List<Object> got = new ArrayList<Object>();

        @Override
        public void invoke(Object... args) {
            got.add(args[0]);
        }
    }

    @Test
    public void sharesToWeChatAndAsksToInstallItWhenMissing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Resuming the context with the activity lets the module reach it as the current activity.
        context.onHostResume(activity);
        WXShareModule module = null;
        for (NativeModule m : new PRNCommunicatePackage().createNativeModules(context)) {
            if ("WXShare".equals(m.getName())) {
                module = (WXShareModule) m;
            }
        }

        Answers answers = new Answers();
        // The empty map answers "invalid argument."; the page with webpageUrl and title gets past
        // that check, so its answer is the second message.
        module.shareToSession(new WritableNativeMap(), answers);
        WritableNativeMap page = new WritableNativeMap();
        page.putString("webpageUrl", "http://www.photoapp.example/idphoto");
        page.putString("title", "My ID photo");
        module.shareToSession(page, answers);
        // WeChat is not installed, so the request cannot be handed to it.
        assertEquals("invalid argument.", answers.got.get(0));
        assertEquals("WeChat API invoke returns false.", answers.got.get(1));

        // React Native calls the module on its own thread, not the UI thread.
        final WXShareModule wxShare = module;
        Thread call = new Thread(() -> wxShare.isWXAppInstalled(answers));
        call.start();
        call.join();
        // The dialog is read only after the main looper is idled, since work started from the call
        // thread reaches the UI through it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(false, answers.got.get(2));
    }
}
