package com.renbenix.camera360.gallery;

import android.net.Uri;

/**
 * The app's own album of photo projects, as a content provider table.
 */
public class C360Photo {
    public static final String AUTHORITY = "us.renbenix.idcamera.c360photo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/photoproject");
}
