package us.renbenix.androidsdk.pgedit;

import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.GPUEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.androidsdk.PGRendererMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PGEditRendererMethodTest {

    /**
     * As SkinController.makeSkinEffect runs it: the skin texture is made at 400 px, but the photo
     * comes back at its own size.
     */
    @Test
    public void skinPhotoKeepsThePhotoSize() {
        final Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        final Bitmap[] result = new Bitmap[1];
        // renderActionWithWait blocks until rendererAction has run, so result[0] is set before the
        // asserts.
        PGImageSDK sdk = new PGEditImageSDK(RuntimeEnvironment.getApplication(), GPUEditor.EFFECT_KEY, new byte[0]);

        sdk.renderActionWithWait(new PGRendererMethod() {
            @Override
            public void rendererAction() {
                PGEditRendererMethod.PGEditFaceRendererMethod face = new PGEditRendererMethod.PGEditFaceRendererMethod();
                // The face method must take the renderer pointer of the action it runs in.
                face.setRendererPointer(getRendererPointer());
                face.setSkinParams(0.35f, 0.3f, 0f);
                result[0] = face.makeSkinPhotoToBitmap(photo);
            }
        });

        // An 800×600 photo goes in and an 800×600 photo comes out.
        assertEquals(800, result[0].getWidth());
        assertEquals(600, result[0].getHeight());
    }

    @Test
    public void whiteLevelChangesOnlyByWholeSteps() {
        PGEditRendererMethod.PGEditFaceRendererMethod face = new PGEditRendererMethod.PGEditFaceRendererMethod();

        // 0.37 and 0.36 land on the same step, which reads back as 0.35, so the second call
        // reports no change.
        assertTrue(face.changeForSkinWhiteLevel(0.37f));
        assertFalse(face.changeForSkinWhiteLevel(0.36f));
        assertEquals(0.35f, face.getWhiteLevelRate(), 0.0001f);
    }
}
