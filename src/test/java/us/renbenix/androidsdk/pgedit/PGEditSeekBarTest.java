package us.renbenix.androidsdk.pgedit;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renbenix.camera360.lib.camera.widget.PGSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PGEditSeekBarTest {

    /**
     * The edit bar keeps its listener twice (as seek and as value listener); a tap still reports
     * once, and moving the bar from code reports too.
     */
    @Test
    public void tapReportsTheNewValueOnce() {
        PGEditSeekBar bar = new PGEditSeekBar(RuntimeEnvironment.getApplication());
        final List<Float> values = new ArrayList<Float>();
        bar.setOnSeekChangedListener(new PGSeekBar.OnSeekChangedListener() {
            @Override
            public void onSeekValueChanged(float value) {
                values.add(value);
            }
        });
        // The width is exactly 300, so a touch at x 150 falls in the middle of the bar.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        float x = 150;
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Down and up at the same x make a tap with no drag, and the listener sees it once.
        bar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));

        assertEquals(1, values.size());
        // 150 / 300 = 0.5, which is stored as progress 50.
        assertEquals(0.5f, values.get(0), 0.001f);
        assertEquals(50, bar.getProgress());

        // Setting the progress from code also notifies, and progress 20 reads as 0.2.
        bar.setProgress(20);
        assertEquals(2, values.size());
        assertEquals(0.2f, values.get(1), 0.001f);
    }
}
