/*
 * Holds the most recent FaceInfoRate handed in, and on each draw runs the face and feature drawing
 * steps only when one is present.
 */
package us.renbenix.facedetector.refactor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.facedetector.FaceInfoRate;

public class FaceResultView extends View {

    private FaceInfoRate mFaceInfoRate;

    public FaceResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value; it is read on the next onDraw.
     */
    public void updateFaceInfoRate(FaceInfoRate faceInfoRate) {
        mFaceInfoRate = faceInfoRate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null until the first update, so until then only the base View drawing happens.
        if (mFaceInfoRate != null) {
            drawFace(canvas);
            drawLeftEye();
            drawRightEye();
            drawNose();
            drawMouth();
        }

    }

    private void drawMouth() {
    }

    private void drawNose() {
    }

    private void drawRightEye() {
    }

    private void drawLeftEye() {
    }

    private void drawFace(Canvas canvas) {
    }


}
