/*
 * Pay result screen for payments started from the order detail page; it hides the inherited
 * mBackToCamera view once the parent's onCreate has run.
 */
package com.renbenix.camera360.order;

import android.os.Bundle;
import android.view.View;

public class OrderDetailPayResultActivity extends PayResultActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBackToCamera.setVisibility(View.GONE);
    }
}
