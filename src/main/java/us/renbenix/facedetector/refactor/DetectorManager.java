/*
 * Wraps one Facepp detector and turns its detections into FaceInfoRate arrays, for either bitmaps
 * or YUV frames. One of the init methods must run first: each creates the detector if there is
 * none, loads the bundled model and sets a config, and the YUV variant also derives a rotation and
 * a centred ROI. Bitmaps are resized so their longer side is 600 before detection, while YUV
 * frames are shrunk by an integer factor into a reused buffer. For each face with confidence of at
 * least 0.5, landmarks and pose are fetched and converted, and lower-confidence faces are left out
 * of the result. After destroyDetector, both detect methods return null.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.megvii.facepp.sdk.Facepp;
import com.megvii.faceppapi.FaceApi;

import java.nio.ByteBuffer;

import us.renbenix.facedetector.FaceInfoRate;
import us.renbenix.facedetector.R;
import us.renbenix.facedetector.Utils;

public class DetectorManager {
    /**
     * Target length in pixels for a bitmap's longer side before detection; smaller bitmaps are
     * scaled up to it.
     */
    private static final float DETECT_FACE_MAX_SIZE = 600.0f;
    /**
     * Minimum face size written into the detector config by both init methods.
     */
    private static final int MINFACESIZE = 33;
    private static final String TAG = "DetectorManager";

    private Facepp mFacepp;
    /**
     * Holds scaleW x scaleH bytes for the downscaled YUV frame and is reused from frame to frame.
     */
    private byte[] mScaledYuvData;

    // x/y pairs for the 106 landmark points
    private float landmarkPoints[] = new float[106 * 2];
    private float facerectPoints[] = new float[4];
    /**
     * Pitch, yaw and roll of the current face, overwritten for each face in the YUV path.
     */
    private float m3DPosePoints[] = new float[3];
    /**
     * Reused for each face and mapped in place from detector coordinates by the matrix from
     * computeMatrix.
     */
    private RectF faceRect = new RectF();

    /**
     * Static tallies, shared by every instance, of detectors created and released.
     */
    private static int mFaceApiInitCount;
    private static int mFaceApiDesCount;

    public void initDetector(Context context, int detectionMode) {
        // The detector object is created once and then reused; calling init again only reloads the
        // model and replaces the config.
        if (mFacepp == null) {
            mFacepp = new Facepp();
            mFaceApiInitCount++;
        }
        mFacepp.init(context, Utils.getFileContent(context, R.raw.megviifacepp_0_4_7_model));

        Facepp.FaceppConfig faceppConfig = new Facepp.FaceppConfig();
        faceppConfig.detectionMode = detectionMode;
        faceppConfig.minFaceSize = MINFACESIZE;
        // Each bitmap is detected on its own in its stored orientation, so the interval is 1 and
        // the rotation is 0.
        faceppConfig.interval = 1;
        faceppConfig.rotation = 0;
        faceppConfig.one_face_tracking = 0;
        mFacepp.setFaceppConfig(faceppConfig);
    }

    public void initYUVDetector(Context context, int screenOrentation, int cameraOrientation
            , int width, int height, boolean isFrontCamera) {
        // Uses detection mode 1 and interval 25.
        initYUVDetector(context, screenOrentation, cameraOrientation, width, height, isFrontCamera
                , 1, 25);
    }

    public void initYUVDetector(Context context, int screenOrentation, int cameraOrientation
            , int width, int height, boolean isFrontCamera, int detectionMode, int interval) {
        // destroyDetector nulls these arrays, so they are allocated again here together with the
        // new detector.
        if (mFacepp == null) {
            mFacepp = new Facepp();
            mFaceApiInitCount++;
            landmarkPoints = new float[106 * 2];
            facerectPoints = new float[4];
            faceRect = new RectF();
        }
        // Rotation for the detector, from the camera mounting angle and the screen angle. Front
        // camera at 270 with screen 0: |270-0| = 270. Front camera at 90 with screen 90:
        // (540-180)%360 = 0. Back camera at 90 with screen 90: (90+90)%360 = 180.
        int direction;
        if (isFrontCamera) {
            if (90 == cameraOrientation) {
                direction = (540 - (screenOrentation + cameraOrientation)) % 360;
            } else {
                direction = Math.abs(cameraOrientation - screenOrentation);
            }
        } else {
            if (270 == cameraOrientation) {
                direction = (270 + screenOrentation) % 360;
            } else {
                direction = (90 + screenOrentation) % 360;
            }
        }

        int scale = getScale(width, height);
        int scaleW = width / scale;
        int scaleH = height / scale;
        // Sized here for the first frame; trackYUVFaceWithFace reallocates it if a later frame has
        // a different size.
        mScaledYuvData = new byte[scaleW * scaleH];

        mFacepp.init(context, Utils.getFileContent(context, R.raw.megviifacepp_0_4_7_model));

        Facepp.FaceppConfig faceppConfig = new Facepp.FaceppConfig();
        faceppConfig.detectionMode = detectionMode;
        faceppConfig.minFaceSize = MINFACESIZE;
        faceppConfig.interval = interval;
        faceppConfig.rotation = direction;
        faceppConfig.one_face_tracking = 0;
        // Square ROI with side 0.8 x scaled height, centred in the scaled frame; e.g. 1280x720
        // scales to 426x240, giving side 192 and ROI (117,24)-(309,216). It uses the scaled size,
        // matching the scaled data later passed to detect.
        float minSize = scaleH * 0.8f;
        faceppConfig.roi_left = (int) ((scaleW - minSize) / 2);
        faceppConfig.roi_top = (int) ((scaleH - minSize) / 2);
        faceppConfig.roi_right = (int) (faceppConfig.roi_left + minSize);
        faceppConfig.roi_bottom = (int) (faceppConfig.roi_top + minSize);
        mFacepp.setFaceppConfig(faceppConfig);
    }

    public void changeConfig(int mode, int interval, int orientation) {
        if (null != mFacepp) {
            // Only mode, interval and rotation are overwritten; every other config field is
            // written back as it was read. Nothing happens before init or after destroy.
            Facepp.FaceppConfig faceppConfig = mFacepp.getFaceppConfig();
            faceppConfig.detectionMode = mode;
            faceppConfig.interval = interval;
            faceppConfig.rotation = orientation;
            mFacepp.setFaceppConfig(faceppConfig);
        }
    }

    public void destroyDetector() {
        if (null != mFacepp) {
            mFacepp.release();
            mFacepp = null;
            mFaceApiDesCount++;
        }
        // The buffers are dropped as well; a later initYUVDetector reallocates them because
        // mFacepp is null again.
        mScaledYuvData = null;
        landmarkPoints = null;
        facerectPoints = null;
        faceRect = null;
    }

    public FaceInfoRate[] detectWithBitmap(FaceFrame<Bitmap> faceFrame) {
        Bitmap bitmap = faceFrame.data;
        return trackFaceWithFace(bitmap);
    }

    /**
     * Returns null for a missing or recycled bitmap, for a detector that is not initialised, when
     * no face is found, or when every face is below 0.5 confidence.
     */
    private FaceInfoRate[] trackFaceWithFace(Bitmap bitmap) {
        if ((bitmap == null) || bitmap.isRecycled() || null == mFacepp) {
            return null;
        }
        Matrix matrix = new Matrix();
        int maxLength = Math.max(bitmap.getHeight(), bitmap.getWidth());
        // Scales so the longer side becomes 600: a 1200x800 bitmap gets 0.5 and becomes 600x400,
        // and a 300x200 bitmap gets 2 and also becomes 600x400.
        float scale = DETECT_FACE_MAX_SIZE / maxLength;
        matrix.postScale(scale, scale);

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()
                , matrix, true);
        int scaledWidth = scaledBitmap.getWidth();
        int scaledHeight = scaledBitmap.getHeight();

        // Pixels are copied, in the scaled bitmap's own pixel config, into a heap buffer whose
        // backing array goes to the detector.
        ByteBuffer buffer = ByteBuffer.allocate(scaledBitmap.getByteCount());
        scaledBitmap.copyPixelsToBuffer(buffer);

        Facepp.Face[] faces = mFacepp.detect(buffer.array(), scaledWidth, scaledHeight, 3);
        if (faces.length <= 0) {
            Log.w(TAG, "Cannot find face");
            return null;
        }

        int faceCount = faces.length;
        int actuallyFaceCount = 0;
        FaceInfoRate[] faceInfoRates = new FaceInfoRate[faceCount];
        for (int i = 0; i < faceCount; i++) {
            Facepp.Face face = faces[i];
            // Faces below 0.5 confidence get no slot, so later faces move forward; for example,
            // confidences 0.9, 0.3 and 0.8 fill slots 0 and 1.
            if (face.confidence < 0.5) {
                continue;
            }
            mFacepp.getLandmark(face, 106);
            mFacepp.get3DPose(face);
            // Landmarks and pose are loaded into the face before conversion; coordinates refer to
            // the scaled bitmap.
            FaceInfoRate faceInfoRate = TrackFaceResult.getBitmapFaceInfoRate(face, scaledWidth, scaledHeight);
            // Inverse of the resize factor, for example 2 when the bitmap was halved, which
            // relates scaled coordinates back to the original bitmap.
            faceInfoRate.scale = 1.0f / scale;
            faceInfoRate.trackId = face.trackID;
            faceInfoRates[actuallyFaceCount++] = faceInfoRate;
        }

        if (actuallyFaceCount == 0) {
            Log.w(TAG, "May be all the face are faked!");
            return null;
        }

        // Trims the array when faces were skipped, so no null entries reach callers.
        if (actuallyFaceCount != faceCount) {
            FaceInfoRate[] actuallyFaceInfoRates = new FaceInfoRate[actuallyFaceCount];
            System.arraycopy(faceInfoRates, 0, actuallyFaceInfoRates, 0, actuallyFaceCount);
            faceInfoRates = actuallyFaceInfoRates;
        }

        return faceInfoRates;
    }

    public FaceInfoRate[] detectWithYuv(FaceFrame<byte[]> faceFrame) {
        return null == mFacepp ? null :trackYUVFaceWithFace(faceFrame);
    }

    private FaceInfoRate[] trackYUVFaceWithFace(FaceFrame<byte[]> faceFrame) {
        byte[] pictureData = faceFrame.data;
        int width = faceFrame.dataW;
        int height = faceFrame.dataH;
        int orientation = faceFrame.screenOrientation;
        boolean isFront = faceFrame.isFront;

        // Detection runs on a shrunken frame; for example, 640x480 gives scale 2 and a 320x240
        // image. With scale 1, the caller's array is passed through untouched.
        int scale = getScale(width, height);
        int scaleW = width / scale;
        int scaleH = height / scale;
        if (scale != 1) {
            int scaleSizeData = scaleW * scaleH;
            // Reallocated only when the frame size differs from the previous call, so most frames
            // need no new buffer.
            if (mScaledYuvData.length != scaleSizeData) {
                mScaledYuvData = new byte[scaleSizeData];
            }
            // Writes into the shared buffer, so calls to this method must not overlap.
            FaceApi.scaleImageCPU(pictureData, mScaledYuvData, width, height, scaleW, scaleH);
            pictureData = mScaledYuvData;
        }

        if (null == mFacepp) {
            return null;
        }
        Facepp.Face[] faces = mFacepp.detect(pictureData, scaleW, scaleH, 2);

        int faceCount = faces.length;
        if (faceCount <= 0) {
            Log.w(TAG, "Cannot find face, face count is:" + faceCount);
            return null;
        }

        FaceInfoRate[] faceInfoRates = new FaceInfoRate[faceCount];
        int actuallyFaceCount = 0;
        for (Facepp.Face face : faces) {
            if (face.confidence < 0.5) {
                continue;
            }
            mFacepp.getLandmark(face, 106);
            mFacepp.get3DPose(face);

            // Flattens the landmarks into x,y pairs in the shared array; the 106 requested points
            // fill all 212 slots.
            for (int i = 0; i < face.points.length; ++i) {
                landmarkPoints[i * 2] = (face.points[i].x);
                landmarkPoints[i * 2 + 1] = (face.points[i].y);
            }
            // The angle is computed before the mapping below, so it uses detector coordinates in
            // the scaled frame.
            float degree = computeFaceDegree(landmarkPoints, isFront, orientation);
            faceRect.set(face.rect.left, face.rect.top, face.rect.right, face.rect.bottom);
            m3DPosePoints[0] = face.pitch;
            m3DPosePoints[1] = face.yaw;
            m3DPosePoints[2] = face.roll;

            final int trackId = face.trackID;
            // Maps the landmarks and the rectangle in place, using the scaled frame size and the
            // screen orientation.
            Matrix invertMatrix = computeMatrix(isFront, orientation, scaleW, scaleH);
            invertMatrix.mapPoints(landmarkPoints);
            invertMatrix.mapRect(faceRect);

            FaceInfoRate faceInfoRate = TrackFaceResult.getFaceInfoRates(degree, faceRect, landmarkPoints
                    , m3DPosePoints, scaleH, scaleW);
            // Unlike the bitmap path, scale here is the integer shrink factor, such as 2, that
            // relates coordinates back to the full frame size.
            faceInfoRate.scale = scale;
            faceInfoRate.trackId = trackId;
            faceInfoRates[actuallyFaceCount++] = faceInfoRate;
        }

        if (actuallyFaceCount == 0) {
            Log.w(TAG, "May be all the face are faked!");
            return null;
        }

        if (actuallyFaceCount != faceCount) {
            FaceInfoRate[] actuallyFaceInfoRates = new FaceInfoRate[actuallyFaceCount];
            System.arraycopy(faceInfoRates, 0, actuallyFaceInfoRates, 0, actuallyFaceCount);
            faceInfoRates = actuallyFaceInfoRates;
        }

        return faceInfoRates;
    }

    /**
     * Builds a forward transform for the orientation and camera side, inverts it, then appends a
     * 90-degree rotation and a horizontal mirror. For orientation 0 with the back camera, and for
     * any orientation other than 0, 90, 180 or 270, the returned matrix stays identity.
     */
    private Matrix computeMatrix(boolean isFront, int orientation, final int dataW, final int dataH) {
        Matrix matrix = new Matrix();
        Matrix invertMatrix = new Matrix();
        switch (orientation) {
            case 0:
                if (isFront) {
                    matrix.postRotate(90);
                    matrix.postTranslate(dataH, 0);
                    matrix.invert(invertMatrix);
                    invertMatrix.postRotate(90);
                    invertMatrix.postScale(-1, 1);//mirror
                }
                break;
            case 90:
                if (!isFront) {
                    matrix.postScale(-1, 1);//mirror
                    matrix.postTranslate(dataW, 0);
                }
                matrix.invert(invertMatrix);
                invertMatrix.postRotate(90);
                invertMatrix.postScale(-1, 1);//mirror
                break;
            case 180:
                if (isFront) {
                    matrix.postRotate(-90);
                    matrix.postTranslate(0, dataW);
                } else {
                    matrix.postRotate(90);
                    matrix.postScale(1, -1);
                    matrix.postTranslate(dataH, dataW);
                }

                matrix.invert(invertMatrix);
                invertMatrix.postRotate(90);
                invertMatrix.postScale(-1, 1);//mirror
                break;
            case 270:
                if (isFront) {
                    matrix.postScale(-1, -1);
                    matrix.postTranslate(dataW, dataH);
                } else {
                    matrix.postScale(1, -1);
                    matrix.postTranslate(0, dataH);
                }
                matrix.invert(invertMatrix);
                invertMatrix.postRotate(90);
                invertMatrix.postScale(-1, 1);//mirror
                break;
            default:
                break;
        }

        return invertMatrix;
    }

    /**
     * Takes the angle of the line through landmarks 77 and 74 from atan of its slope, which lies
     * in (-90, 90), offsets it by the orientation and folds it with abs(360 - ...). A level line
     * at orientation 90 gives 270 for either camera; a 10-degree tilt gives 260 for the front
     * camera and 280 for the back. If both x values are equal the slope would divide by zero, so 0
     * is returned instead.
     */
    private float computeFaceDegree(float[] tmp_landmarks, boolean isFront, int orientation) {
        float degree;

        // eye landmarks 77 and 74
        float x_A = tmp_landmarks[77 * 2] * 1.f;
        float y_A = tmp_landmarks[77 * 2 + 1] * 1.f;

        float x_B = tmp_landmarks[74 * 2] * 1.f;
        float y_B = tmp_landmarks[74 * 2 + 1] * 1.f;

        if (0 != x_B - x_A) {
            degree = (float) Math.toDegrees(Math.atan((y_B - y_A) / (x_B - x_A)));
            if (isFront) {
                degree = Math.abs(360 - (orientation + degree));
            } else {
                degree = Math.abs(360 - (orientation - degree));
            }
        } else {
            degree = 0.0f;
        }

        return degree;
    }

    /**
     * Reads the face count, stored as a float in the last slot of a flat result array.
     */
    private int getFaceCount(float[] faceInfoResult) {
        int rowLength = faceInfoResult.length;
        return Math.round(faceInfoResult[rowLength - 1]);
    }

    private float getConfidence(float[] faceInfoResult, int index) {
        // Each face record in the flat array spans 2 x FaceApi.mFacePoints + 9 floats, with
        // confidence at +4, three pose values from +5, track id at +8 and landmarks from +9.
        int offset = (index) * (2 * FaceApi.mFacePoints + 9) + 4;
        return faceInfoResult[offset];
    }

    private int get3DPoseStartOffset(int index) {
        return index * (2 * FaceApi.mFacePoints + 9) + 5;
    }

    private int getTrackIdStartOffset(int index) {
        return index * (2 * FaceApi.mFacePoints + 9) + 8;
    }

    private int getLandMarkStartOffset(int index) {
        return index * (2 * FaceApi.mFacePoints + 9) + 9;
    }

    private int getFaceRectStartOffset(int index) {
        return index * (2 * FaceApi.mFacePoints + 8);
    }

    /**
     * Picks the integer shrink factor from the shorter side: 960 or more gives 4, 720 to 959 gives
     * 3, 320 to 719 gives 2, and anything below 320 gives 1. For example, 1920x1080 uses 4 and
     * 480x360 uses 2.
     */
    private int getScale(final int width, final int height) {
        int scale = 1;
        int minl = width > height ? height : width;
        if (minl >= 960) {
            scale = 4;
        } else if (minl >= 720) {
            scale = 3;
        } else if (minl >= 320) {
            scale = 2;
        }
        return scale;
    }


}
