/*
 * Registers a fresh account on the local backend, then opens PGFindPasswordActivity with an email
 * in its intent and taps its button. For a known account, AccountBackend records a reset mail, the
 * shown address updates and the input is disabled. For an unknown one, the 10005 error text is
 * toasted and the input stays enabled. waitFor, from PGLoginActivityTest, polls until the
 * asynchronous replies arrive.
 */
package com.renbenix.camera360.login;

import android.content.Intent;
import android.widget.TextView;

import com.renbenix.camera360.shop.model.api.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.AccountBackend;
import backend.BackendServer;
import us.renbenix.idcamera.R;

import static com.renbenix.camera360.login.PGLoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PGFindPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aResetMailGoesToAKnownAccount() throws Exception {
        // nanoTime makes the address new on every run, so it is never already registered.
        String email = "u" + System.nanoTime() + "@example.com";
        final boolean[] registered = new boolean[1];
        PGRegisterForEmail register = new PGRegisterForEmail(RuntimeEnvironment.getApplication(), email, "secret1");
        register.setPGRegisterForEmailListener(new PGRegisterForEmail.PGRegisterForEmailListener() {
            public void startRegisterForEmail() {
            }

            public void failRegisterForEmail(String failMessage) {
            }

            public void successRegisterForEmail(BaseResponse response) {
                // This flag is the only signal of success, and waitFor below polls it because the
                // request finishes asynchronously.
                registered[0] = true;
            }

            public void failRegisterForEmailHasAccount() {
            }
        });
        register.login();
        waitFor(() -> registered[0]);

        PGFindPasswordActivity activity = start(email);
        TextView sentTo = (TextView) activity.findViewById(R.id.tv_user_email);
        // The address view changes only once the reply is handled, so the test waits on its text.
        waitFor(() -> email.equals(sentTo.getText().toString()));

        assertTrue(AccountBackend.mails().contains("reset:" + email));
        assertTrue(!activity.findViewById(R.id.findpassord_input_text).isEnabled());
    }

    @Test
    public void anUnknownAccountIsReported() throws Exception {
        PGFindPasswordActivity activity = start("nobody" + System.nanoTime() + "@example.com");
        // The expected text comes from the app's resources, so it follows the string actually
        // shown.
        String unknown = activity.getString(R.string.cloud_status_errorcode10005);
        waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(activity.findViewById(R.id.findpassord_input_text).isEnabled());
    }

    /**
     * Puts the email in the extra, builds the activity through create, start and resume, and taps
     * the button; it returns without waiting for the reply.
     */
    private static PGFindPasswordActivity start(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGFindPasswordActivity.class);
        intent.putExtra(PGFindPasswordActivity.EXTRA_MESSAGE_FOR_EMAIL, email);
        PGFindPasswordActivity activity = Robolectric.buildActivity(PGFindPasswordActivity.class, intent).setup().get();
        activity.findViewById(R.id.find_passord_btn).performClick();
        return activity;
    }
}
