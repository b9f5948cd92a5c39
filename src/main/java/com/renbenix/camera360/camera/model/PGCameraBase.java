/*
 * Camera model for shooting modes; it adds a facing lookup for the current camera.
 */
package com.renbenix.camera360.camera.model;

import com.renbenix.camera360.lib.camera.lib.CameraManager;
import com.renbenix.camera360.lib.camera.model.CameraModel;

public class PGCameraBase extends CameraModel {

    private static final String TAG = PGCameraBase.class.getSimpleName();

    private static final int DEFAULT_TIME_COUNT = 3;

    public PGCameraBase() {

    }

    public int getCameraFacing() {
        // Indexes CameraManager's camera info array by the current camera id; an id outside that
        // array throws.
        return CameraManager.instance().getCameraInfo()[getCurCameraId()].facing;
    }
}
