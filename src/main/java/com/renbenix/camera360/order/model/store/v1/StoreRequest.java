package com.renbenix.camera360.order.model.store.v1;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.renbenix.cloudshare.support.HelperConsole;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * A signed POST to the store server whose JSON reply is parsed into a BaseResponse type. The
 * common parameters, the logged-in user (uid, userToken) and the signature are added to the
 * given parameters.
 */
abstract class StoreRequest<R extends BaseResponse<?>> extends HttpStringRequest {
    static final String STORE_HOST = "https://store.shop.example";

    private final Map<String, String> mParams;
    private final Class<R> mType;

    StoreRequest(Context context, String path, Map<String, String> params, Class<R> type) {
        super(Request.Method.POST, STORE_HOST + path);
        // The map is signed once, here, so every send and retry carries the uid, token and
        // signature as they were when the request was built.
        mParams = signedParams(context, params);
        mType = type;
        setRetryPolicy(RemoteConstants.getRetryPolity());
    }

    /**
     * Common parameters, uid and userToken of the logged-in user (empty when anonymous), the given
     * parameters (a missing value is sent empty) and the signature over all of them.
     */
    static Map<String, String> signedParams(Context context, Map<String, String> params) {
        // uid and userToken go in before the caller's parameters, so a caller entry with the same
        // key replaces them.
        Map<String, String> all = new HashMap<String, String>();
        RemoteConstants.prepareCommonParams(context, all);
        UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(context);
        all.put("uid", userInfo == null ? "" : userInfo.getUserId());
        String token = HelperConsole.loadLocalKey(context);
        all.put("userToken", token == null ? "" : token);
        if (params != null) {
            all.putAll(params);
        }
        // Nulls are turned into empty strings before signing, so the signature covers the same
        // values that are sent.
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        // The signature is computed over every other entry and added last. Any change to the map
        // after this no longer matches it.
        all.put("sig", NetworkUtils.getSigByParamMap(all));
        return all;
    }

    /** Hands a 200 reply to onSuccess and any other status to onError with the server's message. */
    static <R extends BaseResponse<?>> void deliver(R reply, TaskResult<R> result) {
        // Any status other than STATUS_OK counts as an error, even if a body came back.
        if (reply.status == BaseResponse.STATUS_OK) {
            result.onSuccess(reply);
        } else {
            result.onError(reply.toException());
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected void onResponse(String response) {
        R reply = null;
        try {
            // Gson throws a RuntimeException on malformed JSON. An empty body or a JSON null
            // yields null.
            reply = TextUtils.isEmpty(response) ? null : new Gson().fromJson(response, mType);
        } catch (RuntimeException e) {
            onFailure(e);
            return;
        }
        // Only replies that parsed to an object reach onReply.
        if (reply == null) {
            onFailure(new Exception("empty reply"));
        } else {
            onReply(reply);
        }
    }

    @Override
    protected void onErrorResponse(Exception error) {
        onFailure(error);
    }

    /** A parsed reply, whatever its status. */
    protected abstract void onReply(R reply);

    /** The request or the parsing failed. */
    protected abstract void onFailure(Exception e);
}
