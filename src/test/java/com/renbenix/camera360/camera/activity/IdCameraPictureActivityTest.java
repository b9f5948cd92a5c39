/*
 * Checks the saved ID photo gallery. Two finished rows are written to SandBoxSql, one for a real
 * JPEG and one for a path with no file behind it. The gallery is opened, and the test waits for
 * the background check to show the count or empty tip. It then confirms that only the real photo
 * is listed and that the row for the missing file is dropped. Last, it deletes the remaining photo
 * through the confirmation dialog.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdCameraPictureActivityTest {

    /**
     * Writes a blank 600 by 800 ARGB bitmap as a JPEG at quality 90 into the app's files
     * directory, so a real file exists at the returned path.
     */
    private static File savePhoto(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * The photo list is checked against the files on a background task.
     */
    private static void waitForList(View emptyTip, View countTip) throws InterruptedException {
        // The loop polls at most 100 times with a 20 ms real sleep each time, about 2 seconds in
        // all. It stops as soon as either tip becomes visible. The sleep gives the background
        // thread real time, and each idle delivers the result that thread posted to the main
        // looper.
        for (int i = 0; i < 100 && emptyTip.getVisibility() != View.VISIBLE && countTip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedIdPhotosAreListedAndADeletedOneIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File kept = savePhoto(app, "kept.jpg");
        // This file is never written, so its row points at a path that does not exist.
        File missing = new File(app.getFilesDir(), "removed-outside.jpg");
        SandBoxSql sql = SandBoxSql.getInstance();
        long now = System.currentTimeMillis();
        // Both rows carry the same mode index, type, state and size, and differ only in path and
        // in dateTaken. now++ makes the two dates 1 ms apart.
        for (File file : new File[]{kept, missing}) {
            PhotoProcesserItem item = new PhotoProcesserItem();
            item.setCameraModeIndex(15);
            item.setPhotoType(204);
            item.setDateTaken(now++);
            item.setProjectState("finished");
            item.setDestPath(file.getAbsolutePath());
            item.setWidth(600);
            item.setHeight(800);
            sql.insert(item);
        }

        IdCameraPictureActivity activity = Robolectric.buildActivity(IdCameraPictureActivity.class).setup().get();
        View emptyTip = activity.findViewById(R.id.layout_id_photo_galley_empty);
        View countTip = activity.findViewById(R.id.id_photo_count_tip_layout);
        waitForList(emptyTip, countTip);

        // The photo whose file is gone is dropped from the list and the database.
        assertEquals(View.VISIBLE, countTip.getVisibility());
        String total = ((TextView) activity.findViewById(R.id.id_photo_count_tip_total_count)).getText().toString();
        // Only the kept photo is counted, so the label reads "1 photos".
        assertEquals("1 photos", total);
        assertFalse(sql.getAllIdPhotoPath().contains(missing.getAbsolutePath()));

        activity.findViewById(R.id.delete_id_photo).performClick();
        // The delete button opens a BSAlertDialog, fetched here as the most recent dialog
        // Robolectric saw.
        BSAlertDialog dialog = (BSAlertDialog) ShadowDialog.getLatestDialog();
        // The delete button of this dialog is the negative one, labelled OK.
        dialog.findViewById(R.id.bs_dialog_negative).performClick();
        // The deletion runs after the click through posted work, so the looper is idled before the
        // file is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(kept.exists());
        // Once the only photo is gone, the gallery switches to its empty tip.
        assertEquals(View.VISIBLE, emptyTip.getVisibility());
    }
}
