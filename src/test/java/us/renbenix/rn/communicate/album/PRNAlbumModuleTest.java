/*
 * Robolectric tests that the album bridge module reports why a photo can't be removed or sent to
 * the cart. setUp starts the shared backend server, gives the shadow application a bound
 * PhotoProcessService and builds a PortalActivity. Only then does it read the module from the
 * application's React package. Failures land in mError through mFailure, mSuccess ends the test on
 * any call, and awaitError pumps the main looper until an error arrives.
 */
package us.renbenix.rn.communicate.album;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.renbenix.camera360.camera.activity.PortalActivity;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import us.renbenix.rn.RNApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PRNAlbumModuleTest {

    private PRNAlbumModule mModule;
    /**
     * Volatile so that a write from whichever thread invokes mFailure is seen by the polling loop
     * in awaitError.
     */
    private volatile Object mError;

    private final Callback mSuccess = new Callback() {
        @Override
        public void invoke(Object... args) {
            fail("no success expected");
        }
    };

    private final Callback mFailure = new Callback() {
        @Override
        public void invoke(Object... args) {
            mError = args[0];
        }
    };

    @Before
    public void setUp() throws Exception {
        // Starts the backend server if it isn't running yet, before the portal is built.
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        Robolectric.buildActivity(PortalActivity.class).setup();
        mModule = RNApplication.getReactPackage().albumModule;
    }

    /**
     * Tries up to 500 rounds, each idling the main looper and sleeping 10 ms, for about five
     * seconds in all. It returns null if no error came, and the caller's assertEquals then fails
     * on that null.
     */
    private Object awaitError() throws InterruptedException {
        for (int i = 0; i < 500 && mError == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return mError;
    }

    @Test
    public void removingAPhotoThatIsNotThereAnswersWhy() throws Exception {
        mModule.removeImage("", mSuccess, mFailure);
        assertEquals("path is empty", awaitError());

        // Cleared so that the second wait can't return the first message at once.
        mError = null;
        mModule.removeImage("/nowhere/photo.jpg", mSuccess, mFailure);
        assertEquals("image is not exist", awaitError());
    }

    @Test
    public void aMissingPhotoCannotGoToTheCartAndIsOfferedForDeletion() {
        mModule.goCart("/nowhere/photo.jpg", mFailure);
        // Read without waiting, so goCart must call the failure callback before it returns.
        assertEquals("file of path not exists", mError);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
