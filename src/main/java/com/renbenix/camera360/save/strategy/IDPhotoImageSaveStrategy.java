/*
 * Saves an edited photo into the sandbox and the device gallery. setPreviewData must come first,
 * because the effect preview bitmap is what gets written as the share and thumbnail images, and
 * its size is recorded. save then copies the share image to the effect path with EXIF data
 * attached, replaces an already registered picture in place, adds a database row for a new
 * picture, registers the file with Storage, and reports the outcome through the callback from
 * setCallback.
 */
package com.renbenix.camera360.save.strategy;

import android.graphics.Bitmap;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.camera360.photoedit.callback.IPictureSaveCallback;
import com.renbenix.camera360.save.IImageSaveStrategy;
import com.renbenix.camera360.save.Storage;
import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.camera360.save.processer.PhotoProcesserUtils;
import com.renbenix.camera360.save.sandbox.SandBoxConstants;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.lib.UIContants;
import com.renbenix.lib.image.BitmapUtils;
import com.renbenix.lib.image.Exif;
import com.renbenix.lib.util.FileTool;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import vStudio.Android.GPhoto.GPhotoJNI;

public class IDPhotoImageSaveStrategy implements IImageSaveStrategy {

    /**
     * Set by setPreviewData. The effect bitmap is cleared at the end of each successful save, so
     * each save needs fresh preview data.
     */
    private IPictureSaveCallback mSaveCallback;
    private Bitmap mOrgPrevBitmap;
    private Bitmap mEffectPrevBitmap;

    @Override
    public void setCallback(IPictureSaveCallback callback) {
        mSaveCallback = callback;
    }

    @Override
    public boolean save(byte[] data, PictureInfo pictureInfo) {
        // A null picture info is reported to the callback as a success, with nothing written.
        if (pictureInfo == null) {
            mSaveCallback.onPictureSaved(pictureInfo, true);
            return true;
        }

            boolean ispushed = false;
            try {
                // Whether a database row already exists for this effect path decides, further
                // down, between replacing the file in place and inserting a new row.
                ispushed = SandBoxSql.getInstance().hasPictureInserted(pictureInfo.getEffectPath());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            long takenTime = pictureInfo.getTakenTime();

            // 沙箱相关文件均以拍照时间作为目录
            String shareEffectPath = SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.share, takenTime);
            // The timestamp directory is created first, since getSandBoxPath only builds the path
            // string.
            File file = new File(shareEffectPath);
            File fileParent = file.getParentFile();
            FileUtils.makeRootDirectory(fileParent.getPath());
            //保存share图
            if(mEffectPrevBitmap != null) {
                GPhotoJNI jni = new GPhotoJNI();
                jni.SaveBitmapToJpgFile(mEffectPrevBitmap, shareEffectPath, 100);
            }
                SandBoxModel.saveBitmapToSandBox(shareEffectPath, mEffectPrevBitmap, SandBoxConstants.SAND_BOX_PREVIEW_QULITY);
                // The thumbnail comes from the same effect bitmap and is saved into the same
                // timestamp directory.
                saveThumbnail(takenTime);

            try {
                // EXIF from the raw capture data is used only when the picture info does not carry
                // any yet.
                if(pictureInfo.getExifData() == null) {
                    byte[] bs = Exif.getExifData(data);
                    pictureInfo.setExifData(bs);
                }
                byte[] exifData = Exif.getDefaultPGExifData(pictureInfo, 0);
                // Writes the share image with the built EXIF block to the effect path; any
                // exception here ends the save and reports false.
                Exif.exifToJpegFile(shareEffectPath, pictureInfo.getEffectPath(), exifData);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (mSaveCallback != null) {
                    mSaveCallback.onPictureSaved(pictureInfo, false);
                }
                return false;
            }

            File itemFile = new File(pictureInfo.getEffectPath());
            File originFile = null;
            // For an already registered picture, the new file is copied aside, its gallery entry
            // and file are removed, and the copy is written back under the original path. A length
            // mismatch after the first copy aborts before anything is deleted.
            if (ispushed) {
                File copyFile = new File(pictureInfo.getEffectPath() + "copy");
                fileChannelCopy(itemFile, copyFile);
                if (copyFile.length() != itemFile.length()) {
                    copyFile.delete();
                    if (mSaveCallback != null) {
                        mSaveCallback.onPictureSaved(pictureInfo, false);
                    }
                    return false;
                }
                //复制后需要删除原有得图片
                Storage.deleteAlbumImage(PgCameraApplication.getAppContext().getContentResolver(), itemFile.getName());
                FileTool.delete(pictureInfo.getEffectPath());
                originFile = new File(pictureInfo.getEffectPath());
                fileChannelCopy(copyFile, originFile);
                copyFile.delete();
            }


            PictureInfo realSavePictureInfo = pictureInfo;
            // Rotation is reset to 0 and the size is taken from the effect bitmap, because the
            // file just written was produced from that bitmap rather than from the raw data.
            realSavePictureInfo.setRotation(0);
            realSavePictureInfo.getPicSize().set(mEffectPrevBitmap.getWidth(),
                    mEffectPrevBitmap.getHeight());

            PhotoProcesserItem photoProcesserItem = PhotoProcesserUtils.createItemFromPictureInfo(realSavePictureInfo);
            photoProcesserItem.setProjectState("finished");
            // An existing picture keeps its row; only a new one is inserted, marked as finished.
            if (!ispushed) {
                SandBoxModel.insertIntoSandBoxDB(PgCameraApplication.getAppContext(), photoProcesserItem);
            }

            // The gallery receives the rewritten file for a replaced picture and the freshly
            // written file otherwise; both refer to the effect path.
            Storage.addImage(PgCameraApplication.getAppContext().getContentResolver(), realSavePictureInfo.getEffectPath(), pictureInfo.getTakenTime(),
                    pictureInfo.getLocation(), realSavePictureInfo.getRotation(), ispushed ? originFile : itemFile);


                if (mEffectPrevBitmap != null) {
                    mEffectPrevBitmap = null;
                }

            if (mSaveCallback != null) {
                mSaveCallback.onPictureSaved(pictureInfo, true);
            }


        return true;
    }

    /**
     * Copies the whole source file through channels. IO errors are printed, not thrown, so callers
     * must verify the result, as save does by comparing file lengths.
     */
    public static void fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the effect bitmap to a quarter of UIContants.getAbsoluteWidth() (1080 gives 270 under
     * integer division), saves it as thumb.jpg at quality 100, and passes it to the callback.
     * Without an effect bitmap, nothing is saved.
     */
    private void saveThumbnail(long takenTime) {
        //保存缩略图
        int smallWidth = UIContants.getAbsoluteWidth();

        Bitmap samll = null;
        smallWidth = smallWidth / 4;
        if (mEffectPrevBitmap != null) {
            samll = BitmapUtils.makeThumbnail(mEffectPrevBitmap, smallWidth, 0);
        }
        String smallPath = SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.thumb, takenTime);
        if (samll != null) {
            SandBoxModel.saveBitmapToSandBox(smallPath, samll, 100);
            if (mSaveCallback != null) {
                mSaveCallback.onThumbNailSaved(samll);
            }
        }

    }

    @Override
    public void setPreviewData(Bitmap orgPrevBitmap, Bitmap effectPrevBitmap) {
        mOrgPrevBitmap = orgPrevBitmap;
        mEffectPrevBitmap = effectPrevBitmap;
    }
}
