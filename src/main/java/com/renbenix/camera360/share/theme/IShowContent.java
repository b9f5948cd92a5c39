/*
 * Single-method contract for showing a ThemeXMLStruct theme; implementers return a boolean.
 */
package com.renbenix.camera360.share.theme;

public interface IShowContent {
    public boolean show(ThemeXMLStruct theme);
}
