package com.renbenix.camera360.share.bind;

import android.app.Activity;

/**
 * 新浪微博客户端的远程SSO服务. It belongs to the Sina Weibo client and SDK, which this build does
 * not have, so every request ends in ssoFail and the caller uses its web sign-in.
 */
public class SinaSso {

    public void bindRemoteSSOService(Activity activity, String appKey, String redirectUrl, SsoInterface sso) {
        // ssoFail runs at once, on the caller's thread, before this method returns.
        sso.ssoFail();
    }
}
