package com.renbenix.camera360.base;

import com.renbenix.camera360.PGAppPreferences;
import com.renbenix.camera360.feedback.BaseFeedbackThread;
import com.renbenix.camera360.feedback.QueryFeedbackCountThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On each resume, shows whether there is unread feedback, from a saved flag or a server query.
 */
public abstract class BaseUpdateTilteActivity extends BaseTitleActivity implements BaseFeedbackThread.Listener {
    @Override
    protected void onResume() {
        super.onResume();
        updateFeedbackInfo();
    }

    protected void updateFeedbackInfo() {
        //接受新消息
        boolean haveUnReadMsg = PGAppPreferences.getInstance().getBoolean("pref_feedback_have", false);
        // A saved true flag is used without a network call; only false triggers the query.
        if (haveUnReadMsg) {
            msgUpdataNotifyUI(haveUnReadMsg);
        } else {
            // Query runs on its own thread; the result arrives through success or fail.
            QueryFeedbackCountThread queryCountThread = new QueryFeedbackCountThread(this, this);
            queryCountThread.start();
        }
    }

    //清除新消息标志
    protected void clearNewMsgPerference() {
        PGAppPreferences.getInstance().putBoolean("pref_feedback_have", false);
    }

    //更新是否有新反馈信息UI显示
    protected abstract void msgUpdataNotifyUI(boolean isShowNewMsgIcon);

    @Override
    public void success(String json) {
        try {
            JSONObject obt = new JSONObject(json);
            final int status = obt.getInt("status");
            // Any status but 200 counts as failure, and fail does nothing.
            if (status != 200) {
                fail();
            } else {
                JSONObject data = obt.getJSONObject("data");
                final int num = data.getInt("num");
                // Callback may run off the UI thread, so the preference and UI update are posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Saves num > 0, so a later resume with true skips the query until
                        // clearNewMsgPerference resets it.
                        PGAppPreferences.getInstance().putBoolean("pref_feedback_have", num > 0);
                        msgUpdataNotifyUI(num > 0);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail() {

    }
}
