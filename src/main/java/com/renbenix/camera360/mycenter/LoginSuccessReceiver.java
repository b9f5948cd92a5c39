/*
 * On a login-success broadcast, calls update with null on the PGMessageManager singleton, then
 * reloads user preferences.
 */
package com.renbenix.camera360.mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginSuccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PGMessageManager.getInstance().update(null);
        PGMessageManager.getInstance().initUserPreference();
    }

}
