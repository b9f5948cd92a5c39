/*
 * Static helpers over the MediaStore external images table. addImage inserts a JPEG row describing
 * an existing file. queryAlbumImage and deleteAlbumImage look up or remove rows by display name.
 * updateAlbumImage and update rewrite the path and size of a row, matched either by file name or
 * by stored path. All failures are logged or printed and are not thrown.
 */
package com.renbenix.camera360.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileTool;

import java.io.File;

/**
 * 资源管理
 *
 */
public final class Storage {
    private static final String TAG = Storage.class.getSimpleName();
    public static final String DCIM =
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString();
    /**
     * Camera folder inside the public DCIM directory, resolved once when the class loads.
     */
    public static final String DIRECTORY = DCIM + "/Camera";
    public static final String DEFALUT_DIRECTORY = FileTool.SYSTEM_PHOTO_PATH;

    public static final int ORIENTATION_ROTATE_0 = 0;
    public static final int ORIENTATION_ROTATE_90 = 90;
    public static final int ORIENTATION_ROTATE_180 = 180;
    public static final int ORIENTATION_ROTATE_270 = 270;

    private Storage() {
    }

    public static Uri addImage(ContentResolver resolver, String title,
            long date, Location location, int orientation, File imageFile) {
        // Path, name and size come from the file as it is now; a missing file gives a length of 0.
        String path = imageFile.getPath();
        String name = imageFile.getName();
        long length = imageFile.length();
        GLogger.i(TAG, "Add image:" + date);
        ContentValues values = new ContentValues(9);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, name);
        values.put(ImageColumns.DATE_TAKEN, date);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, orientation);
        values.put(ImageColumns.DATA, path);
        values.put(ImageColumns.SIZE, length);
        // Latitude and longitude are written only when a location is given.
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }

        Cursor cursor = null;
        Uri uri = null;
        try {
            // Any failure of the insert is logged and null is returned in place of a URI.
            uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            GLogger.e(TAG, "Failed to write MediaStore" + th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * True when at least one image row has this display name; a null cursor counts as not found.
     */
    public static boolean queryAlbumImage(ContentResolver resolve, String name){
        Cursor cursor = resolve.query(Images.Media.EXTERNAL_CONTENT_URI, null,
                "_display_name=?",
                new String[]{name},
                null);

        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() >= 1;
        } finally {
            cursor.close();
        }
    }

    public static void deleteAlbumImage(ContentResolver resolver, String saveName){
        try{
            // Removes every row with this display name, so files with the same name in other
            // folders lose their rows too.
            resolver.delete(Images.Media.EXTERNAL_CONTENT_URI,"_display_name=?",
                    new String[]{saveName});
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**更新图片媒体库信息*/
    public static void updateAlbumImage(ContentResolver resolver, File photoPath){
        ContentValues values=new ContentValues();
        values.put(ImageColumns.DATA, photoPath.getAbsolutePath());
        values.put(ImageColumns.SIZE, photoPath.length());

        // Rows are matched by file name only, and their path and size are replaced with this
        // file's.
        String []  args=new String[]{photoPath.getName()};

        try {
            resolver.update(Images.Media.EXTERNAL_CONTENT_URI,values,"_display_name=?",args);
        } catch (Exception e) {
            GLogger.e(TAG, "Failed to update MediaStore" + e);
            e.printStackTrace();
        }
    }

    public static void update(File destFile, PhotoProcesserItem item, Context context) {
        ContentValues values=new ContentValues();
        values.put(ImageColumns.DATA, destFile.getAbsolutePath());
        values.put(ImageColumns.SIZE, destFile.length());

        // Here the row is matched by its stored path equal to the item's destination path, then
        // repointed to destFile's path and size.
        String []  args=new String[]{item.getDestPath()};

        try {
            context.getContentResolver().update(Images.Media.EXTERNAL_CONTENT_URI,values,"_data=?",args);
        } catch (Exception e) {
            GLogger.e(TAG, "Failed to update MediaStore" + e);
            e.printStackTrace();
        }

    }
}
