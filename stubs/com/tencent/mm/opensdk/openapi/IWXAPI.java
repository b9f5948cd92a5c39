// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk); WeChat is not installed on this host.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat app, 0 when there is none. */
    int getWXAppSupportAPI();

    /** False when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** Hands a response that WeChat sent back in intent to handler; false when intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
