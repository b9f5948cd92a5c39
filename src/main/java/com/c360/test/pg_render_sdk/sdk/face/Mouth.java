/*
 * Holds twelve nose, lip and chin points of one face, as image fractions or, once converted, as
 * pixels. convert builds a new Mouth with every point scaled by the image size, optionally
 * mirrored left to right. toArray flattens a Mouth's points into 24 truncated ints in x,y pairs.
 * mirrorX is the only step that changes the receiver, and convert undoes it before returning.
 */
package com.c360.test.pg_render_sdk.sdk.face;

import android.graphics.PointF;

public class Mouth implements Converter<Mouth> {
    public PointF point;
    public float scale;
    public float rotation;
    public PointF noseTop = new PointF();//鼻梁上点
    public PointF noseTip = new PointF();//鼻尖点
    public PointF noseBottom = new PointF();//鼻梁下点
    public PointF noseLeft = new PointF();//左鼻梁点
    public PointF noseRight = new PointF();//右鼻梁点
    public PointF upperLipTop = new PointF();//上嘴唇上点
    public PointF upperLipBottom = new PointF();//上嘴唇下点
    public PointF lowerLipTop = new PointF();//下嘴唇上点
    public PointF lowerLipBottom = new PointF();//下嘴唇下点
    public PointF mouthLeft = new PointF();//左嘴角
    public PointF mouthRight = new PointF();//右嘴角
    public PointF contourChin = new PointF();//下巴
    /**
     * Each field of the result is a fresh PointF set to x times width and y times height. For
     * example, noseTip (0.25, 0.5) at 720 by 1280 gives (180, 640), or (540, 640) when mirrored,
     * because x first becomes 0.75. The result's point, scale and rotation are left unset.
     * Mirroring moves points across the image but keeps the field names, so mouthLeft stays in
     * mouthLeft.
     */
    @Override
    public Mouth convert(int width, int height, boolean mirror) {
        Mouth mouth = new Mouth();
        // Flipping the source in place lets the scaling below stay the same in both cases; the
        // second flip after it is what restores the receiver.
        if (mirror) {
            mirrorX();
        }
        mouth.noseTop = new PointF();
        mouth.noseTop.x = noseTop.x * width;
        mouth.noseTop.y = noseTop.y * height;
        mouth.noseTip = new PointF();
        mouth.noseTip.x = noseTip.x * width;
        mouth.noseTip.y = noseTip.y * height;
        mouth.noseBottom = new PointF();
        mouth.noseBottom.x = noseBottom.x * width;
        mouth.noseBottom.y = noseBottom.y * height;
        mouth.noseLeft = new PointF();
        mouth.noseLeft.x = noseLeft.x * width;
        mouth.noseLeft.y = noseLeft.y * height;
        mouth.noseRight = new PointF();
        mouth.noseRight.x = noseRight.x * width;
        mouth.noseRight.y = noseRight.y * height;
        mouth.upperLipTop = new PointF();
        mouth.upperLipTop.x = upperLipTop.x * width;
        mouth.upperLipTop.y = upperLipTop.y * height;
        mouth.upperLipBottom = new PointF();
        mouth.upperLipBottom.x = upperLipBottom.x * width;
        mouth.upperLipBottom.y = upperLipBottom.y * height;
        mouth.lowerLipTop = new PointF();
        mouth.lowerLipTop.x = lowerLipTop.x * width;
        mouth.lowerLipTop.y = lowerLipTop.y * height;
        mouth.lowerLipBottom = new PointF();
        mouth.lowerLipBottom.x = lowerLipBottom.x * width;
        mouth.lowerLipBottom.y = lowerLipBottom.y * height;
        mouth.contourChin = new PointF();
        mouth.contourChin.x = contourChin.x * width;
        mouth.contourChin.y = contourChin.y * height;
        mouth.mouthLeft = new PointF();
        mouth.mouthLeft.x = mouthLeft.x * width;
        mouth.mouthLeft.y = mouthLeft.y * height;
        mouth.mouthRight = new PointF();
        mouth.mouthRight.x = mouthRight.x * width;
        mouth.mouthRight.y = mouthRight.y * height;
        // The source fractions are flipped back, so a later call starts from them unchanged.
        if (mirror) {
            mirrorX();
        }
        return mouth;
    }

    /** Flips every point's x fraction about the centre line. */
    private void mirrorX() {
        noseTop.x = 1.0f - noseTop.x;
        noseTip.x = 1.0f - noseTip.x;
        noseBottom.x = 1.0f - noseBottom.x;
        noseLeft.x = 1.0f - noseLeft.x;
        noseRight.x = 1.0f - noseRight.x;
        upperLipTop.x = 1.0f - upperLipTop.x;
        upperLipBottom.x = 1.0f - upperLipBottom.x;
        lowerLipTop.x = 1.0f - lowerLipTop.x;
        lowerLipBottom.x = 1.0f - lowerLipBottom.x;
        contourChin.x = 1.0f - contourChin.x;
        mouthLeft.x = 1.0f - mouthLeft.x;
        mouthRight.x = 1.0f - mouthRight.x;
    }

    /**
     * Pairs run x then y in the order noseTop, noseTip, noseBottom, noseLeft, noseRight, the four
     * lip points, mouthLeft, mouthRight, contourChin, which matches the mouth list from
     * FaceInfoRate.getFacePointList. The int cast truncates, so a point (123.7, 45.2) becomes 123,
     * 45 and fractions below 1 become 0; the values only make sense on a Mouth returned by
     * convert.
     */
    @Override
    public int[] toArray() {
        int[] array = new int[24];
        array[0] = (int) noseTop.x;
        array[1] = (int) noseTop.y;
        array[2] = (int) noseTip.x;
        array[3] = (int) noseTip.y;
        array[4] = (int) noseBottom.x;
        array[5] = (int) noseBottom.y;
        array[6] = (int) noseLeft.x;
        array[7] = (int) noseLeft.y;
        array[8] = (int) noseRight.x;
        array[9] = (int) noseRight.y;
        array[10] = (int) upperLipTop.x;
        array[11] = (int) upperLipTop.y;
        array[12] = (int) upperLipBottom.x;
        array[13] = (int) upperLipBottom.y;
        array[14] = (int) lowerLipTop.x;
        array[15] = (int) lowerLipTop.y;
        array[16] = (int) lowerLipBottom.x;
        array[17] = (int) lowerLipBottom.y;
        array[18] = (int) mouthLeft.x;
        array[19] = (int) mouthLeft.y;
        array[20] = (int) mouthRight.x;
        array[21] = (int) mouthRight.y;
        array[22] = (int) contourChin.x;
        array[23] = (int) contourChin.y;
        return array;
    }

    /**
     * Joins the Chinese labels and PointF values with no separator between entries.
     */
    @Override
    public String toString() {
        return "鼻子上点：" + noseTop.toString()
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
    }
}
