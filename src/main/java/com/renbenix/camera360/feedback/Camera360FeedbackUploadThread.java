/*
 * Uploads a list of feedback records on a background thread, one after another, with one form POST
 * per record to the same kind of signed URL the query thread uses. Each record's parameters are
 * the common map plus the identifier, the record's message and any extra entries from the record.
 * The listener hears start before the loop, uploadSuccess or fail for each record, and
 * allUploadCompelete at the end from the finally block.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class Camera360FeedbackUploadThread extends Thread {
	private static final String TAG = "test";
	private static final String FEEDBACK_MESSAGE = "feedback";
	private static final String IMEI = BaseFeedbackThread.IMEI;

	private ArrayList<Camera360FeedbackData> mLists;
	private Context mContext;
	private FeedbackUploadListener mListener;

	public Camera360FeedbackUploadThread(Context context,
			ArrayList<Camera360FeedbackData> lists, FeedbackUploadListener listener) {
		super();
		mContext = context;
		mLists = lists;
		mListener = listener;
	}

	@Override
	public void run() {
		try {
			// A null list returns before start, but the finally block below still calls
			// allUploadCompelete.
			if (mLists == null) {
				return;
			}
			if (mListener != null) {
				mListener.start();
			}
			// Size is read once; a failed record does not stop the loop, and the next one is still
			// sent.
			int size = mLists.size();
			for (int i = 0; i < size; i++) {
				Camera360FeedbackData itemData = mLists.get(i);

	            // Parameters are rebuilt for each record, so every POST carries values read at
	            // that moment.
	            PushPreference pushPreference = new PushPreference(mContext);
				String imei = PushUtils.getIMEI(mContext,pushPreference);
				HashMap<String, String> map = Camera360FeedbackNetworkUtils
						.getCommonParams(mContext);
				// form() below URL-encodes the values itself.
				map.put(IMEI, imei);
				String feedback = itemData.getMessage();
				map.put(FEEDBACK_MESSAGE, feedback);
				HashMap<String, String> extra = itemData.getExtra();
				if (extra != null) {
					// Extras are applied last, so an extra key replaces a common or message key of
					// the same name.
					map.putAll(extra);
				}
				GLogger.i(TAG, "" + imei);
				GLogger.i(TAG, "feedback=" + feedback);
				// A new URL is built on each pass, so each signature covers that request's own
				// timestamp.
				String url = Camera360FeedbackNetworkUtils.getQueryFeedbackUrl();
				GLogger.i(TAG, "" + url);
				HttpRequest request = null;
				try {
					request = HttpRequest.post(url);
					request.connectTimeout(15000);
					request.readTimeout(15000);
					// Writes the map as the request body; it comes after the timeouts and before
					// code() sends the request.
					request.form(map);
					int code = request.code();
					String body = request.body();
					String message = request.message();
					GLogger.i(TAG, "code=" + code);
					GLogger.i(TAG, "body=" + body);
					GLogger.i(TAG, "msg=" + message);
					// deal with result

					if (code == 200) {
						mListener.uploadSuccess(body);
					} else {
						if (mListener != null) {
							// The failed record is handed back so the caller can keep it for
							// another attempt.
							mListener.fail(itemData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mListener != null) {
						mListener.fail(itemData);
					}
				} finally {
					if (request != null) {
						request.disconnect();
					}
				}
			}
		} finally {
			if (mListener != null) {
				mListener.allUploadCompelete();
			}
		}
	}

	public interface FeedbackUploadListener {
		public void fail(Camera360FeedbackData itemData);

		public void uploadSuccess(String body);

		public void start();

		public void allUploadCompelete();
	}
}
