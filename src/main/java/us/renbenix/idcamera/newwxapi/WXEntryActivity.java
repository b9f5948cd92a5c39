/*
 * Activity that finishes itself right after creation, so launching it displays nothing.
 */
package us.renbenix.idcamera.newwxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
