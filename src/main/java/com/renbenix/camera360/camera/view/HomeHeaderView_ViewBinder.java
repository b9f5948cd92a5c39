/*
 * Gives ButterKnife a binder for HomeHeaderView whose bind call builds a
 * HomeHeaderView_ViewBinding from the target, finder and source.
 */
package com.renbenix.camera360.camera.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeHeaderView_ViewBinder implements ViewBinder<HomeHeaderView> {
  @Override
  public Unbinder bind(Finder finder, HomeHeaderView target, Object source) {
    return new HomeHeaderView_ViewBinding<>(target, finder, source);
  }
}
