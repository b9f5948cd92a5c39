package us.renbenix.aisdk;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renbenix.aiclient.AIClient;
import us.renbenix.aisdk.components.data.AIError;
import us.renbenix.aisdk.components.data.AIImage;
import us.renbenix.aisdk.components.data.AIProcessResult;
import us.renbenix.aisdk.components.param.AIParamAutoAdjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The AI SDK's licence check refuses every key, so each AI job stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class AILicenceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private AIImage image() {
        return new AIImage(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void effectStopsAtTheRefusedLicence() {
        // The licence is refused for every key, so this job has no way to produce an effect.
        AIAutoAdjust adjust = new AIAutoAdjust(mContext, image(), true, AIParamAutoAdjust.AutoAdjustType.EFT_NORMAL);

        // A refused licence yields null and leaves its reason in getError(); no exception is
        // thrown.
        assertNull(adjust.getAIEffect(true));
        assertEquals(AIError.ErrorCode.AUTHORITY, adjust.getError().code);
    }

    @Test
    public void preProcessStopsAtTheRefusedLicence() {
        // The companion preProcess reports the failure inside the result instead of throwing.
        AIProcessResult result = AIPortraitMatters.Companion.preProcess(mContext, image());

        assertNull(result.getImage());
        assertEquals(AIError.ErrorCode.AUTHORITY, result.getError().code);
    }

    @Test
    public void licenceSetupRefusesTheKey() {
        // The verification itself answers false for any key and user code.
        assertFalse(new AIClient().verifyLicense(mContext, "a licence key", "a user code"));
    }
}
