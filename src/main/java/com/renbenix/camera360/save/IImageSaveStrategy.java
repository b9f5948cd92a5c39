package com.renbenix.camera360.save;

import android.graphics.Bitmap;

import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;

/**
 * 图像保存策略
 *
 */
public interface IImageSaveStrategy {
    //保存图片
    public boolean save(byte[] data, PictureInfo info);
    //设置保存策略需要的预览数据
    public void setPreviewData(Bitmap effectBitmap, Bitmap orginBitmap );
    //设置策略的回调
    public void setCallback(IPictureSaveCallback callback);
}
