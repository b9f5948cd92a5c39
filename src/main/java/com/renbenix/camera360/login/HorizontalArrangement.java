/*
 * A LinearLayout that replaces child placement with its own rule. Each child becomes an equal
 * square sized by a dimension resource, centred vertically and spread across the full width with
 * equal gaps. The first child sits at the left edge and the last ends at the right edge.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import us.renbenix.idcamera.R;

public class HorizontalArrangement extends LinearLayout {
    private int mThridIconSize = (int) getResources().getDimension(R.dimen.id_photo_third_login_icon_size);
    public HorizontalArrangement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int count = getChildCount();
            // With zero or one child, this method positions nothing.
            if(count > 1){
                int allChildSize = count * mThridIconSize;
                // For a 600 px wide row with 3 children and a 100 px icon size, the gap is (600 -
                // 300) / 2 = 150, giving x offsets 0, 250 and 500. If the icons together are wider
                // than the row, the gap goes negative and the children overlap.
                int gapForEachChildX = (r - l - allChildSize) / (count - 1);
                int gapForEachChildY = (b - t - mThridIconSize) / 2;
                for(int i=0;i<count;i++){
                    View child = getChildAt(i);
                    int xOffset = gapForEachChildX * i + mThridIconSize * i;
                    int yOffset = gapForEachChildY;
                    // Each child gets an icon-sized square, whatever size it was measured at.
                    child.layout(xOffset, yOffset, xOffset + mThridIconSize, yOffset + mThridIconSize);
                }
            }
        }
    }
}
