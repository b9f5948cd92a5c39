/*
 * Holds the column names and content URI pieces for the feedback table, with _ID taken from
 * BaseColumns; the database helper builds its table from these column constants, and CONTENT_URI
 * appends TABLE_PATH to the authority URI.
 */
package com.renbenix.camera360.feedback;

import android.net.Uri;
import android.provider.BaseColumns;

public class Camera360FeedbackDatabaseField implements BaseColumns{
	/** Content URI path */
	public static final String TABLE_PATH = "idcamera_feedback";
	/** Database FIELD attributes */
	public static final String MESSAGE = "message"; // varchar
	public static final String NAME = "name"; // varchar
	public static final String TIME = "time";
	public static final String STATUS = "status";
	/** Database authority */
	public static final String AUTHORITY = "com.camera360.idcamera.crab.feedback";
	/** Database content URI */
	public static final Uri AUTHORITY_URI = Uri.parse("content://"
		    + AUTHORITY);
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
			TABLE_PATH);
}
