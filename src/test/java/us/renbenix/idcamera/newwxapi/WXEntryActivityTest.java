package us.renbenix.idcamera.newwxapi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsCallbackScreenClosesAtOnce() {
        // setup() runs through onCreate, and by then the activity has already called finish().
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}
