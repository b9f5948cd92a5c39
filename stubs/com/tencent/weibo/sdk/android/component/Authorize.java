// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): its own web sign-in screen.
// A sign-in service is not rebuilt; the screen closes at once and no account is authorized.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
