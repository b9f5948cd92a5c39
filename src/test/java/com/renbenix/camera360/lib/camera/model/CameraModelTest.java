/*
 * Runs CameraModel on Robolectric's shadow cameras with a Recorder that appends a tag to mSteps
 * for each CameraProcessCallback. Each test then compares the joined tags and the CameraManager
 * state after opening, previewing, shooting, switching and releasing. setUp registers the cameras
 * and gives the model its callback and a PreviewModel built on two SurfaceViews. Each test opens
 * and starts the camera itself, except the one that checks what happens with no camera open.
 */
package com.renbenix.camera360.lib.camera.model;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.lib.parameters.CameraSettingModel;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraModelTest {

    private final List<String> mSteps = new ArrayList<String>();
    private Activity mActivity;
    private CameraModel mModel;

    @Before
    public void setUp() {
        // CameraManager reads the camera list once per process: every camera test gives the same
        // two cameras, back 0 and front 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // A resumed activity provides the context the SurfaceViews are created with.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mModel = new CameraModel();
        mModel.setCameraProcessCallback(new Recorder());
        PreviewModel preview = new PreviewModel();
        SurfaceView surface = new SurfaceView(mActivity);
        preview.init(surface, new SurfaceView(mActivity), null);
        // The model gets its preview model before any test calls startPreview.
        mModel.setPreviewModel(preview);
    }

    @Test
    public void aShotHandsOverTheJpegWithItsSizeAndLeavesThePreviewStopped() {
        mModel.openCamera(0);
        // Opening alone leaves the state PREVIEW_STOPPED; startPreview then moves it to IDLE.
        assertEquals(CameraManager.CameraState.PREVIEW_STOPPED, mModel.getCameraState());
        mModel.startPreview();
        assertEquals(CameraManager.CameraState.IDLE, mModel.getCameraState());
        // The real android Camera behind the proxy lets the shadow confirm that the preview is
        // running.
        Camera camera = CameraManager.instance().getRealCameraInstance();
        assertTrue(shadowOf(camera).isPreviewing());

        // A one-element array lets the anonymous callback hand its size out; the callback has run
        // by the time takePicture returns, which the assertion below relies on.
        final SizeInfo[] taken = new SizeInfo[1];
        mModel.takePicture(null, null, null, new ICameraModel.TakePictureCallBack() {
            @Override
            public void onPictureTaken(byte[] data, byte[] exifData, Camera camera, SizeInfo pictureSize, int orientation) {
                taken[0] = pictureSize;
            }
        });

        // The expected size is parsed from the camera's own parameters, so the test follows
        // whatever picture size the model set.
        SizeInfo expected = SizeInfo.parseSize(camera.getParameters().getPictureSize());
        assertEquals(expected, taken[0]);
        assertEquals(CameraManager.CameraState.PREVIEW_STOPPED, mModel.getCameraState());
        mModel.releaseCamera();
        assertEquals(CameraManager.CameraState.CAMERA_STOPPED, mModel.getCameraState());
        // The shot stopped the preview without calling onStopPreview, since no "stop" tag appears.
        assertEquals("preOpen,open,preStart,start,preRelease,release", join());
    }

    @Test
    public void switchingOpensTheOtherCameraAndStoresIt() {
        mModel.openCamera(0);
        mModel.startPreview();
        // Clearing keeps only the switch's own steps for the comparison below.
        mSteps.clear();

        mModel.switchCamera(mActivity);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, CameraSettingModel.instance().getCameraId());
        assertTrue(mModel.isFrontCamera());
        assertEquals(CameraManager.CameraState.IDLE, mModel.getCameraState());
        // A switch stops the preview, releases the camera, opens the other one, restarts the
        // preview and then reports it as front.
        assertEquals("stop,preRelease,release,preOpen,open,preStart,start,switch:true", join());
        // Runs the work the first switch posted to the main looper before switching back.
        shadowOf(Looper.getMainLooper()).idle();
        mModel.switchCamera(mActivity);
        assertEquals(0, CameraSettingModel.instance().getCameraId());
    }

    @Test
    public void withoutAnOpenCameraNothingStartsAndAShotFails() {
        final boolean[] failed = new boolean[1];
        mModel.setTakePictureFailCallBack(new CameraModel.TakePictureFailCallBack() {
            @Override
            public void onPictureTakenFail() {
                failed[0] = true;
            }
        });

        // With no camera opened, neither call fires a process callback and the state stays
        // CAMERA_STOPPED; the missed shot is reported through the fail callback instead, even with
        // null callbacks.
        mModel.startPreview();
        mModel.takePicture(null, null, null, null);

        assertEquals(CameraManager.CameraState.CAMERA_STOPPED, mModel.getCameraState());
        assertEquals("", join());
        assertTrue(failed[0]);
    }

    /**
     * Joins the tags with commas and no trailing one; an empty list gives "".
     */
    private String join() {
        StringBuilder sb = new StringBuilder();
        for (String step : mSteps) {
            sb.append(sb.length() == 0 ? "" : ",").append(step);
        }
        return sb.toString();
    }

    /**
     * The failure callbacks record their own tags, so an exact match of the joined steps also
     * shows that no open or preview failed.
     */
    private class Recorder implements CameraModel.CameraProcessCallback {
        @Override
        public void preCameraOpen() {
            mSteps.add("preOpen");
        }

        @Override
        public void onCameraOpen(int cameraId, CameraManager.CameraProxy cameraDevice) {
            mSteps.add("open");
        }

        @Override
        public void onCameraOpenFail(Exception e) {
            mSteps.add("openFail");
        }

        @Override
        public void preStartPreview() {
            mSteps.add("preStart");
        }

        @Override
        public void onStartPreview() {
            mSteps.add("start");
        }

        @Override
        public void onStartPreviewFail(Exception e) {
            mSteps.add("startFail");
        }

        @Override
        public void onStopPreview() {
            mSteps.add("stop");
        }

        @Override
        public void onPreReleaseCamera() {
            mSteps.add("preRelease");
        }

        @Override
        public void onReleaseCamera() {
            mSteps.add("release");
        }

        @Override
        public void onSwitchCamera(boolean isFront) {
            mSteps.add("switch:" + isFront);
        }
    }
}
