/*
 * Holds a pupil as a centre point plus a boundary ring stored as interleaved x,y values. convert
 * maps both to pixels in a new instance and mirrors x when asked. toString and fromString encode
 * the centre, the count and the ring values as comma-separated text.
 */
package us.renbenix.facedetector.landmarks;

import java.io.Serializable;

import us.renbenix.facedetector.Converter;

/**
 * 瞳孔轮廓
 */
public class LandmarksPupil implements Converter<LandmarksPupil>, Serializable {
    private static final long serialVersionUID = 1L;

    //瞳孔中心坐标x
    public float middleX;
    //瞳孔中心坐标y
    public float middleY;
    //瞳孔边界轮廓数
    public int circleCount;
    //瞳孔边界轮廓
    public float[] circle;

    /**
     * circle must be set. The centre and the ring follow the same rules: x becomes (1 − x) × width
     * when mirrored, otherwise x × width, and y becomes y × height. Example with width 200, height
     * 100 and mirror true: the centre (0.4, 0.6) becomes (120, 60).
     */
    @Override
    public LandmarksPupil convert(int width, int height, boolean mirror) {
        LandmarksPupil lp = new LandmarksPupil();
        lp.circle = new float[circle.length];
        lp.circleCount = circleCount;
        if (mirror) {
            lp.middleX = (1.0f - middleX) * width;
            for (int i = 0; i < circle.length; i += 2) {
                lp.circle[i] = (1.0f - circle[i]) * width;
            }
        } else {
            lp.middleX = middleX * width;
            for (int i = 0; i < circle.length; i += 2) {
                lp.circle[i] = circle[i] * width;
            }
        }
        lp.middleY = middleY * height;
        for (int i = 1; i < circle.length; i += 2) {
            lp.circle[i] = circle[i] * height;
        }
        return lp;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {
        //Do nothing
    }

    @Override
    public String toString() {
        String string = middleX + "," + middleY + "," + circleCount;
        if (circle != null) {
            for (float aCircle : circle) {
                string = string + "," + aCircle;
            }
        }
        return string;
    }

    /**
     * Reads circleCount values starting at slice 3, so the count must equal the number of ring
     * values that toString wrote after it; when circle was null, none follow and only a count of 0
     * parses.
     */
    public void fromString(String string) {
        String[] slices = string.split(",");
        middleX = Float.parseFloat(slices[0]);
        middleY = Float.parseFloat(slices[1]);
        circleCount = Integer.parseInt(slices[2]);
        circle = new float[circleCount];
        for (int i = 0; i < circleCount; i++) {
            circle[i] = Float.parseFloat(slices[3 + i]);
        }
    }
}
