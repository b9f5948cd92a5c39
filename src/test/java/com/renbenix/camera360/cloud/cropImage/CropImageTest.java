/*
 * Tests the CropImage activity. The first test writes a blank 400x200 PNG to the cache directory
 * and opens it with the same extras the avatar flow sends: square aspect, 100x100 output and
 * return-data. It presses the second button of the button row and checks that the result holds a
 * 100x100 bitmap and the centred 200x200 crop rectangle. The second test gives a path that does
 * not exist and expects a cancelled result and a finishing activity.
 */
package com.renbenix.camera360.cloud.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test
    public void saveReturnsTheCentredSquareAtTheAskedSize() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Width is twice the height, so the largest square is 200 by 200. Centring it leaves (400
        // - 200) / 2 = 100 pixels on each side, which gives Rect(100, 0, 300, 200).
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The extras PersonalInformation sends for a new avatar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.setData(Uri.fromFile(picture));
        intent.putExtra("return-data", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        Activity activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();

        // The test relies on layout order: the first child of the content view is the root, its
        // second child is the button row, and that row's second child is the button that returns
        // the crop.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(1);
        buttons.getChildAt(1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap data = shadow.getResultIntent().getParcelableExtra("data");
        // The 200 by 200 crop is scaled to the outputX and outputY of 100.
        assertEquals(100, data.getWidth());
        assertEquals(100, data.getHeight());
        assertEquals(new Rect(100, 0, 300, 200), shadow.getResultIntent().getParcelableExtra("cropped-rect"));
    }

    @Test
    public void anUnreadablePictureCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.setData(Uri.fromFile(new File("/no/such/picture.png")));
        Activity activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The cancelled result is set during setup, with no click, and the screen is already
        // finishing.
        assertEquals(true, activity.isFinishing());
    }
}
