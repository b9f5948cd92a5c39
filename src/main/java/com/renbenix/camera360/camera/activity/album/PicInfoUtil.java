package com.renbenix.camera360.camera.activity.album;

import com.renbenix.camera360.effect.model.entity.Effect;
import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the picture description of a photo taken from the album, as the ID-photo camera does
 * for a shot.
 */
public class PicInfoUtil {

    private static final int PIC_TYPE_IDPHOTO = 204;
    private static final int CAMERA_MODE_IDPHOTO = 15;
    private static final int PREVIEW_LENGTH = 800;

    /**
     * @return the bytes of the file, or null when it can't be read
     */
    public static byte[] image2byte(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is copied in 8 KB chunks until read returns -1, so a file of any length is
            // read whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null, never a partial array, when reading fails.
            return null;
        } finally {
            // The stream is closed on both paths; a failed close is only logged and does not
            // change the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param exifOrientationFlag the EXIF orientation flag of the file
     * @param size                the picture size
     * @param orientation         the degrees the picture turns clockwise to stand upright
     */
    public static PictureInfo makePictureInfo(int exifOrientationFlag, SizeInfo size, int orientation) {
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setPictureType(PIC_TYPE_IDPHOTO);
        pictureInfo.setCameraModeIndex(CAMERA_MODE_IDPHOTO);
        pictureInfo.setEffectAlias(Effect.EFFECT_NONE.key);
        pictureInfo.setMakeGPU(false);
        // The turn in degrees and the raw EXIF flag are stored separately; neither is derived from
        // the other here.
        pictureInfo.setRotation(orientation);
        pictureInfo.setExifRotation(exifOrientationFlag);
        pictureInfo.setPicSize(size);
        pictureInfo.setPreviewLength(PREVIEW_LENGTH);
        // The taken time is when this info is built, not when the file was written.
        pictureInfo.setTakenTime(System.currentTimeMillis());
        return pictureInfo;
    }
}
