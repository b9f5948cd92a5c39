/*
 * Lays out a RotateLayout holding one 200x100 child at orientation 450. It checks that the layout
 * takes the child's size turned a quarter, rotates the child by -90 degrees and centres it.
 */
package com.renbenix.camera360.lib.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RotateLayoutTest {

    @Test
    public void sidewaysOrientationSwapsTheSizeAndTurnsTheChildBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RotateLayout layout = new RotateLayout(activity);
        View child = new View(activity);
        layout.addView(child, new ViewGroup.LayoutParams(200, 100));
        // UNSPECIFIED puts no bound on the layout, so it measures to its child.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 450 is 360 plus 90, and the assertions expect the result of a quarter turn.
        layout.setOrientation(450, false);
        layout.measure(unspecified, unspecified);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(200, layout.getMeasuredHeight());
        // The expected centres below, 50 and 100, are half of the 100x200 layout.
        assertEquals(-90f, child.getRotation(), 0f);
        // The turned child's centre is the layout's centre.
        assertEquals(50f, child.getLeft() + child.getWidth() / 2f + child.getTranslationX(), 0f);
        assertEquals(100f, child.getTop() + child.getHeight() / 2f + child.getTranslationY(), 0f);
    }
}
