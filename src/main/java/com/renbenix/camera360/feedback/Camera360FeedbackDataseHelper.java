/*
 * Opens the SQLite file sandbox.db at version 5 and builds the feedback table when the file is
 * first created. createFeedbackTable drops any existing feedback table and then creates it with an
 * integer primary key, message and name text, an integer time and a status that defaults to 0.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbenix.lib.log.GLogger;

public class Camera360FeedbackDataseHelper extends SQLiteOpenHelper {
	private static final String TAG = "test";
	public static final String DATABASE_NAME = "sandbox.db";
	public static final int DATABASE_VERSION =  5;


	public Camera360FeedbackDataseHelper(Context context) {
		this(context, Camera360FeedbackDataseHelper.DATABASE_NAME, null,
				DATABASE_VERSION);
	}
	public Camera360FeedbackDataseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createFeedbackTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void createFeedbackTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS feedback");
		String createTable = "CREATE TABLE IF NOT EXISTS feedback (" + Camera360FeedbackDatabaseField._ID + " INTEGER PRIMARY KEY,"
		        + Camera360FeedbackDatabaseField.MESSAGE + " VARCHAR(700)," + Camera360FeedbackDatabaseField.NAME + " VARCHAR(100)," + Camera360FeedbackDatabaseField.TIME
		        + " INTEGER," + Camera360FeedbackDatabaseField.STATUS + " INTEGER DEFAULT '0'" + ");";
		GLogger.i(TAG, "创建数据库表语句:" + createTable);
		db.execSQL(createTable);
	}
}
