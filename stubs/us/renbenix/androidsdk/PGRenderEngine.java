/*
 * Part of the stand-in for the GPU render engine us.renbenix.androidsdk (outside code): the state
 * behind one renderer pointer (image slots, current effect, made image, screen) and the plain
 * bitmap work, done on ARGB ints with android.graphics for decoding and encoding. Effects are not
 * rebuilt: making an image leaves the pixels of slot 0 as they are.
 */
package us.renbenix.androidsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class PGRenderEngine {
    /** Draws a made image on a view; see PGGLSurfaceView. */
    interface Screen {
        boolean show(PGColorBuffer image, int backgroundColor, int x, int y, int width, int height);
    }

    private static final Map<Integer, PGRenderEngine> sEngines = new HashMap<Integer, PGRenderEngine>();
    private static int sNextPointer = 1;

    final int pointer;
    final Screen screen;
    final Map<Integer, PGColorBuffer> images = new HashMap<Integer, PGColorBuffer>();
    final Map<String, String> effectParams = new HashMap<String, String>();
    String effect;
    PGRendererMethod.EM_MAKE_TYPE makeType = PGRendererMethod.EM_MAKE_TYPE.RENDER_NORMAL;
    PGColorBuffer made;
    int backgroundColor = 0xFF000000;

    private PGRenderEngine(int pointer, Screen screen) {
        this.pointer = pointer;
        this.screen = screen;
    }

    static synchronized PGRenderEngine create(Screen screen) {
        PGRenderEngine engine = new PGRenderEngine(sNextPointer++, screen);
        sEngines.put(engine.pointer, engine);
        return engine;
    }

    static synchronized PGRenderEngine get(int pointer) {
        return sEngines.get(pointer);
    }

    static synchronized void release(int pointer) {
        sEngines.remove(pointer);
    }

    /**
     * One render thread that runs jobs in order; it ends when idle and comes back with the next job.
     */
    static ExecutorService renderThread(final String name) {
        return new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Drops images and effect, as a lost GL context does. */
    synchronized void clear() {
        images.clear();
        effectParams.clear();
        effect = null;
        made = null;
    }

    static PGColorBuffer fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new PGColorBuffer(pixels, w, h);
    }

    static Bitmap toBitmap(PGColorBuffer image) {
        return Bitmap.createBitmap(image.getColorBuffer(), image.getImageWidth(), image.getImageHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes a file (path) or encoded bytes (data), sampled down close to maxLength on the long
     * side and then scaled to it; maxLength 0 or less keeps the full size. Null when undecodable.
     */
    static PGColorBuffer decode(String path, byte[] data, int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxLength > 0 && longSide / (options.inSampleSize * 2) >= maxLength) {
            options.inSampleSize *= 2;
        }
        return scale(fromBitmap(decode(path, data, options)), maxLength);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** NV21: a full Y plane, then V and U interleaved for each 2x2 block. */
    static PGColorBuffer fromNV21(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
            return null;
        }
        int[] pixels = new int[width * height];
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = frame + (y >> 1) * width + (x & ~1);
                float lum = (data[y * width + x] & 0xFF);
                float v = (data[uv] & 0xFF) - 128;
                float u = (data[uv + 1] & 0xFF) - 128;
                pixels[y * width + x] = 0xFF000000 | clamp(lum + 1.402f * v) << 16
                        | clamp(lum - 0.344f * u - 0.714f * v) << 8 | clamp(lum + 1.772f * u);
            }
        }
        return new PGColorBuffer(pixels, width, height);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    /** Turns the image clockwise by a multiple of 90 degrees. */
    static PGColorBuffer rotate(PGColorBuffer image, int degree) {
        int turns = ((degree % 360) + 360) % 360 / 90;
        for (int t = 0; t < turns; t++) {
            int w = image.getImageWidth();
            int h = image.getImageHeight();
            int[] src = image.getColorBuffer();
            int[] dst = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    dst[x * h + (h - 1 - y)] = src[y * w + x];
                }
            }
            image = new PGColorBuffer(dst, h, w);
        }
        return image;
    }

    static PGColorBuffer mirror(PGColorBuffer image, boolean mirrorX, boolean mirrorY) {
        if (!mirrorX && !mirrorY) {
            return image;
        }
        int w = image.getImageWidth();
        int h = image.getImageHeight();
        int[] src = image.getColorBuffer();
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[(mirrorY ? h - 1 - y : y) * w + (mirrorX ? w - 1 - x : x)];
            }
        }
        return new PGColorBuffer(dst, w, h);
    }

    /** Scales down (nearest pixel) so the long side is at most maxLength; 0 or less keeps it. */
    static PGColorBuffer scale(PGColorBuffer image, int maxLength) {
        if (image == null) {
            return null;
        }
        int w = image.getImageWidth();
        int h = image.getImageHeight();
        int longSide = Math.max(w, h);
        if (maxLength <= 0 || longSide <= maxLength) {
            return image;
        }
        int dw = Math.max(1, Math.round((float) w * maxLength / longSide));
        int dh = Math.max(1, Math.round((float) h * maxLength / longSide));
        return resample(image, 0, 0, w, h, dw, dh);
    }

    /** Crops to a rectangle in fractions of the image; null keeps the whole image. */
    static PGColorBuffer crop(PGColorBuffer image, PGRect rect) {
        if (rect == null) {
            return image;
        }
        int w = image.getImageWidth();
        int h = image.getImageHeight();
        int left = Math.max(0, Math.round(rect.getX_1() * w));
        int top = Math.max(0, Math.round(rect.getY_1() * h));
        int right = Math.min(w, Math.round(rect.getX_2() * w));
        int bottom = Math.min(h, Math.round(rect.getY_2() * h));
        if (right <= left || bottom <= top) {
            return null;
        }
        return resample(image, left, top, right - left, bottom - top, right - left, bottom - top);
    }

    private static PGColorBuffer resample(PGColorBuffer image, int left, int top, int sw, int sh, int dw, int dh) {
        int w = image.getImageWidth();
        int[] src = image.getColorBuffer();
        int[] dst = new int[dw * dh];
        for (int y = 0; y < dh; y++) {
            int sy = top + (int) ((long) y * sh / dh);
            for (int x = 0; x < dw; x++) {
                dst[y * dw + x] = src[sy * w + left + (int) ((long) x * sw / dw)];
            }
        }
        return new PGColorBuffer(dst, dw, dh);
    }

    static boolean save(PGColorBuffer image, String path, Bitmap.CompressFormat format, int quality) {
        if (image == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return toBitmap(image).compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
