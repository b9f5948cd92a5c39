/*
 * Hosts IDPhotoMainFragment as the single ID-photo editing screen. It passes the fragment an album
 * photo path and a "name" value, both read from the launching intent. The shared PhotoProcesser
 * instance is bound to this activity in onCreate and unbound in onDestroy, so the two calls
 * bracket the activity's whole life. Back presses are handed to the fragment, and the hardware
 * camera key is consumed.
 */
package com.renbenix.camera360.IDPhoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.lib.ApiHelper;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class IDPhotoEditActivity extends FragmentActivity {
    /**
     * Extra key under which the path-taking startActivity overload stores its path.
     */
    public static final String ONLY_EDIT_PHOTO = "only_edit_photo";
    public static final String TAG = "IDPhotoEditActivity";
    public static final String DTAG = "FacePlusDetector";
    private IDPhotoMainFragment mFragment;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, IDPhotoEditActivity.class);
        context.startActivity(i);
    }

    public static void startActivity(Context context, String path) {
        Intent i = new Intent(context, IDPhotoEditActivity.class);
        i.putExtra(ONLY_EDIT_PHOTO, path);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This is null when the intent carries no album path; the fragment is given the value
        // either way.
        String photoPath = intent.getStringExtra("album_photo_path");

        GLogger.i(TAG, "onCreate");

        // The processer is bound before the fragment is created and attached, and is paired with
        // unBind in onDestroy.
        PhotoProcesser.getInstance().bind(this);
        setContentView(R.layout.fragment_container);

        mFragment = new IDPhotoMainFragment();
        mFragment.origin(intent.getStringExtra("name"));
        if (null != photoPath) {
            Log.i(DTAG, "photoPath:" + photoPath);
        }
        mFragment.setAlbumPhotoPath(photoPath);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mFragment);
        ft.commit();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();

        GLogger.i(TAG, "onResume");

        // setSystemUiVisibility needs API 14, so the call is guarded by a version check.
        // Low-profile mode is re-applied on every resume.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLogger.i(TAG, "onDestroy");
        PhotoProcesser.getInstance().unBind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The fragment's handleKey result decides whether back is consumed, and the
                // superclass handler is not called for this key.
                return mFragment.handleKey(event);
            }
            case KeyEvent.KEYCODE_CAMERA:
                // Returning true swallows the camera key so it triggers no default action.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
