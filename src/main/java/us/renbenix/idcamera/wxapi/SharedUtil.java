/*
 * Turns images into bitmaps and saves the default share logo as a PNG on external storage, so its
 * absolute path can be handed to a share. createSharedLogoUrl decodes the logo resource and passes
 * it to getImagePath. getImagePath writes the file only when it is missing or empty, and otherwise
 * reuses the file already there.
 */
package us.renbenix.idcamera.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import us.renbenix.idcamera.R;

public class SharedUtil {
    /**
     * Draws the drawable stretched to width by height on a new bitmap. A drawable that is not
     * fully opaque gets ARGB_8888 so its alpha is kept; an opaque one gets the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, int roundPixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String createSharedLogoUrl(Context ctx) {
        Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.share_default_logo);
        return getImagePath(ctx, logoBitmap);
    }

    public static String getImagePath(Context ctx, Bitmap logoBitmap) {
        String sdcardState = Environment.getExternalStorageState();
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // An empty string, not null, signals that external storage is not mounted.
            return "";
        }
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + ctx.getPackageName() + "/share.png");
        // An existing non-empty file is kept, so a different bitmap passed in later does not
        // replace it.
        if (!imgFile.exists() || imgFile.length() <= 0L) {
            writeBitmapToFile(logoBitmap, imgFile);
        }
        // The path is returned even when the write above failed.
        return imgFile.getAbsolutePath();
    }

    private static void writeBitmapToFile(Bitmap logoBitmap, File imgFile) {
        if (!imgFile.exists() || imgFile.isDirectory()) {
            imgFile.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            logoBitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A failed write is only printed, never passed on to the caller.
            e.printStackTrace();
        }

    }
}
