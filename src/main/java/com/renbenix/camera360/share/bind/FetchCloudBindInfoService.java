/*
 * Runs a cloud sync of bind info on the IntentService worker thread and announces completion by
 * broadcast. For a fetch command it calls BindManager.syncBindInfosOfCloud with the application
 * context. Only finishBind acts, sending an intent that carries the caller's rannum back so a
 * receiver can match the reply to its request.
 */
package com.renbenix.camera360.share.bind;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.renbenix.lib.log.GLogger;

public class FetchCloudBindInfoService extends IntentService {
    private static final String TAG = "FetchCloudBindInfoService";

    public static final int ACTION_FETCH = 0;
    public static final String CMD = "CMD";

    public FetchCloudBindInfoService() {
        super("FetchCloudBindInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing CMD extra defaults to a fetch.
        int cmd = intent.getIntExtra(CMD, ACTION_FETCH);
        // Echoed back unchanged; 0 when the caller sent none.
        final long rannum = intent.getLongExtra("rannum", 0);
        switch (cmd) {
            case ACTION_FETCH: {
                Context context = getApplicationContext();
                BindManager.syncBindInfosOfCloud(context, new IBindProcess() {
                    @Override
                    public void finishBind() {
                        Intent intent = new Intent("FetchCloudBindInfoService.MyBroadCastReceiver");
                        intent.putExtra("rannum", rannum);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void beforeThread() {

                    }

                    // No broadcast on failure, so a waiting receiver hears nothing.
                    @Override
                    public void fail() {
                    }

                    @Override
                    public void stopProgress() {

                    }

                });
            }
            break;
            default:
                GLogger.w(TAG, "Invalid cmd:" + cmd);
                break;
        }
    }
}
