/*
 * Applies a thin-face edit to one bitmap as a PGRendererMethod job and reports the result through
 * IPGEditCallback. rendererAction loads the input image into the renderer. On the first run it
 * also sends face geometry from PGFaceEffect: the face rectangle, the eye and mouth points
 * flattened to x,y arrays, and parsed landmarks. It then runs the thin-face step with the effect's
 * up and down strengths and copies the output into a new ARGB_8888 bitmap sized from inputParams.
 * A failing step reports -1 with a null bitmap and returns at once.
 */
package com.c360.test.pg_render_sdk.pgmakeup;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import c.g.a.b_2;

import com.c360.test.pg_render_sdk.sdk.PGFaceMakeUp;
import com.c360.test.pg_render_sdk.sdk.PGRendererMethod;
import com.c360.test.pg_render_sdk.sdk.core.IPGEditCallback;
import com.c360.test.pg_render_sdk.sdk.core.effect.face.PGFaceEffect;

import d.a.a.d_2;

import java.util.List;

import us.renbenix.androidsdk.PGFacialKeyPoints;

public final class PGMakeThinFace extends PGRendererMethod {

    private final PGFaceEffect pgFaceEffect;
    /**
     * Once true, later rendererAction calls skip sending face points.
     */
    private boolean isInit;
    /**
     * Output size: index 0 is the bitmap width and index 1 its height.
     */
    private final int[] inputParams;
    private final Bitmap inputOrgImage;
    private IPGEditCallback callback;

    /**
     * The callback may be null; every report below checks for that before calling it.
     */
    public PGMakeThinFace(int[] inputParams, Bitmap inputOrgImage, PGFaceEffect pgFaceEffect, IPGEditCallback pgEditerCallback) {
        super();
        b_2.b(inputParams, "inputParams");
        b_2.b(pgFaceEffect, "pgFaceEffect");
        this.inputParams = inputParams;
        this.inputOrgImage = inputOrgImage;
        this.pgFaceEffect = pgFaceEffect;
        this.callback = pgEditerCallback;
    }

    public final boolean isInit() {
        return this.isInit;
    }

    public final void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    @Override
    public void rendererAction() {
        clearImage(0);
        Bitmap finalBitmap;
        // If the image cannot be loaded, the callback gets -1 and null and nothing else runs.
        if (!PortraitEditorSetImageByBitmap(this.inputOrgImage)) {
            d_2.a.b("设置图片失败");
            if (this.callback != null) {
                this.callback.onEditFinish(-1, (Bitmap) null);
            }
            return;
        } else {
            // isInit is copied from the effect before the points are sent, so if the effect
            // reports true, this block is skipped on the next run even when
            // PortraitEditorSetPoints fails below.
            if (!this.isInit) {
                Rect faceArea = this.pgFaceEffect.getFaceArea();
                int left = faceArea.left;
                int top = faceArea.top;
                int right = faceArea.right;
                int bottom = faceArea.bottom;
                // A null list, or one with an odd number of points, becomes an empty array.
                int[] leftEyePoints = this.convertPointListToArray(this.pgFaceEffect.getLeftEyePointList());
                int[] rightEyePoints = this.convertPointListToArray(this.pgFaceEffect.getRightEyePointList());
                int[] mouthPoints = this.convertPointListToArray(this.pgFaceEffect.getMouthPointList());
                PGFacialKeyPoints pointKeyData = new PGFacialKeyPoints();

                // Landmarks are parsed only from a non-empty string; otherwise an empty
                // PGFacialKeyPoints is sent.
                if(!TextUtils.isEmpty(this.pgFaceEffect.getFaceLandmarks())){
                    pointKeyData.fromString(this.pgFaceEffect.getFaceLandmarks());
                }
                this.isInit = this.pgFaceEffect.isInit();
                boolean setPoints =this.PortraitEditorSetPoints(left, top, right, bottom, leftEyePoints, rightEyePoints, mouthPoints,pointKeyData);
                if (!setPoints) {
                    d_2.a.b("PortraitEditorSetPoints failed!");
                    if (this.callback != null) {
                        this.callback.onEditFinish(-1, (Bitmap) null);
                    }
                    return;
                }
            }

            // With both strengths at zero no bitmap is created or rendered, and the callback still
            // receives code 0 with a null bitmap.
            if (this.pgFaceEffect.getThinFaceUpStrength() == 0 && this.pgFaceEffect.getThinFaceDownStrength() == 0) {
                finalBitmap = null;
            } else {
                // Allocated before the thin-face call so PortraitEditorGetImageToBitmap has a
                // target to write into.
                finalBitmap = Bitmap.createBitmap(this.inputParams[0], this.inputParams[1], Bitmap.Config.ARGB_8888);
                if (!PortraitEditorThinFace(this.pgFaceEffect.getThinFaceUpStrength(), this.pgFaceEffect.getThinFaceDownStrength())) {
                    d_2.a.b("PortraitEditorThinFace failed!");
                    if (this.callback != null) {
                        this.callback.onEditFinish(-1, (Bitmap) null);
                    }

                    return;
                }

                if (!PortraitEditorGetImageToBitmap(finalBitmap)) {
                    d_2.a.b("PortraitEditorGetImageToBitmap failed!");
                    if (this.callback != null) {
                        this.callback.onEditFinish(-1, (Bitmap) null);
                    }

                    return;
                }
            }

            d_2.a.c("PGMakeThinFace makeUp success " + finalBitmap);
            if (this.callback != null) {
                this.callback.onEditFinish(0, finalBitmap);
            }

            // Cleanup runs only on the success path; each early return above skips
            // PortraitEditorClean and the final clearImage.
            PortraitEditorClean();
            clearImage(0);
        }
    }

    public final IPGEditCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(IPGEditCallback callback) {
        this.callback = callback;
    }

    /**
     * Produces 2*size ints holding x then y for each point: points (10,20) and (30,40) give
     * [10,20,30,40]. The odd-length check counts points, not coordinates.
     */
    private int[] convertPointListToArray(List<? extends PGFaceMakeUp.PGMakeUpPoint> pointList) {
        if (pointList == null) {
            return new int[0];
        } else {
            if (pointList.size() % 2 != 0) {
                return new int[0];
            } else {
                int[] result = new int[pointList.size() * 2];

                // i moves over output slots two at a time, so point i/2 fills slots i and i+1.
                for (int i = 0; i < result.length; i += 2) {
                    PGFaceMakeUp.PGMakeUpPoint point = pointList.get(i / 2);
                    result[i] = point.x;
                    result[i + 1] = point.y;
                }

                return result;
            }
        }
    }
}
