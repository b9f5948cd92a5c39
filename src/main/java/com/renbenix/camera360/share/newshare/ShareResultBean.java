/*
 * Per-site outcome of one share run, filled by Share.run and shown by ShareResultsAdapter. It
 * holds the site, whether the share succeeded, the server message, whether the binding must be
 * redone, and an optional refreshed token with its expiry.
 */
package com.renbenix.camera360.share.newshare;

import com.renbenix.camera360.share.bind.WebSiteInfoBean;

public class ShareResultBean {
    private WebSiteInfoBean wsib;

    private boolean isSuccess;

    private String message;

    /**
     * True when the site's token expired locally or the server answered 401. Share clears the
     * stored binding in both cases.
     */
    private boolean isReBind;

	/**
	 * Share sets this true only together with a non-empty token and a positive expiry time.
	 */
	private boolean mIsRefresh = false;

	private long mExpiredTime;

	private String mRefreshToken;

	public boolean isRefresh() {
		return mIsRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		mIsRefresh = isRefresh;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String token) {
		mRefreshToken = token;
	}

	public long getExpiredTime() {
		return mExpiredTime;
	}

	public void setExpiredTime(long calculateTime) {
		mExpiredTime = calculateTime;
	}

    public WebSiteInfoBean getWsib() {
        return wsib;
    }

    public void setWsib(WebSiteInfoBean wsib) {
        this.wsib = wsib;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isReBind() {
        return isReBind;
    }

    public void setReBind(boolean isReBind) {
        this.isReBind = isReBind;
    }
}
