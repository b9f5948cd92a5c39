/*
 * Tests PersonalInformation, the account profile screen, and provides the static helpers
 * loginNewUser, waitFor and type that the other cloud tests import. The tests show the e-mail
 * account and upload a new avatar through the picker and crop results, show a third-party account
 * created through PGLoginBindAccount, and log out. loginNewUser chains registration and login
 * through the app's own request classes and blocks until the login succeeds. waitFor polls a
 * condition while idling the main looper.
 */
package com.renbenix.camera360.cloud.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.camera360.cloud.cropImage.CropImage;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.login.PGLoginBindAccount;
import com.renbenix.camera360.login.PGLoginForEmail;
import com.renbenix.camera360.login.PGRegisterForEmail;
import com.renbenix.camera360.shop.model.api.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void theProfileShowsTheAccountAndANewAvatarIsUploaded() throws Exception {
        String email = loginNewUser();
        PersonalInformation activity = Robolectric.buildActivity(PersonalInformation.class).setup().get();

        ViewGroup emailRow = (ViewGroup) activity.findViewById(R.id.cloudLoginPersonalInformationEmailParent);
        // The e-mail is read from the last child of the e-mail row, and an account with an e-mail
        // offers the authentication button.
        assertEquals(email, ((TextView) emailRow.getChildAt(emailRow.getChildCount() - 1)).getText().toString());
        assertEquals(activity.getString(R.string.cloud_login_person_information_text_authentication),
                ((TextView) activity.findViewById(R.id.cloudLoginPersonalInformationEmailBtn)).getText().toString());

        // The screen refreshes the account from the cloud as it opens; the user picks an avatar after that.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().endsWith("PersonalInformation$UpdateUserInfo")));
        // Avatar: picker, then the crop screen, whose bitmap is uploaded.
        ShadowActivity shadow = shadowOf(activity);
        // The face row starts a picker for a result. A file URI returned to it leads to the crop
        // screen, and a 100x100 bitmap under "data" plays the crop screen's answer.
        activity.findViewById(R.id.cloudLoginPersonalInformationFaceParent).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/face.jpg")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(crop, Activity.RESULT_OK, cropped);

        // The upload is asynchronous; the stored user's face URL is empty until it completes.
        waitFor(() -> UserEmailLogin.getLoginUser(activity).getAdaptedFaceUrl().length() > 0);
        assertTrue(UserEmailLogin.getLoginUser(activity).getAdaptedFaceUrl().startsWith("https://"));
    }

    @Test
    public void aThirdPartyAccountShowsItsSite() throws Exception {
        // A third-party login without an e-mail account gets its own account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGLoginBindAccount.class);
        // An empty e-mail in the user info together with a unique sina uid gives a third-party
        // login with no e-mail account.
        intent.putExtra(PGLoginBindAccount.USER_INFO, "{\"email\":\"\"}");
        intent.putExtra(PGLoginBindAccount.THIRD_INFO, "{\"site_code\":\"sina\",\"uid\":\"s" + System.nanoTime() + "\"}");
        Activity bind = Robolectric.buildActivity(PGLoginBindAccount.class, intent).setup().get();
        // The button on the bind screen that goes without an e-mail is expected to create the
        // account and finish the screen once the backend answers.
        bind.findViewById(R.id.cloudNativeLoginUnBindEmailButton).performClick();
        waitFor(() -> bind.isFinishing());

        PersonalInformation activity = Robolectric.buildActivity(PersonalInformation.class).setup().get();

        // The linked site shows its text instead of its button, while the unlinked QQ keeps its
        // button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloudLoginPersonalInformationSinaText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cloudLoginPersonalInformationSinaBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloudLoginPersonalInformationQQBtn).getVisibility());
        // No e-mail yet: the button offers to bind one.
        assertEquals(activity.getString(R.string.cloud_bind),
                ((TextView) activity.findViewById(R.id.cloudLoginPersonalInformationEmailBtn)).getText().toString());
    }

    @Test
    public void loggingOutForgetsTheAccount() throws Exception {
        loginNewUser();
        PersonalInformation activity = Robolectric.buildActivity(PersonalInformation.class).setup().get();

        // Logout is expected to finish at once with RESULT_CODE_DESTROY_ACCOUNT and to clear the
        // stored login user.
        activity.findViewById(R.id.cloudLoginPersonalInformationLogoutBtn).performClick();

        assertEquals(PersonalInformation.RESULT_CODE_DESTROY_ACCOUNT, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(null, UserEmailLogin.getLoginUser(activity));
    }

    /**
     * Signs up and logs in a new e-mail account through the app's requests; returns the e-mail.
     */
    static String loginNewUser() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final String email = "u" + System.nanoTime() + "@example.com";
        // A one-element array because the anonymous listeners can only capture effectively final
        // locals, but must still set the flag.
        final boolean[] done = new boolean[1];
        PGRegisterForEmail register = new PGRegisterForEmail(context, email, "secret1");
        register.setPGRegisterForEmailListener(new PGRegisterForEmail.PGRegisterForEmailListener() {
            public void startRegisterForEmail() {
            }

            public void failRegisterForEmail(String failMessage) {
            }

            public void successRegisterForEmail(BaseResponse response) {
                PGLoginForEmail login = new PGLoginForEmail(context, email, "secret1");
                login.setPGLoginForEmailListener(new PGLoginForEmail.PGLoginForEmailListener() {
                    public void startLoginForEmail() {
                    }

                    public void successLoginForEmail(String message) {
                        done[0] = true;
                    }

                    public void failLoginForEmail(String message) {
                    }

                    public void failLoginForEmailPasswordNoMatch() {
                    }
                });
                login.login();
            }

            public void failRegisterForEmailHasAccount() {
            }
        });
        register.login();
        waitFor(() -> done[0]);
        return email;
    }

    /**
     * Checks the condition before each pause, so a condition that is already true returns at once.
     * Otherwise it idles the main looper so work posted to the main thread runs, sleeps 20 ms and
     * checks again, and throws AssertionError once more than 10000 ms have passed.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sets the text directly on the EditText with that id; a view of another type fails the cast.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
