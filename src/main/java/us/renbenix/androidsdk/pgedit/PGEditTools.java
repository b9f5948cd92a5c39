package us.renbenix.androidsdk.pgedit;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap and photo-file helpers for the edit render jobs.
 */
public class PGEditTools {

    /**
     * The pixels of the bitmap as ARGB ints, row by row.
     */
    public static int[] getARGB(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. For example, 1000x800 takes 800,000 ints, which is 3.2 MB.
        int[] argb = new int[width * height];
        // A stride of width packs the rows without gaps, so pixel (x, y) is at y * width + x.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return argb;
    }

    /**
     * The clockwise turn (0, 90, 180 or 270) that the photo's EXIF orientation asks for; 0 when the
     * file has none or cannot be read.
     */
    public static int getRotatedDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as NORMAL. Mirrored or transposed orientations fall to default
            // and also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is only logged and counts as not rotated.
            PGSDKLog.i("getRotatedDegree failed:" + path);
        }
        return degree;
    }
}
