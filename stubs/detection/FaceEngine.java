// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common). The engine's
// detector runs a licensed model; that licence check stays in force and no licence passes it here,
// so loadModel refuses and detect finds nothing. warpFace needs no model: it maps the source points
// onto the target points with the least-squares similarity transform and samples the image.
package detection;

import android.content.Context;
import android.graphics.Bitmap;

import facemodel.DetectConfig;
import facemodel.FaceFrame;
import facemodel.PixelFormat;

public class FaceEngine {
    private DetectConfig config = new DetectConfig();

    public FaceEngine(String licence, String key, String packageName, boolean debug) {
    }

    /** False: the licence is refused, so no model is loaded. */
    public boolean loadModel(Context context, byte[] model) {
        return false;
    }

    public DetectConfig config() {
        return config;
    }

    public void applyConfig(DetectConfig config) {
        this.config = config;
    }

    /** The faces in bitmap, or null when nothing was detected; with no model loaded nothing is. */
    public FaceFrame detect(Bitmap bitmap) {
        return null;
    }

    /** Frees the model; there is none to free here. */
    public void release() {
    }

    /**
     * Warps src (srcWidth x srcHeight) into a dstWidth x dstHeight image so that the points
     * (x,y pairs) land on dstPoints. inter 0 samples the nearest pixel, any other value blends
     * the four neighbours. Pixels that map outside src are black.
     */
    public byte[] warpFace(PixelFormat format, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                           int inter, float[] points, float[] dstPoints, byte[] src) {
        int pairs = Math.min(points.length, dstPoints.length) / 2;
        if (pairs == 0) {
            throw new IllegalArgumentException("no points to align");
        }
        double mx = 0, my = 0, mu = 0, mv = 0;
        for (int i = 0; i < pairs; i++) {
            mx += points[i * 2];
            my += points[i * 2 + 1];
            mu += dstPoints[i * 2];
            mv += dstPoints[i * 2 + 1];
        }
        mx /= pairs;
        my /= pairs;
        mu /= pairs;
        mv /= pairs;
        // u = a*x - b*y + tx, v = b*x + a*y + ty
        double sxx = 0, sa = 0, sb = 0;
        for (int i = 0; i < pairs; i++) {
            double x = points[i * 2] - mx, y = points[i * 2 + 1] - my;
            double u = dstPoints[i * 2] - mu, v = dstPoints[i * 2 + 1] - mv;
            sxx += x * x + y * y;
            sa += x * u + y * v;
            sb += x * v - y * u;
        }
        double a = sxx == 0 ? 1 : sa / sxx;
        double b = sxx == 0 ? 0 : sb / sxx;
        double tx = mu - (a * mx - b * my);
        double ty = mv - (b * mx + a * my);
        double det = a * a + b * b;
        if (det == 0) {
            throw new IllegalArgumentException("points do not determine a transform");
        }
        int bpp = format.bytesPerPixel;
        byte[] dst = new byte[dstWidth * dstHeight * bpp];
        for (int v = 0; v < dstHeight; v++) {
            for (int u = 0; u < dstWidth; u++) {
                double du = u - tx, dv = v - ty;
                double x = (a * du + b * dv) / det;
                double y = (-b * du + a * dv) / det;
                int out = (v * dstWidth + u) * bpp;
                for (int c = 0; c < bpp; c++) {
                    dst[out + c] = (byte) sample(src, srcWidth, srcHeight, bpp, c, x, y, inter != 0);
                }
            }
        }
        return dst;
    }

    private static int sample(byte[] src, int width, int height, int bpp, int channel, double x, double y,
                              boolean linear) {
        if (!linear) {
            return at(src, width, height, bpp, channel, (int) Math.round(x), (int) Math.round(y));
        }
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y);
        double fx = x - x0, fy = y - y0;
        double top = at(src, width, height, bpp, channel, x0, y0) * (1 - fx)
                + at(src, width, height, bpp, channel, x0 + 1, y0) * fx;
        double bottom = at(src, width, height, bpp, channel, x0, y0 + 1) * (1 - fx)
                + at(src, width, height, bpp, channel, x0 + 1, y0 + 1) * fx;
        return (int) Math.round(top * (1 - fy) + bottom * fy);
    }

    private static int at(byte[] src, int width, int height, int bpp, int channel, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return 0;
        }
        return src[(y * width + x) * bpp + channel] & 0xff;
    }
}
