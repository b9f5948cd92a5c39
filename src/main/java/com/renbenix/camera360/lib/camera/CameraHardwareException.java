/*
 * Checked exception for camera hardware failures, built from either a cause or a message.
 */
package com.renbenix.camera360.lib.camera;

public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }

    public CameraHardwareException(String message) {
        super(message);
    }
}
