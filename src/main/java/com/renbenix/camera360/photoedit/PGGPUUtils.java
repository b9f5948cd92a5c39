/*
 * Helpers for the GPU photo paths: a normalized crop rectangle that fits a picture to a frame
 * aspect ratio, EXIF embedding for a saved JPEG, a tolerant float comparison, and a frame ratio
 * for CPU processing. Frame codes 1 to 4 mean 16:9, 4:3, 3:2 and 1:1 in both ratio methods, and
 * code 0 means no frame.
 */
package com.renbenix.camera360.photoedit;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;

import us.renbenix.androidsdk.PGRect;

public final class PGGPUUtils {
    private static final String TAG = PGGPUUtils.class.getSimpleName();

    private PGGPUUtils() {

    }

    /**
     * Tolerance for ratio comparisons; 4/3 and 1.3333 count as equal.
     */
    private static final float accDividE = 0.002f;

    /**
     * 获取画幅裁剪区域
     * @param degree bitmap rotation degree
     * @return 裁剪区域, 不需要裁剪时为null
     */
    protected static PGRect getPictureFrameRect(SizeInfo outSize, int outFrame, int degree) {
        // Returns null for an invalid size, frame 0, an unknown frame code, or a picture already
        // within tolerance of the frame ratio.
        PGRect inPgRect = null;
        if (SizeInfo.isValidSize(outSize) && outFrame != 0) {
            // 长边与短边
            float maxSide = outSize.getWidth();
            float minSide = outSize.getHeight();
            if (maxSide < minSide) {
                maxSide = outSize.getHeight();
                minSide = outSize.getWidth();
            }
            // outf is at least 1, because the long side is divided by the short one.
            float outf = maxSide / minSide;
            float cpuPicFrame;
            switch (outFrame) {
                case 1:
                    cpuPicFrame = 16.0f/9.0f;
                    break;
                case 2:
                    cpuPicFrame = 4.0f/3.0f;
                    break;
                case 3:
                    cpuPicFrame = 3.0f/2.0f;
                    break;
                case 4:
                    cpuPicFrame = 1;
                    break;
                default:
                    return inPgRect;
            }
            if (!isEqual(outf, cpuPicFrame)) {
                float extraRoom;
                // When the picture is wider than the frame, the long side is trimmed. For a 16:9
                // picture cropped to 4:3, the margin is (1-0.75)/2=0.125 on each end. The
                // axis is swapped when the rotation is 90 or 270.
                if (outf > cpuPicFrame) {
                    float outubtract = 1.0f / outf;
                    float inSubtract = 1.0f / cpuPicFrame;
                    extraRoom = (1.0f - outubtract / inSubtract) / 2;
                    if (degree % 180 == 0) {
                        inPgRect = new PGRect(extraRoom, 0, 1.0f - extraRoom, 1);
                    } else {
                        inPgRect = new PGRect(0, extraRoom, 1, 1.0f - extraRoom);
                    }
                } else {
                    // The picture is narrower than the frame, so the short side is trimmed on the
                    // axis opposite to the branch above. A 4:3 picture in a 16:9 frame gives
                    // 1.3333/1.7778=0.75, so the margin is 0.125 on each end.
                    extraRoom = (1.0f - outf / cpuPicFrame) / 2;
                    if (degree % 180 == 0) {
                        inPgRect = new PGRect(0, extraRoom, 1, 1.0f - extraRoom);
                    } else {
                        inPgRect = new PGRect(extraRoom, 0, 1.0f - extraRoom, 1);
                    }
                }
            }
        }
        return inPgRect;
    }

    /**
     * 嵌入EXIF数据
     */
    protected static void writeExifInfo(PictureInfo pictureInfo, byte[] jpegData, String tempJpgPath) {

        //嵌入Exif信息
        if (pictureInfo.getExifData() == null) {
            // Missing EXIF is taken from the JPEG bytes when they were given, otherwise from the
            // original file.
            if (jpegData != null) {
                pictureInfo.setExifData(Exif.getExifData(jpegData));
            } else {
                pictureInfo.setExifData(Exif.getExifData(pictureInfo.getOrgPath()));
            }
        }

        final byte[] exif = Exif.getDefaultPGExifData(pictureInfo, 0);
        String effectPath = pictureInfo.getEffectPath();

        // If embedding fails, the temporary file is copied to effectPath without EXIF, and a
        // failed copy is ignored. The finally block deletes the temporary file in every case.
        try {
            Exif.exifToJpegFile(tempJpgPath, effectPath, exif);
        } catch (IOException ex) {
            GLogger.e(TAG, ex);
            try {
                FileUtils.copySingleFile(tempJpgPath, effectPath);
            } catch (IOException innerEx) {
            }
        } finally {
            File tempOrgFile = new File(tempJpgPath);
            if (tempOrgFile.exists()) {
                tempOrgFile.delete();
            }
        }
    }

    /**
     * Inclusive: a difference of exactly 0.002 counts as equal.
     */
    public static boolean isEqual(float lef, float rig) {
        return Math.abs(lef - rig) <= accDividE ? true : false;
    }

    /**
     * 获取cpu处理时的宽高比
     * @param picFrame tag_pictureFrame
     * @return cpu处理时的宽高比
     */
    public static float getCpuPicFramef(int picFrame, int degree, SizeInfo size) {

        // Returns 0 for frame 0, an invalid size, an unknown code, or a picture that already
        // matches the frame. Otherwise it returns the frame's long-to-short ratio, inverted at 90
        // or 270. Example: 4000x3000 with frame 1 gives 1.7778, or 0.5625 at 90 degrees.
        float cpuPicFrame = 0f;
        if (picFrame == 0) {

        } else {
            int width = 0;
            int height = 0;
            if (SizeInfo.isValidSize(size)) {
                width = size.getWidth();
                height = size.getHeight();
                if (width < height) {
                    width = size.getHeight();
                    height = size.getWidth();
                }
                float sizeRatio = (float)width/height;

                switch (picFrame) {
                    case 1:
                        cpuPicFrame = 16.0f/9.0f;
                        break;
                    case 2:
                        cpuPicFrame = 4.0f/3.0f;
                        break;
                    case 3:
                        cpuPicFrame = 3.0f/2.0f;
                        break;
                    case 4:
                        cpuPicFrame = 1;
                        break;
                }
                // An unknown code leaves cpuPicFrame at 0, so it fails this check and stays 0.
                if (cpuPicFrame < 0.01f) {
                    cpuPicFrame = 0;
                } else if (isEqual(sizeRatio, cpuPicFrame)) {
                    cpuPicFrame = 0;
                } else {
                    if (degree == 90 ||degree == 270) {
                        cpuPicFrame = 1.0f/cpuPicFrame;
                    }
                }
            }
        }

        return cpuPicFrame;
    }
}
