/*
 * Holds the key string used for the photo camera mode.
 */
package com.renbenix.camera360.camera.model.plugin;

public class CameraModeTable {
    public static final String CAMERA_ID_PHOTO = "e46227d3cf94f4bbab8edb68d0c8d68e";
}
