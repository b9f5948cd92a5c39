/*
 * Holds the landmark points of one eye and brow plus a scale and a rotation, made serialisable by
 * hand. The points are transient, so defaultWriteObject stores only scale and rotation.
 * writeObject then appends the eight points through SerialPoints, and readObject reads them back
 * by position.
 */
package us.renbenix.facedetector;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 眼睛及眉毛的特征点，均为图片宽度/高度的占比
 */
public class Eye implements Serializable {
    /**
     * Changing this value makes streams written with the current one unreadable.
     */
    private static final long serialVersionUID = 1L;

    public transient PointF innerEye;// 内眼角
    public transient PointF outerEye;// 外眼角
    public transient PointF upEyeLine;// 上眼线
    public transient PointF downEyeLine;// 下眼线
    public transient PointF eye;// 眼球中心
    public transient PointF innerBrow;// 内眉角
    public transient PointF midBrow;// 上眉角
    public transient PointF outerBrow;// 外眉角

    public float scale;
    public float rotation;

    /**
     * PointF is not Serializable, so the points are written as x/y pairs after the plain fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        SerialPoints.write(out, innerEye, outerEye, upEyeLine, downEyeLine, eye, innerBrow, midBrow, outerBrow);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The indexes follow the argument order of SerialPoints.write above; adding or moving a
        // point means changing both places.
        PointF[] points = SerialPoints.read(in);
        innerEye = points[0];
        outerEye = points[1];
        upEyeLine = points[2];
        downEyeLine = points[3];
        eye = points[4];
        innerBrow = points[5];
        midBrow = points[6];
        outerBrow = points[7];
    }
}
