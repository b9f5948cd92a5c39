package com.renbenix.camera360.lib.camera.lib.parameters;

import android.hardware.Camera;

import java.io.Serializable;

/**
 * A width and height in pixels, written "WIDTHxHEIGHT" (e.g. "1280x720") in the preferences.
 * Serializable because PictureInfo, which holds one, is serialized.
 */
public class SizeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads "WIDTHxHEIGHT"; null for null or text in any other form.
     */
    public static SizeInfo parseSize(String size) {
        if (size == null) {
            return null;
        }
        int index = size.indexOf('x');
        if (index <= 0) {
            return null;
        }
        try {
            return new SizeInfo(Integer.parseInt(size.substring(0, index).trim()),
                    Integer.parseInt(size.substring(index + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static SizeInfo parseSize(Camera.Size size) {
        return size == null ? null : new SizeInfo(size.width, size.height);
    }

    /** A size is valid when it exists and both sides are positive. */
    public static boolean isValidSize(SizeInfo size) {
        return size != null && size.width > 0 && size.height > 0;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The longer side. */
    public int getMaxLength() {
        return Math.max(width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SizeInfo)) {
            return false;
        }
        SizeInfo other = (SizeInfo) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
