package com.renbenix.camera360.camera.activity.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The portal's bottom bar: a row of PortalBottomButtons of which one at a time is checked.
 */
public class PortalBottomBar extends LinearLayout {

    public PortalBottomBar(Context context) {
        super(context);
    }

    public PortalBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by a button that has just been checked. It unchecks every other button child and
     * skips children of other types. The setChecked(false) calls made here never call back into
     * this method.
     */
    void onButtonChecked(PortalBottomButton checkedButton) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != checkedButton && child instanceof PortalBottomButton) {
                ((PortalBottomButton) child).setChecked(false);
            }
        }
    }
}
