/*
 * Builds file paths for a sandbox directory that holds the results of one operation, keyed by a
 * millisecond timestamp under FileTool.SAND_BOX. It also builds the path of the original-photo
 * copy kept beside a saved photo. It holds integer codes for camera modes, edit sources and puzzle
 * layouts. For example, getSandBoxPath(ProjectFileType.thumb, 1234) returns SAND_B0X_ROOT followed
 * by "1234/thumb.jpg".
 */
package com.renbenix.camera360.gallery;

import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.lib.util.FileTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 沙盒目录，储存某一次操作的结果
 */
public class SandBox {
    public static final String TAG = SandBox.class.getName();
    public static final String SAND_B0X_ROOT = FileTool.SAND_BOX + "/";

    public static final int SHOOT_MODE_SYSTEM = -111;

    /**
     * Shares its value -20 with emCamModePanorama, so either constant matches the same mode.
     */
    @Deprecated
    public static final int SHOOT_MODE_PANORAMA = -20;

    /**
     * Shares its value -11 with emCamModeBurst.
     */
    @Deprecated
    public static final int SHOOT_MODE_BRUST = -11;

    public static final int emCamModeEffect = 0;
    public static final int emCamModeScene = 1;
    public static final int emCamModeFunny = 2;
    public static final int emCamModeGhost = 3;
    public static final int emCamModeColorShift = 4;
    public static final int emCamModeTiltShift = 5;
    public static final int emCamModeSelfShoot = 6;
    public static final int emCamModeZeroShoot = 7;
    public static final int emCamModeMultiGrid = 8;//多宫格
    public static final int emCamModeSnapSwitch = 9;

    public static final int emCamModeQR = 12;
    public static final int emCamModeCaptureInVideo = 13;
    public static final int emCamModeVideoPreview = 14;
    public static final int emCamModelIdPhoto = 15;  //证件照
    public static final int emCamModePanorama = -20;

    public static final int emC360AddEffect = 21; //用相机360编辑 添加特效
    public static final int emSystemAddEffect = 22; // 通过外部打开，添加特效
    public static final int emSystemChangeEffect = 23; //通过外部打开，换特效
    public static final int emSystemEdit = 24;     //通过外部打开，其他

    public static final int emPuzzleTempalte = 41;
    public static final int emPuzzleVertical = 42;
    public static final int emPuzzleLandscape = 43;
    public static final int emPuzzleFree = 44;
    public static final int emCamModeBurst = -11;       //连拍

    /**
     * The constant names become file names, so renaming one changes the path that getSandBoxPath
     * produces.
     */
    public enum ProjectFileType {
        share,
        share_org,
        thumb,
        photo,
        photo_org,
    }

    /**
     * 分享图片后缀
     */
    public static final String SUFFIX_JPG = ".jpg";


    /**
     * 根据时间戳和文件类型返回沙盒子文件路径
     *
     * @param type         文件路径类型
     * @param tokenMills   时间戳
     */
    public static String getSandBoxPath(ProjectFileType type, long tokenMills) {
        StringBuffer sb = new StringBuffer();
        // The enum name is lowercased before ".jpg" is appended, e.g. photo_org becomes
        // "photo_org.jpg".
        sb.append(SAND_B0X_ROOT).append(String.valueOf(tokenMills))
                .append("/").append(type.toString().toLowerCase())
                .append(SUFFIX_JPG);
        return sb.toString();
    }

    /**
     * Ends with "/"; deleteProject passes this directory to FileTool.delete to remove the whole
     * sandbox.
     */
    public static String getSandBoxDir(long tokenMills) {
        StringBuffer sb = new StringBuffer();
        sb.append(SAND_B0X_ROOT).append(String.valueOf(tokenMills)).append("/");
        return sb.toString();
    }

    /**
     * Same directory as the image files, fixed name sound.pcm.
     */
    public static String getPcmPath(long tokenMills) {
        StringBuffer sb = new StringBuffer();
        sb.append(SAND_B0X_ROOT).append(String.valueOf(tokenMills))
                .append("/").append("sound").append(".pcm");
        return sb.toString();
    }

    /**
     * Sibling of the PCM file, fixed name sound.mp3.
     */
    public static String getMp3Path(long tokenMills) {
        StringBuffer sb = new StringBuffer();
        sb.append(SAND_B0X_ROOT).append(String.valueOf(tokenMills))
                .append("/").append("sound").append(".mp3");
        return sb.toString();
    }

    /**
     * Uses the project's date-taken time and saved destination path.
     */
    public static String getOrgPhotoPath(final PhotoProcesserItem project) {
        return getOrgPhotoPath(project.getDateTaken(), project.getDestPath());
    }


    /**
     * The result is the destination's directory plus "C360_", the formatted time, "_org.jpg"; a
     * 2-second time gives a name like C360_<date>-<HH>-<mm>-02-000_org.jpg after filtering.
     */
    public static String getOrgPhotoPath(final long tokenMills, final String substituteSrc) {
        String path = null;
        try {
            // Formats with the default locale and time zone, so the same timestamp can give
            // different names on different devices.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
            Date curDate = new Date();
            curDate.setTime(tokenMills);
            String curTime = formatter.format(curDate);
            File file = new File(substituteSrc);
            String dir = file.getParent();
            path = dir + File.separator + "C360_" + curTime + "_org" + SUFFIX_JPG;
            path = doPathFilte(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static  String doPathFilte(String path){
        // Replaces every space in the full path, including spaces in directory names, not only the
        // one between date and time.
        return path.replaceAll(" ", "-");
    }

    /**
     * 根据时间戳，返回格式化后的日期
     */
    private static String formatDate(long token) {
        // Same pattern as getOrgPhotoPath, but without the space-to-dash filtering.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
        Date curDate = new Date();
        curDate.setTime(token);
        String curTime = formatter.format(curDate);
        return curTime;
    }
}
