// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common).
package facemodel;

import java.util.List;

/** The faces found in one width x height image; the first is the primary face. */
public class FaceFrame {
    private int width;
    private int height;
    private final List<Face> faces;

    public FaceFrame(int width, int height, List<Face> faces) {
        this.width = width;
        this.height = height;
        this.faces = faces;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Face> faces() {
        return faces;
    }

    public int faceCount() {
        return faces.size();
    }

    public Face primaryFace() {
        return faces.isEmpty() ? null : faces.get(0);
    }

    /**
     * Turns the frame clockwise by degrees (a multiple of 90), then flips it left to right when
     * mirror is set; the landmarks move with it.
     */
    public void rotate(int degrees, boolean mirror) {
        int turns = ((degrees / 90) % 4 + 4) % 4;
        for (Face face : faces) {
            float[] points = face.landmarks();
            for (int i = 0; i + 1 < points.length; i += 2) {
                float x = points[i];
                float y = points[i + 1];
                int w = width;
                int h = height;
                for (int t = 0; t < turns; t++) {
                    float turnedX = h - y;
                    y = x;
                    x = turnedX;
                    int swap = w;
                    w = h;
                    h = swap;
                }
                points[i] = mirror ? w - x : x;
                points[i + 1] = y;
            }
        }
        if (turns % 2 == 1) {
            int swap = width;
            width = height;
            height = swap;
        }
    }

    /** Keeps every landmark inside the frame. */
    public void normalize() {
        for (Face face : faces) {
            float[] points = face.landmarks();
            for (int i = 0; i + 1 < points.length; i += 2) {
                points[i] = Math.max(0, Math.min(width, points[i]));
                points[i + 1] = Math.max(0, Math.min(height, points[i + 1]));
            }
        }
    }
}
