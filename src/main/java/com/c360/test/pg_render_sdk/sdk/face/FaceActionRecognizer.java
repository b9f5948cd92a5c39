/*
 * Detects mouth-opening and eyebrow-raising from a stream of face keypoint frames and reports each
 * detection to one listener as an action string. The shared instance from getInstance is set up
 * with registerAction and setListener. addPoints then feeds copied frames into a 40-frame list and
 * stores the latest b_2 value. detectActions runs each registered detector whose last hit is more
 * than 500 ms old. Mouth opening is judged from the b_2 value alone, while eyebrow raising uses
 * the stored frames and runs only when isStatic finds the eye ratio steady. clear drops frames,
 * registrations and detection times but keeps the listener.
 */
package com.c360.test.pg_render_sdk.sdk.face;

import a.c.a_2;

import e.a.c.b_2;

public class FaceActionRecognizer {
    /*动作标识，*/
    public static final String ACTION_OPEN_MOUTH = "OPEN_MOUSE";
    public static final String ACTION_RISE_EYEBROW = "RAISE_EYEBROW";

    /**
     * Distinct bits, so both actions can be registered at once in mActionFlags.
     */
    private static final int ACTION_OPEN_MOUTH_MASK = 0x1;
    private static final int ACTION_RISE_EYEBROW_MASK = 0x2;
    /**
     * Applied per action string; isTimeValid compares with a strict greater-than, so exactly 500
     * ms still counts as frozen.
     */
    private static final int ACTION_DETECT_FREEZE_TIME = 500;//毫秒

    private static final float THRESHOLD_OPEN_MOUTH = 0.5f; //张嘴时 嘴上下两点之间的距离除以两个脸颊两点之间的距离的阈值
    private static final float THRESHOLD_RISE_EYEBROW = 0.13f; //眉毛的点距上眼睑的点的距离 除以眼睛宽度的阈值，也就是最高得eyebrowRate - 最低点的eyebrowRate  之差
    private static FaceActionRecognizer sInstance;
    private int mActionFlags = 0; //所有需要检测的动作标志
    private a_2<String, Long> mActionTimeMap = new a_2<>(); //动作识别后保存当前时间，检测时如果发现该动作识别不久则不再检测
    private FaceActionRecognizerListener mListener = null; //动作识别后通知监听者

    /**
     * Every stored frame needs at least 168 values, because isStatic reads index 167; each
     * keypoint is read as two consecutive entries.
     */
    private LimitedLinkedList<float[]> mPointsList = new LimitedLinkedList<>(40); //最近40帧的人脸关键点的数据
    private b_2 mFaceInfoRate; //通过face_point计算出来的嘴巴高度、睁眼大小、脸宽等

    private FaceActionRecognizer() {
    }

    /**
     * Computes the distance between the a()/b() values of 93 and 87, and divides it by the
     * distance between 84 and 90. For example, 30 / 50 = 0.6 reaches the 0.5 threshold and fires,
     * while 20 / 50 = 0.4 does nothing.
     */
    private void detectOpenMouth() {
        // 嘴巴高度
        float mouseHeight = (float) Math.sqrt(Math.pow(mFaceInfoRate.a(93) - mFaceInfoRate.a(87), 2)
                + Math.pow(mFaceInfoRate.b(93) - mFaceInfoRate.b(87), 2));

        // 两个颈之间的宽度
        float shouldRange = (float) Math.sqrt(Math.pow(mFaceInfoRate.a(84) - mFaceInfoRate.a(90), 2)
                + Math.pow(mFaceInfoRate.b(84) - mFaceInfoRate.b(90), 2));

        float openMouseRate = mouseHeight / shouldRange; //张嘴时上下嘴唇距离除以两颈距离的比
        e.a.b.a.a_2.a("open mouth rate is:" + openMouseRate);

        //根据上下位置判断是否张嘴了
        if (openMouseRate >= THRESHOLD_OPEN_MOUTH) {
            e.a.b.a.a_2.b("open mouth detected!!,rate is:" + openMouseRate);
            // Stamping the time starts the 500 ms freeze, so detectActions skips this detector on
            // calls made within that window.
            mActionTimeMap.put(ACTION_OPEN_MOUTH, System.currentTimeMillis());
            if (mListener != null) {
                mListener.onFaceActionDetected(FaceActionRecognizer.ACTION_OPEN_MOUTH);
            }
        }
    }

    /**
     * Runs only when isStatic reports steady eyes. It walks adjacent frame pairs, keeping a
     * running sum for each of four eyebrow-to-center distance ratios, and fires as soon as any sum
     * exceeds 0.13. A negative step in any ratio aborts the method.
     */
    private void detectRiseEyebrow() {
        if (!isStatic()) {
            return;
        }

        //查找眉心和两个眉毛以及眼睛顶部两点的满足一定范围的距离值
        //关键实现是：每帧跟其下一帧的这些点距离的比做差，累加得到一个总的变化量，变化量大于阈值，则认为是抬眉毛
        float leftCount24 = 0;
        float leftCount23 = 0;
        float rightCount19 = 0;
        float rightCount20 = 0;
        for (int i = 0; i < mPointsList.size(); i++) {
            float[] sharp = mPointsList.get(i);
            float[] up_eyelid = new float[]{sharp[86], sharp[87]};  //右眼睑最上面的点
            float[] eye_top = new float[]{sharp[88], sharp[89]};  //右眼球的顶部位置对应的点
            float[] left_eyebrow23 = new float[]{sharp[70], sharp[71]};  //左眉毛左边界点23
            float[] left_eyebrow24 = new float[]{sharp[72], sharp[73]};  //左眉毛右边界点24
            float[] center_eyebrow = new float[]{sharp[144], sharp[145]}; //眉心点

            float riseRate24 = (float) Math.sqrt(Math.pow((left_eyebrow23[0] - center_eyebrow[0]), 2) + Math.pow((left_eyebrow23[1] - center_eyebrow[1]), 2)); //左眉 23-144的距离
            float riseRate23 = (float) Math.sqrt(Math.pow((left_eyebrow24[0] - center_eyebrow[0]), 2) + Math.pow((left_eyebrow24[1] - center_eyebrow[1]), 2)); //左眉 24-144的距离
            float l86_dis = (float) Math.sqrt(Math.pow((up_eyelid[0] - eye_top[0]), 2) + Math.pow((up_eyelid[1] - eye_top[1]), 2)); // 左眼的睑 86-88的距离
            // Dividing both distances by the same eyelid distance makes the ratios independent of
            // how large the face appears in the frame.
            riseRate24 /= l86_dis;  //左眉23-144的距离，再除以左眼86 88 的距离
            riseRate23 /= l86_dis;

            float[] sharp19 = new float[]{sharp[80], sharp[81]};
            float[] sharp20 = new float[]{sharp[78], sharp[79]};
            float[] sharp144 = new float[]{sharp[150], sharp[151]};
            float r19rate = (float) Math.sqrt(Math.pow((sharp144[0] - sharp19[0]), 2) + Math.pow((sharp144[1] - sharp19[1]), 2));//右眉19到眉心sharp[150]的距离
            float r20rate = (float) Math.sqrt(Math.pow((sharp144[0] - sharp20[0]), 2) + Math.pow((sharp144[1] - sharp20[1]), 2));//右眉20到眉心sharp[150]的距离
            r19rate /= l86_dis;                                                         //然后再除以左眼86-88两点间的距离
            r20rate /= l86_dis;

            e.a.b.a.a_2.a("leftRate23:" + riseRate23 + "leftRate24:" + riseRate24 + ",rightRate19:" + r19rate + ",rightRate20:" + r20rate);

            // The final frame has no successor, so it only contributes its logged ratios and adds
            // nothing to the sums.
            if (i + 1 >= mPointsList.size()) {
                continue; //关键点列表里面已经是最后一帧了，直接跳出循环
            }

            float[] next_sharp = mPointsList.get(i + 1);

            // These next_* points are read from next_sharp. Each diff therefore reflects the
            // change between adjacent frames.
            float[] next_up_eyelid = new float[]{next_sharp[86], next_sharp[87]};  //右眼睑最上面的点
            float[] next_eye_top = new float[]{next_sharp[88], next_sharp[89]};  //右眼球的顶部位置对应的点
            float[] next_left_eyebrow23 = new float[]{next_sharp[70], next_sharp[71]};  //左眉毛左边界点23
            float[] next_left_eyebrow24 = new float[]{next_sharp[72], next_sharp[73]};  //左眉毛右边界点24
            float[] next_center_eyebrow = new float[]{next_sharp[144], next_sharp[145]}; //眉心点
            float next_riseRate24 = (float) Math.sqrt(Math.pow((next_left_eyebrow23[0] - next_center_eyebrow[0]), 2) + Math.pow((next_left_eyebrow23[1] - next_center_eyebrow[1]), 2)); //左眉 23-144的距离
            float next_riseRate23 = (float) Math.sqrt(Math.pow((next_left_eyebrow24[0] - next_center_eyebrow[0]), 2) + Math.pow((next_left_eyebrow24[1] - next_center_eyebrow[1]), 2)); //左眉 24-144的距离
            float next_l86_dis = (float) Math.sqrt(Math.pow((next_up_eyelid[0] - next_eye_top[0]), 2) + Math.pow((next_up_eyelid[1] - next_eye_top[1]), 2)); // 左眼的睑 86-88的距离
            float next_riseRate24_tempt = next_riseRate24 / next_l86_dis;  //左眉23-144的距离，再除以左眼86 88 的距离
            float next_riseRate23_tempt = next_riseRate23 / next_l86_dis;

            float[] next_sharp19 = new float[]{next_sharp[80], next_sharp[81]};
            float[] next_sharp20 = new float[]{next_sharp[78], next_sharp[79]};
            float[] next_sharp144 = new float[]{next_sharp[150], next_sharp[151]};
            float next_r19rate = (float) Math.sqrt(Math.pow((next_sharp144[0] - next_sharp19[0]), 2) + Math.pow((next_sharp144[1] - next_sharp19[1]), 2));//右眉19到眉心sharp[150]的距离
            float next_r20rate = (float) Math.sqrt(Math.pow((next_sharp144[0] - next_sharp20[0]), 2) + Math.pow((next_sharp144[1] - next_sharp20[1]), 2));//右眉20到眉心sharp[150]的距离
            next_r19rate /= next_l86_dis;
            next_r20rate /= next_l86_dis;

            // A diff is positive when the ratio in frame i is larger than in frame i + 1.
            float leftDiff24 = riseRate24 - next_riseRate24_tempt;
            float leftDiff23 = riseRate23 - next_riseRate23_tempt;
            float rightDiff19 = r19rate - next_r19rate;
            float rightDiff20 = r20rate - next_r20rate;
            leftCount24 += leftDiff24;
            leftCount23 += leftDiff23;
            rightCount19 += rightDiff19;
            rightCount20 += rightDiff20;
            e.a.b.a.a_2.a("leftCount24:" + leftCount24 + ",leftCount23:" + leftCount23 + ",rightCount19:" + rightCount19 + ",rightCount20:" + rightCount20);

            //如果其中一类点的距离不是递增的，或者相邻，也不用再检测了
            if (leftDiff24 < 0 || leftDiff23 < 0  || rightDiff19 < 0 || rightDiff20 < 0 ) {
                return;
            }

            // Only one sum has to exceed the threshold. For example, steps of 0.05 in leftCount24
            // give 0.05, 0.10, then 0.15 > 0.13, which fires on the third pair as long as no diff
            // has been negative.
            if (leftCount24 > THRESHOLD_RISE_EYEBROW || rightCount19 > THRESHOLD_RISE_EYEBROW
                    || leftCount23 > THRESHOLD_RISE_EYEBROW || rightCount20 > THRESHOLD_RISE_EYEBROW) {
                e.a.b.a.a_2.a("1111 rise eyebrow detected!!! leftRate24:" + riseRate24 + ",preLeftRate24:" + next_riseRate24_tempt);
                e.a.b.a.a_2.b("1111 rise eyebrow detected!!!leftCount24:" + leftCount24+ ",leftCount23:" + leftCount23+ ",rightCount19:" + rightCount19 + ",rightCount20:" + rightCount20);
                mActionTimeMap.put(ACTION_RISE_EYEBROW, System.currentTimeMillis());
                if (mListener != null) {
                    mListener.onFaceActionDetected(FaceActionRecognizer.ACTION_RISE_EYEBROW);
                }
                // Returning here means each call sends at most one eyebrow notification.
                return;
            }
        }
    }

    /**
     * Lazily creates the single shared instance; the class-level lock makes concurrent first calls
     * build only one.
     */
    public static synchronized FaceActionRecognizer getInstance() {
        if (sInstance == null) {
            sInstance = new FaceActionRecognizer();
        }
        return sInstance;
    }

    /**
     * Actions never detected always pass. Otherwise, with a last hit at 1000 ms, a check at 1400
     * gives 400, which is not above 500, so it returns false; a check at 1501 returns true.
     */
    private boolean isTimeValid(String action) {
        if (mActionTimeMap.get(action) == null) {
            return true;
        }

        //上次识别的action距离现在的时间超过ACTION_DETECT_FREEZE_TIME毫秒，则可以再次检测
        if (System.currentTimeMillis() - mActionTimeMap.get(action) > ACTION_DETECT_FREEZE_TIME) {
            return true;
        }

        return false;
    }

    /**
     * Cloning keeps later writes to the caller's array from altering stored frames. A null points
     * array still replaces mFaceInfoRate, which detectOpenMouth reads.
     */
    public synchronized void addPoints(float[] points, b_2 faceInfoRate) {
        if (points != null) {
            mPointsList.add(points.clone());
        }
        mFaceInfoRate = faceInfoRate;
    }

    public void clear() {
        // Registrations are wiped as well, so registerAction must be called again before anything
        // is detected.
        mActionFlags = 0;
        mPointsList.clear();
        mActionTimeMap.clear();
    }

    /**
     * Does nothing until at least one frame has been stored. The mouth check runs before the
     * eyebrow check, so both can fire on the same call.
     */
    public void detectActions() {
        if (mPointsList.size() == 0) {
            return;
        }
        long time = System.currentTimeMillis();
        if ((mActionFlags & ACTION_OPEN_MOUTH_MASK) != 0 && isTimeValid(ACTION_OPEN_MOUTH)) {
            detectOpenMouth();
        }
        if ((mActionFlags & ACTION_RISE_EYEBROW_MASK) != 0 && isTimeValid(ACTION_RISE_EYEBROW)) {
            detectRiseEyebrow();
        }
        e.a.b.a.a_2.a("detectActions use time:" + (System.currentTimeMillis() - time));
    }

    /**
     * Sums the absolute change in the eyelid-to-eyeball height ratio across adjacent frames. With
     * 5 frames that is 4 pairs; with 6 or more it is 5 pairs, because index 4 still reads frame 5.
     * With a single frame the sum stays 0, so the result is true.
     */
    public synchronized boolean isStatic() {
        int sampleSize = mPointsList.size() > 5 ? 5 : mPointsList.size();
        float rateChangeCount = 0;
        for (int index = 0; index < sampleSize; index++){
            float[] sharp = mPointsList.get(index);
            float[] up_eyelid =  new float[]{sharp[86], sharp[87]};  //右眼睑最上面的点
            float[] down_eyelid =  new float[]{sharp[90], sharp[91]};  //右眼睑最下面的点
            float[] eye_top =  new float[]{sharp[164], sharp[165]};  //右眼球的顶部位置对应的点
            float[] eye_floor =  new float[]{sharp[166], sharp[167]};  //右眼球的底部位置对应的点

            float eye_size = (float)Math.sqrt(Math.pow((up_eyelid[0] - down_eyelid[0]), 2) + Math.pow((up_eyelid[1] - down_eyelid[1]), 2)); // 眼睑的宽度
            float should_range = (float)Math.sqrt(Math.pow((eye_top[0] - eye_floor[0]), 2) + Math.pow((eye_top[1] - eye_floor[1]), 2)); // 眼球面的宽度
            eye_size /= should_range;  //眼睑的宽度和眼球面的宽度比，避免人脸靠近和远离的影响

            if(index + 1 >= mPointsList.size()) {
                break;
            }

            float[] next_sharp = mPointsList.get(index + 1);  //后一帧
            float[] next_up_eyelid =  new float[]{next_sharp[86], next_sharp[87]};  //右眼睑最上面的点
            float[] next_down_eyelid =  new float[]{next_sharp[90], next_sharp[91]};  //右眼睑最下面的点
            float[] next_eye_top =  new float[]{next_sharp[164], next_sharp[165]};  //右眼球的顶部位置对应的点
            float[] next_eye_floor =  new float[]{next_sharp[166], next_sharp[167]};  //右眼球的底部位置对应的点
            float next_eye_size = (float)Math.sqrt(Math.pow((next_up_eyelid[0] - next_down_eyelid[0]), 2) + Math.pow((next_up_eyelid[1] - next_down_eyelid[1]), 2)); // 眼睑的宽度
            float next_should_range = (float)Math.sqrt(Math.pow((next_eye_top[0] - next_eye_floor[0]), 2) + Math.pow((next_eye_top[1] - next_eye_floor[1]), 2)); // 眼球面的宽度
            next_eye_size /= next_should_range;
            // Taking the absolute value means that both opening and closing of the eye count
            // toward the change.
            rateChangeCount += Math.abs(eye_size - next_eye_size );
        }

        e.a.b.a.a_2.b("1111 rateChangeCount is:" + rateChangeCount);

        // For example, five pairs that each change by 0.01 sum to 0.05 and still count as static,
        // because the test is less-than-or-equal.
        if (rateChangeCount <= 0.05f) {
            return true;
        }

        return false;
    }

    /**
     * Unknown strings leave the flags unchanged. Returning this allows registrations to be
     * chained.
     */
    public FaceActionRecognizer registerAction(String action) {
        if (ACTION_OPEN_MOUTH.equals(action)) {
            mActionFlags |= ACTION_OPEN_MOUTH_MASK;
        } else if (ACTION_RISE_EYEBROW.equals(action)) {
            mActionFlags |= ACTION_RISE_EYEBROW_MASK;
        }
        return this;
    }

    /**
     * Replaces any earlier listener. With null, detections are still timestamped, so the freeze
     * still applies.
     */
    public void setListener(FaceActionRecognizerListener listener) {
        mListener = listener;
    }

    /**
     * Called synchronously from detectActions with ACTION_OPEN_MOUTH or ACTION_RISE_EYEBROW.
     */
    public static interface FaceActionRecognizerListener{
        void onFaceActionDetected(String action);
    }
}
