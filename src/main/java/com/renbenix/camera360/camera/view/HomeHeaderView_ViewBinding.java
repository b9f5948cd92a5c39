/*
 * Fills HomeHeaderView's mTopBannerRoot by id from the source and sets it back to null on unbind;
 * a second unbind throws, because target is cleared after the first.
 */
package com.renbenix.camera360.camera.view;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import us.renbenix.idcamera.R;

/**
 * Assigns HomeHeaderView's bound banner container from its layout and clears it on unbind.
 */
public class HomeHeaderView_ViewBinding<T extends HomeHeaderView> implements Unbinder {
  protected T target;

  public HomeHeaderView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTopBannerRoot = finder.findRequiredViewAsType(source, R.id.top_banner_layout, "field 'mTopBannerRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBannerRoot = null;

    this.target = null;
  }
}
