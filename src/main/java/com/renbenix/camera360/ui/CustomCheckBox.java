package com.renbenix.camera360.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the app's settings rows.
 */
public class CustomCheckBox extends CheckBox {

    public CustomCheckBox(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from XML.
     */
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
