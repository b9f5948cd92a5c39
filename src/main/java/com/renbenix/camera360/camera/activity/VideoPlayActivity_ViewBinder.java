/*
 * Butter Knife binder factory for VideoPlayActivity: bind returns a new
 * VideoPlayActivity_ViewBinding, built from the target, finder and source, as the Unbinder.
 */
package com.renbenix.camera360.camera.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayActivity_ViewBinder implements ViewBinder<VideoPlayActivity> {
    @Override
    public Unbinder bind(final Finder finder, final VideoPlayActivity target,
            Object source) {
        return new VideoPlayActivity_ViewBinding<>(target, finder, source);
    }

}
