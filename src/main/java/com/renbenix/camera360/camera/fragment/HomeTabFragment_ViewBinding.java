/*
 * Assigns HomeTabFragment's two bound view fields from the source view and clears them again on
 * unbind.
 */
package com.renbenix.camera360.camera.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.renbenix.camera360.camera.view.HomeHeaderView;

import us.renbenix.idcamera.R;

public class HomeTabFragment_ViewBinding<T extends HomeTabFragment> implements Unbinder {
  protected T target;

  public HomeTabFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted string names the field in that error.
    target.mHeaderView = finder.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", HomeHeaderView.class);
    target.mReactContainer = finder.findRequiredViewAsType(source, R.id.react_container, "field 'mReactContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderView = null;
    target.mReactContainer = null;

    this.target = null;
  }
}
