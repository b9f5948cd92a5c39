/*
 * Hosts IDPhotoSelectListFragment; the activity is started with a photo path extra and reuses the
 * restored fragment after recreation. It receives the result from IDPhotoMakeListActivity and
 * pushes deletions, share state, coupon and export state back into the fragment.
 */
package com.renbenix.camera360.IDPhoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import us.renbenix.idcamera.R;

public class IDPhotoSelectListActivity extends FragmentActivity {
    private IDPhotoSelectListFragment mFragment;
    public static final String BUNDLE_KEY_PHOTO_PATH = "bundle_key_photo_path";

    public static void startActivity(Context context, String photoPath) {
        Intent i = new Intent(context, IDPhotoSelectListActivity.class);
        i.putExtra(BUNDLE_KEY_PHOTO_PATH, photoPath);
        context.startActivity(i);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);
        // The fragment restored by id is reused, and a new one is created only when none exists.
        if (savedInstanceState != null) {
            mFragment = (IDPhotoSelectListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (mFragment == null) {
            mFragment = new IDPhotoSelectListFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, mFragment);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the code IDPhotoMakeListActivity sets on back, always with an intent holding
        // these extras, so data is read here without a null check.
        if (resultCode == 100) {
            mFragment.synchronousSelectedData(data.getStringArrayListExtra(IDPhotoMakeListActivity.DELETED_LIST_BUNDLE_KEY));
            mFragment.setIsShared(data.getBooleanExtra("isShared", false));
            mFragment.setCoupon(data.getSerializableExtra("coupon"));
        }
        // This runs for any result that carries data, not only code 100. The literal key matches
        // IDPhotoMakeListActivity.HAS_EXPORTED_BUNDLE_KEY, and the flag defaults to false when the
        // extra is absent.
        if (mFragment != null && data != null)
        mFragment.setHasExported(data.getBooleanExtra("has_exported_bundle_key", false));
        super.onActivityResult(requestCode, resultCode, data);
    }
}
