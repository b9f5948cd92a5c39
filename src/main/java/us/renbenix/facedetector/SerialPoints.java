package us.renbenix.facedetector;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes and reads PointF fields for the Serializable face classes; PointF itself is not
 * Serializable. A null point stays null.
 */
class SerialPoints {

    static void write(ObjectOutputStream out, PointF... points) throws IOException {
        // The count comes first so that read can size the array.
        out.writeInt(points.length);
        for (PointF point : points) {
            // Each point is preceded by a presence flag; a null point is written as the flag
            // alone.
            out.writeBoolean(point != null);
            if (point != null) {
                out.writeFloat(point.x);
                out.writeFloat(point.y);
            }
        }
    }

    static PointF[] read(ObjectInputStream in) throws IOException {
        PointF[] points = new PointF[in.readInt()];
        for (int i = 0; i < points.length; i++) {
            if (in.readBoolean()) {
                // Java evaluates arguments left to right, so x is read before y, as they were
                // written.
                points[i] = new PointF(in.readFloat(), in.readFloat());
            }
        }
        return points;
    }
}
