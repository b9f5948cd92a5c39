package com.renbenix.camera360.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Bitmap helpers of the app's screens.
 */
public class BitmapUtil {

    private static final String FILE_SCHEME = "file://";

    /**
     * The image of a local file, given as a path or a file:// url; null when there is none.
     */
    public static Bitmap GetBitmapFromLocal(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.startsWith(FILE_SCHEME) ? url.substring(FILE_SCHEME.length()) : url;
        // decodeFile gives null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }
}
