/*
 * Groups the integer-coded enums the SDK works with: image orientation, head clock direction,
 * scale mode, colour format, library type and landmark format. Each constant carries a fixed int
 * that getValue returns. Only the orientation enum also converts the other way, from an
 * ExifInterface tag to a constant. The managers in this package pass AILibType constants to their
 * native cancel, clear and availability calls.
 */
package us.renbenix.aisdk;

import android.media.ExifInterface;

public class AISDKDefine {
    /**
     * 图片旋转信息
     */
    public enum AIImageOrientation {
        /**
         * The values are the EXIF Orientation tag codes 1 to 8, so getValue gives back the raw tag
         * number rather than the ordinal.
         */
        UP(1),
        FLIP_HORIZONTAL(2),
        ROTATE_180(3),
        FLIP_VERTICAL(4),
        TRANSPOSE(5),
        ROTATE_90(6),
        TRANSVERSE(7),
        ROTATE_270(8);

        /**
         * Each constant's constructor sets this once, and nothing else writes it.
         */
        private int value;
        private AIImageOrientation(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Reads the tag with 0 as the fallback when it is missing. Because the labels are grouped,
         * 0, ORIENTATION_NORMAL and any value with no case of its own all return UP. Example: a
         * tag of 6 matches ORIENTATION_ROTATE_90 and returns ROTATE_90, whose getValue is 6 again.
         */
        public static AIImageOrientation getOrientationFrom(ExifInterface exif){
            int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (attribute) {
                case 0:
                default:
                case ExifInterface.ORIENTATION_NORMAL:
                    return UP;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return ROTATE_180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return ROTATE_90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return ROTATE_270;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    return FLIP_HORIZONTAL;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    return FLIP_VERTICAL;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    return TRANSVERSE;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    return TRANSPOSE;
            }
        }
    }

    public enum AIImageHeadClock{
        /**
         * The codes count quarter-turn steps, from 0 for twelve o'clock to 3 for nine o'clock, and
         * -1 means no direction.
         */
        HEAD_NONE(-1),
        HEAD_12_O_CLOCK(0),                 // 机头的时钟方向
        HEAD_3_O_CLOCK(1),                  // 机头的时钟方向
        HEAD_6_O_CLOCK(2),                  // 机头的时钟方向
        HEAD_9_O_CLOCK(3);                  // 机头的时钟方向

        private int value;
        private AIImageHeadClock(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public enum AIScaleMode{
        /**
         * The codes start at 1, so getValue is always one more than ordinal() here.
         */
        LETTERBOX(1),
        UNIFORMED(2),
        FORCE(3);

        private int value;
        private AIScaleMode(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public enum AIColorFormat{
        /**
         * The codes are not contiguous: -1 marks unsupported, and they jump from 5 to 11 for the
         * YUV layouts. Map between codes and constants through getValue, never through ordinal().
         */
        COL_UNSUPPORTED(-1),
        COL_ARGB(0),
        COL_RGB(1),
        COL_BGR(2),
        COL_GRAY(3),
        COL_RGBA(4),
        COL_BGRA(5),
        COL_YUVNV21(11),
        COL_YUVNV12(12),
        COL_YUV420(13);

        private int value;
        private AIColorFormat(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public enum AILibType{
        /**
         * The codes skip 19 and 29 to 37, and the last constant is 38. A numeric code therefore
         * must be matched against getValue, since the ordinals drift from the codes after
         * PORTRAIT_MATTER.
         */
        UNKNOWN(0),
        MASKING(1),
        DETECTION(2),
        ENTITY_RECOGNIZE(3),
        STYLIZER(4),
        MONO_DEPTH(5),
        SKY_SEGMENTATION(6),
        FACE_DETECT(7),
        FACE_RESTORATION(8),
        IMAGE_RESTORATION(9),
        RESTORATION(10),
        INPAINT(11),
        DEEP_RETOUCH(12),
        MOTION_BLUR(13),
        MAKE_FRAME(14),
        SALIENT_MATTER(15),
        CARTOON_SR(16),
        PRIMARY_COLOR_WHEELS(17),
        PORTRAIT_MATTER(18),
        REAL_WEAKSR(20),
        GRIDDING_SEGMENTATION(21),
        NORM_DETECT(22),
        QUICK_FACE_SEG(23),
        TEETH_RESTORATION(24),
        FACE_LIQUIFY(25),
        AUTO_ADJUST(26),
        SINGLE_TARGET_TRACKER(27),
        TRANSITION_DETECT(28),
        NORM_DETECT_YP(38);

        private int value;
        private AILibType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public enum AIPreciseLandsFormat{
        /**
         * Here the codes happen to equal the ordinals, 0 and 1.
         */
        FACEPP_106(0),                              //Face++ 106 点
        CAMERA360_98(1);                            //Camera360 98 点
        private int value;
        private AIPreciseLandsFormat(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }
}
