/*
 * A mutable holder for one photo project row. It keeps paths, capture time and orientation,
 * location, EXIF and JSON extras, effect settings, retry count and version. Apart from getters and
 * setters it has no logic except getEffectType(), which derives the picture type from
 * projectState.
 */
package com.renbenix.camera360.save.processer;

import com.renbenix.lib.location.data.PGLocation;

/**
 * One photo project of the sandbox database (a row of table photoproject).
 */
public class PhotoProcesserItem {

    /**
     * The file at the destination path is the rendered effect picture, which the editors turn
     * upright.
     */
    public static final int EFFECT_TYPE_RENDERED = 0;
    /**
     * Rendering broke, so the picture is the untouched original and keeps its orientation.
     */
    public static final int EFFECT_TYPE_ORIGINAL = 1;

    /**
     * width and height are public and have setters but no getters, so readers use the fields
     * directly.
     */
    public int width;
    public int height;
    public boolean isTimeWatermark;

    /**
     * Only the value "broken" has a meaning here, through getEffectType(); any other state is
     * stored as given.
     */
    private String projectState;
    private String destPath;
    private String sourcePath;
    private long dateTaken;
    private long elapsedTime;
    private int photoType;
    private int cameraModeIndex;
    private int orientation;
    private PGLocation location;
    private String exif;
    private String jsonExpand;
    private String effectAlias;
    private String effectAppendix;
    /**
     * Only stored and returned; nothing here counts the tries.
     */
    private int tryCount;
    private String version;

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    /**
     * The getter name differs from the field: this returns cameraModeIndex.
     */
    public int getCameraMode() {
        return cameraModeIndex;
    }

    public void setCameraModeIndex(int cameraModeIndex) {
        this.cameraModeIndex = cameraModeIndex;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public PGLocation getLocation() {
        return location;
    }

    public void setLocation(PGLocation location) {
        this.location = location;
    }

    public String getExif() {
        return exif;
    }

    public void setExif(String exif) {
        this.exif = exif;
    }

    public String getJSONExpand() {
        return jsonExpand;
    }

    public void setJSONExpand(String jsonExpand) {
        this.jsonExpand = jsonExpand;
    }

    /**
     * Returns the value stored by setEffectAlias().
     */
    public String getEffectParam() {
        return effectAlias;
    }

    public void setEffectAlias(String effectAlias) {
        this.effectAlias = effectAlias;
    }

    public String getEffectAppendix() {
        return effectAppendix;
    }

    public void setEffectAppendix(String effectAppendix) {
        this.effectAppendix = effectAppendix;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getEffectType() {
        // Calling equals on the literal makes a null state count as rendered. For example,
        // "broken" gives EFFECT_TYPE_ORIGINAL (1), and null or any other state gives
        // EFFECT_TYPE_RENDERED (0).
        return "broken".equals(projectState) ? EFFECT_TYPE_ORIGINAL : EFFECT_TYPE_RENDERED;
    }
}
