/*
 * Bridges Android images and a native image-processing library through one shared instance.
 * Loading the class loads the native library, so the two native entry points can be called right
 * away. toRgbBytes flattens a Bitmap into packed RGB bytes, the layout the native methods take as
 * input. toArgbPixels turns such bytes back into opaque ARGB ints. No state is kept between calls.
 */
package us.renbenix.deepvision;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * <p>图像处理本地方法的封装类。</p>
 */
public final class PgDeepVision {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance.
     */
    public static final PgDeepVision instance = new PgDeepVision();

    static {
        // Runs once at class initialization, so the library is in place before any native method
        // on the instance can run.
        System.loadLibrary("PGImageProcess");
    }

    private PgDeepVision() {
    }

    /**
     * 执行深度遮罩计算（本地方法）
     *
     * @param assetManager Asset管理器
     * @param dstRgb       待处理图片的RGB数据
     * @param dstWidth     待处理图片的宽
     * @param dstHeight    待处理图片的高
     * @param isFront      附加的整型参数
     * @return 遮罩的字节数据
     */
    public native byte[] executeDeepMasking(AssetManager assetManager,
                                            byte[] dstRgb,
                                            int dstWidth,
                                            int dstHeight,
                                            int isFront);

    /**
     * 执行修复处理（本地方法）
     *
     * @param assetManager       Asset管理器
     * @param srcRgb             源图片的RGB数据
     * @param strength           浮点型参数
     * @param srcWidth           源图片的宽
     * @param srcHeight          源图片的高
     * @param restorationResults 浮点数组参数
     * @return 键值对形式的处理结果
     */
    public native HashMap<String, Object> executeRestoration(AssetManager assetManager,
                                                             byte[] srcRgb,
                                                             float strength,
                                                             int srcWidth,
                                                             int srcHeight,
                                                             float[] restorationResults);

    /**
     * 将byte转换为0-255范围内的无符号整数
     *
     * @param byteValue byte类型参数
     *
     * @return 无符号整数值
     */
    private int swapNibbles(byte byteValue) {
        // Gives the byte's unsigned value, the same as byteValue & 0xff; for example -1 (0xff)
        // becomes 15*16 + 15 = 255.
        return ((byteValue >> 4) & 0x0f) * 16 + (byteValue & 0x0f);
    }

    /**
     * 转换图片成RGB字节数组
     *
     * @param bitmap bitmap
     */
    public byte[] toRgbBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Three bytes per pixel in row-major order; alpha is dropped.
        byte[] rgbBytes = new byte[width * height * 3];
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int index = 0;
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                // The int widens to long with sign extension, but the positive masks below keep
                // only the wanted 8-bit channels.
                long p = pixels[width * row + column];
                long R = (p & 0x00ff0000) >> 16;
                long G = (p & 0x0000ff00) >> 8;
                long B = (p & 0x000000ff);

                // For a pixel 0xFF123456 this writes 0x12, 0x34, 0x56.
                rgbBytes[index++] = (byte) R;
                rgbBytes[index++] = (byte) G;
                rgbBytes[index++] = (byte) B;
            }
        }

        return rgbBytes;
    }

    /**
     * 转换RGB字节数组成ARGB像素数组
     * RGB字节数组长度不用是3的整数倍，多余的字节会生成一个不透明的黑色像素
     *
     * @param bytes RGB字节数组
     */
    public int[] toArgbPixels(byte[] bytes) {
        int remain = bytes.length % 3;
        // Rounds up, so 7 bytes give remain 1 and size 3: two full pixels plus one padding pixel.
        int size = bytes.length / 3 + (remain != 0 ? 1 : 0);
        int[] pixels = new int[size];
        if (remain != 0) {
            int index = 0;
            for (; index < size - 1; index++) {
                int R = swapNibbles(bytes[index * 3]);
                int G = swapNibbles(bytes[index * 3 + 1]);
                int B = swapNibbles(bytes[index * 3 + 2]);
                pixels[index] = 0xff000000 | R << 16 | G << 8 | B;
            }
            // Leftover bytes are not read; they only produce this opaque black pixel.
            pixels[size - 1] = 0xff000000;
        } else {
            // An empty input gives size 0 and an empty array.
            for (int index = 0; index < size; index++) {
                int R = swapNibbles(bytes[index * 3]);
                int G = swapNibbles(bytes[index * 3 + 1]);
                int B = swapNibbles(bytes[index * 3 + 2]);
                pixels[index] = 0xff000000 | R << 16 | G << 8 | B;
            }
        }
        return pixels;
    }
}
