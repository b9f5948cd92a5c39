/*
 * Lets ButterKnife create a HomeTabFragment_ViewBinding, which fills the fragment's view fields,
 * for a given finder and source.
 */
package com.renbenix.camera360.camera.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeTabFragment_ViewBinder implements ViewBinder<HomeTabFragment> {
  @Override
  public Unbinder bind(Finder finder, HomeTabFragment target, Object source) {
    return new HomeTabFragment_ViewBinding<>(target, finder, source);
  }
}
