/*
 * Reads and writes feedback records through the ContentResolver at
 * Camera360FeedbackDatabaseField.CONTENT_URI, mapping the message, name, time and status columns
 * to and from Camera360FeedbackData. Query methods take a caller-supplied selection and arguments,
 * close their cursor in a finally block and fill each object with the same four setters; insert
 * and update write all four columns.
 */
package com.renbenix.camera360.feedback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class FeedbackDao {
	private static final Uri BASEURI = Camera360FeedbackDatabaseField.CONTENT_URI;
	/**
	 * Columns requested from the provider, and the same names later passed to getColumnIndex.
	 */
	private static final String[] FEEDBACK_PROJECTION = {
			"message",
			"name",
			"time",
			"status" };
	/**
	 * Passed as the sortOrder, so row order, and with it which row counts as last, depends on it
	 * and the provider.
	 */
	private static final String SORT = "";
	private ContentResolver mContentResolver;

	public FeedbackDao(Context context) {
		mContentResolver = context.getContentResolver();
	}

	/**
	 * Returns every matching row in cursor order; a null cursor or no rows gives an empty list,
	 * not null.
	 */
	public ArrayList<Camera360FeedbackData> queryFeedbackInfoFromDatabase(
			String selection, String[] selectionArgs) {
		ArrayList<Camera360FeedbackData> list = new ArrayList<Camera360FeedbackData>();
		Cursor cursor = mContentResolver.query(BASEURI, FEEDBACK_PROJECTION,
				selection, selectionArgs, SORT);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Camera360FeedbackData itemData = new Camera360FeedbackData();
					String message = cursor
							.getString(cursor
									.getColumnIndex("message"));
					String name = cursor
							.getString(cursor
									.getColumnIndex("name"));
					long time = cursor.getLong(cursor
							.getColumnIndex("time"));
					int status = cursor
							.getInt(cursor
									.getColumnIndex("status"));
					itemData.setMessage(message);
					itemData.setName(name);
					itemData.setTime(time);
					itemData.setStatus(status);
					list.add(itemData);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns only the cursor's last row, or null when the cursor is null or has no rows.
	 */
	public Camera360FeedbackData queryLastFeedbackInfo(String selection,
			String[] selectionArgs) {
		Camera360FeedbackData itemData = null;
		Cursor cursor = mContentResolver.query(BASEURI, FEEDBACK_PROJECTION,
				selection, selectionArgs, SORT);
		try {
			if (cursor != null) {
				if (cursor.moveToLast()) {
					itemData = new Camera360FeedbackData();
					String message = cursor
							.getString(cursor
									.getColumnIndex("message"));
					String name = cursor
							.getString(cursor
									.getColumnIndex("name"));
					long time = cursor.getLong(cursor
							.getColumnIndex("time"));
					int status = cursor
							.getInt(cursor
									.getColumnIndex("status"));
					itemData.setMessage(message);
					itemData.setName(name);
					itemData.setTime(time);
					itemData.setStatus(status);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemData;
	}

	/**
	 * The message is trimmed before storing, so "  hi " is stored as "hi"; getMessage must not
	 * return null because trim is called on it.
	 */
	public void insertFeedbackInfoToDatabase(Camera360FeedbackData feedbackData) {
		ContentValues values = new ContentValues();
		values.put("message",
				feedbackData.getMessage().trim());
		values.put("name",
				feedbackData.getName());
		values.put("time",
				feedbackData.getTime());
		values.put("status",
				feedbackData.getStatus());
		mContentResolver.insert(BASEURI, values);
	}

	/**
	 * Deletes against the Uri the caller passes, not BASEURI, and returns the row count the
	 * provider reports.
	 */
	public int deleteFeedbackInfoFromDatabase(Uri mUri, String selection,
			String[] selectionArgs) {
		int count = 0;
		count = mContentResolver.delete(mUri, selection, selectionArgs);
		return count;
	}

	/**
	 * Overwrites all four columns of every row matching selection with one object's values and
	 * returns the number of rows updated.
	 */
	public int updateFeedbackInfoFromDatabase(
			Camera360FeedbackData feedbackData, String selection,
			String[] selectionArgs) {
		int count = 0;
		ContentValues values = new ContentValues();
		values.put("message",
				feedbackData.getMessage().trim());
		values.put("name",
				feedbackData.getName());
		values.put("time",
				feedbackData.getTime());
		values.put("status",
				feedbackData.getStatus());
		count = mContentResolver.update(BASEURI, values, selection,
				selectionArgs);
		return count;
	}
}
