/*
 * Shared base for the account requests: it keeps the Context, one listener slot per request kind,
 * and a completion flag that subclasses clear when login() starts a request and set when it ends.
 * Callers set the listener for their kind, call login(), and can use getRequestComplete to avoid
 * sending a request while another is pending.
 */
package com.renbenix.camera360.login;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PGLogin {
    protected PGRegisterForEmail.PGRegisterForEmailListener mRegisterForEmailListener;
    protected PGLoginForEmail.PGLoginForEmailListener mLoginForEmailListener;
    protected PGFindPassword.PGFindPasswordListener mPGFindPasswordListener;
    protected PGLoginForSinaSso.PGLoginForSinaSsoListener mPGLoginForSinaSsoListener;
    protected Context mContext;
    /**
     * Starts false; AtomicBoolean makes writes from the request callbacks visible to any thread
     * that calls getRequestComplete.
     */
    protected AtomicBoolean mRequestComplete = new AtomicBoolean(false);

    protected PGLogin(Context context) {
        mContext = context;
    }

    public abstract void login();

    public void setPGRegisterForEmailListener(PGRegisterForEmail.PGRegisterForEmailListener listener) {
        this.mRegisterForEmailListener = listener;
    }

    public void setPGLoginForEmailListener(PGLoginForEmail.PGLoginForEmailListener listener) {
        this.mLoginForEmailListener = listener;
    }

    public void setPGFindPasswordListener(PGFindPassword.PGFindPasswordListener listener) {
        this.mPGFindPasswordListener = listener;
    }

    public void setPGLoginForSinaSsoListener(PGLoginForSinaSso.PGLoginForSinaSsoListener listener) {
        this.mPGLoginForSinaSsoListener = listener;
    }

    /**
     * 判断请求是否结束
     *
     * @return true 请求执行完毕，false 请求尚未执行完
     */
    public boolean getRequestComplete() {
        // Also false for an instance whose login() has not been called yet, since the flag starts
        // false.
        return mRequestComplete.get();
    }

}
