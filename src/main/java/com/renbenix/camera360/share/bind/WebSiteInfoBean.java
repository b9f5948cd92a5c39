/*
 * Holds one sharing site's code and display name, plus the bound account's details: nickname, uid,
 * token and grant times. It also keeps images, and an SsoBean with the app data for single
 * sign-on. Nothing here is checked or derived except isBindedWebSite. Every other member is a
 * plain getter or setter, so values come back exactly as they were stored.
 */
package com.renbenix.camera360.share.bind;

import android.graphics.Bitmap;

/**
 * 分享网站及其绑定账号的信息. A site counts as bound once it has a nickname.
 */
public class WebSiteInfoBean {

    /**
     * This field and site_name are public and are the only fields set when the bean is created.
     */
    public String site_code;

    public String site_name;

    /**
     * The default is null, so a new bean is unbound. An empty string still counts as bound, and
     * setNickName(null) unbinds the bean.
     */
    private String nickName;

    private String uid;

    private String token;

    /** 授权有效期, in seconds from timespan */
    private long expire_in;

    /** 授权时间, in ms */
    private long timespan;

    private boolean activate;

    private boolean atable;

    private int status;

    private String message;

    private String text;

    private String loginUrl;

    private int binding;

    private int isTrue;

    private String thirdFace;

    private String avatar;

    private Bitmap onBitmap;

    private Bitmap offBitmap;

    private SsoBean sso;

    /**
     * Only the two site names are set here. Strings stay null, numbers stay 0 and flags stay false
     * until their setters run.
     */
    public WebSiteInfoBean(String site_code, String site_name) {
        this.site_code = site_code;
        this.site_name = site_name;
    }

    public boolean isBindedWebSite() {
        return nickName != null;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire_in() {
        return expire_in;
    }

    /**
     * By the field comments, the grant runs out at timespan + expire_in × 1000 ms. For example,
     * timespan 1,000,000 and expire_in 3,600 give 4,600,000.
     */
    public void setExpire_in(long expire_in) {
        this.expire_in = expire_in;
    }

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    public boolean isAtable() {
        return atable;
    }

    public void setAtable(boolean atable) {
        this.atable = atable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public int getBinding() {
        return binding;
    }

    public void setBinding(int binding) {
        this.binding = binding;
    }

    public int getIsTrue() {
        return isTrue;
    }

    public void setIsTrue(int isTrue) {
        this.isTrue = isTrue;
    }

    public String getThirdFace() {
        return thirdFace;
    }

    public void setThirdFace(String thirdFace) {
        this.thirdFace = thirdFace;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Bitmap getOnBitmap() {
        return onBitmap;
    }

    /**
     * The bean only keeps the Bitmap reference; it neither copies nor recycles the bitmap.
     */
    public void setOnBitmap(Bitmap onBitmap) {
        this.onBitmap = onBitmap;
    }

    public Bitmap getOffBitmap() {
        return offBitmap;
    }

    public void setOffBitmap(Bitmap offBitmap) {
        this.offBitmap = offBitmap;
    }

    public SsoBean getSso() {
        return sso;
    }

    /**
     * This is null until set, and a bean without it carries no SSO app data.
     */
    public void setSso(SsoBean sso) {
        this.sso = sso;
    }

    /**
     * 网站SSO登录的应用信息, as the dispatch server gives it
     */
    public static class SsoBean {
        /**
         * These are the same three values that SinaBinder takes through setAppKey, setAppSecret
         * and setRedirectUrl.
         */
        private String appKey;

        private String appSecret;

        private String redirectUrl;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
