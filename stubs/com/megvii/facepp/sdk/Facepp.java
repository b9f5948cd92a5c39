/*
 * Stand-in for com.megvii.facepp.sdk.Facepp, the Face++ face detection SDK (outside code, not on
 * Maven Central). Detection is not rebuilt: a face is a skin-coloured region of the image it is
 * given (YCbCr skin test, one connected region per face), its confidence is how much of the region's
 * box is skin, and the 106 landmarks are laid out inside that box by fixed face proportions. The
 * head pose is reported as frontal (0, 0, 0).
 */
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Facepp {
    public static final int MG_RETCODE_OK = 0;
    public static final int MG_RETCODE_INVALID_ARGUMENT = 1;

    /** Image modes of detect: NV21 (Y plane, then interleaved V/U) and 4-byte RGBA pixels. */
    private static final int IMAGEMODE_NV21 = 2;
    private static final int IMAGEMODE_RGBA = 3;

    private boolean mInited;
    private FaceppConfig mConfig = new FaceppConfig();
    private int mNextTrackId;

    /**
     * Takes the model file's bytes; fails only when none are given.
     */
    public int init(Context context, byte[] model) {
        mInited = model != null && model.length > 0;
        return mInited ? MG_RETCODE_OK : MG_RETCODE_INVALID_ARGUMENT;
    }

    public FaceppConfig getFaceppConfig() {
        return mConfig;
    }

    public void setFaceppConfig(FaceppConfig config) {
        mConfig = config;
    }

    public void release() {
        mInited = false;
    }

    /**
     * Faces of the image, largest first; an empty array before init, for an unsupported mode or a
     * buffer too short for the size.
     */
    public Face[] detect(byte[] imageData, int width, int height, int imageMode) {
        boolean[] skin = mInited ? skinMask(imageData, width, height, imageMode) : null;
        if (skin == null) {
            return new Face[0];
        }
        List<Face> faces = new ArrayList<Face>();
        int[] queue = new int[width * height];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            // Flood fill of one 4-connected region; visited pixels are cleared from the mask.
            skin[start] = false;
            int head = 0, tail = 0, count = 0;
            int left = width, top = height, right = -1, bottom = -1;
            queue[tail++] = start;
            while (head < tail) {
                int p = queue[head++];
                int x = p % width, y = p / width;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                if (x > 0 && skin[p - 1]) { skin[p - 1] = false; queue[tail++] = p - 1; }
                if (x < width - 1 && skin[p + 1]) { skin[p + 1] = false; queue[tail++] = p + 1; }
                if (y > 0 && skin[p - width]) { skin[p - width] = false; queue[tail++] = p - width; }
                if (y < height - 1 && skin[p + width]) { skin[p + width] = false; queue[tail++] = p + width; }
            }
            int boxW = right - left + 1, boxH = bottom - top + 1;
            if (boxW < mConfig.minFaceSize || boxH < mConfig.minFaceSize) {
                continue;
            }
            Face face = new Face();
            face.rect = new Rect(left, top, right + 1, bottom + 1);
            face.confidence = (float) count / (boxW * boxH);
            faces.add(face);
        }
        Collections.sort(faces, new Comparator<Face>() {
            @Override
            public int compare(Face a, Face b) {
                return b.rect.width() * b.rect.height() - a.rect.width() * a.rect.height();
            }
        });
        for (Face face : faces) {
            face.trackID = mNextTrackId++;
        }
        return faces.toArray(new Face[faces.size()]);
    }

    /**
     * Fills face.points with pointCount landmarks placed in the face box.
     */
    public boolean getLandmark(Face face, int pointCount) {
        face.points = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            float[] f = layout(i);
            face.points[i] = new PointF(face.rect.left + f[0] * face.rect.width(), face.rect.top + f[1] * face.rect.height());
        }
        return true;
    }

    public boolean get3DPose(Face face) {
        face.pitch = 0;
        face.yaw = 0;
        face.roll = 0;
        return true;
    }

    private static boolean[] skinMask(byte[] data, int width, int height, int imageMode) {
        int size = width * height;
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        boolean[] mask = new boolean[size];
        if (imageMode == IMAGEMODE_RGBA && data.length >= size * 4) {
            for (int i = 0; i < size; i++) {
                int r = data[i * 4] & 0xFF, g = data[i * 4 + 1] & 0xFF, b = data[i * 4 + 2] & 0xFF;
                float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
                float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
                mask[i] = isSkin(cb, cr);
            }
        } else if (imageMode == IMAGEMODE_NV21 && data.length >= size + size / 2) {
            for (int i = 0; i < size; i++) {
                int uv = size + (i / width / 2) * width + (i % width / 2) * 2;
                mask[i] = isSkin(data[uv + 1] & 0xFF, data[uv] & 0xFF);
            }
        } else {
            return null;
        }
        return mask;
    }

    private static boolean isSkin(float cb, float cr) {
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Position of landmark i as fractions of the face box: 0-32 contour (16 the chin), 33-42 and
     * 64-71 brows, 43-51 and 78-83 nose, 52-57 and 72-74 the eye on the image's left, 58-63 and
     * 75-77 the other eye, 84-103 the mouth (84 and 90 its corners), 104-105 the pupils.
     */
    private static float[] layout(int i) {
        if (i <= 32) {
            double t = Math.PI * i / 32;
            return new float[]{(float) (0.5 - 0.5 * Math.cos(t)), (float) (0.3 + 0.7 * Math.sin(t))};
        } else if (i <= 37) {
            return new float[]{0.14f + 0.07f * (i - 33), 0.3f - 0.03f * (float) Math.sin(Math.PI * (i - 33) / 4)};
        } else if (i <= 42) {
            return new float[]{0.58f + 0.07f * (i - 38), 0.3f - 0.03f * (float) Math.sin(Math.PI * (i - 38) / 4)};
        } else if (i <= 46) {
            return new float[]{0.5f, 0.4f + 0.075f * (i - 43)};
        } else if (i <= 51) {
            return new float[]{0.4f + 0.05f * (i - 47), 0.66f};
        } else if (i <= 57) {
            return eye(0.32f, i - 52);
        } else if (i <= 63) {
            return eye(0.68f, i - 58);
        } else if (i <= 67) {
            return new float[]{0.18f + 0.08f * (i - 64), 0.33f};
        } else if (i <= 71) {
            return new float[]{0.58f + 0.08f * (i - 68), 0.33f};
        } else if (i <= 77) {
            float cx = i <= 74 ? 0.32f : 0.68f;
            int k = (i - 72) % 3;
            return new float[]{cx, 0.42f + (k == 0 ? -0.03f : k == 1 ? 0.03f : 0f)};
        } else if (i <= 83) {
            int row = (i - 78) / 2;
            float dx = 0.06f + 0.03f * row;
            return new float[]{(i - 78) % 2 == 0 ? 0.5f - dx : 0.5f + dx, 0.45f + 0.09f * row};
        } else if (i <= 95) {
            // Outer lip line: 84 left corner, the upper lip to 90 right corner, the lower lip back.
            int k = i - 84;
            if (k <= 6) {
                return new float[]{0.34f + k * 0.32f / 6, 0.78f - 0.04f * (float) Math.sin(Math.PI * k / 6)};
            }
            return new float[]{0.66f - (k - 6) * 0.32f / 6, 0.78f + 0.05f * (float) Math.sin(Math.PI * (k - 6) / 6)};
        } else if (i <= 103) {
            // Inner lip line: 96 left, the upper inner lip to 100 right, the lower inner lip back.
            int k = i - 96;
            if (k <= 4) {
                return new float[]{0.38f + k * 0.06f, 0.78f - 0.01f * (float) Math.sin(Math.PI * k / 4)};
            }
            return new float[]{0.62f - (k - 4) * 0.06f, 0.78f + 0.01f * (float) Math.sin(Math.PI * (k - 4) / 4)};
        } else if (i <= 105) {
            return new float[]{i == 104 ? 0.32f : 0.68f, 0.42f};
        }
        return new float[]{0.5f, 0.5f};
    }

    /**
     * Eye points k = 0..5 around a centre at (cx, 0.42): left corner, two points above, right
     * corner, two points below.
     */
    private static float[] eye(float cx, int k) {
        float[][] ring = {{-0.09f, 0f}, {-0.045f, -0.025f}, {0.045f, -0.025f}, {0.09f, 0f}, {0.045f, 0.025f}, {-0.045f, 0.025f}};
        return new float[]{cx + ring[k][0], 0.42f + ring[k][1]};
    }

    public static class Face {
        public PointF[] points;
        public Rect rect;
        public float confidence;
        public int trackID;
        public float pitch;
        public float yaw;
        public float roll;
    }

    public static class FaceppConfig {
        public int detectionMode;
        public int minFaceSize;
        public int interval;
        public int rotation;
        public int one_face_tracking;
        public int roi_left;
        public int roi_top;
        public int roi_right;
        public int roi_bottom;
    }
}
