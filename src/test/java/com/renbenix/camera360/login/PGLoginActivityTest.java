/*
 * Robolectric tests drive the sign-up and login screens of PGLoginActivity against a local backend
 * started before each test, filling the e-mail pages and tapping their buttons through submit.
 * Each test uses a fresh e-mail built from nanoTime, so accounts made by earlier tests do not
 * collide. Server answers come back asynchronously, so waitFor idles the main looper between
 * checks until a toast, prompt text, finishing state or stored login user shows the outcome. Other
 * tests cover the third-party web login round trip and the input checks made before any request.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.camera360.cloud.html5.UserEmailLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PGLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void signingUpLogsInAndEndsTheScreen() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        final PGLoginActivity activity = Robolectric.buildActivity(PGLoginActivity.class).setup().get();

        submit(activity.findViewById(R.id.pg_id_register_root_view), email, "secret1", R.id.pg_register_button);
        // Success is seen as the activity finishing; the result code, the login-success broadcast
        // and the stored user are checked only after that.
        waitFor(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> PGLoginActivity.ACTION_LOGIN_SUCCESS.equals(i.getAction())));
        assertEquals(email, UserEmailLogin.getLoginUser(activity).getEmail());
    }

    @Test
    public void signingUpAgainSaysTheAccountExists() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        PGLoginActivity first = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        submit(first.findViewById(R.id.pg_id_register_root_view), email, "secret1", R.id.pg_register_button);
        // The first sign-up has to finish before the same e-mail is sent again, with another
        // password, from a second screen.
        waitFor(() -> first.isFinishing());

        PGLoginActivity second = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        submit(second.findViewById(R.id.pg_id_register_root_view), email, "secret2", R.id.pg_register_button);
        String exists = second.getString(R.string.cloud_status_errorcode10518);
        waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast()));

        // The duplicate is answered with a toast only; the activity keeps running.
        assertTrue(!second.isFinishing());
    }

    @Test
    public void aWrongPasswordOnTheLoginPageIsShown() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        PGLoginActivity register = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        submit(register.findViewById(R.id.pg_id_register_root_view), email, "secret1", R.id.pg_register_button);
        waitFor(() -> register.isFinishing());

        PGLoginActivity activity = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        Fragment login = openLoginPage(activity);
        assertTrue(login instanceof PGLoginFragment);

        submit(login.getView(), email, "wrong-1", R.id.pg_login_button);
        // The prompt is looked up inside the login fragment's own view, since the sign-up page has
        // a view with the same id.
        TextView prompt = (TextView) login.getView().findViewById(R.id.pg_login_error_prompt_text);
        String mismatch = activity.getString(R.string.cloud_status_errorcode10510);
        waitFor(() -> mismatch.equals(prompt.getText().toString()));

        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void answersThatComeAfterTheScreenIsGoneAreDropped() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        ActivityController<PGLoginActivity> signUp = Robolectric.buildActivity(PGLoginActivity.class).setup();
        submit(signUp.get().findViewById(R.id.pg_id_register_root_view), email, "secret1", R.id.pg_register_button);
        // The screen is destroyed right after the tap, before any answer, so its answer arrives
        // after the screen is gone.
        signUp.pause().stop().destroy();

        // The sign-up still reached the server.
        ActivityController<PGLoginActivity> again = Robolectric.buildActivity(PGLoginActivity.class).setup();
        PGLoginActivity activity = again.get();
        submit(activity.findViewById(R.id.pg_id_register_root_view), email, "secret1", R.id.pg_register_button);
        String exists = activity.getString(R.string.cloud_status_errorcode10518);
        waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast()));

        Fragment login = openLoginPage(activity);
        submit(login.getView(), email, "secret1", R.id.pg_login_button);
        // The screen is destroyed right after the login tap; the test still waits until the login
        // user is stored and idles the looper once more so late UI callbacks run against the
        // destroyed activity.
        again.pause().stop().destroy();
        waitFor(() -> UserEmailLogin.getLoginUser(activity) != null
                && email.equals(UserEmailLogin.getLoginUser(activity).getEmail()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aThirdPartyLoginGoesThroughTheWebLogin() {
        PGLoginActivity activity = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        View site = activity.findViewById(R.id.pg_third_login_site_one);

        site.performClick();
        // The site code is read from the view's tag, so the test compares against that tag rather
        // than a fixed value.
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PGLoginWebBrowser.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WEB_PATH").contains("siteCode=" + site.getTag()));

        Intent refused = new Intent().putExtra(PGLoginActivity.THRID_BIND_ERROR_KEY, "refused");
        // A failure is reported with RESULT_CODE_THIRD_LOGIN_FAIL and its text under
        // THRID_BIND_ERROR_KEY; the looper is idled so the toast is posted before it is read.
        shadowOf(activity).receiveResult(web, PGLoginActivity.RESULT_CODE_THIRD_LOGIN_FAIL, refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBadEmailIsCaughtBeforeAnythingIsSent() {
        PGLoginActivity activity = Robolectric.buildActivity(PGLoginActivity.class).setup().get();
        View page = activity.findViewById(R.id.pg_id_register_root_view);

        // No waiting is needed: the prompt is read right after the click, so the check has to run
        // within the click itself.
        submit(page, "not-an-email", "secret1", R.id.pg_register_button);

        assertEquals(activity.getString(R.string.pg_login_email_format_error),
                ((TextView) page.findViewById(R.id.pg_login_error_prompt_text)).getText().toString());
        // A valid e-mail with the short password "123" moves the prompt to the password message.
        submit(page, "a@example.com", "123", R.id.pg_register_button);
        assertEquals(activity.getString(R.string.pg_login_password_prompt),
                ((TextView) page.findViewById(R.id.pg_login_error_prompt_text)).getText().toString());
    }

    /** Fills in an e-mail page (sign-up or login) and taps its button, as the user does. */
    public static void submit(View page, String email, String password, int button) {
        ((EditText) page.findViewById(R.id.register_email_edittext)).setText(email);
        ((EditText) page.findViewById(R.id.register_password_edittext)).setText(password);
        page.findViewById(button).performClick();
    }

    /** Taps the "has account" link of the sign-up page, as the user does, and gives the login page. */
    private static Fragment openLoginPage(PGLoginActivity activity) {
        // The link is driven with a down then an up touch event; idling the main looper afterwards
        // lets any posted fragment change run before the container is read.
        View link = activity.findViewById(R.id.pg_go_to_login_page);
        link.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        link.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.pg_fragment_content);
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Both events sit at (1, 1) inside the link with no meta state, and down time equals event
        // time.
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for at most 10 s, idling the main looper each round, and throws an
        // AssertionError when time runs out.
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
