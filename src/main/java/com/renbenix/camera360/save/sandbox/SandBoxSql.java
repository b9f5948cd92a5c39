/*
 * Stores and queries photo-project and video records in one SQLite database, kept behind a lazily
 * built singleton. getInstance opens the helper once and keeps a writable and a readable handle,
 * which every other method shares. Write methods turn a PhotoProcesserItem into photoproject
 * columns, keyed mostly by tokenMillis (the item's date taken), while readers rebuild items,
 * timestamps, paths and locations from those rows. Project state strings such as "editing",
 * "waiting" and "finished" decide which rows the unfinished-work and finished-image queries
 * return. The videoInfo table is reached only through deleteVideo and getVideoPath.
 */
package com.renbenix.camera360.save.sandbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.renbenix.camera360.save.processer.PhotoProcesserItem;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every method goes through the single instance from getInstance, so callers must obtain it first
 * and must handle the checked Exception it throws when the database cannot be opened.
 */
public class SandBoxSql {
	
	
	/**
	 * Keys of the map built by getPictureInformationByPath.
	 */
	public static final String EFFECT_TYPE = "effect";
	public static final String CAMERA_MODEL = "cameramodel";
	public static final String EXIF = "exif";
	public static final String CAMERA360_TOKENMILLIS = "tokenMillis";
	/**
	 * Values that getCameraModelIndex writes under the CAMERA_MODEL key.
	 */
	public static final String EFFECT_PANORAMA = "panorama";
	public static final String EFFECT_NORMAL = "normal";
	public static final String EFFECT_SCENE = "scene";
	public static final String EFFECT_UNKNOW = "unknow";
	/**
	 * Column names. SQL_EXIF_PARAM and EXIF hold the same text but serve different uses: one names
	 * a column, the other a map key.
	 */
	public static final String SQL_CAMERA_MODEL = "cameraModeIndex";
	public static final String SQL_EFFECT_PARAM = "eftParam";
	public static final String SQL_EXIF_PARAM = "exif";
	
	/**
	 * Stored cameraModeIndex values that getCameraModelIndex sorts into panorama, normal or scene;
	 * any index not listed here maps to EFFECT_UNKNOW.
	 */
	private static final int SHOOT_MODE_BRUST = -11;
	private static final int SHOOT_MODE_PANORAMA = -20;
	private static final int emCamModeEffect = 0;			// 特效模式
    private static final int emCamModeScene = 1;			// 场景模式
    private static final int emCamModeFunny = 2;			// 搞怪模式
    private static final int emCamModeGhost = 3;
    private static final int emCamModeTiltShift = 5;    	// 移轴模式
	
	private String TAG = SandBoxSql.class.getSimpleName();
	/**
	 * Set once by getInstance and never cleared, so all callers share one helper and one pair of
	 * handles.
	 */
	private static SandBoxSql sandBoxSql = null;
	private SQLiteOpenHelper mSQLOpenHelper = null;
	/**
	 * Used by all writes; mReadSQLData serves the queries.
	 */
	private SQLiteDatabase mWriteSQLData = null;
	private SQLiteDatabase mReadSQLData = null;
	
	/**
	 * Private so instances come only from getInstance. Opening the writable handle first lets the
	 * helper create or upgrade the file before the readable handle is requested; any failure here
	 * propagates to getInstance.
	 */
	private SandBoxSql() {
		mSQLOpenHelper = new SandBoxSqlite(SandBoxConstants.SAND_B0X_DB_PATH , null , 6);
		mWriteSQLData = mSQLOpenHelper.getWritableDatabase();
		mReadSQLData = mSQLOpenHelper.getReadableDatabase();
	}
	
	/**
	 * Static synchronization stops two threads from building two helpers. If construction fails,
	 * the field stays null, so the next call retries; the cause is printed and replaced by a
	 * generic Exception.
	 */
	public synchronized static SandBoxSql getInstance() throws Exception{
		if(sandBoxSql == null){
			try{
				sandBoxSql = new SandBoxSql();
			}catch(Exception e){
				e.printStackTrace();
				throw new Exception("无法打开数据库");
			}
		}
		return sandBoxSql;
	}
	
	/**
	 * Matches the id column, not tokenMillis. Because Java chooses the overload by argument type,
	 * an int argument ends up here while a long goes to delete(long). Returns true only after the
	 * transaction has been marked successful and ended.
	 */
	public synchronized boolean delete(int token) {
		boolean result = false;
		try {
			mWriteSQLData.beginTransaction();
			mWriteSQLData.execSQL("delete from photoproject where id=?" , new Object[] {token});
			mWriteSQLData.setTransactionSuccessful();
			mWriteSQLData.endTransaction();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes by tokenMillis and returns the number of rows removed, which is 0 if nothing matched
	 * or the delete threw.
	 */
	public synchronized int delete(long token){
		int result = 0;
		String strTime = String.valueOf(token);
		try{
			result = mWriteSQLData.delete("photoproject" , CAMERA360_TOKENMILLIS + "=?" , new String[]{strTime});
			GLogger.e(TAG, "delete ret = "+result);
		}catch(Exception e){
			e.printStackTrace();
			GLogger.e(TAG, e);
		}
		return result;
	}
	
	/**
	 * Keyed by id. true means execSQL did not throw, not that a row was changed.
	 */
	public boolean updateProjectState( String strProjectState ,int token){
		boolean result = false;
		try {
			mWriteSQLData.execSQL("update photoproject set projectState=? where id=?" , new Object[] {strProjectState,token});
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A null item throws at once. A missing location is stored as lat 0 and lon 0. eftParam always
	 * gets "none", and eftAlias takes getEffectParam. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public synchronized long insert(PhotoProcesserItem item){
		if( item == null ){
			throw new RuntimeException("Camera360 SandBox insert database with null project");
		}
		ContentValues cv = new ContentValues();
		cv.put("cameraModeIndex" , item.getCameraMode());
		cv.put("pictureType", item.getPhotoType());
		cv.put("tokenMillis" , item.getDateTaken());
		if (item.getLocation() != null) {
			cv.put("lat", item.getLocation().getLatitude());
			cv.put("lon", item.getLocation().getLongitude());
		} else {
			cv.put("lat", 0);
			cv.put("lon", 0);
		}
		cv.put("eftParam" , "none");
		cv.put("failCount" , item.getTryCount());
		cv.put("projectState" , item.getProjectState());
		cv.put("direct" , item.getOrientation());
		cv.put("width" , item.width);
		cv.put("height" , item.height);
		cv.put("costMillis" , item.getElapsedTime());
		cv.put("effectPhotoSavePath" , item.getDestPath());
		cv.put("projectVersionCode" , item.getVersion());
		cv.put("eftAlias" , item.getEffectParam());
		cv.put("eftAppendix" , item.getEffectAppendix());
		
		String strExif = item.getExif();
		// exif and jsonExpand are left out of the row when null, so those columns keep the table's
		// own default.
		if( strExif != null ){
			cv.put("exif" , item.getExif());
		}
		
		String json = item.getJSONExpand();
		if( json != null ){
			cv.put("jsonExpand" , json);
		}
		
		long rowID = mWriteSQLData.insert("photoproject" ,null , cv);
		return rowID;
	}
	
	/**
	 * Matches rows by tokenMillis equal to the item's date taken, so two items with the same
	 * timestamp are both removed.
	 */
	public synchronized int delete(PhotoProcesserItem item){
		if( item == null ){
			throw new RuntimeException("Camera360 SandBox delete database with null project");
		}
		return mWriteSQLData.delete("photoproject", "tokenMillis=?", new String[]{String.valueOf(item.getDateTaken())});
	}
	
	/**
	 * 
	 * @param path The path to be delete.
	 * @return The count of the number of rows affected; if the count clause was not specified or is null,
	 *  it will return 1 for single row deletes and some other positive number for multiple row deletes
	 */
	public synchronized int deleteForPath(String path){
		return mWriteSQLData.delete("photoproject", "effectPhotoSavePath=?", new String[]{path});
	}
	
	/**
	 * Timestamps come back newest first. The result is null, not empty, if the query throws.
	 */
	public ArrayList<Long> selectAllTimeStamp(){
		ArrayList<Long> arrTimeStamp = null;
		String strSql = "select tokenMillis from photoproject order by tokenMillis desc";
		Cursor cursor = null;
		try {
			cursor = mReadSQLData.rawQuery(strSql, null);
			// Sized from getCount so the list does not grow while the rows are copied.
			arrTimeStamp = new ArrayList<Long>(cursor.getCount());
			int index = cursor.getColumnIndex("tokenMillis");
			while(cursor.moveToNext()){
				arrTimeStamp.add(cursor.getLong(index));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if( cursor != null ){
				cursor.close();
			}
		}
		return arrTimeStamp;
	}
	
	/**
	 * Updates only processing fields, keyed by tokenMillis. Location, size, path and version stay
	 * as inserted. Returns the number of rows updated, so 0 means no row had that timestamp.
	 */
	public synchronized int update( PhotoProcesserItem item ){
		if( item == null ){
			throw new RuntimeException("Camera360 SandBox update database with null project");
		}
		ContentValues cv = new ContentValues();
		cv.put("eftParam" , "none");
		cv.put("eftAlias" , item.getEffectParam());
		cv.put("eftAppendix" , item.getEffectAppendix());
		cv.put("failCount" , item.getTryCount());
		cv.put("projectState" , item.getProjectState());
		cv.put("costMillis" , item.getElapsedTime());
		cv.put("direct", item.getOrientation());
		String strExif = item.getExif();
		GLogger.i(TAG, "Get sound info update Exif:" + strExif);
		GLogger.i(TAG, "item.getProjectState():" + item.getProjectState());
		// A null exif is written as "", so an update always overwrites whatever exif was stored
		// before rather than leaving it.
		if (strExif == null) {
			strExif = "";
		}
		cv.put("exif", strExif); 
		return mWriteSQLData.update("photoproject", cv,
				"tokenMillis" + "=?", new String[]{String.valueOf(item.getDateTaken())});
	}
	
	/**
	 * 返回大于limit且最接近limit、数据库中不存在的时间值，找不到时返回当前时间
	 */
	public long getaddTime(long limit){
		// Returned when no free value is found in the scanned range or when the query throws.
		long time = System.currentTimeMillis();
		long limit_local = limit;
		Cursor cursor = null;
		try{
			Set<Long> set = new HashSet<Long>();
			long lastTime = 0;
			// Reads at most 100 timestamps that are at or above limit. lastTime ends up as the
			// last row the cursor returns, and that value bounds the search below.
			cursor = mReadSQLData.rawQuery("select tokenMillis from photoproject where tokenMillis>=? limit 0,100",
					new String[] { String.valueOf(limit_local) });
			int index = cursor.getColumnIndex("tokenMillis");
			while (cursor.moveToNext()) {
				lastTime = cursor.getLong(index);
				set.add(lastTime);
			}
			
			// Adding a value already in the set leaves the size unchanged, so the first i that
			// grows the set is a timestamp no scanned row uses. For example, with limit 1000 and
			// rows 1000, 1001 and 1002, the set is {1000,1001,1002} and lastTime is 1002. Then
			// i=1001 and i=1002 are already present, and i=1003 grows the set and is returned.
			int originalsize = set.size();
			// With no rows, lastTime stays 0, so the loop runs only when limit is 0 or less (limit
			// 0 yields 1); otherwise the current time is returned.
			for (long i = limit_local + 1; i <= lastTime + 1; i++) {
				set.add(i);
				if(set.size()>originalsize ){
					time = i;
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null)
				cursor.close();
		}
		return time;
	}
	/**
	 * 获取全部照片所在的目录
	 */
	public Set<String> getPhotosPath(){
		// distinct only removes identical full paths, and the HashSet then merges files that share
		// a directory.
		Set<String> set = new HashSet<String>();
		Cursor cursor = null;
		try{
			// The directory is the text before the last '/'.
			// "/x/C360_2015-01.jpg" becomes "/x".
			cursor = mReadSQLData.rawQuery("select  distinct effectPhotoSavePath photopath from photoproject where effectPhotoSavePath is not null",new String[]{});
			int index = cursor.getColumnIndex("photopath");
			while (cursor.moveToNext()) {
				String path = cursor.getString(index);
				// A path without '/' is added whole instead of being cut.
				int slash = path.lastIndexOf('/');
				set.add(slash >= 0 ? path.substring(0, slash) : path);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		
		return set;
	}
	
	/**
	 * The caller receives an open cursor and must close it. The result is null if the query
	 * throws.
	 */
	public Cursor findAllImagePath(){
		Cursor cursor = null;
		try{
			cursor = mReadSQLData.rawQuery("select effectPhotoSavePath, tokenMillis from photoproject where (projectState= 'finished')", new String[] {});
		}catch(Exception e){
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * When several rows share the timestamp, the last one read wins. The result is null when none
	 * match or on error.
	 */
	public String getProjectState(Long token){
		String state = null;
		Cursor mCursor = null;
		try{
			mCursor = mReadSQLData.query("photoproject",new String[]{"projectState"}, "tokenMillis =?", new String[]{String.valueOf(token)}, null, null, null);
			int index = mCursor.getColumnIndex("projectState");
			while(mCursor.moveToNext()){
				state = mCursor.getString(index);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor!=null){
				mCursor.close();
				mCursor = null;
			}
		}
		return state;
	}
	/**
	 * 获取全部照片路径
	 */
	public Set<String> getAllPhotosPath(){
		// Full file paths, deduplicated by the set. Rows with a null path are excluded by the
		// query.
		Set<String> set = new HashSet<String>();
		Cursor cursor = null;
		try{
			cursor = mReadSQLData.rawQuery("select effectPhotoSavePath path from photoproject where effectPhotoSavePath is not null",new String[]{});
			int index = cursor.getColumnIndex("path");
			while(cursor.moveToNext()){
				set.add(cursor.getString(index));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return set;
	}
	
	/**
	 * Collects every project whose state is "editing" or "waiting". There is no catch here, so a
	 * query or read error reaches the caller after the finally block closes the cursor.
	 */
	public synchronized List<PhotoProcesserItem> getUnFinishItems(){
		List<PhotoProcesserItem> result = new ArrayList<PhotoProcesserItem>();
		String select[] = new String[]{
				"cameraModeIndex",
				"tokenMillis",
				"lat",
				"lon",
				"eftParam",
				"failCount",
				"exif",
				"projectState",
				"direct",
				"width",
				"height",
				"costMillis",
				"effectPhotoSavePath",
				"projectVersionCode",
				"eftAlias",
				"eftAppendix",
				"pictureType",
				"jsonExpand",
		};
		Cursor cursor = null;
		try{
			cursor = mReadSQLData.query("photoproject",
					select ,
					"projectState=? or projectState=?",
					new String[]{"editing","waiting"},
					null,
					null,
					null);
			// Columns 0 to 13 are read by position in the order of the select array, so reordering
			// or inserting names before "projectVersionCode" shifts those reads. The later columns
			// are looked up by name.
			while(cursor.moveToNext()){
				PhotoProcesserItem item = new PhotoProcesserItem();
				item.setCameraModeIndex(cursor.getInt(0));
				item.setPhotoType(cursor.getInt(cursor.getColumnIndex("pictureType")));
				item.setDateTaken(cursor.getLong(1));
				// A location object is always attached, even for rows stored with lat and lon 0
				// because no location was known.
				PGLocation mLocation = new PGLocation("gps");
				mLocation.setLatitude(cursor.getDouble(2));
				mLocation.setLongitude(cursor.getDouble(3));
				item.setLocation(mLocation);
				item.setTryCount(cursor.getInt(5));
				item.setExif(cursor.getString(6));
				item.setProjectState(cursor.getString(7));
				item.setOrientation(cursor.getInt(8));
				item.width = cursor.getInt(9);
				item.height = cursor.getInt(10);
				item.setElapsedTime(cursor.getLong(11));
				item.setDestPath(cursor.getString(12));
				item.setVersion(cursor.getString(13));
				item.setEffectAlias(cursor.getString(cursor.getColumnIndex("eftAlias")));
				item.setEffectAppendix(cursor.getString(cursor.getColumnIndex("eftAppendix")));
				item.setJSONExpand(cursor.getString(cursor.getColumnIndex("jsonExpand")));
				// The source path is derived from the date taken, not stored in the table.
				item.setSourcePath(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org, item.getDateTaken()));
				// Only items whose photo type is not 2 get isTimeWatermark, read from the
				// "time_water" flag in jsonExpand. A missing flag or bad JSON leaves it false.
				if(item.getPhotoType() != 2) {
					item.isTimeWatermark = false;
					String expandJson = item.getJSONExpand();
					if( expandJson != null && !"".equals(expandJson) ) {
						try {
							JSONObject jsonObject = new JSONObject(expandJson);
							item.isTimeWatermark = jsonObject.getBoolean("time_water");
						} catch (Exception e) {
						}
					}
					
				}
				result.add(item);
			}
		}finally{
			if( cursor!= null && !cursor.isClosed() ){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 根据保存路径从数据库获取照片工程
	 * 
	 * @param path
	 * @return
	 */
	public synchronized PhotoProcesserItem selectPhotoProject(String path){
		Cursor cursor = null;
		PhotoProcesserItem item = null;
		try{
			cursor = mReadSQLData.rawQuery("select * from photoproject WHERE LOWER(effectPhotoSavePath)=LOWER(?)", new String[]{path});
			item = new PhotoProcesserItem();
			cursor.moveToFirst();
			item.setPhotoType(cursor.getInt(cursor.getColumnIndex("pictureType")));
			item.setCameraModeIndex(cursor.getInt(cursor.getColumnIndex("cameraModeIndex")));
			item.setDateTaken(cursor.getLong(cursor.getColumnIndex("tokenMillis")));
			PGLocation mLocation = new PGLocation("gps");
			mLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
			mLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
			item.setLocation(mLocation);
			item.setTryCount(cursor.getInt(cursor.getColumnIndex("failCount")));
			item.setExif(cursor.getString(cursor.getColumnIndex("exif")));
			item.setProjectState(cursor.getString(cursor.getColumnIndex("projectState")));
			item.setOrientation(cursor.getInt(cursor.getColumnIndex("direct")));
			item.width = cursor.getInt(cursor.getColumnIndex("width"));
			item.height = cursor.getInt(cursor.getColumnIndex("height"));
			item.setElapsedTime(cursor.getLong(cursor.getColumnIndex("costMillis")));
			item.setDestPath(cursor.getString(cursor.getColumnIndex("effectPhotoSavePath")));
			item.setVersion(cursor.getString(cursor.getColumnIndex("projectVersionCode")));
			item.setEffectAlias(cursor.getString(cursor.getColumnIndex("eftAlias")));
			item.setEffectAppendix(cursor.getString(cursor.getColumnIndex("eftAppendix")));
			item.setSourcePath(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org, item.getDateTaken()));
		}finally{
			if( cursor!= null && !cursor.isClosed() ){
				cursor.close();
			}
		}
		return item;
	}
	
	
	/**
	 * 根据拍摄时间获取照片工程
	 * @param time
	 * @return
	 */
	public synchronized PhotoProcesserItem getPhotoProjectForTime(long time){
		Cursor cursor = null;
		PhotoProcesserItem item = null;
		try{
			cursor = mReadSQLData.rawQuery("select * from photoproject where tokenMillis=?", new String[]{String.valueOf(time)});
			cursor.moveToFirst();
			item = new PhotoProcesserItem();
			item.setPhotoType(cursor.getInt(cursor.getColumnIndex("pictureType")));
			item.setCameraModeIndex(cursor.getInt(cursor.getColumnIndex("cameraModeIndex")));
			item.setDateTaken(cursor.getLong(cursor.getColumnIndex("tokenMillis")));
			PGLocation mLocation = new PGLocation("gps");
			mLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
			mLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
			item.setLocation(mLocation);
			item.setTryCount(cursor.getInt(cursor.getColumnIndex("failCount")));
			item.setExif(cursor.getString(cursor.getColumnIndex("exif")));
			item.setProjectState(cursor.getString(cursor.getColumnIndex("projectState")));
			item.setOrientation(cursor.getInt(cursor.getColumnIndex("direct")));
			item.width = cursor.getInt(cursor.getColumnIndex("width"));
			item.height = cursor.getInt(cursor.getColumnIndex("height"));
			item.setElapsedTime(cursor.getLong(cursor.getColumnIndex("costMillis")));
			item.setDestPath(cursor.getString(cursor.getColumnIndex("effectPhotoSavePath")));
			item.setVersion(cursor.getString(cursor.getColumnIndex("projectVersionCode")));
			item.setEffectAlias(cursor.getString(cursor.getColumnIndex("eftAlias")));
			item.setEffectAppendix(cursor.getString(cursor.getColumnIndex("eftAppendix")));
			item.setSourcePath(SandBoxModel.getSandBoxPath(SandBoxConstants.SandBoxPictureType.photo_org, item.getDateTaken()));
		}finally{
			if( cursor!= null && !cursor.isClosed() ){
				cursor.close();
			}
		}
		return item;
	}
	
	/**
	 * Returns the highest tokenMillis, or 0 when the table is empty or the query fails.
	 */
	public long getLastPhotoTakenTime(){
		Cursor cursor = null;
		String sql = "select tokenMillis from photoproject order by tokenMillis desc limit 0,1";
		long time = 0;
		try {
			cursor = mReadSQLData.rawQuery(sql, null);
			int index = cursor.getColumnIndex("tokenMillis");
			while (cursor.moveToNext()) {
				time = cursor.getLong(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return time;
	}
	
	
	/**
	 * Exact, case-sensitive path match. A null path returns false without querying.
	 */
	public boolean hasPictureInserted(String effectSavePath){
		boolean result = false;
		Cursor cursor = null;
		if (effectSavePath != null) {
			try {
				cursor = mReadSQLData
						.rawQuery(
								"select effectPhotoSavePath from photoproject where effectPhotoSavePath == ? limit 0,1",
								new String[] { effectSavePath });
				GLogger.d(TAG, "hasPictureInserted count:" + cursor.getCount());
				if (cursor.getCount() > 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Sets failCount to 0 and state to "editing", so getUnFinishItems picks the row up again. The
	 * method returns true even when no row has that timestamp.
	 */
	public synchronized boolean updateForReplace(PhotoProcesserItem item){
		boolean result = true;
		try{
			Object param[] = new Object[]{0 , "editing" ,
					item.getEffectParam() , item.getEffectAppendix() , item.getJSONExpand() , item.getDateTaken()};
			mWriteSQLData.execSQL("update photoproject set failCount=?,projectState=?,eftAlias=?,eftAppendix=?, jsonExpand=? where tokenMillis=?", param);
		}catch(Exception e){
			GLogger.d(TAG, e);
			result = false;
		}
		return result;
	}
	
	
	/**
	 * 根据token删除数据库视频条目
	 * @param token
	 * @return
	 */
	public synchronized boolean deleteVideo(long token, Context context) {
		boolean result = false;
		try {
			mWriteSQLData
					.delete("videoInfo", CAMERA360_TOKENMILLIS + "=?", new String[] { String.valueOf(token) });
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * If several rows share the token, the path of the last one read is returned; otherwise null.
	 */
	public synchronized String getVideoPath(long token){
		String filePath = null;
		Cursor cursor = null;
		try {
			cursor = mReadSQLData
					.rawQuery(
							"select videofilepath from videoInfo where tokenMillis=?",
							new String[] { String.valueOf(token) });
			
			while (cursor.moveToNext()) {
				int filePath_index = cursor.getColumnIndex("videofilepath");
				filePath = cursor.getString(filePath_index);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Paths of rows with cameraModeIndex 15, newest first. Entries may be null when a row has no
	 * saved path.
	 */
	public synchronized ArrayList<String> getAllIdPhotoPath() {
		ArrayList<String> arr = new ArrayList<String>();
		Cursor cursor = null;
		// 证件照模式
		String cameraModeType = String.valueOf(15);
		try{
			cursor = mReadSQLData.rawQuery("select effectPhotoSavePath from photoproject where cameraModeIndex=? order by tokenMillis DESC;", 
					new String[]{cameraModeType});
			int index = cursor.getColumnIndex("effectPhotoSavePath");
			while (cursor.moveToNext()) {
				String str = cursor.getString(index);
				arr.add(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return arr;
	}
	
	/**
	 * Returns the newest timestamp stored for this exact path, or 0 when there is none.
	 */
	public synchronized long getTakenTimeFromPath(String path){
		long time = 0l;
		Cursor cursor = null;
		try{
			cursor = mReadSQLData.rawQuery("select tokenMillis from photoproject where effectPhotoSavePath=? order by tokenMillis DESC;",
					new String[]{path});
			if (cursor != null && cursor.moveToNext()){
				time = cursor.getLong(cursor.getColumnIndex("tokenMillis"));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
				cursor = null;
			}
		}
		
		return time;
	}
	
	/**
	 * Returns true when at least one row has the path, and false when none do or the query throws.
	 */
	public synchronized boolean isPictureItemExistFromPath(String path){
		boolean result = true;
		Cursor cursor = null;
		try {
			cursor = mReadSQLData.rawQuery("select tokenMillis from photoproject where effectPhotoSavePath=? order by tokenMillis DESC;",
					new String[]{ path });
			if(cursor == null){
				return false;
			}
			if(cursor.getCount() > 0){
				result = true;
			}else {
				result = false;
			}
		} catch(Exception e){
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * The Location uses an empty provider name and keeps 0,0 when no row matches. When several
	 * rows match, the newest row's coordinates are used.
	 */
	public synchronized Location getLocationFromPath(String path){
		Location loc = new Location("");
		Cursor cursor = null;
		try{
			cursor = mReadSQLData.rawQuery("select lat,lon from photoproject where effectPhotoSavePath=? order by tokenMillis DESC;",
					new String[]{path});
			if (cursor != null && cursor.moveToNext()){
				loc.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
				loc.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
			}
			return loc;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
				cursor = null;
			}
		}
		
		return loc;
		
	}

	/**
	 * 获取Camera360数据表原始照片数据时间戳
	 * @param strPath
	 * @return 返回原始照片数据时间戳
	 */
	public synchronized long getOrgPictureByFileNameForCamera360DataBase(String strPath){
		long lResult = 0l;
		Cursor cursor = null;
		try{
			strPath = strPath.trim();
			String strSql = "select `tokenMillis` from `photoproject` where `effectPhotoSavePath` = ? COLLATE NOCASE";
			cursor = mReadSQLData.rawQuery(strSql , new String[]{strPath});
			if( cursor != null && cursor.moveToFirst() ){
				lResult = cursor.getLong(cursor.getColumnIndex("tokenMillis"));
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}catch(Exception error){
			error.printStackTrace();
		}finally{
			if( cursor != null && !cursor.isClosed() ){
				cursor.close();
			}
		}
		return lResult;
	}
	
	/**
	 * 获取照片的相关信息，包括：照片的拍摄模式、照片的特效、照片的exif信息
	 * @param strPath
	 * @return 返回以下值：{
	 * 						SandBoxSql.CAMERA_MODEL(相机拍摄模式) 
	 * 						SandBoxSql.EFFECT_TYPE(相机特效) 
	 * 						SandBoxSql.EXIF(exif信息)
	 * 					 }
	 */
	public synchronized Map<String,String> getPictureInformationByPath(String strPath){
		Map<String,String> mResult = null;
		Cursor cursor = null;
		try{
			strPath = strPath.trim(); 
			String strSql = "select `cameraModeIndex`,`eftParam`,`exif` from `photoproject` where `effectPhotoSavePath` = ? COLLATE NOCASE";
			cursor = mReadSQLData.rawQuery(strSql , new String[]{strPath});
			if( cursor != null && cursor.moveToFirst() ){
				mResult = new HashMap<String, String>();
				int cameraModeIndex = cursor.getInt(cursor.getColumnIndex("cameraModeIndex"));
				String strCameraModel = getCameraModelIndex(cameraModeIndex);
				mResult.put(SandBoxSql.CAMERA_MODEL , strCameraModel);
				mResult.put(SandBoxSql.EFFECT_TYPE, cursor.getString(cursor.getColumnIndex("eftParam")));
				mResult.put(SandBoxSql.EXIF, cursor.getString(cursor.getColumnIndex("exif")));
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}catch(Exception error){
			error.printStackTrace();
		}finally{
			if( cursor != null && !cursor.isClosed() ){
				cursor.close();
			}
		}
		return mResult;
	}
	
	/**
	 * Converts a stored mode index into one of the EFFECT_ strings; any unlisted index gives
	 * EFFECT_UNKNOW.
	 */
	private String getCameraModelIndex(int cameraModelIndex){
		String strCameraModel = null;
		switch (cameraModelIndex) {
			case SHOOT_MODE_PANORAMA:
				strCameraModel = SandBoxSql.EFFECT_PANORAMA;
				break;
			case emCamModeEffect:
			case emCamModeFunny:
			case emCamModeGhost:
			case emCamModeTiltShift:
			case SHOOT_MODE_BRUST:
				strCameraModel = SandBoxSql.EFFECT_NORMAL;
				break;
			case emCamModeScene:
				strCameraModel = SandBoxSql.EFFECT_SCENE;
				break;
			default:
				strCameraModel = SandBoxSql.EFFECT_UNKNOW;
				break;
		}
		
		return strCameraModel;
	}
	
	/**
	 * 获取Camera360照片所在的目录
	 * @param mResult
	 */
	public synchronized void getCamera360RootPath(Set<String> mResult){
		Cursor cursor = null;
		try{
			String strSql = "select effectPhotoSavePath path from photoproject";
			cursor = mReadSQLData.rawQuery(strSql , null);
			if( cursor != null && cursor.moveToFirst() ){
				int path_index = cursor.getColumnIndex("path"); 
				do{
					String path = cursor.getString(path_index);
					if( path != null ){
						String newPath = path.substring(0, path.lastIndexOf("/"));
						mResult.add(newPath);
					}
				}while( cursor.moveToNext() );
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}catch(Exception error){
			error.printStackTrace();
		}finally{
			if( cursor != null && !cursor.isClosed() ){
				cursor.close();
			}
		}
	}	
	
}
