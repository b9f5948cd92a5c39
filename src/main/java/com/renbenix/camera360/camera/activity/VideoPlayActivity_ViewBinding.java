/*
 * Fills VideoPlayActivity's two bound fields with views found by id in the source, and unbind sets
 * them back to null; a binding can be cleared only once.
 */
package com.renbenix.camera360.camera.activity;

import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import us.renbenix.idcamera.R;

/**
 * Assigns VideoPlayActivity's bound views from its layout and clears them on unbind.
 */
public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  public VideoPlayActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mSkipBtn = finder.findRequiredViewAsType(source, R.id.btn_skip, "field 'mSkipBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;
    target.mSkipBtn = null;

    this.target = null;
  }
}
