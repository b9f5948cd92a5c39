/*
 * Checks two things on the home screen: the start banner opens a store page in a browser-style
 * view intent, and back leaves only on the second press. setUp builds a fresh activity for each
 * test.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A new instance is built before each test, so state such as a first back press never carries
     * from one test to another.
     */
    private HomeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void theBannerWithoutAnAdOpensTheStorePage() {
        TextView start = (TextView) mActivity.findViewById(R.id.bt_start);
        // The banner shows the plain start label, and in that state a click is expected to open
        // the store page.
        assertEquals(mActivity.getString(R.string.home_banner_start), start.getText().toString());
        start.performClick();

        Intent page = shadowOf(mActivity).getNextStartedActivity();
        // The page is opened with a generic ACTION_VIEW intent that carries the address as its
        // data, not with an explicit component.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=vStudio.Android.Camera360&hl=en",
                page.getDataString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only arms the exit, and the same event object sent again finishes the
        // activity.
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(mActivity.isFinishing());
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mActivity.isFinishing());
    }
}
