package com.renbenix.camera360.share.bind;

/**
 * Result of a single sign-on attempt through a site's client app.
 */
public interface SsoInterface {
    /** The client app signed in; userInfo carries its tokens. */
    void bindSso(String userInfo);

    /** SSO could not be used; callers fall back to the web sign-in. */
    void ssoFail();
}
