/*
 * Checks the static size choosers in CameraSettings against hand-built lists of picture and
 * preview sizes. A shadow camera is opened because Camera.Size is an inner class that has to be
 * built from a Camera instance.
 */
package com.renbenix.camera360.lib.camera.lib.parameters;

import android.graphics.Point;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private Camera mCamera;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Registering a back camera at id 0 first lets Camera.open(0) return a shadowed camera.
        mCamera = Camera.open(0);
    }

    private List<Camera.Size> sizes(int... sides) {
        // Arguments come as width, height pairs; an odd last value is dropped by the integer
        // division, so five values give two sizes.
        Camera.Size[] sizes = new Camera.Size[sides.length / 2];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = mCamera.new Size(sides[2 * i], sides[2 * i + 1]);
        }
        return Arrays.asList(sizes);
    }

    @Test
    public void idPhotoTakesTheLargest4x3PictureWhenThereIsA4x3Preview() {
        // The 4:3 pictures are 1600x1200, 3264x2448 and 640x480, so 3264x2448 is taken; of the 4:3
        // previews, 640x480 and 1280x960, the 1280-wide one is paired with it.
        CameraSettings.PicSizeInfo info = CameraSettings.filterPictureSizeForIdPhoto(
                sizes(4000, 2250, 1600, 1200, 3264, 2448, 640, 480),
                sizes(1920, 1080, 640, 480, 1280, 960));

        assertEquals(3264, info.getPicSize().width);
        assertEquals(2448, info.getPicSize().height);
        assertEquals(1280, info.getPreviewSize().width);
    }

    @Test
    public void idPhotoHasNoSizeWithoutA4x3Preview() {
        // The 1600x1200 picture is 4:3, but no preview is, so there is no result.
        assertNull(CameraSettings.filterPictureSizeForIdPhoto(sizes(1600, 1200), sizes(1920, 1080, 1280, 720)));
    }

    @Test
    public void previewFollowsThePictureRatioOrTheClosestOne() {
        List<Camera.Size> previews = sizes(1920, 1080, 640, 480, 1280, 960, 800, 600);

        // All three 4:3 previews match the ratio, and the largest, 1280x960, is returned.
        assertEquals(new SizeInfo(1280, 960), CameraSettings.getOptimalPreviewSize(previews, 4f / 3f));
        assertEquals(new SizeInfo(1920, 1080), CameraSettings.getOptimalPreviewSize(previews, 16f / 9f));
        // A ratio of 2 has no exact match: 16:9 is about 1.78 and 4:3 about 1.33, so the closer
        // 1920x1080 wins.
        assertEquals(new SizeInfo(1920, 1080), CameraSettings.getOptimalPreviewSize(previews, 2f));
    }

    @Test
    public void defaultPictureIsTheLargest4x3OneElseTheLargestOne() {
        // 4000x2250 is bigger but 16:9, so 1600x1200 wins; the second list has no 4:3 size and
        // falls back to the largest.
        assertEquals(new Point(1600, 1200), CameraSettings.getDefaultPictureSize(
                Arrays.asList(new Point(4000, 2250), new Point(1600, 1200), new Point(640, 480)), 0));
        assertEquals(new Point(4000, 2250), CameraSettings.getDefaultPictureSize(
                Arrays.asList(new Point(1920, 1080), new Point(4000, 2250)), 0));
    }
}
