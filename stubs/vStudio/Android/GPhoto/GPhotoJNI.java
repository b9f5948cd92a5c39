/*
 * Stand-in for vStudio.Android.GPhoto.GPhotoJNI, the native CPU photo engine (outside code). Real
 * where android.graphics does the work: decoding, turning, mirroring ("effect=mirror,x,y"),
 * scaling, the date stamp and JPEG saving. Plain where it is an engine: other effects leave the
 * pixels as they are, the background cut-out is a plain colour key (a pixel close in colour to the
 * picture's border is background, the rest is kept; no person is segmented), and no scene
 * template is ever loaded, so scene images are not made.
 */
package vStudio.Android.GPhoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GPhotoJNI {
    private static final int JPEG_QUALITY = 95;
    private static final int PANO_JPEG_QUALITY = 100;
    /** How far (RGB distance) from the border colour a pixel still counts as background. */
    private static final int BACKGROUND_DISTANCE = 64;
    private static final Pattern MIRROR = Pattern.compile("mirror,(\\d),(\\d)");

    private Bitmap mDateBitmap;
    private int mJpegQuality = JPEG_QUALITY;
    private Bitmap mPreview;

    /**
     * Cuts the person out of the picture into dir: out_img1.jpg the background, out_img2.jpg the
     * alpha mask of the picture's size (white keeps a pixel, black is background). The stand-in's
     * background is every pixel within BACKGROUND_DISTANCE of the mean colour of the top row and
     * the side columns (the bottom row usually cuts through the person).
     */
    public boolean DeBackground(Bitmap bitmap, String dir, int threadCount) {
        if (bitmap == null || bitmap.isRecycled() || dir == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] mask = pixels(bitmap);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 0; i < mask.length; i++) {
            if (i < w || i % w == 0 || i % w == w - 1) {
                r += mask[i] >> 16 & 0xFF;
                g += mask[i] >> 8 & 0xFF;
                b += mask[i] & 0xFF;
                n++;
            }
        }
        for (int i = 0; i < mask.length; i++) {
            long dr = (mask[i] >> 16 & 0xFF) - r / n;
            long dg = (mask[i] >> 8 & 0xFF) - g / n;
            long db = (mask[i] & 0xFF) - b / n;
            mask[i] = dr * dr + dg * dg + db * db <= BACKGROUND_DISTANCE * BACKGROUND_DISTANCE ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap alpha = Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888);
        return SaveBitmapToJpgFile(bitmap, dir + File.separator + "out_img1.jpg", 100)
                && SaveBitmapToJpgFile(alpha, dir + File.separator + "out_img2.jpg", 100);
    }

    /**
     * The date stamp drawn into the bottom right corner of the photos that MakeEffectImageEX makes;
     * null removes it.
     */
    public void SetDateBitmap(Bitmap dateBitmap, int position) {
        mDateBitmap = dateBitmap;
    }

    /**
     * The photos that follow are saved at full JPEG quality.
     */
    public void setPhotoPanoQuality() {
        mJpegQuality = PANO_JPEG_QUALITY;
    }

    /**
     * Makes the photo at srcPath into a JPEG at dstPath: turned clockwise by rotation, mirrored
     * when the effect says so, with the date stamp.
     */
    public boolean MakeEffectImageEX(String srcPath, String dstPath, String effect, String extra, int flag, int rotation) {
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            return false;
        }
        int[] pixels = pixels(source);
        int w = source.getWidth();
        int h = source.getHeight();
        Matcher mirror = MIRROR.matcher(effect == null ? "" : effect);
        if (mirror.find()) {
            pixels = mirror(pixels, w, h, "1".equals(mirror.group(1)), "1".equals(mirror.group(2)));
        }
        for (int turns = ((rotation % 360) + 360) % 360 / 90; turns > 0; turns--) {
            pixels = turn(pixels, w, h);
            int t = w;
            w = h;
            h = t;
        }
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.setPixels(pixels, 0, w, 0, 0, w, h);
        if (mDateBitmap != null && !mDateBitmap.isRecycled()) {
            int margin = Math.min(w, h) / 40;
            new Canvas(photo).drawBitmap(mDateBitmap, w - mDateBitmap.getWidth() - margin, h - mDateBitmap.getHeight() - margin, null);
        }
        return SaveBitmapToJpgFile(photo, dstPath, mJpegQuality);
    }

    public boolean SaveBitmapToJpgFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Writes a copy of the photo at srcPath to dstPath as a JPEG, turned clockwise by rotation and
     * scaled down to maxLength on the long side.
     */
    public boolean ScaleImageFile(String srcPath, String dstPath, int rotation, int maxLength, int scaleMode, int quality) {
        Bitmap scaled = load(srcPath, null, rotation, maxLength);
        return scaled != null && SaveBitmapToJpgFile(scaled, dstPath, quality);
    }

    /**
     * Starts a preview of a JPEG: turned by degree and scaled to the long side of width x height.
     */
    public boolean beginProcessPreview(byte[] jpegData, int length, int degree, int width, int height, int quality, int sharpness, float frameScale) {
        mPreview = load(null, jpegData, degree, Math.max(width, height));
        return mPreview != null;
    }

    /**
     * Starts a preview of a photo file: turned by degree and scaled to width on the long side.
     */
    public boolean beginProcessPreview(String path, int degree, int width, int quality) {
        mPreview = load(path, null, degree, width);
        return mPreview != null;
    }

    public int getPreviewWidth() {
        return mPreview == null ? 0 : mPreview.getWidth();
    }

    public int getPreviewHeight() {
        return mPreview == null ? 0 : mPreview.getHeight();
    }

    /**
     * Fills the bitmap (of the preview's size) with the preview; the effect leaves it unchanged.
     */
    public boolean ProcessPrevImageEX(Bitmap bitmap, String effect, int flag) {
        return GetOrgPrevImageEX(bitmap);
    }

    public boolean GetOrgPrevImageEX(Bitmap bitmap) {
        if (mPreview == null || bitmap.getWidth() != mPreview.getWidth() || bitmap.getHeight() != mPreview.getHeight()) {
            return false;
        }
        int w = mPreview.getWidth();
        bitmap.setPixels(pixels(mPreview), 0, w, 0, 0, w, mPreview.getHeight());
        return true;
    }

    public void EndProcessPrevImage() {
        mPreview = null;
    }

    public int GetSceneTemplateWidth() {
        return 0;
    }

    public int GetSceneTemplateHeight() {
        return 0;
    }

    /**
     * Null: no scene template is loaded.
     */
    public int[] MakeSceneImage(byte[] jpegData, int length, int width, int height, String sceneParam, String extra) {
        return null;
    }

    private static Bitmap load(String path, byte[] data, int rotation, int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxLength > 0 && longSide / (options.inSampleSize * 2) >= maxLength) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = pixels(bitmap);
        for (int turns = ((rotation % 360) + 360) % 360 / 90; turns > 0; turns--) {
            pixels = turn(pixels, w, h);
            int t = w;
            w = h;
            h = t;
        }
        int dw = w, dh = h;
        if (maxLength > 0 && Math.max(w, h) > maxLength) {
            dw = Math.max(1, Math.round((float) w * maxLength / Math.max(w, h)));
            dh = Math.max(1, Math.round((float) h * maxLength / Math.max(w, h)));
        }
        int[] scaled = new int[dw * dh];
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                scaled[y * dw + x] = pixels[(int) ((long) y * h / dh) * w + (int) ((long) x * w / dw)];
            }
        }
        return Bitmap.createBitmap(scaled, dw, dh, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** A quarter turn clockwise of a w x h image; the result is h x w. */
    private static int[] turn(int[] src, int w, int h) {
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[x * h + (h - 1 - y)] = src[y * w + x];
            }
        }
        return dst;
    }

    private static int[] mirror(int[] src, int w, int h, boolean mirrorX, boolean mirrorY) {
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[(mirrorY ? h - 1 - y : y) * w + (mirrorX ? w - 1 - x : x)];
            }
        }
        return dst;
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
