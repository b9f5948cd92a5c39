// Stand-in for the MSA OAID SDK (com.bun.miitmdid). The SDK runs only with a certificate that the
// MSA service accepts; that check stays in force and no certificate passes it here, so InitCert
// answers false and InitSdk answers the certificate error without calling the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    /** Nothing waits here: InitSdk answers at once. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
