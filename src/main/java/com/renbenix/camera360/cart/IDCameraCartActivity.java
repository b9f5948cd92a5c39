package com.renbenix.camera360.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.google.gson.Gson;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;

import javax.annotation.Nullable;

public class IDCameraCartActivity extends ReactActivity {
    public static final String PHOTO_PATH = "photo_path";
    public static final String FREE_BUTTON = "free_button";
    public static final String BUNDLE_DATA = "bundle_data";
    private PGApplicationDateCache mCache;
    private Gson mGson = new Gson();
    private boolean mIsCanClick = true;
    private String mOrgPath;

    /**
     * The launch values as last given to startActivity; the delegate reads each instance's own
     * values from its intent.
     */
    private static Boolean sIsFreeBtn;
    private static String sPhotoPath;

    public static void startActivity(Context ctx, String photoPath, boolean isFreeBtn) {
        sPhotoPath = photoPath;
        sIsFreeBtn = isFreeBtn;
        Bundle bundle = new Bundle();
        bundle.putString(IDCameraCartActivity.PHOTO_PATH, photoPath);
        bundle.putBoolean(FREE_BUTTON, isFreeBtn);
        Intent intent = new Intent(ctx, IDCameraCartActivity.class);
        intent.putExtra(BUNDLE_DATA, bundle);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_DATA);
        // Fails if the activity was started without the BUNDLE_DATA extra, so it must be started
        // through startActivity.
        mOrgPath = bundle.getString(IDCameraCartActivity.PHOTO_PATH);
        mCache = ((PgCameraApplication) getApplication()).applicationCache;
    }


    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected @Nullable String getMainComponentName() {
        return "ShopCart";
    }

    /**
     * Returns a delegate that passes the photo path and the free-button flag
     * to the component as launch options.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new FreeActivityDelegate(this, getMainComponentName());
    }

    public static class FreeActivityDelegate extends ReactActivityDelegate {
        @Nullable
        private final Activity mActivity;
        private Bundle mInitialProps = null;

        public FreeActivityDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
            mActivity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            Bundle bundle = mActivity.getIntent().getExtras();
            if (bundle != null) {
                mInitialProps = new Bundle();
                // Props are filled only when the intent carries extras. They come from the
                // BUNDLE_DATA extra that startActivity puts in the intent.
                Bundle data = bundle.getBundle(BUNDLE_DATA);
                mInitialProps.putString(PHOTO_PATH, data.getString(PHOTO_PATH));
                mInitialProps.putBoolean(FREE_BUTTON, data.getBoolean(FREE_BUTTON));
            }
            // The initial props must be ready before super.onCreate, because the React root reads
            // getLaunchOptions while it starts.
            super.onCreate(savedInstanceState);
        }

        @Override
        protected Bundle getLaunchOptions() {
            return mInitialProps;
        }
    }
}
