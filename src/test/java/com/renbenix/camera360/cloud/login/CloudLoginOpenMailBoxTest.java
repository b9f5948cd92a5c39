/*
 * Tests CloudLoginOpenMailBox, where an e-mail address and a password entered twice are submitted.
 * The fill helper opens the screen, types the three fields and presses next. The first test logs
 * in a new user, binds a fresh address, waits for the screen to finish, and checks that the next
 * screen is CloudLoginOpenMailBoxComplete and that the backend recorded a "confirm:" mail for that
 * address. The second test gives mismatched passwords and expects the password_not_match toast
 * with the screen still open.
 */
package com.renbenix.camera360.cloud.login;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AccountBackend;
import backend.BackendServer;
import us.renbenix.idcamera.R;

import static com.renbenix.camera360.cloud.login.PersonalInformationTest.loginNewUser;
import static com.renbenix.camera360.cloud.login.PersonalInformationTest.type;
import static com.renbenix.camera360.cloud.login.PersonalInformationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginOpenMailBoxTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void bindingAnEmailSendsTheConfirmationMail() throws Exception {
        loginNewUser();
        // The address is unique per run, so binding never meets an address another test has
        // already used.
        String email = "b" + System.nanoTime() + "@example.com";
        Activity activity = fill(email, "secret1", "secret1");
        waitFor(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudLoginOpenMailBoxComplete.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountBackend.mails().contains("confirm:" + email));
    }

    @Test
    public void differentPasswordsAreNotSent() {
        // No login and no waiting: the mismatch is expected to be refused as soon as next is
        // clicked.
        Activity activity = fill("c" + System.nanoTime() + "@example.com", "secret1", "secret2");

        assertEquals(activity.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /**
     * Returns the activity right after the click, so callers decide whether to wait for an
     * asynchronous result.
     */
    private static Activity fill(String email, String password, String again) {
        Activity activity = Robolectric.buildActivity(CloudLoginOpenMailBox.class).setup().get();
        type(activity, R.id.cloudLoginOpenMailboxInputEmail, email);
        type(activity, R.id.cloudLoginOpenMailboxInputPwd, password);
        type(activity, R.id.cloudLoginOpenMailboxInputPwdAgain, again);
        activity.findViewById(R.id.cloudLoginOpenMailboxNextBtn).performClick();
        return activity;
    }
}
