/*
 * Runs a background thread with its own Looper that polls the feedback query endpoint and reports
 * each result to the listener: success with the body on HTTP 200, fail otherwise. run() must have
 * started and created the handler before the control methods do anything, because each of them
 * checks for a null handler and silently drops the call. The control methods post messages that
 * handleMessage processes on the polling thread. There it stores the latest mFeedbackData and
 * schedules or removes the single shared QueryFeedbackTask, which queries and then reposts itself.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;

import java.util.HashMap;

/**
 * Comment:正在询问反馈消息的线程
 *
 */
public class QueryFeedbackMsgThread extends BaseFeedbackThread implements
        Handler.Callback {
    /**
     * Message codes handled in handleMessage; RESTART_LOOP_MSG and NEW_FEEDBACK_MSG share one
     * branch.
     */
    public static final int START_FEEDBACK_MSG = 10000;
    public static final int NEW_FEEDBACK_MSG = 10001;
    public static final int PAUSE_LOOP_MSG = 10002;
    public static final int RESTART_LOOP_MSG = 10003;
    private Handler mQueryHandler;
    /**
     * 15000 ms, used both as the polling delay and as the HTTP connect and read timeouts.
     */
    private static final int LOOP_DURING = 15 * 1000; //轮询间隔为15秒

    private boolean mIsLoop;
    /**
     * One shared Runnable instance, so removeCallbacks(mQueryTask) can find and cancel any pending
     * post of it.
     */
    private QueryFeedbackTask mQueryTask = new QueryFeedbackTask();

    public QueryFeedbackMsgThread(Context context,
                                  Listener listener,
                                  Camera360FeedbackData data) {
        super(context, listener, data);
    }

    public Handler getFeedbackHandler() {
        return mQueryHandler;
    }


    /**
     * Kept so onDestryQuery, called from another thread, can quit this thread's loop.
     */
    private Looper mLooper;

    @Override
    public void run() {
        Looper.prepare();
        mLooper = Looper.myLooper();
        // Bound to this thread's Looper with this class as callback, so handleMessage and the task
        // both run on the polling thread.
        mQueryHandler = new Handler(this);
        // Blocks until mLooper.quit() ends the thread.
        Looper.loop();
    }

    /**
     * 网络请求,查询用户反馈信息
     */
    private void queryFeedback() {
        if (!ToolUtil.hasNet(mContext)) { // 无网络的情况下直接返回
            if (mListener != null) {
                mListener.fail();
            }
        } else {
            // Defaults to 0 when no data is set; a stored value of -1 leaves timeStamp out of the
            // request entirely.
            long timeStamp = 0;
            if (mFeedbackData != null) {
                timeStamp = mFeedbackData.getTime();
            }
            PushPreference pushPreference = new PushPreference(mContext);
            String eid = PushUtils.getIMEI(mContext, pushPreference); //设备号
            HashMap<String, String> inputParams = Camera360FeedbackNetworkUtils
                    .getCommonParams(mContext);
            // 拼接报文参数
            inputParams.put("eid", HttpUtils.encodeUrlInputParams(eid));
            if (timeStamp != -1) {
                inputParams.put("timeStamp",
                        HttpUtils.encodeUrlInputParams(Long
                                .toString(timeStamp)));
            }
            GLogger.i("test", "timeStamp=" + timeStamp);
            GLogger.i("test", "eid=" + eid);
            GLogger.i("test", "inputParams=" + inputParams.toString());

            final String url = Camera360FeedbackNetworkUtils
                    .getQueryFeedbackUrl();
            GLogger.i("test", "查询反馈信息的query msg url =" + url);
            HttpRequest request = null;
            try {
                // 开始请求返回数据
                request = HttpRequest.get(url, inputParams, true);
                //设置超时
                request.connectTimeout(LOOP_DURING);
                request.readTimeout(LOOP_DURING);
                // code() is read after the timeouts are set, and body() and message() come from
                // the same response.
                int code = request.code();
                String body = request.body();
                String msg = request.message();
                GLogger.i("test", "code=" + code);
                GLogger.i("test", "body=" + body);
                GLogger.i("test", "msg=" + msg);

                // Only exactly 200 counts as success; any other status goes to fail().
                if (code == 200) {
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
                // Runs on success, failure and exception alike, releasing the connection before
                // the next poll.
                if (request != null) {
                    request.disconnect();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case START_FEEDBACK_MSG:
                mFeedbackData = (Camera360FeedbackData) msg.obj;
                // A start query fires immediately, unlike new-message or restart, which wait one
                // full interval.
                mQueryHandler.post(mQueryTask);
                break;
            case RESTART_LOOP_MSG:
            case NEW_FEEDBACK_MSG:
                mFeedbackData = (Camera360FeedbackData) msg.obj;
                // Cancelling first keeps at most one pending task, so the poll cycle restarts from
                // a fresh 15 s delay.
                mQueryHandler.removeCallbacks(mQueryTask);
                mQueryHandler.postDelayed(mQueryTask, LOOP_DURING);
                break;
            case PAUSE_LOOP_MSG:
                mQueryHandler.removeCallbacks(mQueryTask);
                break;
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing here since Handler is not subclassed.
        return false;
    }

    /***
     * 发送新的消息到当前线程，延迟一个间隔后重新轮询，但是不结束线程。
     */
    public void onNewMsg(Camera360FeedbackData data) {
        // Before run() has created the handler, the new data is dropped.
        if (mQueryHandler != null) {
            Message message = mQueryHandler.obtainMessage();
            message.what = NEW_FEEDBACK_MSG;
            message.obj = data;
            mQueryHandler.sendMessage(message);
        }
    }

    /***
     * 开始轮询
     */
    private void onStartQuery(Camera360FeedbackData data) {
        if (mQueryHandler != null) {
            Message message = mQueryHandler.obtainMessage();
            message.what = START_FEEDBACK_MSG;
            message.obj = data;
            mQueryHandler.sendMessage(message);
        }
    }

    /***
     * 暂停轮询
     */
    public void onPauseQuery() {
        if (mQueryHandler != null) {
            mQueryHandler.sendEmptyMessage(PAUSE_LOOP_MSG);
        }
    }

    /***
     * 重新开始轮询
     *
     * @param data 包含了最新时间戳的data
     */
    public void onResumeQuery(Camera360FeedbackData data) {
        // Both messages enter the queue in order, so the pending task is removed before START
        // posts it again immediately.
        onPauseQuery();
        onStartQuery(data);
    }

    /**
     * 结束线程，完全释放
     */
    public void onDestryQuery() {
        // Removes every pending message and task, then ends the loop so run() returns and the
        // thread finishes.
        onPauseQuery();
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
        if (mLooper != null) {
            mLooper.quit();
        }

        mQueryTask = null;
    }

    private class QueryFeedbackTask implements Runnable {
        int count = 0;

        @Override
        public void run() {
            Log.i("thread", "message count = " + count++);
            queryFeedback();
            // Reposts only after the synchronous query returns, so successive requests start about
            // request time plus 15 s apart.
            mQueryHandler.postDelayed(mQueryTask, LOOP_DURING);
        }
    }

}
