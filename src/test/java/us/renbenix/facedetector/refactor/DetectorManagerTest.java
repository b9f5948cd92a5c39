/*
 * Robolectric tests run DetectorManager on bitmaps drawn by photo(): a white image with one filled
 * oval in the SKIN colour, whose bounding box gives the expected face bounds. detect() wraps the
 * pixels in a FaceFrame and calls detectWithBitmap; setUp initialises the detector and tearDown
 * destroys it around every test. The tests check the bounds and landmark order of a single face,
 * that a low-confidence extra region is dropped, that a blank image gives null, and that a
 * detected face round-trips through Java serialization.
 */
package us.renbenix.facedetector.refactor;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import us.renbenix.facedetector.FaceInfoRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetectorManagerTest {
    private static final int SKIN = 0xFFE0AC8C;
    private static final int WHITE = 0xFFFFFFFF;

    private DetectorManager mManager;

    @Before
    public void setUp() {
        mManager = new DetectorManager();
        mManager.initDetector(RuntimeEnvironment.getApplication(), 0);
    }

    @After
    public void tearDown() {
        mManager.destroyDetector();
    }

    /** A white photo, 600 px on its long side, with a skin-coloured oval face. */
    private static int[] photo(int width, int height, int cx, int cy, int rx, int ry) {
        // A pixel is SKIN when its normalised offset from (cx, cy) lies within the unit circle,
        // that is inside the ellipse with half-axes rx and ry.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x - cx) / (float) rx;
                float dy = (y - cy) / (float) ry;
                pixels[y * width + x] = dx * dx + dy * dy <= 1 ? SKIN : WHITE;
            }
        }
        return pixels;
    }

    private FaceInfoRate[] detect(int[] pixels, int width, int height) {
        FaceFrame<Bitmap> frame = new FaceFrame<Bitmap>();
        frame.data = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return mManager.detectWithBitmap(frame);
    }

    @Test
    public void detectsTheFaceOfABitmap() {
        // The oval is centred at (225, 300) with half-axes 120 and 160, so its box spans x 105 to
        // 345 and y 140 to 460; the face edges are these divided by width 450 and height 600.
        FaceInfoRate[] faces = detect(photo(450, 600, 225, 300, 120, 160), 450, 600);

        assertEquals(1, faces.length);
        FaceInfoRate face = faces[0];
        assertEquals(105 / 450f, face.faceLeft, 0.01f);
        assertEquals(345 / 450f, face.faceRight, 0.01f);
        assertEquals(140 / 600f, face.faceTop, 0.01f);
        assertEquals(460 / 600f, face.faceBottom, 0.01f);
        // The head top is estimated above the face, y growing downward.
        assertTrue(face.headTop < face.faceTop);
        assertTrue(face.faceLeft < face.leftEyeX && face.leftEyeX < face.rightEyeX && face.rightEyeX < face.faceRight);
        assertTrue(face.leftEyeY < face.noseY && face.noseY < face.mouthCenterY && face.mouthCenterY < face.faceBottom);
        assertEquals(1f, face.scale, 0.001f);
    }

    @Test
    public void dropsFakedFacesAndTrimsTheResult() {
        // The real face is centred at (150, 225) with half-axes 100 and 130, so its left edge is x
        // 50, the 50/600 checked below.
        int[] pixels = photo(600, 450, 150, 225, 100, 130);
        // An L of skin colour: a large box that is mostly empty, so its confidence is low.
        for (int y = 100; y < 350; y++) {
            for (int x = 400; x < 580; x++) {
                // Only a 10 px column (x 400 to 409) and a 10 px bottom band (y 340 to 349) are
                // filled, so the region's 180x250 box is mostly white.
                if (x < 410 || y >= 340) {
                    pixels[y * 600 + x] = SKIN;
                }
            }
        }

        FaceInfoRate[] faces = detect(pixels, 600, 450);

        assertEquals(1, faces.length);
        assertEquals(50 / 600f, faces[0].faceLeft, 0.01f);
    }

    @Test
    public void noFaceGivesNull() {
        int[] pixels = new int[450 * 600];
        java.util.Arrays.fill(pixels, WHITE);
        // A blank frame gives null rather than an empty array.
        assertNull(detect(pixels, 450, 600));
    }

    @Test
    public void detectedFaceSurvivesSerialization() throws Exception {
        FaceInfoRate face = detect(photo(450, 600, 225, 300, 120, 160), 450, 600)[0];

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The landmark sub-objects must be serializable as well, or writeObject throws.
        out.writeObject(face);
        out.close();
        FaceInfoRate restored = (FaceInfoRate) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(face.faceLeft, restored.faceLeft, 0f);
        assertEquals(face.leftEye.innerEye, restored.leftEye.innerEye);
        assertEquals(face.mouth.contourChin, restored.mouth.contourChin);
        assertNotNull(restored.faceLandmarks.landmarksFaceOutline.pts);
        assertEquals(face.faceLandmarks.landmarksNose.toString(), restored.faceLandmarks.landmarksNose.toString());
    }
}
