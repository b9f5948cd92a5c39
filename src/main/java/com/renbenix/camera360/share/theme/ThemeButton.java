/*
 * A Button that holds its ThemeXMLStruct, so that ShareThemeMainActivity's click handler can pass
 * that struct on for the preview download.
 */
package com.renbenix.camera360.share.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ThemeButton extends Button {

    private ThemeXMLStruct select;

    public void setSelect(ThemeXMLStruct select) {
        this.select = select;
    }

    public ThemeXMLStruct getSelect() {
        return this.select;
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
