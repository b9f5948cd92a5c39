/*
 * Constants for ID photo processing. They give pixel sizes (a minimum source size, a standard
 * picture output of 600 by 800 and a face area of 336 by 480) and the names of a cache folder, a
 * subfolder and the JPEG files kept there.
 */
package com.renbenix.camera360.IDPhoto.model;

public class IDPhotoConfig {
    public final static int MIN_HEIGHT_COULD_MAKE = 780;
    public final static int MIN_WIDTH_COULD_MAKE = 580;

    public final static int STANDARD_PIC_OUT_WIDTH = 600;
    public final static int STANDARD_PIC_OUT_HEIGHT = 800;

    /**
     * The face area is 56% of the output width and 60% of its height, the same fractions as
     * FaceInfoRate's default face size.
     */
    public final static int STANDARD_FACE_OUT_WIDTH = 336;
    public final static int STANDARD_FACE_OUT_HEIGHT = 480;


    public final static String CACHE_DIR_NAME = "id_photo_cache";

    public final static String ORG_PIC_NAME_WITH_SKIN_EFFECT = "org_img_with_skin_effect.jpg";

    public final static String DEBACKGROUND_DIR_NAME = "debackground";

    public final static String MADE_PIC_NAME = "made_img.jpg";
    public final static String MADE_PIC_NO_SKIN_EFFECT_NAME = "made_img_no_skin_effect.jpg";

    public final static String ORG_BG_PIC_NAME = "org_bg_img.jpg";

    public final static String OUT_PIC_NAME1 = "out_img1.jpg";
    public final static String OUT_PIC_NAME1_WITH_SKIN_EFFECT = "out_img1_with_skin_effect.jpg";

    public final static String OUT_PIC_NAME2 = "out_img2.jpg";
    public final static String OUT_PIC_NAME2_WITH_SKIN_EFFECT = "out_img2_with_skin_effect.jpg";

    public final static String FLAG_PIC_NAME = "flag_img.jpg";
}
