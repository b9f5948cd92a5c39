/*
 * Runs one GET on a background thread to fetch feedback and reports the outcome through Listener.
 * run checks connectivity first, then builds the common parameters plus the device identifier and
 * a timestamp taken from the given record, signs a fresh URL and performs the request with
 * 15-second connect and read timeouts. Listener methods are called on this thread, not on the
 * thread that started it.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;

import java.util.HashMap;

public class Camera360FeedbackQueryThread extends Thread {
	private static final String TAG = "test";
	private static final String TIME_STAMP = "timestamp";
	/**
	 * Parameter key shared with BaseFeedbackThread subclasses.
	 */
	private static final String IMEI = BaseFeedbackThread.IMEI;

	private Context mContext;
	private Listener mListener;
	private Camera360FeedbackData mFeedbackData;

	public Camera360FeedbackQueryThread(Context context, Listener listener,
			Camera360FeedbackData feedbackData) {
		super();
		mContext = context;
		mListener = listener;
		mFeedbackData = feedbackData;
	}

	@Override
	public void run() {
		// Without a network, fail is reported and no request is made.
		boolean haveNetWork = ToolUtil.hasNet(mContext);
		if (!haveNetWork) {
			if (mListener != null) {
				mListener.fail();
			}
			return;
		}
		// With no record, timestamp stays 0 and is still sent as "0"; only a record whose getTime
		// returns -1 leaves the parameter out.
		long timestamp = 0;
		if (mFeedbackData != null) {
			timestamp = mFeedbackData.getTime();
		}
		PushPreference pushPreference = new PushPreference(mContext);
		String imei = PushUtils.getIMEI(mContext,pushPreference);
		HashMap<String, String> map = Camera360FeedbackNetworkUtils
				.getCommonParams(mContext);
		map.put(IMEI, HttpUtils.encodeUrlInputParams(imei));
		if (timestamp != -1) {
			map.put(TIME_STAMP,
					HttpUtils.encodeUrlInputParams(Long.toString(timestamp)));
		}
		GLogger.i(TAG, "timeStamp=" + timestamp);
		GLogger.i(TAG, "" + imei);
		GLogger.i(TAG, "inputParams=" + map.toString());
		String url = Camera360FeedbackNetworkUtils.getQueryFeedbackUrl();
		GLogger.i(TAG, "" + url);
		HttpRequest request = null;
		boolean trust = true;
		try {
			// Timeouts are set after the request is created but before code(), which is where the
			// exchange actually happens.
			request = HttpRequest.get(url, map, trust);
			request.connectTimeout(15000);
			request.readTimeout(15000);
			int code = request.code();
			String body = request.body();
			String message = request.message();
			GLogger.i(TAG, "code=" + code);
			GLogger.i(TAG, "body=" + body);
			GLogger.i(TAG, "msg=" + message);
			// deal with result

			if (code == 200) {
				// Only status 200 counts as success; any other status, and any exception while
				// requesting, goes to fail.
				if (mListener != null) {
					mListener.success(body);
				}
			} else {
				if (mListener != null) {
					mListener.fail();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.fail();
			}
		} finally {
			// Releases the connection after both success and failure.
			if (request != null) {
				request.disconnect();
			}
		}
	}

	/**
	 * Receives the raw response body on success, or a bare fail for no network, a non-200 status
	 * or an exception.
	 */
	public interface Listener {
		public void success(String body);

		public void fail();
	}
}
