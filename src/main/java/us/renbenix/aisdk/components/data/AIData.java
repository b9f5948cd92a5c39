/*
 * Wraps raw pixel bytes with width, height and a color format, either as given or copied out of an
 * Android Bitmap. For a null or recycled bitmap the constructor returns early, leaving null bytes,
 * zero size and RGBA, so isValid then returns false.
 */
package us.renbenix.aisdk.components.data;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import us.renbenix.aisdk.AISDKDefine;

public class AIData {
    public byte[] bytes;
    public int width;
    public int height;
    public AISDKDefine.AIColorFormat format = AISDKDefine.AIColorFormat.COL_RGBA;

    public AIData(byte[] bytes, int width, int height, AISDKDefine.AIColorFormat format) {
        this.width = width;
        this.height = height;
        this.bytes = bytes;
        this.format = format;
    }

    public AIData(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return;
        }
        format = getBitmapConfigToColorFormat(image);
        width = image.getWidth();
        height = image.getHeight();

        // getByteCount spans whole rows including any row padding, so bytes.length can exceed
        // width times height times the pixel size.
        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);

        bytes = buffer.array();
        // ARGB_8888 pixels are copied in RGBA byte order
        if (format == AISDKDefine.AIColorFormat.COL_ARGB) format = AISDKDefine.AIColorFormat.COL_RGBA;
    }

    /**
     * Only ALPHA_8 (gray) and ARGB_8888 map to known formats; the constructor still copies the
     * bytes of any other config but marks it unsupported.
     */
    private AISDKDefine.AIColorFormat getBitmapConfigToColorFormat(Bitmap image) {
        switch (image.getConfig()) {
            case ALPHA_8:
                return AISDKDefine.AIColorFormat.COL_GRAY;
            case ARGB_8888:
                return AISDKDefine.AIColorFormat.COL_ARGB;
            default:
                return AISDKDefine.AIColorFormat.COL_UNSUPPORTED;
        }
    }

    public boolean isValid() {
        return this.bytes != null && this.bytes.length > 0 && width > 0 && height > 0;
    }
}
