/*
 * Holds the two preview surfaces of the adjust layout, a plain SurfaceView and a GL render view.
 * They are looked up by id once inflation finishes and are exposed through getters for the
 * fragment to bind to a preview model.
 */
package com.renbenix.camera360.adjustOrientation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.idcamera.R;

public class AdjustPreviewView extends RelativeLayout {
    private SurfaceView mSurfaceView;
    private PGGLSurfaceView mRenderSurfaceView;
    private SizeInfo mPreviewSize;

    public AdjustPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustPreviewView(Context context, AttributeSet attrs) {
        // Both shorter constructors pass -1 as the default style to RelativeLayout.
        super(context, attrs, -1);
    }

    public AdjustPreviewView(Context context) {
        super(context, null, -1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so both getters return null until this has run.
        mSurfaceView = (SurfaceView) findViewById(R.id.sur_camera);
        mRenderSurfaceView = (PGGLSurfaceView) findViewById(R.id.gls_camera);
    }


    public PGGLSurfaceView getRenderSurfaceView() {
        return mRenderSurfaceView;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
