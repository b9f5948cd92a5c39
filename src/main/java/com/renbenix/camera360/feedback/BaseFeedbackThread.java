/*
 * Base thread for feedback work: it holds the context, the listener to call with success(message)
 * or fail(), and optional feedback data, which the two-argument constructor leaves null.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;

public class BaseFeedbackThread extends Thread{
	protected Context mContext;
	protected Listener mListener;
	protected Camera360FeedbackData mFeedbackData;
	protected static final String TAG = "test";
	protected static final String IMEI = "eid";
	protected static final String TIME_STAMP = "timeStamp";
	public interface Listener {
		public void success(String message);
		public void fail();
	}
	public BaseFeedbackThread(Context c,Listener l) {
		this(c,l,null);
	}
	public BaseFeedbackThread(Context c,Listener l,Camera360FeedbackData feedbackData) {
		super();
		mContext = c;
		mListener = l;
		mFeedbackData = feedbackData;
	}
}
