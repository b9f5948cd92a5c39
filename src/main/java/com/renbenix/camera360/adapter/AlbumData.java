/*
 * Reads the device's image albums and their photos from the MediaStore and pairs each photo with
 * its thumbnail record. init loads the album list with one bucket query plus a count query per
 * bucket, and clears both caches, so it should run before albums are looked up. A thumbnail list
 * is built by joining a bucket's images, newest first, with a map of all thumbnails keyed by image
 * id. Per-bucket results are cached only by the listener-based getThumbnails, which loads small
 * albums on the caller's thread and larger or unknown ones on a background thread. Synchronized
 * methods on the shared instance guard both caches.
 */
package com.renbenix.camera360.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;

import com.renbenix.camera360.PgCameraApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumData{

	private static AlbumData sInstance;
	
	private ArrayList<Album> mAlbums;
	/**
	 * Per-bucket thumbnail lists, filled only by the listener-based getThumbnails and emptied by
	 * init.
	 */
	private HashMap<String, ArrayList<Thumbnails>> mAlbumThumbnails=new HashMap<String, ArrayList<Thumbnails>>();
	
	/**
	 * All thumbnail records keyed by image id, loaded in full on first use; it is refilled only
	 * after init clears it or when the first load found nothing.
	 */
	private HashMap<Integer, Thumbnails> mThumbnails=new HashMap<Integer, Thumbnails>();
	
	private static final Uri mUriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	private static final String[] PROJECTION_BUCKET = { 
		ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA};
	
    /**
     * The stray parentheses balance only if the selection is placed inside a pair of parentheses
     * in the final SQL. It then reads as WHERE (1) GROUP BY 1,(2), giving one row per bucket id
     * and name, with buckets holding the newest photo first.
     */
    private static final String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
    private static final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
    
	private static final String[] PROJECTION = {
		ImageColumns._ID, ImageColumns.BUCKET_ID,
        ImageColumns.DATA, ImageColumns.ORIENTATION, ImageColumns.DATE_TAKEN};
	
	private static final String[] THUMBNAILS_PROJECTION=new String[]{
		MediaStore.Images.Thumbnails._ID,MediaStore.Images.Thumbnails.IMAGE_ID,MediaStore.Images.Thumbnails.DATA};
	
	private ExecutorService mLoadAlbumExcutor;
	
	public synchronized static AlbumData getInstance(){
		if(sInstance==null){
			sInstance=new AlbumData();
		}
		return sInstance;
	}
	
	private AlbumData(){
		
	}
	
	/**
	 * Reloads the albums on the calling thread and drops all cached thumbnails, so lists built
	 * earlier are rebuilt on the next request.
	 */
	public synchronized void init(){
		mAlbums=loaderAlbumList();
		mAlbumThumbnails.clear();
		mThumbnails.clear();
	}
	
	/**
	 * 获取相册列表
	 * @return
	 */
	private ArrayList<Album> loaderAlbumList(){
		
		ArrayList<Album> AlbumList=new ArrayList<AlbumData.Album>();
		
		Cursor cursor=null;
		
		try {
			
			final Context context=PgCameraApplication.getAppContext();
			
			cursor=context.getContentResolver().query(mUriImage, PROJECTION_BUCKET, 
					BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
			
			if(cursor!=null){
				
				while (cursor.moveToNext()) {
					
					String name=cursor.getString(1);
					
					// Rows with no bucket name, or with the name camera_icon, are left out of the
					// album list.
					if(TextUtils.isEmpty(name) ||  name.equals("camera_icon")){
						continue;
					}
					
					Album album=new Album();
					album.bucketId=String.valueOf(cursor.getInt(0));
					album.name=name;
					// Each album costs an extra query to count its images.
					album.count=getMediaImageCount(album.bucketId);
					album.imgpath=cursor.getString(2);
					
					AlbumList.add(album);
					
				}
			}
			
		} catch (Exception e) {
			// Any failure ends the scan, and the albums read so far are returned.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		
		return AlbumList;
	}
	
	/**
	 * 获取相册图片
	 * @param bucketId
	 * @return
	 */
	public ArrayList<Image> loaderMediaImage(String bucketId){
		
		// Holds one bucket's images, newest by DATE_TAKEN first; if the query fails, it contains
		// whatever rows were read, possibly none.
		ArrayList<Image> list=new ArrayList<AlbumData.Image>();
		
		Uri imgTable=MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().build();
		
		String mOrderClause = MediaStore.Images.Media.DATE_TAKEN + " DESC";
		
		Cursor cursor=null;
		
		try {
			
			final Context context=PgCameraApplication.getAppContext();
			cursor=context.getContentResolver().query(imgTable, 
					PROJECTION, ImageColumns.BUCKET_ID + " = ?", new String[] {bucketId}, mOrderClause);
			
			if(cursor!=null){
				
				while(cursor.moveToNext()) {
					
					Image img=new Image();
					img.id=cursor.getInt(0);
					img.bucketId=cursor.getString(1);
					img.filePath=cursor.getString(2);
					img.rotation=cursor.getInt(3);
					
					list.add(img);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return list;
		
	}
	
	/**
	 * 加载Thumbnails，以对应的Image ID为键
	 * @return
	 */
	private HashMap<Integer, Thumbnails> loaderThumbnails(){
		
		// Callers hold this instance's lock, since the shared map is filled in place. Only the
		// thumbnail's own id, image id and path are set here; getThumbs fills in the rest. A later
		// row with the same image id replaces the earlier one.
		if(!mThumbnails.isEmpty()){
			return mThumbnails;
		}
		
		Cursor cursor=null;
		
		try {
			
			final Context context=PgCameraApplication.getAppContext();
			
			cursor=context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
					THUMBNAILS_PROJECTION, null, null, null);
			
			if(cursor!=null){
				
				while(cursor.moveToNext()){
					
					Thumbnails thumbnails=new Thumbnails();
					thumbnails.id=cursor.getString(0);
					thumbnails.imageId = cursor.getInt(1);
	                thumbnails.path = cursor.getString(2);
	                
	                mThumbnails.put(thumbnails.imageId, thumbnails);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
		}

		return mThumbnails;
	}
	
	
    /**
     * 根据bucketId加载相册的图片数量
     * @param bucketId
     * @return
     */
    private int getMediaImageCount(String bucketId){
    	
    	// Counts the bucket's rows through Cursor.getCount; a null cursor or any exception yields
    	// 0, and finally checks isClosed so the cursor is closed once either way.
    	Uri imgTable=MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().build();
    	
    	String[] PROJECTION_COUNT = { MediaStore.Images.Media._ID };
    	
    	Cursor cur = null;
        int count = 0;
        
        try {
        	
			final Context context=PgCameraApplication.getAppContext();
			cur = context.getContentResolver().query(imgTable,
					PROJECTION_COUNT, ImageColumns.BUCKET_ID + " = ?",
					new String[] { bucketId }, null);
			if (cur == null) {
				return 0;
			}
			count = cur.getCount();
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			if(cur!=null){
				if(!cur.isClosed()){
					cur.close();
				}
			}
		}
        return count;
    }

	
	public ArrayList<Album> getAlbums() {
		return mAlbums;
	}
	
	/**
	 * Linear search over the list from init; returns null when init has not run or no album has
	 * that bucket id.
	 */
	public Album getAlbum(String id){
		
		if(mAlbums!=null){
			for(Album album:mAlbums){
				if(album.bucketId.equals(id)){
					return album;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Builds on the caller's thread and never stores the result in mAlbumThumbnails, so each call
	 * for an uncached bucket repeats the image query. Every branch returns a fresh list, though
	 * the Thumbnails objects in it are shared with the caches.
	 */
	public synchronized ArrayList<Thumbnails> getThumbnails(String bucketId){
		
		final ArrayList<Thumbnails> temp;
		
		if(TextUtils.isEmpty(bucketId)){
			temp=new ArrayList<AlbumData.Thumbnails>();
		}else{
			
			if(mAlbumThumbnails.containsKey(bucketId)){
				temp=new ArrayList<AlbumData.Thumbnails>();
				temp.addAll(mAlbumThumbnails.get(bucketId));
			}else{
				
				ArrayList<Image> imgs = loaderMediaImage(bucketId);
				
				HashMap<Integer, Thumbnails> thumbs=loaderThumbnails();
				
				temp=new ArrayList<AlbumData.Thumbnails>();
				temp.addAll(getThumbs(imgs,thumbs));
			}
		}
		
		return temp;
	}
	
	/**
	 * Joins images to thumbnails by image id, keeping image order. A matched record from the
	 * shared map is updated in place, so the same object sits in the map and in every list built
	 * from it. An image without a thumbnail gets a new record whose id and path stay null.
	 */
	private ArrayList<Thumbnails> getThumbs(ArrayList<Image> imgs,HashMap<Integer, Thumbnails> thumbs){
		
       ArrayList<Thumbnails> list=new ArrayList<AlbumData.Thumbnails>();
		
		for(Image img:imgs){
			
			Thumbnails thumb=thumbs.get(img.id);
			
			if(thumb==null){
				thumb=new Thumbnails();
	        }
	        
	        thumb.editPath=img.filePath;
	        thumb.bucketId=img.bucketId;
	        thumb.rotation = img.rotation;
	        thumb.imageId=img.id;
	        
	        list.add(thumb);
		}
        
        return list;
	}
	
	/**
	 * Albums with fewer images than this load synchronously: 249 images are built on the caller's
	 * thread, while 250 or more go to the background.
	 */
	private static final int MAX_COUNT=250;
	
	/**
	 * A null listener gets nothing, an empty bucket id gets an empty list, and a cached bucket
	 * gets the cached list itself rather than a copy. Otherwise the album count from init picks
	 * the path, and a bucket that getAlbum cannot find always goes to the background. Only the
	 * background path calls onProgressStart and onProgressEnd, in that order, before onFinish.
	 */
	public synchronized void getThumbnails(final String bucketId,final OnLoadingImageListener listener){
		
		if(listener==null){
			return;
		}
		
        if(TextUtils.isEmpty(bucketId)){
        	listener.onFinish(new ArrayList<AlbumData.Thumbnails>());
        } else {
        	
        	if(mAlbumThumbnails.containsKey(bucketId)){
        		listener.onFinish(mAlbumThumbnails.get(bucketId));
			}else{
			
				Album album = getAlbum(bucketId);

				// 图片较少时直接同步加载，否则在后台加载
				if (album != null && album.count < MAX_COUNT) {
					ArrayList<Image> imgs = loaderMediaImage(bucketId);
					HashMap<Integer, Thumbnails> thumbs = loaderThumbnails();
					ArrayList<Thumbnails> list = getThumbs(imgs, thumbs);

					mAlbumThumbnails.put(bucketId, list);

					listener.onFinish(list);

				} else {

					// One executor is created lazily and reused, so background loads run one at a
					// time in request order.
					if (mLoadAlbumExcutor == null) {
						mLoadAlbumExcutor = Executors.newSingleThreadExecutor();
					}

					// AsyncTask runs onPreExecute on the calling thread and onPostExecute on the
					// main thread; the outer lock is released once the task is queued.
					new AsyncTask<Void, Void, ArrayList<Thumbnails>>() {

						@Override
						protected void onPreExecute() {
							listener.onProgressStart();
						}

						@Override
						protected void onPostExecute(
								ArrayList<Thumbnails> result) {
							listener.onProgressEnd();
							listener.onFinish(result);
						}

						@Override
						protected ArrayList<Thumbnails> doInBackground(
								Void... params) {
							// The image query runs outside the lock, so it does not hold up the
							// synchronized calls made meanwhile.
							ArrayList<Image> imgs = loaderMediaImage(bucketId);
							ArrayList<Thumbnails> list;
							synchronized (AlbumData.this) {
								HashMap<Integer, Thumbnails> thumbs = loaderThumbnails();
								list = getThumbs(imgs,thumbs);
								if(list!=null){
									// The caches are plain HashMaps, so they are written here
									// under the same lock the UI thread holds to read them.
									mAlbumThumbnails.put(bucketId, list);
								}
							}
							return list;
						}

					}.executeOnExecutor(mLoadAlbumExcutor);
				}
			}
        }
        
	}
	
	/**
	 * 相册
	 */
	public static class Album{
		
		public String bucketId;
		public String name;
		public int type;
		public int count;
		
		public String imgpath;

		@Override
		public String toString() {
			// Returns the album name, so anything that renders the object as text shows the name.
			return name;
		}
	}
	
	public static class Thumbnails{
		
		public String id;
		public int imageId;
		public String path;
		public String editPath;
		public String bucketId;
		public int rotation;
		
	}
	
	public static class Image{
		
		public static final String TAG="Image";
		
		public int id;
		String bucketId;
		public String filePath;
		public int rotation;
		
	}
	
	/**
	 * Decodes bounds only, so no pixel memory is allocated. It returns true only when both
	 * dimensions are nonzero, and false for an empty path or any exception.
	 */
	public static boolean decodeFileSuccess(String path){
		
		boolean success=false;
		
		if(!TextUtils.isEmpty(path)){
			
			try {
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(path, options);
				success=options.outWidth!=0 && options.outHeight!=0;
			} catch (Exception e) {
				
			}
		}
		
		return success;
	}
	
	/**
	 * onFinish is called once per request made with a listener; the two progress calls happen only
	 * around background loads.
	 */
	public static interface OnLoadingImageListener{
		
		public void onProgressStart();
		
		public void onProgressEnd();
		
		public void onFinish(ArrayList<Thumbnails> list);
	}
	
}
