/*
 * Checks that the hardware camera key shoots an ID photo and opens the editor. setUp gives the
 * shadow camera list a back camera 0 and a front camera 1, clears the first-visit flag and binds a
 * real processing service. The test then goes through surface change, preview, key press,
 * autofocus and capture, idling the main looper after each step that posts work.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.renbenix.camera360.IDPhoto.IDPhotoEditActivity;
import com.renbenix.camera360.IDPhoto.model.IDPhotoDataManager;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.save.processer.PhotoProcessService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() {
        // CameraManager reads the camera list once per process: every camera test gives the same
        // two cameras, back 0 and front 1.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Past the first visit, which opens the guide video.
        CameraBusinessSettingModel.instance().setIsFirstEnterIdPhoto(false);
        // The camera binds the photo processing service, which the host hands over.
        PhotoProcessService service = Robolectric.buildService(PhotoProcessService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhotoProcessService.class), service.onBind(null));
    }

    @Test
    public void theCameraKeyShootsAnIdPhotoAndOpensTheEditor() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.sur_camera);
        // The shadow surface holder never reports a surface by itself. The test expects this 480
        // by 640 change to be what opens the camera and starts the preview that is asserted next.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 640);
        Camera camera = CameraManager.instance().getRealCameraInstance();
        assertTrue(shadowOf(camera).isPreviewing());
        // The back camera, id 0, is the one opened by default.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The key event goes straight to onKeyDown, the same path a press of the device's camera
        // key takes.
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        // Running the posted tasks lets the key press reach the focus request.
        shadowOf(Looper.getMainLooper()).idle();
        // The back camera focuses before the shot.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The shadow camera never finishes focusing on its own, so the test reports a successful
        // focus here. Without this call the shot would not go on.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // This idle runs the capture work that the focus result posted, up to the start of the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IDPhotoEditActivity.class.getName(), next.getComponent().getClassName());
        // The captured picture is handed to the editor through the IDPhotoDataManager singleton
        // rather than through the intent.
        assertNotNull(IDPhotoDataManager.getInstance().getPictureInfo());
    }
}
