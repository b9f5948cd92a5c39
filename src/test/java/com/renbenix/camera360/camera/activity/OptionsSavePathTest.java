/*
 * Opens the save path picker on a root folder made for the test, with two subfolders. It chooses
 * the second listed folder and confirms. It then checks that the folder became the picture save
 * path and that the result carries select_which back to the caller.
 */
package com.renbenix.camera360.camera.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsSavePathTest {

    @Test
    public void theChosenFolderBecomesTheSavePathAndTheSaveTypeGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The root sits under the app's files directory, so the test does not depend on external
        // storage.
        File root = new File(app.getFilesDir(), "storage");
        new File(root, "Pictures").mkdirs();
        new File(root, "DCIM").mkdirs();
        // select_root sets where the listing starts, and select_which is passed in so the caller
        // can tell which save type the result belongs to.
        Intent intent = new Intent(app, OptionsSavePath.class)
                .putExtra("select_which", 1).putExtra("select_root", root.getAbsolutePath());

        OptionsSavePath activity = Robolectric.buildActivity(OptionsSavePath.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.save_path_list);
        // populateItems lays out the list's rows, so that an item click has a row view to act on.
        shadowOf(list).populateItems();
        // Folders are listed by name: DCIM, Pictures.
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.save_path_choose).performClick();

        assertEquals(new File(root, "Pictures").getAbsolutePath(),
                CameraBusinessSettingModel.instance().getPictureSavePath());
        ShadowActivity shadow = shadowOf(activity);
        // The result code the activity sets equals the options_save_path layout resource id. The
        // select_which value 1 comes back unchanged in the result intent.
        assertEquals(R.layout.options_save_path, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("select_which", -1));
    }
}
