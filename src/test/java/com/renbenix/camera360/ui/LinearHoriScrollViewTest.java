/*
 * Checks that LinearHoriScrollView lays out one child view per adapter item in the row it holds as
 * child 0, and rebuilds that row when the adapter reports a change. It also checks that
 * deselectAll clears selection. Names makes a pre-selected TextView per item, so deselectAll has
 * something to clear.
 */
package com.renbenix.camera360.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.camera360.IDPhoto.adapter.BaseHoriScrollItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LinearHoriScrollViewTest {

    private static class Names extends BaseHoriScrollItemAdapter<String> {
        @Override
        public View initView(Context context, int position) {
            TextView view = new TextView(context);
            view.setText(getItem(position));
            view.setSelected(true);
            return view;
        }
    }

    @Test
    public void stripShowsOneViewPerItemAndRebuildsOnChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearHoriScrollView strip = new LinearHoriScrollView(activity);
        Names adapter = new Names();
        // A mutable ArrayList, not the fixed-size list from Arrays.asList, so the test can add to
        // the very list the adapter was given.
        ArrayList<String> items = new ArrayList<String>(Arrays.asList("none", "suit"));
        adapter.setData(items);
        strip.setAdapter(adapter);
        // The same row object is checked after the change, so the strip is expected to refill this
        // row rather than replace it.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        assertEquals(2, row.getChildCount());

        items.add("shirt");
        // The data changed in place; only notifyDataSetChange makes the strip add the third view.
        adapter.notifyDataSetChange();
        assertEquals(3, row.getChildCount());
        assertEquals("shirt", ((TextView) row.getChildAt(2)).getText().toString());

        strip.deselectAll();
        assertFalse(row.getChildAt(0).isSelected());
        // The clothes strip asks for item -1 before anything was picked.
        assertNull(adapter.getItem(-1));
    }
}
