/*
 * Process-wide holder for one JPEG byte array and its PictureInfo, reached through a lazily
 * created single instance. Callers set the data and read it back later; clearJpegData frees the
 * bytes while keeping the info.
 */
package com.renbenix.camera360.IDPhoto.model;

import com.renbenix.camera360.photoedit.PictureInfo;

public class IDPhotoDataManager {
    private byte[] jpegData;
    private PictureInfo pictureInfo;

    private static IDPhotoDataManager mInstance;

    private IDPhotoDataManager() {

    }

    /**
     * Created on first call and reused on every later call.
     */
    public static final IDPhotoDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new IDPhotoDataManager();
        }
        return mInstance;
    }

    public void clearAll() {
        jpegData = null;
        pictureInfo = null;
    }

    public void clearJpegData() {
        jpegData = null;
    }
    
    public byte[] getJpegData() {
        return jpegData;
    }

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public void setJpegData(byte[] jpegData) {
        this.jpegData = jpegData;
    }

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }
}
