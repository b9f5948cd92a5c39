/*
 * Holds the face boundary as one flat array of interleaved x,y values with a separate count.
 * convert maps it to pixels in a new instance and mirrors x when asked, and toString and
 * fromString encode the count followed by the values as comma-separated text.
 */
package us.renbenix.facedetector.landmarks;

import java.io.Serializable;

import us.renbenix.facedetector.Converter;

/**
 * 脸边界轮廓
 */
public class LandmarksOutline implements Converter<LandmarksOutline>, Serializable {
    private static final long serialVersionUID = 1L;

    //边界坐标数
    public int ptsCount;
    //边界坐标
    public float[] pts;

    /**
     * pts must be set. Example with width 100, height 50 and mirror true: {0.3, 0.4} becomes {70,
     * 20}.
     */
    @Override
    public LandmarksOutline convert(int width, int height, boolean mirror) {
        LandmarksOutline lo = new LandmarksOutline();
        lo.ptsCount = ptsCount;
        lo.pts = new float[pts.length];
        if (mirror) {
            for (int i = 0; i < pts.length; i += 2) {
                lo.pts[i] = (1.0f - pts[i]) * width;
            }
        } else {
            for (int i = 0; i < pts.length; i += 2) {
                lo.pts[i] = pts[i] * width;
            }
        }
        for (int i = 1; i < pts.length; i += 2) {
            lo.pts[i] = pts[i] * height;
        }
        return lo;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {

    }

    @Override
    public String toString() {
        String string = String.valueOf(ptsCount);
        if (pts != null) {
            for (float aPts : pts) {
                string = string + "," + aPts;
            }
        }
        return string;
    }

    /**
     * Reads ptsCount values starting at slice 1, so ptsCount must match the number of values
     * written after it.
     */
    public void fromString(String string) {
        String[] slices = string.split(",");
        ptsCount = Integer.parseInt(slices[0]);
        pts = new float[ptsCount];
        for (int i = 0; i < ptsCount; i++) {
            pts[i] = Float.parseFloat(slices[1 + i]);
        }
    }
}
