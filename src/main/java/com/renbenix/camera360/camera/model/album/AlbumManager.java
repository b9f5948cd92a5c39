package com.renbenix.camera360.camera.model.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.renbenix.camera360.utils.FileUtils;
import com.renbenix.lib.util.SDCardUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * This class provide the implement to fetch data from system album or camera 
 *
 */
public class AlbumManager {
	
	/**
	 * Only this value makes getOutputMediaFile return a file; any other type yields null.
	 */
	private static final int MEDIA_TYPE_IMAGE = 1;
	private Activity mActivity;
	private OnGotoSystemCameraListener onGotoSystemCameraListener;
	private OnStartPhotoZoomListener onStartPhotoZoomListener;
	private OnGotoSystemGalleryListener onGotoSystemGalleryListener;
	
	private Drawable drawable = null;
	private Bitmap bitmap = null;
	private String bitmapUrlString = "";
	private Uri fileUri = null;
	private String urlpath;

	public AlbumManager(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Set action when start system camera
	 * @param onGotoSystemCameraListener OnGotoSystemCameraListener
	 */
	public void setGotoSystemCameraListener(OnGotoSystemCameraListener onGotoSystemCameraListener) {
		this.onGotoSystemCameraListener = onGotoSystemCameraListener;
	}
	
	/**
	 * Set action when start a photo zoom
	 * @param onStartPhotoZoomListener OnStartPhotoZoomListener
	 */
	public void setOnStartPhotoZoomListener(OnStartPhotoZoomListener onStartPhotoZoomListener) {
		this.onStartPhotoZoomListener = onStartPhotoZoomListener;
	}
	
	/**
	 * Set action when start system gallery
	 * @param onGotoSystemGalleryListener OnGotoSystemGalleryListener
	 */
	public void setGotoSystemGalleryListener(OnGotoSystemGalleryListener onGotoSystemGalleryListener) {
		this.onGotoSystemGalleryListener = onGotoSystemGalleryListener;
	}
	
	/**
	 * Start a system camera action, and set the system camera app code 
	 * @see this.onGotoSystemCameraListener
	 */
	public void gotoSystemCamera() {
		Intent intent = new Intent();
		// Check if system camera is in the system 
		Intent intent_camera = mActivity.getPackageManager()
				.getLaunchIntentForPackage("com.android.camera");
		// When the stock camera package is absent the intent stays unbound, so any app handling
		// ACTION_IMAGE_CAPTURE may answer it.
		if (intent_camera != null) {
			intent.setPackage("com.android.camera");
		} 
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Check if the Sdcard can read and write
		if (SDCardUtils.hasSDCard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, 
					Uri.fromFile(ConfigConstant.createTempImage()));
		} 
		// The listener must be set first; this call does not check it for null.
		onGotoSystemCameraListener.onGotoSystemCamera(intent);
	}
	
	/**
	 * Start a photo zoom action 
	 * @param uri the uri of photo
	 * @see this.onStartPhotoZoomListener
	 */
	public void startPhotoZoom(Uri uri) {
		// Builds the crop intent and hands it to the listener, which must be set, since there is
		// no null check here.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		// Asks for the cropped image back as a bitmap in the result extras rather than as a file.
		intent.putExtra("return-data", true);
		onStartPhotoZoomListener.onStartPhotoZoom(intent);
	}
	
	/**
	 * Save the bitmap data to sdcard
	 * @param data Intent
	 */
	public String saveImageInfoToStorage(Context mContext, Intent data) {
		urlpath = null;
		Bundle extras = data.getExtras();
		if (extras != null) {
			bitmap = extras.getParcelable("data");
			if(bitmap != null) {
				bitmapUrlString = 
						MediaStore.Images.Media
						.insertImage(mActivity.getContentResolver(), bitmap, null, null);
				drawable = new BitmapDrawable(null, bitmap);	
				String filename = UUID.randomUUID().toString();
				urlpath = FileUtils.saveFile(mContext,
						filename+".jpg", bitmap);
			}
		}
		// With no extras or no bitmap this returns null.
		return urlpath;	
	}

	/**
	 * Decodes the file at the given path; if decoding fails the original path is returned
	 * unchanged.
	 */
	public String saveImageInfoToStorage(Context mContext , String urlpath) {
		Bitmap bmp = BitmapFactory.decodeFile(urlpath);

		if(bmp != null) {
			bitmapUrlString =
					MediaStore.Images.Media
							.insertImage(mActivity.getContentResolver(), bmp, null, null);
			drawable = new BitmapDrawable(null, bmp);
			String filename = UUID.randomUUID().toString();
			// The parameter is reassigned here, so on success the returned path is the new copy,
			// not the input file.
			urlpath = FileUtils.saveFile(mContext,
					filename+".jpg", bmp);
		}

		return urlpath;
	}

	public String saveBitmapToAlbum(Context mContext, Bitmap bm){
		// An empty string, not null, is returned when the bitmap is null.
		String urlpath = "";
		if(bm!=null) {
			bitmapUrlString =
					MediaStore.Images.Media
							.insertImage(mActivity.getContentResolver(), bm, null, null);
			String filename = UUID.randomUUID().toString();
			urlpath = FileUtils.saveFile(mContext,
					filename+".jpg",bm);
		}	
		return urlpath;
		
	}
		
	/**
	 * Start a system gallery action 
	 * @see this.onGotoSystemGalleryListener
	 */
	public void gotoSystemGallery() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, 
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
        intentFromGallery.setType("image/*");
        // Unlike the camera and zoom calls, this one is skipped silently when no listener is set.
        if(onGotoSystemGalleryListener != null) {
        	onGotoSystemGalleryListener.onStartSystemGallery(intentFromGallery);
        }
	}

	/**
	 * Create a file Uri for saving an image
	 */
	private static Uri getOutputMediaFileUri(int type){
	      return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Create a File for saving an image
	 */
	private static File getOutputMediaFile(int type){
	    // Resolves to Pictures/MyCameraApp on shared external storage.
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "MyCameraApp");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.d("MyCameraApp", "failed to create directory");
	            // Callers get null both when the directory cannot be made and for unsupported
	            // types.
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile;
	    if (type == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    } else {
	        return null;
	    }

	    return mediaFile;
	}

	public interface OnGotoSystemCameraListener {
		/**
		 * Implement the action that start the system camera witch passing an intent
		 * @param intent 
		 */
		void onGotoSystemCamera(Intent intent);
	}
	
	public interface OnStartPhotoZoomListener {
		/**
		 * Implement the action start a photo zoom
		 * @param intent
		 */
		void onStartPhotoZoom(Intent intent);
	}
	
	public interface OnGotoSystemGalleryListener {
		/**
		 * Implement the action that open the system gallery witch passing an intent
		 * @param intent
		 */
		void onStartSystemGallery(Intent intent);
	}
}
