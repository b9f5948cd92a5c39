package com.renbenix.camera360.feedback;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The feedback store that FeedbackDao reaches through the ContentResolver: the table "feedback" of
 * Camera360FeedbackDataseHelper under Camera360FeedbackDatabaseField.CONTENT_URI.
 */
public class Camera360FeedbackProvider extends ContentProvider {
	private static final String TABLE = "feedback";
	private static final int FEEDBACK = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(Camera360FeedbackDatabaseField.AUTHORITY,
				Camera360FeedbackDatabaseField.TABLE_PATH, FEEDBACK);
	}

	private Camera360FeedbackDataseHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new Camera360FeedbackDataseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		return db.delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return "vnd.android.cursor.dir/" + Camera360FeedbackDatabaseField.AUTHORITY + "." + TABLE;
	}

	private static void checkUri(Uri uri) {
		if (MATCHER.match(uri) != FEEDBACK) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
