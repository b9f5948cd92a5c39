// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common).
package common;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void print(String message, String detail) {
        Log.d("SdkLog", message + detail);
    }
}
