/*
 * Holds the nose as four flat arrays of interleaved x,y values (left side, right side, bottom,
 * middle), each with its own count. convert maps 0–1 points to pixels and can mirror x; scale
 * multiplies the existing coordinates by a factor per axis. Both return a new instance and leave
 * this one unchanged. toString and fromString write and read the four counts, then the four arrays
 * in that order, as comma-separated text.
 */
package us.renbenix.facedetector.landmarks;

import java.io.Serializable;

import us.renbenix.facedetector.Converter;

/**
 * 鼻子轮廓
 */
public class LandmarksNose implements Converter<LandmarksNose>, Serializable {
    private static final long serialVersionUID = 1L;

    //左侧坐标数
    public int leftCount;
    //左侧坐标
    public float[] left;

    //右侧坐标数
    public int rightCount;
    //右侧坐标
    public float[] right;

    //底部坐标数
    public int downCount;
    //底部坐标
    public float[] down;

    //中间坐标数
    public int middleCount;
    //中间坐标
    public float[] middle;


    /**
     * All four arrays must be set. Even indexes are x and become (1 − x) × width when mirrored,
     * otherwise x × width; odd indexes are y and are scaled by height either way. Example with
     * width 200, height 100 and no mirror: left {0.1, 0.3} becomes {20, 30}.
     */
    @Override
    public LandmarksNose convert(int width, int height, boolean mirror) {
        LandmarksNose ln = new LandmarksNose();
        ln.leftCount = leftCount;
        ln.rightCount = rightCount;
        ln.downCount = downCount;
        ln.middleCount = middleCount;
        ln.left = new float[left.length];
        ln.right = new float[right.length];
        ln.down = new float[down.length];
        ln.middle = new float[middle.length];
        if (mirror) {
            for (int i = 0; i < left.length; i += 2) {
                ln.left[i] = (1.0f - left[i]) * width;
            }
            for (int i = 0; i < right.length; i += 2) {
                ln.right[i] = (1.0f - right[i]) * width;
            }
            for (int i = 0; i < down.length; i += 2) {
                ln.down[i] = (1.0f - down[i]) * width;
            }
            for (int i = 0; i < middle.length; i += 2) {
                ln.middle[i] = (1.0f - middle[i]) * width;
            }
        } else {
            for (int i = 0; i < left.length; i += 2) {
                ln.left[i] = left[i] * width;
            }
            for (int i = 0; i < right.length; i += 2) {
                ln.right[i] = right[i] * width;
            }
            for (int i = 0; i < down.length; i += 2) {
                ln.down[i] = down[i] * width;
            }
            for (int i = 0; i < middle.length; i += 2) {
                ln.middle[i] = middle[i] * width;
            }
        }
        // y scaling is shared by both branches; these loops fill the odd slots that the earlier
        // loops skipped.
        for (int i = 1; i < left.length; i += 2) {
            ln.left[i] = left[i] * height;
        }
        for (int i = 1; i < right.length; i += 2) {
            ln.right[i] = right[i] * height;
        }
        for (int i = 1; i < down.length; i += 2) {
            ln.down[i] = down[i] * height;
        }
        for (int i = 1; i < middle.length; i += 2) {
            ln.middle[i] = middle[i] * height;
        }
        return ln;
    }

    /**
     * Returns a new instance with each x multiplied by fx and each y by fy. All four arrays must be
     * set.
     */
    public LandmarksNose scale(float fx, float fy) {
        LandmarksNose ln = new LandmarksNose();
        // The counts are copied, not derived from the scaled arrays, and nothing is mirrored here,
        // unlike convert.
        ln.leftCount = leftCount;
        ln.rightCount = rightCount;
        ln.downCount = downCount;
        ln.middleCount = middleCount;
        ln.left = scale(left, fx, fy);
        ln.right = scale(right, fx, fy);
        ln.down = scale(down, fx, fy);
        ln.middle = scale(middle, fx, fy);
        return ln;
    }

    /**
     * An even index means x and takes fx; an odd index means y and takes fy. Example: {0.5, 0.25}
     * with fx 2 and fy 4 gives {1.0, 1.0}. In an odd-length array the last value takes fx.
     */
    private static float[] scale(float[] points, float fx, float fy) {
        float[] scaled = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = points[i] * (i % 2 == 0 ? fx : fy);
        }
        return scaled;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {
        //Do nothing
    }

    @Override
    public String toString() {
        String string = leftCount + "," + rightCount + "," + downCount + "," + middleCount;
        // Coordinates are appended only when all four arrays are set; otherwise the string holds
        // just the four counts.
        if (left != null && right != null && down != null && middle != null) {
            for (float aLeft : left) {
                string = string + "," + aLeft;
            }
            for (float aRight : right) {
                string = string + "," + aRight;
            }
            for (float aDown : down) {
                string = string + "," + aDown;
            }
            for (float aMiddle : middle) {
                string = string + "," + aMiddle;
            }
        }
        return string;
    }

    /**
     * Each array starts at 4 plus the counts before it, so every count must equal the number of
     * values written for its array. Example: counts 2, 2, 4, 2 put left at slices 4–5, right at
     * 6–7, down at 8–11 and middle at 12–13.
     */
    public void fromString(String string) {
        String[] slices = string.split(",");

        leftCount = Integer.parseInt(slices[0]);
        rightCount = Integer.parseInt(slices[1]);
        downCount = Integer.parseInt(slices[2]);
        middleCount = Integer.parseInt(slices[3]);

        // coordinates follow the four counts
        left = new float[leftCount];
        for (int i = 0; i < leftCount; i++) {
            left[i] = Float.parseFloat(slices[4 + i]);
        }

        right = new float[rightCount];
        for (int i = 0; i < rightCount; i++) {
            right[i] = Float.parseFloat(slices[4 + leftCount + i]);
        }

        down = new float[downCount];
        for (int i = 0; i < downCount; i++) {
            down[i] = Float.parseFloat(slices[4 + leftCount + rightCount + i]);
        }

        middle = new float[middleCount];
        for (int i = 0; i < middleCount; i++) {
            middle[i] = Float.parseFloat(slices[4 + leftCount + rightCount + downCount + i]);
        }
    }

}
