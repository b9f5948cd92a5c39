package com.renbenix.camera360.ui.dndpagergrid.renbenix;

import android.view.View;

/**
 * A view that has a delete view that can be touched to delete itself.
 */
public interface EditableView {
    /**
     * The delete view, usually a button, that should be set to visible when
     * editing.
     * 
     * @return The delete view.
     */
    View getDeleteView();

}
