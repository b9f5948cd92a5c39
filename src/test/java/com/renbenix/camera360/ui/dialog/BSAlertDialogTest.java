/*
 * Tests dialogs built through BSAlertDialog.Builder: their buttons, list items and rich message
 * text. One listener records the which value of every click into a shared list, so each test reads
 * clicks by index in the order they happened. setUp gives each test a fresh activity. A button
 * click must report its constant and close the dialog, an unset button stays GONE, a plain list
 * closes on a pick while a single-choice list stays open, and a RichText range is coloured.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BSAlertDialogTest {
    private Activity activity;
    /**
     * Starts empty in every test because JUnit creates a new instance for each test method.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();
    private final DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void builderWiresEachButtonToItsListenerAndCloses() {
        BSAlertDialog dialog = new BSAlertDialog.Builder(activity).setMessage("Delete?")
                .setPositiveButton(R.string.dialog_sure, recorder)
                .setNegativeButton(R.string.dialog_cancel, recorder).show();

        dialog.findViewById(R.id.bs_dialog_negative).performClick();
        // Drains the main looper so the dismissal has run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        // The same dialog is shown again after closing; its click is recorded at index 1.
        dialog.show();
        dialog.findViewById(R.id.bs_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(1));
    }

    @Test
    public void buttonNotSetStaysHiddenAndNullListenerStillCloses() {
        // A null listener on the positive button must still close the dialog, and since no
        // negative button was set, its view must be GONE.
        BSAlertDialog dialog = new BSAlertDialog.Builder(activity).setMessage(R.string.dialog_sure)
                .setPositiveButton(R.string.dialog_sure, null).show();

        assertEquals(View.GONE, dialog.findViewById(R.id.bs_dialog_negative).getVisibility());
        dialog.findViewById(R.id.bs_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainItemClosesButSingleChoiceOnlyReports() {
        CharSequence[] items = {"a", "b", "c"};
        BSAlertDialog plain = new BSAlertDialog.Builder(activity).setItems(items, recorder).show();
        ListView list = plain.getListView();
        // Clicks position 2 with a null view; the recorded which is expected to be the position.
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, (int) clicks.get(0));
        assertFalse(plain.isShowing());

        BSAlertDialog choice = new BSAlertDialog.Builder(activity).setSingleChoiceItems(items, 1, recorder).show();
        // The 1 given to setSingleChoiceItems is the item checked when the dialog opens.
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        choice.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, (int) clicks.get(1));
        // A pick in a single-choice list is reported but leaves the dialog open.
        assertTrue(choice.isShowing());
    }

    @Test
    public void richTextColoursItsRangeAndSkipsARangeOutsideTheText() {
        String text = "Turn it (left)";
        BSAlertDialog dialog = new BSAlertDialog.Builder(activity)
                .setMessage(new BSAlertController.RichText(0x666666, 11, 8, 14, -1, 0), text).create();
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.bs_dialog_message)).getText();

        ForegroundColorSpan[] spans = message.getSpans(0, message.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // Given as 0x666666, read back as 0xFF666666, with full alpha added.
        assertEquals(0xFF666666, spans[0].getForegroundColor());
        // The one colour span starts at 8, the "(" of "(left)" in the 14-character text, and no
        // AbsoluteSizeSpan is expected at all.
        assertEquals(8, message.getSpanStart(spans[0]));
        assertEquals(0, message.getSpans(0, message.length(), android.text.style.AbsoluteSizeSpan.class).length);
    }
}
