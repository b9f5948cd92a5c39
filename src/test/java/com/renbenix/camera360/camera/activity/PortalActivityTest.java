/*
 * Checks the portal's bottom tabs and back handling. setUp binds a real processing service, builds
 * the portal and idles the looper. The tab test switches to the album page and looks up its React
 * root view anywhere in the window. The two back tests show that the home tab needs a second press
 * to exit, while the profile tab exits on the first.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.ReactRootView;
import com.renbenix.camera360.camera.activity.portal.PortalBottomButton;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    /**
     * The controller is kept so a test can run the rest of the lifecycle, as the tab test does to
     * destroy the activity.
     */
    private ActivityController<PortalActivity> mController;
    private PortalActivity mActivity;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        mController = Robolectric.buildActivity(PortalActivity.class).setup();
        mActivity = mController.get();
        // This idle runs the work the portal posts during setup, before any test looks at the
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first, in child order. It returns the first ReactRootView whose JS
     * module name equals component, or null if the tree has none. component is only compared on
     * React root views, so a null component fails only when one is reached.
     */
    private static ReactRootView findRootView(View view, String component) {
        if (view instanceof ReactRootView && component.equals(((ReactRootView) view).getJSModuleName())) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRootView(((ViewGroup) view).getChildAt(i), component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchPagesAndLoadTheirComponents() {
        // The portal opens on page 0, with the Home component as the first child of
        // react_container.
        assertEquals(0, mActivity.mViewPager.getCurrentItem());
        LinearLayout reactContainer = (LinearLayout) mActivity.findViewById(R.id.react_container);
        assertEquals("Home", ((ReactRootView) reactContainer.getChildAt(0)).getJSModuleName());

        PortalBottomButton home = (PortalBottomButton) mActivity.findViewById(R.id.portal_radio_home);
        // Clicking the album tab switches the pager, and idling lets the page change and the album
        // view be created.
        mActivity.findViewById(R.id.portal_radio_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mActivity.mViewPager.getCurrentItem());
        // Switching tabs unchecks the home button, so only one tab shows as checked.
        assertFalse(home.isChecked());
        // The album root view is searched for from the decor view, because it is not the first
        // child of react_container as Home is.
        ReactRootView album = findRootView(mActivity.getWindow().getDecorView(), "Album");
        assertNotNull(album);
        // The album component receives the boolean app property isUnNormal set to true.
        assertTrue(album.getAppProperties().getBoolean("isUnNormal"));
        // The album page keeps one shared child fragment: let it go with this activity.
        mController.pause().stop().destroy();
    }

    @Test
    public void backOnTheHomeTabLeavesOnlyWhenPressedTwice() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(mActivity.isFinishing());
        // On the home tab, the first press only shows the double-click-to-exit toast.
        assertEquals(mActivity.getString(R.string.toast_double_click_to_exit), ShadowToast.getTextOfLatestToast());

        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void backOnTheProfileTabLeavesAtOnce() {
        mActivity.findViewById(R.id.portal_radio_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After switching to the profile tab, a single back press is enough to finish.
        mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
    }
}
