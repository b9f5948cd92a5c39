/*
 * Camera preview container that, once inflated, looks up a plain SurfaceView and a PGGLSurfaceView
 * among its children by id and hands them out through getters. It also keeps a portrait copy of
 * whatever preview size is passed to setPreviewSize.
 */
package com.renbenix.camera360.lib.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.idcamera.R;

public class PreviewView extends RelativeLayout {
    private PGGLSurfaceView mRenderSurfaceView;
    private SurfaceView mSurfaceView;
    private SizeInfo mPreviewSize;

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public PreviewView(Context context) {
        super(context, null, -1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run only after inflation completes; a PreviewView built in code never gets
        // this call, so both getters return null there.
        mSurfaceView = (SurfaceView) findViewById(R.id.sur_camera);
        mRenderSurfaceView = (PGGLSurfaceView) findViewById(R.id.gls_camera);
    }

    public PGGLSurfaceView getRenderSurfaceView() {
        return mRenderSurfaceView;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    //store the size in portrait orientation, swapping width and height when width is larger.
    public void setPreviewSize(SizeInfo previewSize) {
        mPreviewSize = new SizeInfo(previewSize.getWidth(), previewSize.getHeight());
        int preWidth = previewSize.getWidth();
        int preHeight = previewSize.getHeight();

        // Example: 1920x1080 is kept as 1080x1920, while 1080x1920 and square sizes are kept as
        // given.
        if (preWidth > preHeight) {
            mPreviewSize.setWidth(preHeight);
            mPreviewSize.setHeight(preWidth);
        }
    }
}
