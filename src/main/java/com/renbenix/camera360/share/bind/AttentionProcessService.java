/*
 * Runs queued intents one at a time on a worker thread. For command 0 it passes the bundle's URL
 * and SITES strings to ServiceConnection.setAttention and logs the reply, printing any exception.
 * Other commands do nothing.
 */
package com.renbenix.camera360.share.bind;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.lib.log.GLogger;

public class AttentionProcessService extends IntentService {
	public static final String CMD = "CMD";
	
	public static final String URL = "URL";
	public static final String SITES = "SITES";

	public static final String TAG = "AttentionProcessService";
	public AttentionProcessService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getBundleExtra("data");
		// The intent must carry a "data" bundle; getInt returns 0 when CMD is absent, which also
		// selects the attention call.
		int cmd = bundle.getInt(CMD);
		switch (cmd) {
			case 0:
				String url = bundle.getString(URL);
				String sites = bundle.getString(SITES);
				try {
					String result = ServiceConnection.setAttention(url,sites);
					GLogger.i(TAG, "result = " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

}
