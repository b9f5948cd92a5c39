/*
 * Runs face detection on a bitmap through the shared BitmapFaceDetector.INSTANCE and turns one
 * detected face into a FaceInfoRate whose positions are fractions of the image size. detectFace
 * wraps the detector so that failures come back as null. fromFaceInfo normalizes the point array,
 * rebuilds a b_2 from it, and fills eyes, mouth, summary coordinates and FaceLandmarks from fixed
 * point indices, using the copy helpers and makeFaceLandmarks. getDefaultFaceInfoRate supplies a
 * fixed fallback in the same fractional space. The only mutable state is two static fields shared
 * by all instances.
 */
package com.c360.test.pg_render_sdk.sdk.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.c360.test.pg_render_sdk.sdk.BitmapFaceDetector;
import com.c360.test.pg_render_sdk.sdk.face.landmarks.FaceLandmarks;

import e.a.c.b_2;
import e.a.c.c_2;

@Deprecated
public class FaceDetectorLegacy {
  public static final String TAG = "FaceDetector";
  /**
   * Both fields are static, so every instance shares them; destroy reads both and may clear the
   * flag.
   */
  private static int sFaceDetectTime = 0;
  private static boolean sIsNeedStatistics = true;

  /**
   * Returns e() of the detector result only when the result is non-null and f() is true. A null
   * result, a false f(), or any Throwable from the detector (including InterruptedException and
   * errors) all yield null, so a caller cannot tell a failure from a bitmap with no face.
   */
  private b_2 detectFace(Context context, Bitmap bitmap) {
    try {
      c_2 result = BitmapFaceDetector.INSTANCE.detect(context, bitmap);
      if (result != null && result.f()) {
        return result.e();
      }
    } catch (Throwable e) {
      // detection failure is reported as no face
    }
    return null;
  }

  /**
   * Copies fixed indices into a new Eye, taking a() and b() at the same index for each point's two
   * coordinates. A null input gives a fresh Eye with whatever Eye's constructor sets, never null.
   */
  private static Eye copyLeftEye(b_2 faceInfo) {
    if (faceInfo == null) {
      return new Eye();
    }
    Eye leftEye = new Eye();
    leftEye.downEyeLine = new PointF(faceInfo.a(73), faceInfo
        .b(73));
    leftEye.eye = new PointF(faceInfo.a(74), faceInfo
        .b(74));
    // innerBrow and midBrow are midpoints of two indices each. With a(37)=0.30 and a(67)=0.34, x
    // becomes (0.30+0.34)/2f = 0.32.
    leftEye.innerBrow = new PointF((faceInfo.a(37) + faceInfo
        .a(67)) / 2f, (faceInfo.b(37) + faceInfo.b(67)) / 2f);
    leftEye.innerEye = new PointF(faceInfo.a(55), faceInfo
        .b(55));
    leftEye.outerBrow = new PointF(faceInfo.a(33), faceInfo
        .b(33));
    leftEye.outerEye = new PointF(faceInfo.a(52), faceInfo
        .b(52));
    leftEye.upEyeLine = new PointF(faceInfo.a(72), faceInfo
        .b(72));
    leftEye.midBrow = new PointF((faceInfo.a(35) + faceInfo
        .a(65)) / 2f, (faceInfo.b(35) + faceInfo.b(65)) / 2f);
    return leftEye;
  }

  /**
   * Mirrors copyLeftEye with the right-hand indices. The same null rule applies, and the same
   * averaging is used for innerBrow (38, 68) and midBrow (40, 70).
   */
  private static Eye copyRightEye(b_2 faceInfo) {
    if (faceInfo == null) {
      return new Eye();
    }
    Eye rightEye = new Eye();
    rightEye.downEyeLine = new PointF(faceInfo.a(76), faceInfo
        .b(76));
    rightEye.eye = new PointF(faceInfo.a(77), faceInfo
        .b(77));
    rightEye.innerBrow = new PointF((faceInfo.a(38) + faceInfo
        .a(68)) / 2f, (faceInfo.b(38) + faceInfo.b(68)) / 2f);
    rightEye.innerEye = new PointF(faceInfo.a(58), faceInfo
        .b(58));
    rightEye.outerBrow = new PointF(faceInfo.a(42), faceInfo
        .b(42));
    rightEye.outerEye = new PointF(faceInfo.a(61), faceInfo
        .b(61));
    rightEye.upEyeLine = new PointF(faceInfo.a(75), faceInfo
        .b(75));
    rightEye.midBrow = new PointF((faceInfo.a(40) + faceInfo
        .a(70)) / 2f, (faceInfo.b(40) + faceInfo.b(70)) / 2f);
    return rightEye;
  }

  /**
   * Fills a Mouth from twelve fixed indices: five for the nose fields, six for the lips and mouth
   * corners, and one for contourChin. A null input gives an empty Mouth instead of null.
   */
  private static Mouth copyMouth(b_2 faceInfo) {
    if (faceInfo == null) {
      return new Mouth();
    }
    Mouth mouth = new Mouth();
    mouth.noseTop = new PointF(faceInfo.a(43), faceInfo
        .b(43));
    mouth.noseTip = new PointF(faceInfo.a(46), faceInfo
        .b(46));
    mouth.noseBottom = new PointF(faceInfo.a(49), faceInfo
        .b(49));
    mouth.noseLeft = new PointF(faceInfo.a(82), faceInfo
        .b(82));
    mouth.noseRight = new PointF(faceInfo.a(83), faceInfo
        .b(83));
    mouth.upperLipTop = new PointF(faceInfo.a(87), faceInfo
        .b(87));
    mouth.upperLipBottom = new PointF(faceInfo.a(98), faceInfo
        .b(98));
    mouth.lowerLipTop = new PointF(faceInfo.a(102), faceInfo
        .b(102));
    mouth.lowerLipBottom = new PointF(faceInfo.a(93), faceInfo
        .b(93));
    mouth.mouthLeft = new PointF(faceInfo.a(84), faceInfo
        .b(84));
    mouth.mouthRight = new PointF(faceInfo.a(90), faceInfo
        .b(90));
    mouth.contourChin = new PointF(faceInfo.a(16), faceInfo
        .b(16));
    return mouth;
  }

  /**
   * Returns null for a null face. Otherwise every position in the result is divided by width or
   * height, so these must be the pixel size of the bitmap the face came from. A zero width or
   * height does not throw here, because float division yields infinity or NaN.
   */
  public static FaceInfoRate fromFaceInfo(b_2 faceInfo, int width, int height) {
    if (faceInfo == null) {
      return null;
    }
    float[] allFacePoint = faceInfo.c();
    float[] allFacePointNew = new float[faceInfo.c().length];
    // points are stored as x, y pairs; normalize them to the image size
    for (int i = 0; i < faceInfo.c().length; i++) {
      // Even slots divide by width and odd slots by height. With width 400 and height 600, raw
      // values 200 at slot 0 and 300 at slot 1 both become 0.5.
      if (i % 2 == 0) {
        allFacePointNew[i] = allFacePoint[i] / width;
      } else {
        allFacePointNew[i] = allFacePoint[i] / height;
      }
    }
    // The copy keeps the original's other constructor arguments and swaps in the normalized array.
    // Every read below goes through this copy, not through faceInfo.
    b_2 newFaceInfo = new b_2(faceInfo.a(), faceInfo.d(),
        allFacePointNew, faceInfo.b(), faceInfo.f(), faceInfo.e());
    FaceInfoRate infoRate = new FaceInfoRate();
    // The rectangle from d() is divided here explicitly. headTop reuses the same top/height ratio
    // as faceTop, so the two are always equal.
    infoRate.faceLeft = 1.0F * newFaceInfo.d().left / width;
    infoRate.faceTop = 1.0F * newFaceInfo.d().top / height;
    infoRate.faceRight = 1.0F * newFaceInfo.d().right
        / width;
    infoRate.faceBottom = 1.0F * newFaceInfo.d().bottom / height;
    infoRate.headTop = 1.0F * newFaceInfo.d().top / height;
    // The helpers get the normalized copy. leftEyeX/Y read index 74, which copyLeftEye also puts
    // in leftEye.eye, so the summary and nested values agree; the right eye pairs index 77 the
    // same way.
    infoRate.leftEye = copyLeftEye(newFaceInfo);
    infoRate.rightEye = copyRightEye(newFaceInfo);
    infoRate.leftEyeX = newFaceInfo.a(74);
    infoRate.leftEyeY = newFaceInfo.b(74);
    infoRate.mouth = copyMouth(newFaceInfo);
    infoRate.mouth.upperLipTop = new PointF(newFaceInfo
        .a(87), newFaceInfo.b(87));
    infoRate.mouth.upperLipBottom = new PointF(newFaceInfo
        .a(98), newFaceInfo.b(98));
    infoRate.mouth.lowerLipTop = new PointF(newFaceInfo
        .a(102), newFaceInfo.b(102));
    infoRate.mouth.lowerLipBottom = new PointF(newFaceInfo
        .a(93), newFaceInfo.b(93));
    infoRate.mouth.contourChin = new PointF(newFaceInfo
        .a(16), newFaceInfo.b(16));
    infoRate.mouth.mouthLeft = new PointF(newFaceInfo
        .a(84), newFaceInfo.b(84));
    infoRate.mouth.mouthRight = new PointF(newFaceInfo
        .a(90), newFaceInfo.b(90));
    // The mouth centre is half the sum of the corner indices 84 and 90. Corners at x 0.38 and 0.58
    // give 0.48, the same as the default mouthCenterX.
    infoRate.mouthCenterX = (newFaceInfo.a(84) + newFaceInfo
        .a(90)) / 2;
    infoRate.mouthCenterY = (newFaceInfo.b(84) + newFaceInfo
        .b(90)) / 2;
    infoRate.mouthLeftX = newFaceInfo.a(84);
    infoRate.mouthLeftY = newFaceInfo.b(84);
    infoRate.mouthRightX = newFaceInfo.a(90);
    infoRate.mouthRightY = newFaceInfo.b(90);
    infoRate.nosePoint = new PointF(newFaceInfo.a(46),
        newFaceInfo.b(46));
    infoRate.noseX = newFaceInfo.a(46);
    infoRate.noseY = newFaceInfo.b(46);
    infoRate.rightEyeX = newFaceInfo.a(77);
    infoRate.rightEyeY = newFaceInfo.b(77);
    // Takes c() from the normalized copy rather than from faceInfo.
    infoRate.allFacePoint = newFaceInfo.c();
    infoRate.scale = 1.0F;
    // Landmarks are built from the same normalized copy, so they share the fractional coordinates
    // of the other fields.
    infoRate.faceLandmarks = makeFaceLandmarks(newFaceInfo);
    return infoRate;
  }

  /**
   * A fixed fallback face in the same fractional coordinates that fromFaceInfo produces. Each call
   * builds new objects, so a caller may modify the result without affecting later calls. The
   * summary fields match the nested points: leftEyeX 0.32444444 equals leftEye.eye.x, noseX/noseY
   * equal mouth.noseTip, and mouthCenterY 0.67333335 is the mean of 0.675 and 0.6716667.
   */
  public static FaceInfoRate getDefaultFaceInfoRate() {
    FaceInfoRate defaultFaceParams = new FaceInfoRate();
    defaultFaceParams.headTop = 0.16666669F;
    defaultFaceParams.faceLeft = 0.15555556F;
    defaultFaceParams.faceTop = 0.26666668F;
    defaultFaceParams.faceRight = 0.7866667F;
    defaultFaceParams.faceBottom = 0.74F;
    defaultFaceParams.leftEyeX = 0.32444444F;
    defaultFaceParams.leftEyeY = 0.39666668F;
    defaultFaceParams.rightEyeX = 0.6244444F;
    defaultFaceParams.rightEyeY = 0.39666668F;
    defaultFaceParams.noseX = 0.48F;
    defaultFaceParams.noseY = 0.54F;
    defaultFaceParams.mouthLeftX = 0.38F;
    defaultFaceParams.mouthLeftY = 0.675F;
    defaultFaceParams.mouthRightX = 0.58F;
    defaultFaceParams.mouthRightY = 0.6716667F;
    defaultFaceParams.mouthCenterX = 0.48F;
    defaultFaceParams.mouthCenterY = 0.67333335F;
    defaultFaceParams.leftEye = getDefaultLeftEye();
    defaultFaceParams.rightEye = getDefaultRightEye();
    defaultFaceParams.mouth = getDefaultMouth();
    defaultFaceParams.noseScale = 0F;
    defaultFaceParams.noseRotation = 0F;
    // fromFaceInfo never calls this setter, so its results keep whatever FaceInfoRate starts with,
    // while defaults are explicitly marked false.
    defaultFaceParams.setIsCheckSuccess(false);
    return defaultFaceParams;
  }

  /**
   * Default left-eye points in fractions of the image. The eye point equals leftEyeX/leftEyeY of
   * the default face, and scale and rotation are zeroed explicitly.
   */
  private static Eye getDefaultLeftEye() {
    Eye leftEye = new Eye();
    leftEye.innerEye = new PointF(0.37333333F, 0.39666668F);
    leftEye.outerEye = new PointF(0.25777778F, 0.38333333F);
    leftEye.upEyeLine = new PointF(0.31555554F, 0.37333333F);
    leftEye.downEyeLine = new PointF(0.31555554F, 0.40333334F);
    leftEye.eye = new PointF(0.32444444F, 0.39666668F);
    leftEye.innerBrow = new PointF(0.40444446F, 0.31166667F);
    leftEye.midBrow = new PointF(0.30222222F, 0.31166667F);
    leftEye.outerBrow = new PointF(0.19333333F, 0.32F);
    leftEye.scale = 0F;
    leftEye.rotation = 0F;
    return leftEye;
  }

  /**
   * Right-eye counterpart. The eye point equals rightEyeX/rightEyeY of the default face, with
   * scale and rotation zeroed.
   */
  private static Eye getDefaultRightEye() {
    Eye rightEye = new Eye();
    rightEye.innerEye = new PointF(0.56222224F, 0.395F);
    rightEye.outerEye = new PointF(0.6755555F, 0.37833333F);
    rightEye.upEyeLine = new PointF(0.61777776F, 0.37F);
    rightEye.downEyeLine = new PointF(0.62F, 0.4F);
    rightEye.eye = new PointF(0.6244444F, 0.39666668F);
    rightEye.innerBrow = new PointF(0.5288889F, 0.30833334F);
    rightEye.midBrow = new PointF(0.6288889F, 0.30666667F);
    rightEye.outerBrow = new PointF(0.74222225F, 0.31166667F);
    rightEye.scale = 0F;
    rightEye.rotation = 0F;
    return rightEye;
  }

  /**
   * noseTip equals the default noseX/noseY, and mouthLeft and mouthRight equal the default
   * mouth-corner summary values, keeping the fallback self-consistent.
   */
  private static Mouth getDefaultMouth() {
    Mouth mouth = new Mouth();
    mouth.noseTop = new PointF(0.46444446F, 0.39166668F);
    mouth.noseTip = new PointF(0.48F, 0.54F);
    mouth.noseBottom = new PointF(0.48F, 0.58F);
    mouth.noseLeft = new PointF(0.37777779F, 0.55833334F);
    mouth.noseRight = new PointF(0.5688889F, 0.55333334F);
    mouth.upperLipTop = new PointF(0.48222223F, 0.6566667F);
    mouth.upperLipBottom = new PointF(0.48222223F, 0.6766667F);
    mouth.lowerLipTop = new PointF(0.48222223F, 0.685F);
    mouth.lowerLipBottom = new PointF(0.48222223F, 0.7216667F);
    mouth.mouthLeft = new PointF(0.38F, 0.675F);
    mouth.mouthRight = new PointF(0.58F, 0.6716667F);
    mouth.contourChin = new PointF(0.49333334F, 0.8283333F);
    return mouth;
  }

  public void create() {

  }

  /**
   * Clears the shared statistics flag once sFaceDetectTime is positive. Since both fields are
   * static, this affects every instance, and this class never sets the flag back to true.
   */
  public void destroy() {
    if (sIsNeedStatistics && sFaceDetectTime > 0) {
      sIsNeedStatistics = false;
    }
  }

  /**
   * Passes the detector result through unfiltered. Unlike detectLargest, exceptions propagate and
   * a result whose f() is false is returned as is.
   */
  public c_2 detect(Context context, Bitmap bitmap)
      throws InterruptedException {
    return BitmapFaceDetector.INSTANCE.detect(context, bitmap);
  }

  /**
   * Delegates to detectFace, so the same null-on-failure rules apply.
   */
  public b_2 detectLargest(Context context, Bitmap bitmap) {
    return detectFace(context, bitmap);
  }

  /**
   * Returns one RectF for each entry counted by a(), or null for a null bitmap, a null result, or
   * a false f(). A null entry in b() becomes an empty Rect, so the array never holds null.
   * InterruptedException from the detector propagates to the caller.
   */
  public RectF[] getFaceData(Context context, Bitmap bitmap, int faceLimit)
      throws InterruptedException {
    if (bitmap == null) {
      return null;
    }
    c_2 faceInfoList = BitmapFaceDetector.INSTANCE
        .detect(context, bitmap);
    if (faceInfoList != null && faceInfoList.f()) {
      RectF[] rectFaces = new RectF[faceInfoList.a()];
      for (int i = 0; i < rectFaces.length; i++) {
        Rect faceRect = faceInfoList.b()[i] == null ? new Rect()
            : faceInfoList.b()[i].d();
        rectFaces[i] = new RectF(faceRect);
      }
      return rectFaces;
    }
    return null;
  }

  /**
   * Builds FaceLandmarks from fixed indices with no null check; its only caller, fromFaceInfo, has
   * already returned on null and passes the normalized copy. For most regions, the four extreme
   * points are copied and the row arrays interleave a() and b() per index. Every count field
   * equals its array's length in floats, which is twice the point count, as in upRowCount 6 for
   * three points.
   */
  private static FaceLandmarks makeFaceLandmarks(b_2 faceInfo) {
    FaceLandmarks faceLandmarks = new FaceLandmarks();
    faceLandmarks.landmarksLeftEye.leftX = faceInfo.a(52);
    faceLandmarks.landmarksLeftEye.leftY = faceInfo.b(52);
    faceLandmarks.landmarksLeftEye.upX = faceInfo.a(72);
    faceLandmarks.landmarksLeftEye.upY = faceInfo.b(72);
    faceLandmarks.landmarksLeftEye.rightX = faceInfo.a(55);
    faceLandmarks.landmarksLeftEye.rightY = faceInfo.b(55);
    faceLandmarks.landmarksLeftEye.downX = faceInfo.a(73);
    faceLandmarks.landmarksLeftEye.downY = faceInfo.b(73);
    faceLandmarks.landmarksLeftEye.upRowCount = 6;
    // The middle index of each eye row repeats the up or down extreme point (72 here, 73 below),
    // so that point appears both as an extreme and inside its row.
    faceLandmarks.landmarksLeftEye.upRow = new float[]{
        faceInfo.a(53), faceInfo.b(53), faceInfo.a(72),
        faceInfo.b(72), faceInfo.a(54), faceInfo.b(54)
    };
    faceLandmarks.landmarksLeftEye.downRowCount = 6;
    faceLandmarks.landmarksLeftEye.downRow = new float[]{
        faceInfo.a(57), faceInfo.b(57), faceInfo.a(73),
        faceInfo.b(73), faceInfo.a(56), faceInfo.b(56)
    };
    faceLandmarks.landmarksLeftEyeBrow.leftX = faceInfo.a(33);
    faceLandmarks.landmarksLeftEyeBrow.leftY = faceInfo.b(33);
    faceLandmarks.landmarksLeftEyeBrow.upX = faceInfo.a(35);
    faceLandmarks.landmarksLeftEyeBrow.upY = faceInfo.b(35);
    faceLandmarks.landmarksLeftEyeBrow.rightX = faceInfo.a(67);
    faceLandmarks.landmarksLeftEyeBrow.rightY = faceInfo
        .b(67);
    faceLandmarks.landmarksLeftEyeBrow.downX = faceInfo.a(65);
    faceLandmarks.landmarksLeftEyeBrow.downY = faceInfo
        .b(65);
    faceLandmarks.landmarksLeftEyeBrow.upRowCount = 8;
    // Brow upper rows hold four points and lower rows three, hence counts of 8 and 6.
    faceLandmarks.landmarksLeftEyeBrow.upRow = new float[]{
        faceInfo.a(34), faceInfo.b(34), faceInfo.a(35),
        faceInfo.b(35), faceInfo.a(36), faceInfo.b(36),
        faceInfo.a(37), faceInfo.b(37)
    };
    faceLandmarks.landmarksLeftEyeBrow.downRowCount = 6;
    faceLandmarks.landmarksLeftEyeBrow.downRow = new float[]{
        faceInfo.a(64), faceInfo.b(64), faceInfo.a(65),
        faceInfo.b(65), faceInfo.a(66), faceInfo.b(66)
    };
    faceLandmarks.landmarksRightEye.leftX = faceInfo.a(58);
    faceLandmarks.landmarksRightEye.leftY = faceInfo.b(58);
    faceLandmarks.landmarksRightEye.upX = faceInfo.a(75);
    faceLandmarks.landmarksRightEye.upY = faceInfo.b(75);
    faceLandmarks.landmarksRightEye.rightX = faceInfo.a(61);
    faceLandmarks.landmarksRightEye.rightY = faceInfo.b(61);
    faceLandmarks.landmarksRightEye.downX = faceInfo.a(76);
    faceLandmarks.landmarksRightEye.downY = faceInfo.b(76);
    faceLandmarks.landmarksRightEye.upRowCount = 6;
    faceLandmarks.landmarksRightEye.upRow = new float[]{
        faceInfo.a(59), faceInfo.b(59), faceInfo.a(75),
        faceInfo.b(75), faceInfo.a(60), faceInfo.b(60)
    };
    faceLandmarks.landmarksRightEye.downRowCount = 6;
    faceLandmarks.landmarksRightEye.downRow = new float[]{
        faceInfo.a(63), faceInfo.b(63), faceInfo.a(76),
        faceInfo.b(76), faceInfo.a(62), faceInfo.b(62)
    };
    faceLandmarks.landmarksRightEyeBrow.leftX = faceInfo.a(68);
    faceLandmarks.landmarksRightEyeBrow.leftY = faceInfo
        .b(68);
    faceLandmarks.landmarksRightEyeBrow.upX = faceInfo.a(40);
    faceLandmarks.landmarksRightEyeBrow.upY = faceInfo
        .b(40);
    faceLandmarks.landmarksRightEyeBrow.rightX = faceInfo.a(42);
    faceLandmarks.landmarksRightEyeBrow.rightY = faceInfo
        .b(42);
    faceLandmarks.landmarksRightEyeBrow.downX = faceInfo.a(70);
    faceLandmarks.landmarksRightEyeBrow.downY = faceInfo
        .b(70);
    faceLandmarks.landmarksRightEyeBrow.upRowCount = 8;
    faceLandmarks.landmarksRightEyeBrow.upRow = new float[]{
        faceInfo.a(38), faceInfo.b(38), faceInfo.a(39),
        faceInfo.b(39), faceInfo.a(40), faceInfo.b(40),
        faceInfo.a(41), faceInfo.b(41)
    };
    faceLandmarks.landmarksRightEyeBrow.downRowCount = 6;
    faceLandmarks.landmarksRightEyeBrow.downRow = new float[]{
        faceInfo.a(69), faceInfo.b(69), faceInfo.a(70),
        faceInfo.b(70), faceInfo.a(71), faceInfo.b(71)
    };
    faceLandmarks.landmarksMouthInnerLine.leftX = faceInfo
        .a(96);
    faceLandmarks.landmarksMouthInnerLine.leftY = faceInfo
        .b(96);
    faceLandmarks.landmarksMouthInnerLine.upX = faceInfo.a(98);
    faceLandmarks.landmarksMouthInnerLine.upY = faceInfo
        .b(98);
    faceLandmarks.landmarksMouthInnerLine.rightX = faceInfo
        .a(100);
    faceLandmarks.landmarksMouthInnerLine.rightY = faceInfo
        .b(100);
    faceLandmarks.landmarksMouthInnerLine.downX = faceInfo
        .a(102);
    faceLandmarks.landmarksMouthInnerLine.downY = faceInfo
        .b(102);
    faceLandmarks.landmarksMouthInnerLine.upRowCount = 6;
    faceLandmarks.landmarksMouthInnerLine.upRow = new float[]{
        faceInfo.a(97), faceInfo.b(97), faceInfo.a(98),
        faceInfo.b(98), faceInfo.a(99), faceInfo.b(99)
    };
    faceLandmarks.landmarksMouthInnerLine.downRowCount = 6;
    // Lower rows list indices in descending order (103 down to 101 here, 95 down to 91 for the
    // outline), while upper rows ascend.
    faceLandmarks.landmarksMouthInnerLine.downRow = new float[]{
        faceInfo.a(103), faceInfo.b(103), faceInfo.a(102),
        faceInfo.b(102), faceInfo.a(101), faceInfo.b(101)
    };
    faceLandmarks.landmarksMouthOutline.leftX = faceInfo
        .a(84);
    faceLandmarks.landmarksMouthOutline.leftY = faceInfo
        .b(84);
    faceLandmarks.landmarksMouthOutline.upX = faceInfo.a(87);
    faceLandmarks.landmarksMouthOutline.upY = faceInfo
        .b(87);
    faceLandmarks.landmarksMouthOutline.rightX = faceInfo
        .a(90);
    faceLandmarks.landmarksMouthOutline.rightY = faceInfo
        .b(90);
    faceLandmarks.landmarksMouthOutline.downX = faceInfo
        .a(93);
    faceLandmarks.landmarksMouthOutline.downY = faceInfo
        .b(93);
    // The outline rows hold five points each, so both counts are 10.
    faceLandmarks.landmarksMouthOutline.upRowCount = 10;
    faceLandmarks.landmarksMouthOutline.upRow = new float[]{
        faceInfo.a(85), faceInfo.b(85), faceInfo.a(86),
        faceInfo.b(86), faceInfo.a(87), faceInfo.b(87),
        faceInfo.a(88), faceInfo.b(88), faceInfo.a(89),
        faceInfo.b(89)
    };
    faceLandmarks.landmarksMouthOutline.downRowCount = 10;
    faceLandmarks.landmarksMouthOutline.downRow = new float[]{
        faceInfo.a(95), faceInfo.b(95), faceInfo.a(94),
        faceInfo.b(94), faceInfo.a(93), faceInfo.b(93),
        faceInfo.a(92), faceInfo.b(92), faceInfo.a(91),
        faceInfo.b(91)
    };
    // The nose has no extreme points; it uses left, middle, right and down arrays, each with its
    // own count that matches its length.
    faceLandmarks.landmarksNose.leftCount = 6;
    faceLandmarks.landmarksNose.left = new float[]{
        faceInfo.a(78), faceInfo.b(78), faceInfo.a(80),
        faceInfo.b(80), faceInfo.a(82), faceInfo.b(82)
    };
    faceLandmarks.landmarksNose.middleCount = 8;
    faceLandmarks.landmarksNose.middle = new float[]{
        faceInfo.a(43), faceInfo.b(43), faceInfo.a(44),
        faceInfo.b(44), faceInfo.a(45), faceInfo.b(45),
        faceInfo.a(46), faceInfo.b(46)
    };
    faceLandmarks.landmarksNose.rightCount = 6;
    faceLandmarks.landmarksNose.right = new float[]{
        faceInfo.a(79), faceInfo.b(79), faceInfo.a(81),
        faceInfo.b(81), faceInfo.a(83), faceInfo.b(83)
    };
    faceLandmarks.landmarksNose.downCount = 10;
    faceLandmarks.landmarksNose.down = new float[]{
        faceInfo.a(47), faceInfo.b(47), faceInfo.a(48),
        faceInfo.b(48), faceInfo.a(49), faceInfo.b(49),
        faceInfo.a(50), faceInfo.b(50), faceInfo.a(51),
        faceInfo.b(51)
    };
    // The outline takes indices 0 to 32. Slot i reads index i/2, from a() on even slots and b() on
    // odd ones, so slot 5 holds b(2) and slot 65 holds b(32).
    faceLandmarks.landmarksFaceOutline.ptsCount = 66;
    faceLandmarks.landmarksFaceOutline.pts = new float[faceLandmarks.landmarksFaceOutline.ptsCount];
    for (int i = 0; i < faceLandmarks.landmarksFaceOutline.ptsCount; i++) {
      if (i % 2 == 0) {
        faceLandmarks.landmarksFaceOutline.pts[i] = faceInfo
            .a(i / 2);
      } else {
        faceLandmarks.landmarksFaceOutline.pts[i] = faceInfo
            .b(i / 2);
      }
    }
    faceLandmarks.landmarksLeftPupil.middleX = faceInfo.a(
        74);
    faceLandmarks.landmarksLeftPupil.middleY = faceInfo.b(
        74);
    // Pupils get only a centre point. circle is two zeros, with a count of 2 to match.
    faceLandmarks.landmarksLeftPupil.circleCount = 2;
    faceLandmarks.landmarksLeftPupil.circle = new float[]{
        0F, 0F
    };
    faceLandmarks.landmarksRightPupil.middleX = faceInfo.a(
        77);
    faceLandmarks.landmarksRightPupil.middleY = faceInfo.b(
        77);
    faceLandmarks.landmarksRightPupil.circleCount = 2;
    faceLandmarks.landmarksRightPupil.circle = new float[]{
        0F, 0F
    };
    return faceLandmarks;
  }
}
