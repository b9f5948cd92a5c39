/*
 * Sends one GET to the "/query" path on a background thread, passing the time of the newest stored
 * feedback record, and reports the body or a failure through the inherited listener. The
 * constructor loads that record through FeedbackDao, so that content-provider query runs on the
 * thread that constructs the object, before start. The request steps and the status-200 rule match
 * Camera360FeedbackQueryThread; the timestamp default and its key differ.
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

public class QueryFeedbackCountThread extends BaseFeedbackThread {
	
	public QueryFeedbackCountThread(Context context, Listener listener) {
		super(context,listener);
		// The selection and arguments are null, so this is the last row of the unfiltered query.
		mFeedbackData = new FeedbackDao(context).queryLastFeedbackInfo(null,null);
	}

	@Override
	public void run() {
		queryFeedbackCount();
	}
	private void queryFeedbackCount(){		
		boolean haveNetWork = ToolUtil.hasNet(mContext);
		if (!haveNetWork) {
			if (mListener != null) {
				mListener.fail();
			}
			return ;
		}
		// -1 marks "no stored record": in that case timeStamp is left out, while a record with
		// time 5000 sends timeStamp=5000.
		long timestamp = - 1;
		if (mFeedbackData != null) {
			timestamp = mFeedbackData.getTime();
		}
		PushPreference pushPreference = new PushPreference(mContext);
		String imei = PushUtils.getIMEI(mContext,pushPreference);
		HashMap<String, String> map = Camera360FeedbackNetworkUtils.getCommonParams(mContext);
		map.put(IMEI, HttpUtils.encodeUrlInputParams(imei));
		if (timestamp != -1) {
			// Key spelled "timeStamp", unlike the "timestamp" sent by
			// Camera360FeedbackQueryThread.
			map.put("timeStamp",
					HttpUtils.encodeUrlInputParams(Long.toString(timestamp)));
		}
		GLogger.i("test", "timeStamp="+timestamp);
		GLogger.i("test", ""+imei);
		GLogger.i("test", "inputParams="+map.toString());
		// "/query" is inserted between the host and the "/appkey/" segment before signing.
		String url = Camera360FeedbackNetworkUtils.getQueryFeedbackUrl("/query");
		GLogger.i("test", ""+url);
		HttpRequest request = null;
		try {
			boolean trust = true;
			request = HttpRequest.get(url,map,trust);
			request.connectTimeout(15000);
			request.readTimeout(15000);
			int code = request.code();
			String body = request.body();
			String message = request.message();
			GLogger.i("test", "code="+code);
			GLogger.i("test", "body="+body);
			GLogger.i("test", "msg="+message);
			// deal with result

			if (code == 200) {
				// Only status 200 reaches success; other statuses and exceptions report fail.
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
			// Releases the connection whichever way the request ended.
			if (request != null) {
				request.disconnect();
			}
		}
		
	}
}
