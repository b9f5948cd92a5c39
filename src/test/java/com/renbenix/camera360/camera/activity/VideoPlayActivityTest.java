/*
 * Checks the guide video. setUp binds a real processing service, builds the portal, and triggers
 * the home module's play-video click, which makes the portal start the guide. It then builds
 * VideoPlayActivity from that intent. The tests check that the raw guide resource starts playing,
 * and that both the end of playback and the skip button finish the activity.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import us.renbenix.idcamera.R;
import us.renbenix.rn.RNApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private VideoPlayActivity mActivity;
    private ShadowVideoView mVideo;

    @Before
    public void setUp() throws Exception {
        backend.BackendServer.start();
        // The portal binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
        // The home page's "play video" button opens the guide.
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
        // playVideoClick is called directly on the home module from the React package, without
        // going through a rendered button.
        RNApplication.getReactPackage().homeModule.playVideoClick();
        Intent guide = shadowOf(portal).getNextStartedActivity();
        // The guide activity is built from the intent the portal started, and the looper is idled
        // so that playback can begin.
        mActivity = Robolectric.buildActivity(VideoPlayActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The video view's shadow is kept so the tests can read its URI and state and reach its
        // completion listener.
        mVideo = shadowOf((VideoView) mActivity.findViewById(R.id.video_view));
    }

    @Test
    public void theGuideVideoPlaysAndClosesWhenItEnds() {
        assertEquals("android.resource://" + mActivity.getPackageName() + "/" + R.raw.id_photo_guide,
                mVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, mVideo.getCurrentVideoState());
        assertFalse(mActivity.isFinishing());

        // The shadow never finishes playing by itself, so the test calls the completion listener
        // with a null player, which is enough to finish the activity.
        mVideo.getOnCompletionListener().onCompletion(null);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void skipClosesTheGuide() {
        mActivity.findViewById(R.id.btn_skip).performClick();
        assertTrue(mActivity.isFinishing());
    }
}
