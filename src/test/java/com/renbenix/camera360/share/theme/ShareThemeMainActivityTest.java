/*
 * Opens ShareThemeMainActivity and checks the theme grid it builds from the server's list, with
 * and without a published theme, and the result intent sent back when a cell is tapped. setUp
 * deletes the saved thumbnail and list file so each test starts without them, and tearDown removes
 * themes added through ShareBackend. showThemes polls the grid while draining the main looper,
 * because the list arrives after setup returns. The first test supplies the default thumbnail
 * itself; the second publishes theme 7 and waits for its thumbnail to be downloaded.
 */
package com.renbenix.camera360.share.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.renbenix.camera360.order.model.store.v1.OrderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.ShareBackend;
import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareThemeMainActivityTest {

    /**
     * Thumbnail of the built-in default theme; the first test writes it and expects this path back
     * as the PATH extra.
     */
    private static final File THUMBNAIL = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH, "default_theme_s.jpg");

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // A device's network has a type name (the request carries it); Robolectric's has none.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reflection is needed because NetworkInfo has no public setter for its type name.
        ReflectionHelpers.setField(connectivity.getActiveNetworkInfo(), "mTypeName", "MOBILE");
        // Deleting both files means the list-file wait in the first test proves the file was
        // written during that test.
        THUMBNAIL.delete();
        new File(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME).delete();
    }

    @After
    public void tearDown() {
        ShareBackend.clearThemes();
    }

    /** Starts the screen and waits until the theme list from the server is in the grid. */
    private static GridView showThemes(ShareThemeMainActivity activity) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.theme_template_main_gird_view);
        // At most 100 rounds of 100 ms, about 10 seconds, stopping once the adapter has any item;
        // a timeout does not fail here, but the count assertions that follow catch an empty grid.
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    private static void tapTheme(GridView grid, int position) {
        // Builds a fresh cell from the adapter rather than one laid out in the grid, and clicks it
        // through the cell's own listener.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.lay_grid_item_theme).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aThemeWithItsThumbnailIsChosen() throws Exception {
        THUMBNAIL.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(THUMBNAIL);
        // An 8 by 8 blank bitmap saved as JPEG at quality 90 gives a file that decodes; its pixels
        // do not matter.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ShareThemeMainActivity activity = Robolectric.buildActivity(ShareThemeMainActivity.class).setup().get();

        GridView grid = showThemes(activity);
        // The server's list (it has published no theme) is kept, and the built-in default offered.
        File list = new File(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME);
        // The list file is written apart from filling the grid, so it is polled on its own, up to
        // 50 rounds of 100 ms.
        for (int i = 0; i < 50 && !list.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(list.exists());
        // With nothing published, the grid holds exactly one item: the built-in default, titled by
        // R.string.theme_tempate_default.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.theme_tempate_default), ((ThemeXMLStruct) grid.getAdapter().getItem(0)).getTitle());

        tapTheme(grid, 0);
        assertTrue(activity.isFinishing());
        Intent chosen = shadowOf(activity).getResultIntent();
        // The default theme comes back with ID "0", the path of its thumbnail and THEME set to
        // true.
        assertEquals("0", chosen.getStringExtra(ShareThemeMainActivity.ID));
        assertEquals(THUMBNAIL.getPath(), chosen.getStringExtra(ShareThemeMainActivity.PATH));
        assertTrue(chosen.getBooleanExtra(ShareThemeMainActivity.THEME, false));
    }

    @Test
    public void aPublishedThemeIsListedDownloadedAndChosen() throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, image);
        // Publishes theme 7 titled "Spring", using the same JPEG bytes for both images.
        ShareBackend.addTheme(7, "Spring", image.toByteArray(), image.toByteArray());
        File thumbnail = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH, "7_s.jpg");
        // Deleted first so the wait below can only pass after a fresh download.
        thumbnail.delete();
        ShareThemeMainActivity activity = Robolectric.buildActivity(ShareThemeMainActivity.class).setup().get();

        GridView grid = showThemes(activity);
        // The server's list takes the place of the built-in default.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Spring", ((ThemeXMLStruct) grid.getAdapter().getItem(0)).getTitle());
        // The condition requires the file to decode as a bitmap, not merely exist, so a partly
        // written file does not pass.
        OrderTest.waitFor(() -> BitmapFactory.decodeFile(thumbnail.getPath()) != null);

        tapTheme(grid, 0);
        assertTrue(activity.isFinishing());
        Intent chosen = shadowOf(activity).getResultIntent();
        // The numeric id 7 comes back as the string "7", and PATH is the downloaded "7_s.jpg".
        assertEquals("7", chosen.getStringExtra(ShareThemeMainActivity.ID));
        assertEquals(thumbnail.getPath(), chosen.getStringExtra(ShareThemeMainActivity.PATH));
    }
}
