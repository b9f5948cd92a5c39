/*
 * Assigns HomeActivity's header view when constructed and clears it on unbind, holding the target
 * in between.
 */
package com.renbenix.camera360.camera.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.renbenix.camera360.camera.view.HomeHeaderView;

import us.renbenix.idcamera.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Fails at bind time if the source has no header_view or that view is not a HomeHeaderView.
    target.mHeaderView = finder.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", HomeHeaderView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderView = null;

    this.target = null;
  }
}
