/*
 * Pairs a texture resource id with the resource id of its thumbnail.
 */
package com.renbenix.camera360.IDPhoto.model;

public class ClothesTexture {
    private int resId;
    private int thumbnailResId;
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    public void setThumbnailResId(int thumbnailResId) {
        this.thumbnailResId = thumbnailResId;
    }

    /**
     * Checks only the main id, unlike equals.
     */
    public boolean isResIdOfMine(int resId) {
        return resId == this.resId;
    }

    @Override
    public boolean equals(Object o) {
        // Both ids must match; subclass instances also qualify because the test uses instanceof.
        if (o != null && o instanceof ClothesTexture) {
            ClothesTexture clone = (ClothesTexture) o;
            return clone.resId == resId && clone.thumbnailResId == thumbnailResId;
        } else {
            return false;
        }
    }
}
