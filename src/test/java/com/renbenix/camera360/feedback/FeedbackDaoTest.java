/*
 * Writes two feedback messages into the Robolectric application's database through FeedbackDao. It
 * then replaces one by updating the row whose time column matches, which is how a server reply is
 * stored, and reads all rows and the last one back.
 */
package com.renbenix.camera360.feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDaoTest {

    @Test
    public void messagesAreStoredAndAServerCopyReplacesTheOneWithItsTime() {
        FeedbackDao dao = new FeedbackDao(RuntimeEnvironment.getApplication());
        dao.insertFeedbackInfoToDatabase(new Camera360FeedbackData(" hello ", "me", 1000L, 0));
        dao.insertFeedbackInfoToDatabase(new Camera360FeedbackData("we are on it", "service", 2000L, 0));

        // The feedback screen stores each message of a server reply this way: update by time,
        // insert only when no row has that time.
        Camera360FeedbackData again = new Camera360FeedbackData("hello again", "me", 1000L, 0);
        // The return value is the number of rows changed: 1 for time 1000, which the first insert
        // holds, and 0 for 3000, the case where a caller inserts instead.
        assertEquals(1, dao.updateFeedbackInfoFromDatabase(again, Camera360FeedbackDatabaseField.TIME + "=?",
                new String[]{"1000"}));
        assertEquals(0, dao.updateFeedbackInfoFromDatabase(again, Camera360FeedbackDatabaseField.TIME + "=?",
                new String[]{"3000"}));

        // A null selection and null arguments read every row, and the updated 1000 row comes back
        // first.
        ArrayList<Camera360FeedbackData> all = dao.queryFeedbackInfoFromDatabase(null, null);
        assertEquals(2, all.size());
        assertEquals("hello again", all.get(0).getMessage());
        assertEquals("we are on it", dao.queryLastFeedbackInfo(null, null).getMessage());
        assertEquals(2000L, dao.queryLastFeedbackInfo(null, null).getTime());
    }
}
