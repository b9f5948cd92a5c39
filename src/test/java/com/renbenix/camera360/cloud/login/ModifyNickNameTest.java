/*
 * Tests ModifyNickName. A new user saves a unique nickname, and a second new user trying the same
 * nickname is refused with the cloud_status_errorcode10011 message and the screen stays open. A
 * three-character nickname is refused at once with the nickname_limit_length toast. The save
 * helper opens the screen, types the nickname and presses the title bar's right button.
 */
package com.renbenix.camera360.cloud.login;

import android.app.Activity;
import android.widget.TextView;

import com.renbenix.camera360.cloud.html5.UserEmailLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import us.renbenix.idcamera.R;

import static com.renbenix.camera360.cloud.login.PersonalInformationTest.loginNewUser;
import static com.renbenix.camera360.cloud.login.PersonalInformationTest.type;
import static com.renbenix.camera360.cloud.login.PersonalInformationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void aNewNicknameIsSavedAndATakenOneIsRefused() throws Exception {
        // Taking nanoTime modulo 100000000 keeps the nickname to at most "n" plus eight digits
        // while still differing between runs.
        String nick = "n" + (System.nanoTime() % 100000000);
        loginNewUser();
        Activity first = save(nick);
        waitFor(() -> first.isFinishing());
        // The saved nickname is read back from the locally stored login user, not from the
        // backend.
        assertEquals(nick, UserEmailLogin.getLoginUser(first).getNickname());

        // A second, different account tries the nickname that the first account now holds.
        loginNewUser();
        Activity second = save(nick);
        String taken = second.getString(R.string.cloud_status_errorcode10011);
        // Polls for a TextView with id message in the activity's window whose text is the "taken"
        // message, repeating until it shows or waitFor times out.
        waitFor(() -> {
            TextView toast = (TextView) second.getWindow().getDecorView().findViewById(R.id.message);
            return toast != null && taken.equals(toast.getText().toString());
        });
        assertTrue(!second.isFinishing());
    }

    @Test
    public void aTooShortNicknameIsNotSent() {
        Activity activity = Robolectric.buildActivity(ModifyNickName.class).setup().get();
        // "abc" is three characters, and the click must be refused before any request is sent.
        type(activity, R.id.cloudLoginModifyInputNickname, "abc");

        activity.findViewById(R.id.title_right_img_btn).performClick();

        assertEquals(activity.getString(R.string.nickname_limit_length),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    private static Activity save(String nick) {
        Activity activity = Robolectric.buildActivity(ModifyNickName.class).setup().get();
        type(activity, R.id.cloudLoginModifyInputNickname, nick);
        activity.findViewById(R.id.title_right_img_btn).performClick();
        return activity;
    }
}
