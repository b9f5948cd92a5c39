/*
 * Shares to QQ or Qzone through the Tencent SDK on behalf of an activity. The constructor creates
 * the Tencent instance from APPKEY and the application context, plus a listener whose callbacks do
 * nothing, so share results are ignored. Both share methods first require mounted external storage
 * and otherwise show a toast and return. shareToQQ sends only the fixed logo image, while
 * shareToQzone sends the SharedInfo title, description and url with the logo as its single image.
 */
package us.renbenix.idcamera.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQSharedProvider {

    private IUiListener listener;
    private static String APPKEY = "";
    private static String APPSECRET = "";
    /**
     * Remote image address used both as "imageLocalUrl" for QQ and as the single "imageUrl" entry
     * for Qzone.
     */
    private static final String mLogoPath = "https://static.example/share_default_logo.png";
    private Activity activity;
    /**
     * Only shareToQzone reads it, taking title, description and url.
     */
    private SharedInfo mSharedInfo;

    private Tencent tencent;

    public QQSharedProvider(Activity activity, SharedInfo sharedInfo) {
        this.activity = activity;
        this.mSharedInfo = sharedInfo;
        tencent = Tencent.createInstance(APPKEY, activity.getApplicationContext());
        // Cancel, completion and error callbacks all do nothing.
        listener = new IUiListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object result) {
            }

            @Override
            public void onError(UiError error) {
            }
        };
    }

    public void shareToQQ() {
        // Checked before each share; without mounted storage nothing is sent.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", mLogoPath);
        bundle.putString("appName", "");
        bundle.putInt("cflag", 0);

        tencent.shareToQQ(activity, bundle, listener);
    }

    public void shareToQzone() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mSharedInfo.title);
        bundle.putString("summary", mSharedInfo.description);
        bundle.putString("targetUrl", mSharedInfo.url);
        // Qzone takes a list of image addresses; this list holds one entry.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(mLogoPath);
        bundle.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, bundle, listener);
    }
}
