/*
 * Tests SandBoxSql, the singleton over the sandbox project rows, using rows built by item. The
 * first test checks that getUnFinishItems returns rows in the editing or waiting state but not
 * finished ones. It also checks that the time watermark flag comes back from the JSON field, the
 * source path from the sandbox photo_org path, and that a row drops out once update saves it as
 * finished. The second test checks the ID photo path list and the lookups from a path to its taken
 * time. Each test deletes the rows it inserted.
 */
package com.renbenix.camera360.save.sandbox;

import com.renbenix.camera360.save.processer.PhotoProcesserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SandBoxSqlTest {

    private static PhotoProcesserItem item(long taken, int cameraMode, String state, String path) {
        PhotoProcesserItem item = new PhotoProcesserItem();
        item.setCameraModeIndex(cameraMode);
        item.setPhotoType(204);
        item.setDateTaken(taken);
        item.setProjectState(state);
        item.setDestPath(path);
        item.setWidth(300);
        item.setHeight(400);
        return item;
    }

    private static Map<Long, PhotoProcesserItem> unfinished(SandBoxSql sql) {
        // Keying by taken time makes the checks independent of list order and of any other
        // unfinished rows in the table.
        Map<Long, PhotoProcesserItem> byTime = new HashMap<Long, PhotoProcesserItem>();
        for (PhotoProcesserItem item : sql.getUnFinishItems()) {
            byTime.put(item.getDateTaken(), item);
        }
        return byTime;
    }

    @Test
    public void projectsLeftEditingOrWaitingAreUnfinishedUntilUpdated() throws Exception {
        SandBoxSql sql = SandBoxSql.getInstance();
        // Each test uses its own base time so that its rows stay apart from the other test's rows.
        long t = 1100000000000L;
        PhotoProcesserItem editing = item(t, 15, "editing", "/x/a.jpg");
        // The JSON sets time_water, which should read back as isTimeWatermark on this row; the
        // waiting row, without it, should read false.
        editing.setJSONExpand("{\"time_water\":true}");
        sql.insert(editing);
        sql.insert(item(t + 1, 15, "waiting", "/x/b.jpg"));
        sql.insert(item(t + 2, 15, "finished", "/x/c.jpg"));

        Map<Long, PhotoProcesserItem> left = unfinished(sql);
        assertTrue(left.containsKey(t));
        assertTrue(left.containsKey(t + 1));
        assertFalse(left.containsKey(t + 2));
        PhotoProcesserItem resumed = left.get(t);
        assertTrue(resumed.isTimeWatermark);
        assertFalse(left.get(t + 1).isTimeWatermark);
        assertEquals("/x/a.jpg", resumed.getDestPath());
        assertEquals(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org, t),
                resumed.getSourcePath());

        resumed.setProjectState("finished");
        // update must report exactly one row changed.
        assertEquals(1, sql.update(resumed));
        assertFalse(unfinished(sql).containsKey(t));
        assertEquals("finished", sql.getPhotoProjectForTime(t).getProjectState());

        sql.delete(t);
        sql.delete(t + 1);
        sql.delete(t + 2);
    }

    @Test
    public void idPhotosComeNewestFirstAndAPathGivesItsNewestTakenTime() throws Exception {
        SandBoxSql sql = SandBoxSql.getInstance();
        long t = 1200000000000L;
        sql.insert(item(t, 15, "finished", "/y/old.jpg"));
        sql.insert(item(t + 10, 15, "finished", "/y/new.jpg"));
        // Camera mode 0 instead of 15 keeps this row out of getAllIdPhotoPath.
        sql.insert(item(t + 20, 0, "finished", "/y/other.jpg"));
        sql.insert(item(t + 30, 15, "finished", "/y/old.jpg"));

        ArrayList<String> ids = sql.getAllIdPhotoPath();
        assertFalse(ids.contains("/y/other.jpg"));
        // Only paths under /y/ are kept, because rows from elsewhere may be in the same table.
        List<String> mine = new ArrayList<String>();
        for (String path : ids) {
            if (path.startsWith("/y/")) {
                mine.add(path);
            }
        }
        // Newest first puts /y/old.jpg, reinserted at t + 30, ahead of /y/new.jpg at t + 10.
        assertEquals("/y/old.jpg", mine.get(0));
        assertEquals("/y/new.jpg", mine.get(1));

        // With two rows for the path, the lookup gives the newer time, t + 30; deleteForPath
        // removes both and returns 2, after which the path gives 0.
        assertEquals(t + 30, sql.getTakenTimeFromPath("/y/old.jpg"));
        assertEquals(2, sql.deleteForPath("/y/old.jpg"));
        assertEquals(0, sql.getTakenTimeFromPath("/y/old.jpg"));
        assertEquals(t + 10, sql.getTakenTimeFromPath("/y/new.jpg"));

        sql.deleteForPath("/y/new.jpg");
        sql.deleteForPath("/y/other.jpg");
    }
}
