/*
 * Shows the home screen, whose header view is bound through ButterKnife, and turns the back key
 * into a two-press exit.
 */
package com.renbenix.camera360.camera.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.camera360.base.BaseActivity;
import com.renbenix.camera360.camera.view.HomeHeaderView;

import us.renbenix.idcamera.R;

public class HomeActivity extends BaseActivity{
    /**
     * Filled by ButterKnife.bind in onCreate; onResume relies on it being set.
     */
    @BindView(R.id.header_view)
    HomeHeaderView mHeaderView;
    private long mBackClickTime;
    @Override
    protected void onCreate(Bundle savedInstanceState, boolean isRestoring) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHeaderView.onResume();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; only exitBy2Click can leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The second press must come within 2000 ms of the first. Example: presses at 10000 and 11500
     * ms are 1500 ms apart, so onBackPressed runs. Presses at 10000 and 12500 ms are 2500 ms
     * apart, so the toast shows again and the stored time resets. Because mBackClickTime starts at
     * 0, the first press always shows the toast.
     */
    private void exitBy2Click() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - mBackClickTime > 2000) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.toast_double_click_to_exit), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
            mBackClickTime = currentTime;
        } else {
            onBackPressed();
        }

    }
}
