package com.renbenix.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;

/**
 * 图片的缩放、旋转、镜像、裁剪和文字图片
 */
public final class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /** Frame kinds, the values of PictureInfo.PIC_FRAME_*. */
    private static final int FRAME_16X9 = 1;
    /**
     * These values must match PictureInfo.PIC_FRAME_*, or getCropImage returns the picture
     * uncropped.
     */
    private static final int FRAME_4X3 = 2;
    private static final int FRAME_3X2 = 3;
    private static final int FRAME_1X1 = 4;
    private static final int FRAME_CIRCLE = 5;

    private BitmapUtils() {
    }

    /**
     * JPEG数据的宽高, read from the header without decoding; 0x0 when the data is not an image.
     */
    public static SizeInfo getPictureSize(byte[] jpegData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated and the call returns null.
        options.inJustDecodeBounds = true;
        // A null array throws here.
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        // outWidth and outHeight stay -1 when decoding fails, hence the clamp to 0.
        return new SizeInfo(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * 按长边缩放: the longer side becomes longSide and the shorter shortSide; a shortSide of 0
     * keeps the aspect ratio. A 400x300 picture with (200, 0) gives 200x150, with (300, 0) a
     * 300x600 one gives 150x300.
     */
    public static Bitmap scaleBitmap(Bitmap src, int longSide, int shortSide) {
        // A square picture counts as landscape.
        boolean landscape = src.getWidth() >= src.getHeight();
        int srcLong = landscape ? src.getWidth() : src.getHeight();
        int srcShort = landscape ? src.getHeight() : src.getWidth();
        if (shortSide <= 0) {
            // The float cast keeps the fraction: 300 * 200 / 400 = 150. The minimum of 1 keeps a
            // very thin picture from giving a zero side, which createScaledBitmap rejects.
            shortSide = Math.max(1, Math.round((float) srcShort * longSide / srcLong));
        }
        return landscape ? Bitmap.createScaledBitmap(src, longSide, shortSide, true)
                : Bitmap.createScaledBitmap(src, shortSide, longSide, true);
    }

    /**
     * 缩略图: width x height, where a height of 0 keeps the aspect ratio.
     */
    public static Bitmap makeThumbnail(Bitmap src, int width, int height) {
        if (height <= 0) {
            // For example, 640x480 at width 160 gives round(480 * 160 / 640) = 120.
            height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * 顺时针旋转degrees度; 0 (or a multiple of 360) returns src itself.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        // -90 % 360 is -90, not 0, so negative angles still turn, counter-clockwise.
        if (src == null || degrees % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 the result's width and height are swapped.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap getRotateBitmap(Bitmap src, int degrees) {
        return rotateBitmap(src, degrees);
    }

    /**
     * 按图片文件path的EXIF方向把src转正; src itself when the file has no rotation.
     */
    public static Bitmap getRotateBitmap(Bitmap src, String path) {
        int degrees = 0;
        try {
            degrees = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed EXIF orientations map to 0; only a pure rotation is undone.
            degrees = degrees == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : degrees == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : degrees == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // An unreadable file is logged and leaves degrees at 0, so src comes back.
            GLogger.e(TAG, e);
        }
        return rotateBitmap(src, degrees);
    }

    /**
     * 水平镜像
     */
    public static Bitmap getMirrorBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // createBitmap shifts the flipped content back into view, so no translate is needed.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 按画框比例居中裁剪: 16:9, 4:3, 3:2 and 1:1 frames keep the picture's longer side along the
     * frame's longer side, so the angle the picture is shown at (rotation) does not change the
     * crop; the circle frame is a centred square with the outside made transparent. Other frame
     * values return src unchanged.
     */
    public static Bitmap getCropImage(Bitmap src, int rotation, int picFrame) {
        float ratio;
        switch (picFrame) {
            case FRAME_16X9:
                ratio = 16f / 9f;
                break;
            case FRAME_4X3:
                ratio = 4f / 3f;
                break;
            case FRAME_3X2:
                ratio = 3f / 2f;
                break;
            case FRAME_1X1:
            case FRAME_CIRCLE:
                ratio = 1f;
                break;
            default:
                return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        boolean landscape = w >= h;
        int srcLong = landscape ? w : h;
        int srcShort = landscape ? h : w;
        int cropLong = srcLong;
        // 4000x3000 at 16:9 gives 4000 / 1.778 = 2250 <= 3000, so the crop is 4000x2250. At 1:1
        // the 4000 exceeds 3000, so both sides become 3000.
        int cropShort = Math.round(srcLong / ratio);
        if (cropShort > srcShort) {
            cropShort = srcShort;
            cropLong = Math.round(srcShort * ratio);
        }
        int cropW = landscape ? cropLong : cropShort;
        int cropH = landscape ? cropShort : cropLong;
        // Integer halves centre the crop; an odd leftover pixel goes to the right or bottom edge.
        Bitmap cropped = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        if (picFrame != FRAME_CIRCLE) {
            return cropped;
        }
        // ARGB_8888 gives the corners outside the circle an alpha channel.
        Bitmap circle = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The crop is square, so a radius of half the width fits exactly.
        canvas.drawCircle(cropW / 2f, cropH / 2f, cropW / 2f, paint);
        // SRC_IN keeps picture pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }

    /**
     * 文字图片 (时间水印): white text with a dark shadow on a transparent bitmap just large enough
     * for it.
     */
    public static Bitmap makeTextBitmap(String text, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // For example, a textSize of 32 gives 4 + 2 = 6 pixels on every side, room for the 2-pixel
        // shadow offset by 1.
        int pad = Math.round(textSize / 8f) + 2;
        int width = Math.max(1, bounds.width() + pad * 2);
        int height = Math.max(1, Math.round(paint.descent() - paint.ascent()) + pad * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Subtracting bounds.left keeps glyphs that overhang to the left inside. Ascent is
        // negative, so the baseline lands pad plus the ascent below the top.
        new Canvas(bitmap).drawText(text, pad - bounds.left, pad - paint.ascent(), paint);
        return bitmap;
    }
}
