/*
 * Checks that TitleView sends taps on its back button to onBackClick, and taps on either right
 * button to onRightBtnClick: the text one shown by showRightBtn and the image one shown by
 * showRightImageBtn. The listener records each call in order, so both count and sequence are
 * checked.
 */
package com.renbenix.camera360.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    @Test
    public void backAndBothRightButtonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleView title = new TitleView(activity);
        final List<String> calls = new ArrayList<String>();
        title.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            @Override
            public void onBackClick() {
                calls.add("back");
            }

            @Override
            public void onRightBtnClick() {
                calls.add("right");
            }
        });
        // The text button is shown before its click; the image button is shown only after, and
        // both must reach the same callback.
        title.showRightBtn(R.string.dialog_sure);

        title.findViewById(R.id.title_back_btn).performClick();
        title.findViewById(R.id.title_right_btn).performClick();
        title.showRightImageBtn(R.drawable.title_back_icon);
        title.findViewById(R.id.title_right_img_btn).performClick();

        // Three calls in click order: back, then one right from each right button.
        assertEquals(3, calls.size());
        assertEquals("back", calls.get(0));
        assertEquals("right", calls.get(1));
        assertEquals("right", calls.get(2));
    }
}
