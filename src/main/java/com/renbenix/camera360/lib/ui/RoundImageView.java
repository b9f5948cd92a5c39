/*
 * Clips the image view's drawing to a circle centred in the view, with a radius of half its
 * shorter side, so stub, default and loaded images all show round.
 */
package com.renbenix.camera360.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * An ImageLoaderView drawn inside the largest circle that fits it (avatars).
 */
public class RoundImageView extends ImageLoaderView {
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The path is rebuilt on each draw from the current size; for example, a 120 by 80 view
        // gets a circle of radius 40 at (60, 40).
        mClipPath.reset();
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
