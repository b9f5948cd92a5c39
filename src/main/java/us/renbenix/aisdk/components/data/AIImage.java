/*
 * Describes an image for the SDK as an AIData buffer plus its row stride in bytes, an orientation
 * and a head-clock value. Images come from a Bitmap, from a file path decoded with BitmapFactory
 * and oriented from its EXIF tags, or from raw AIData; each route ends in the three-argument init
 * that stores data, stride and orientation. No constructor sets headClock, so it keeps HEAD_NONE.
 * The accessors read straight through data, so check isValid before using them.
 */
package us.renbenix.aisdk.components.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import java.io.IOException;

import us.renbenix.aisdk.AISDKDefine;

public class AIImage {
    public int                       bytesPerRow = 0;
    public AISDKDefine.AIImageOrientation  orientation = AISDKDefine.AIImageOrientation.UP;
    public AISDKDefine.AIImageHeadClock headClock = AISDKDefine.AIImageHeadClock.HEAD_NONE;
    public AIData                    data;

    /**
     * Returns the channel count used as bytes per pixel: 4 for ARGB and RGBA, 3 for RGB and BGR, 1
     * for the YUV variants and gray, and 4 for any other format, including unsupported.
     */
    private int channelFrom(AISDKDefine.AIColorFormat format) {
        int channels = 4;
        if (format == AISDKDefine.AIColorFormat.COL_ARGB || format == AISDKDefine.AIColorFormat.COL_RGBA) {
            channels = 4;
        } else if (format == AISDKDefine.AIColorFormat.COL_RGB || format == AISDKDefine.AIColorFormat.COL_BGR) {
            channels = 3;
        } else if (format == AISDKDefine.AIColorFormat.COL_YUV420 ||
                format == AISDKDefine.AIColorFormat.COL_YUVNV12 ||
                format == AISDKDefine.AIColorFormat.COL_YUVNV21 ||
                format == AISDKDefine.AIColorFormat.COL_GRAY) {
            channels = 1;
        }
        return channels;
    }

    public AIImage(Bitmap image) {
        this.init(image, AISDKDefine.AIImageOrientation.UP);
    }

    public AIImage(Bitmap image , AISDKDefine.AIImageOrientation orientation) {
        this.init(image,orientation);
    }

    private void init(Bitmap image, AISDKDefine.AIImageOrientation orientation) {
        AIData data = new AIData(image);
        // The stride comes from the bitmap itself, so it matches the row padding of the bytes
        // AIData copied.
        int bytesPerRow = image.getRowBytes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && image.getConfig() == Bitmap.Config.RGBA_F16) {
            // RGBA_F16 rows are stored at half the reported row bytes
            bytesPerRow /= 2;
        }
        init(data, bytesPerRow, orientation);
    }

    public AIImage(String path) {
        init(path, Bitmap.Config.ARGB_8888);
    }

    public AIImage(String path, Bitmap.Config config) {
        init(path, config);
    }

    private void init(String path, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // For ALPHA_8 the decoded bitmap is replaced by its alpha mask, which AIData then tags as
        // gray.
        if (config == Bitmap.Config.ALPHA_8){
            bitmap = bitmap.extractAlpha();
        }
        // Orientation stays UP when the EXIF data cannot be read; the IOException is only printed
        // and decoding goes on.
        AISDKDefine.AIImageOrientation ori = AISDKDefine.AIImageOrientation.UP;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(exifInterface != null) {
            ori = AISDKDefine.AIImageOrientation.getOrientationFrom(exifInterface);
        }
        init(bitmap, ori);
    }

    public AIImage(AIData data) {
        // Assumes tightly packed rows, for example width 640 in RGB gives 640 * 3 = 1920 bytes per
        // row; padded buffers need the constructor that takes bytesPerRow.
        int bytesPerRow = data.width * channelFrom(data.format);
        init(data, bytesPerRow, AISDKDefine.AIImageOrientation.UP);
    }

    public AIImage(AIData data, int bytesPerRow) {
        init(data, bytesPerRow, AISDKDefine.AIImageOrientation.UP);
    }

    public AIImage(AIData data, int bytesPerRow, AISDKDefine.AIImageOrientation orientation) {
        init(data, bytesPerRow, orientation);
    }

    private void init(AIData data, int bytesPerRow, AISDKDefine.AIImageOrientation orientation) {
        this.data = data;
        this.bytesPerRow = bytesPerRow;
        this.orientation = orientation;
    }

    public boolean isValid() {
        return data != null && data.isValid();
    }

    public int width() {
        return this.data.width;
    }

    public int height() {
        return this.data.height;
    }

    public int channels() {
        // Follows channelFrom, so an unsupported format reports 4.
        return channelFrom(this.data.format);
    }

    public int length() {
        // The whole buffer length, which for a Bitmap source includes any row padding.
        return this.data.bytes.length;
    }

    public AISDKDefine.AIColorFormat format() {
        return data.format;
    }
}
