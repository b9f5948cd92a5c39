/*
 * Exposes three methods that JavaScript calls to open native screens on top of the current
 * activity, each with the same right-in, left-out slide transition. Each method silently does
 * nothing when no activity is current, for example while the app is in the background.
 */
package us.renbenix.rn.communicate.home;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renbenix.camera360.camera.activity.CameraActivity;

import us.renbenix.idcamera.R;

public class PRNHomeModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "HomeModule";
    public ReactApplicationContext mContext;

    public PRNHomeModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as "HomeModule", not by the class name.
        return MODULE_NAME;
    }

    @ReactMethod
    public void makingClick() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(new Intent(getCurrentActivity(), CameraActivity.class));
            // The transition has to follow startActivity directly to apply to that launch.
            getCurrentActivity().overridePendingTransition(R.anim.bs_anim_right_slide_in,
                    R.anim.bs_anim_left_slide_out);
        }
    }

    @ReactMethod
    public void freeBtnClick() {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
            // This extra is the only difference from the otherwise identical launch in
            // makingClick.
            intent.putExtra("name", "freeBtn");
            getCurrentActivity().startActivity(intent);
            getCurrentActivity().overridePendingTransition(R.anim.bs_anim_right_slide_in,
                    R.anim.bs_anim_left_slide_out);
        }
    }

    @ReactMethod
    public void playVideoClick() {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent();
            // The target is named by a string, so a wrong name shows up only at runtime, when
            // startActivity throws ActivityNotFoundException.
            intent.setClassName(getCurrentActivity(), "com.renbenix.camera360.camera.activity.VideoPlayActivity");
            getCurrentActivity().startActivity(intent);
            getCurrentActivity().overridePendingTransition(R.anim.bs_anim_right_slide_in,
                    R.anim.bs_anim_left_slide_out);
        }
    }
}
