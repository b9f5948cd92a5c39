// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): the tokens of a signed-in account.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
    public String omasKey;
    public String refreshToken;
}
