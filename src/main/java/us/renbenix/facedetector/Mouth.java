/*
 * Holds twelve face landmark points around the nose, lips and chin, plus a separate point, a
 * rotation and a scale, and maps the landmarks from 0–1 coordinates to pixels. convert builds a
 * fresh Mouth. With mirroring it first flips x into the copy and swaps the left and right points,
 * then calls itself once without mirroring to multiply x by width and y by height. Every PointF
 * field is transient, so writeObject and readObject carry the points as a positional list through
 * SerialPoints, and both methods must name them in the same order.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Mouth implements Converter<Mouth>, Serializable {
    /**
     * Default serialization carries only rotation and scale, because every PointF field is
     * transient; writeObject and readObject handle the points.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor does not create this point, so it is null until it is assigned or read from
     * a stream; convert does not copy it.
     */
    public transient PointF point;
    public float rotation;
    public float scale;

    public transient PointF noseTop;
    public transient PointF noseTip;
    public transient PointF noseBottom;
    public transient PointF noseLeft;
    public transient PointF noseRight;

    public transient PointF upperLipTop;
    public transient PointF upperLipBottom;
    public transient PointF lowerLipTop;
    public transient PointF lowerLipBottom;
    public transient PointF mouthLeft;
    public transient PointF mouthRight;
    public transient PointF contourChin;

    /**
     * Gives every landmark a (0, 0) PointF so that convert and toString can read them on a new
     * instance; point is left null.
     */
    public Mouth() {
        noseTop = new PointF();
        noseTip = new PointF();
        noseBottom = new PointF();
        noseLeft = new PointF();
        noseRight = new PointF();
        upperLipTop = new PointF();
        upperLipBottom = new PointF();
        lowerLipTop = new PointF();
        lowerLipBottom = new PointF();
        mouthLeft = new PointF();
        mouthRight = new PointF();
        contourChin = new PointF();
    }

    /**
     * Returns a new Mouth whose landmarks are this object's scaled to pixels. Example with width
     * 640, height 480 and mirror true: noseTop (0.25, 0.5) becomes (0.75, 0.5) in the copy, then
     * the recursive call turns it into (480, 240).
     */
    @Override
    public Mouth convert(int width, int height, boolean mirror) {
        Mouth m = new Mouth();
        // Mirroring writes into the new object's points and then scales those, so this object's
        // own points are left as they are.
        if (mirror) {
            m.noseTop.set(1.0f - noseTop.x, noseTop.y);
            m.noseTip.set(1.0f - noseTip.x, noseTip.y);
            m.noseBottom.set(1.0f - noseBottom.x, noseBottom.y);

            // Mirroring swaps left and right as well as flipping x. Both of noseLeft's coordinates
            // are saved first, before noseRight takes them.
            float tmp = noseLeft.x;
            float tmp1 = noseLeft.y;
            m.noseLeft.x = 1.0f - noseRight.x;
            m.noseLeft.y = noseRight.y;
            m.noseRight.x = 1.0f - tmp;
            m.noseRight.y = tmp1;

            m.upperLipTop.set(1.0f - upperLipTop.x, upperLipTop.y);
            m.upperLipBottom.set(1.0f - upperLipBottom.x, upperLipBottom.y);
            m.lowerLipTop.set(1.0f - lowerLipTop.x, lowerLipTop.y);
            m.lowerLipBottom.set(1.0f - lowerLipBottom.x, lowerLipBottom.y);
            m.contourChin.set(1.0f - contourChin.x, contourChin.y);

            tmp = mouthLeft.x;
            tmp1 = mouthLeft.y;
            m.mouthLeft.x = 1.0f - mouthRight.x;
            m.mouthLeft.y = mouthRight.y;
            m.mouthRight.x = 1.0f - tmp;
            m.mouthRight.y = tmp1;
            // The call with mirror false scales the flipped copy and returns yet another Mouth, so
            // the intermediate copy is only read, never returned.
            return m.convert(width, height, false);
        }
        // A new PointF for each landmark means the result never shares point objects with its
        // source, which on the mirrored path is the intermediate copy.
        m.noseTop = new PointF();
        m.noseTop.x = noseTop.x * width;
        m.noseTop.y = noseTop.y * height;

        m.noseTip = new PointF();
        m.noseTip.x = noseTip.x * width;
        m.noseTip.y = noseTip.y * height;

        m.noseBottom = new PointF();
        m.noseBottom.x = noseBottom.x * width;
        m.noseBottom.y = noseBottom.y * height;

        m.noseLeft = new PointF();
        m.noseLeft.x = noseLeft.x * width;
        m.noseLeft.y = noseLeft.y * height;

        m.noseRight = new PointF();
        m.noseRight.x = noseRight.x * width;
        m.noseRight.y = noseRight.y * height;

        m.upperLipTop = new PointF();
        m.upperLipTop.x = upperLipTop.x * width;
        m.upperLipTop.y = upperLipTop.y * height;

        m.upperLipBottom = new PointF();
        m.upperLipBottom.x = upperLipBottom.x * width;
        m.upperLipBottom.y = upperLipBottom.y * height;
        m.lowerLipTop = new PointF();
        m.lowerLipTop.x = lowerLipTop.x * width;
        m.lowerLipTop.y = lowerLipTop.y * height;

        m.lowerLipBottom = new PointF();
        m.lowerLipBottom.x = lowerLipBottom.x * width;
        m.lowerLipBottom.y = lowerLipBottom.y * height;

        m.contourChin = new PointF();
        m.contourChin.x = contourChin.x * width;
        m.contourChin.y = contourChin.y * height;

        m.mouthLeft = new PointF();
        m.mouthLeft.x = mouthLeft.x * width;
        m.mouthLeft.y = mouthLeft.y * height;

        m.mouthRight = new PointF();
        m.mouthRight.x = mouthRight.x * width;
        m.mouthRight.y = mouthRight.y * height;

        return m;
    }

    @Override
    public void setDefaultValue(int maxValue, int minValue) {
        //Do nothing
    }

    @Override
    public String toString() {
        // Each landmark follows its Chinese label, with no separator between entries; toString is
        // called on every point, so none of them may be null.
        String string = "鼻子上点：" + noseTop.toString()
                + "鼻尖：" + noseTip.toString()
                + "鼻子下点：" + noseBottom.toString()
                + "鼻子左侧：" + noseLeft.toString()
                + "鼻子右侧：" + noseRight.toString()

                + "上嘴唇上点：" + upperLipTop.toString()
                + "上嘴唇下点：" + upperLipBottom.toString()
                + "下嘴唇上点：" + lowerLipTop.toString()
                + "下嘴唇下点：" + lowerLipBottom.toString()
                + "左嘴角：" + mouthLeft.toString()
                + "右嘴角：" + mouthRight.toString()

                + "下巴：" + contourChin.toString();
        return string;
    }

    /**
     * PointF is not Serializable, so the points are written as x/y pairs after the plain fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // rotation and scale are written first, so readObject must call defaultReadObject before
        // it reads the points.
        out.defaultWriteObject();
        // The argument order sets the array indexes that readObject uses: point at 0, then the
        // nose points, lips and mouth corners, and contourChin at 12.
        SerialPoints.write(out, point, noseTop, noseTip, noseBottom, noseLeft, noseRight, upperLipTop, upperLipBottom, lowerLipTop, lowerLipBottom, mouthLeft, mouthRight, contourChin);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Index i holds the i-th point passed to SerialPoints.write, so the assignments below must
        // keep that same order.
        PointF[] points = SerialPoints.read(in);
        point = points[0];
        noseTop = points[1];
        noseTip = points[2];
        noseBottom = points[3];
        noseLeft = points[4];
        noseRight = points[5];
        upperLipTop = points[6];
        upperLipBottom = points[7];
        lowerLipTop = points[8];
        lowerLipBottom = points[9];
        mouthLeft = points[10];
        mouthRight = points[11];
        contourChin = points[12];
    }
}
