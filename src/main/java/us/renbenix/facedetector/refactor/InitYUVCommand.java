/*
 * Command that captures YUV detector settings in one setData call and replays them on fire to the
 * shared manager's initYUVDetector.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;

public class InitYUVCommand extends AbsFaceDetectorCommand{
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mScreenOrientation;
    private int mCameraOrientation;
    private boolean mIsFrontCamera;

    public InitYUVCommand(DetectorManager detectorManager) {
        super(detectorManager);
    }

    public void setData(Context context,int width, int height, int screenOrentation, int cameraOrientation, boolean isFrontCamera) {
        mContext = context;
        mScreenOrientation = screenOrentation;
        mCameraOrientation = cameraOrientation;
        mHeight = height;
        mWidth = width;
        mIsFrontCamera = isFrontCamera;
    }

    @Override
    public void fire() {
        // setData takes width and height first, but initYUVDetector takes both orientations first,
        // so the arguments are reordered here to match.
        mDetectorManager.initYUVDetector(mContext,mScreenOrientation,mCameraOrientation,mWidth,mHeight,mIsFrontCamera);
    }
}
