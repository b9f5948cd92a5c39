/*
 * Shows the upload settings screen: an auto-upload switch, a pair of network choices (Wi-Fi only,
 * or Wi-Fi plus 3G) kept so exactly one is checked, and a charging-only switch. Each onResume
 * reads the three stored values through updateViewState. Each user change goes through
 * onCheckedChanged to updateCloudSettingParameters, which writes all three back and re-reads them
 * to redraw. It then starts or stops the cloud upload through CloudServiceManager according to
 * HelperConsole.isCanUpload. Choosing Wi-Fi plus 3G first needs confirmation in a dialog.
 */
package com.renbenix.camera360.cloud.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.ui.CustomCheckBox;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;

import java.util.HashMap;

import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

public class CloudSettingsForUploadSetting extends Activity implements View.OnClickListener, 
                                                                                                                             CompoundButton.OnCheckedChangeListener, TitleView.OnTitleViewClickListener
{
    private CheckBox mCloudSettingsForUploadAutoUpload;
    private CheckBox mCloudSettingsForUploadChargeSyn;

    /**
     * The two network boxes act as a radio pair: whenever one is checked the code unchecks the
     * other, and whenever one is unchecked it checks the other.
     */
    private CustomCheckBox mCloudSettingsForUploadOnlyWifiUpload;
    private CustomCheckBox mCloudSettingsForUploadWifiAnd3gUpload;
    
    private RelativeLayout mCloudSettingsForUploadChargeSynParent;
    private RelativeLayout mCloudSettingsForUploadOnlyWifiUploadParent;
    private RelativeLayout mCloudSettingsForUploadWifiAnd3gUploadParent;
    
    private TitleView mAdvanceCloudSettingTitle;

    private BSAlertDialog mSettingsPrompt;
    
    private ImageView mLineOne;
    private ImageView mLineTwo;
    private View  mSyncSettingTitle;
    /**
     * True only while updateViewState runs; while it is set, onCheckedChanged returns at once, so
     * restoring the boxes from preferences neither rewrites preferences nor starts or stops the
     * upload.
     */
    private boolean mRestoringViewState = false;
    
    /**
     * Confirm button of the 3G prompt: it checks Wi-Fi plus 3G if that box is not yet checked,
     * which fires onCheckedChanged, unchecks Wi-Fi only and saves.
     */
    private DialogInterface.OnClickListener mPositiveButton = new DialogInterface.OnClickListener()
                                            {
                                                @Override
												@Instrumented
         public void onClick(DialogInterface di, int which)
         {
        	 VdsAgent.onClick(this, di, which);
        	 di.dismiss();
        	 if (!mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) {
            	 mCloudSettingsForUploadWifiAnd3gUpload.setChecked(true);
			}
         }
                                            };
                                            
        /**
         * Cancel button: it only closes the prompt, so the network choice stays as it was.
         */
        private DialogInterface.OnClickListener mNegativeButton = new DialogInterface.OnClickListener()
                                            {
												@Override
												@Instrumented
            public void onClick(DialogInterface di, int which)
            {
            	VdsAgent.onClick(this, di, which);
            	di.dismiss();
            }
                                            };
                                            
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_settings_for_upload);
        initView();
    }

    /**
     * Looks up the views and attaches listeners; the title, visibility and checked states are set
     * later in updateViewState on each resume.
     */
    private void initView()
    {
        mAdvanceCloudSettingTitle         = (TitleView) findViewById(R.id.advanceCloudSettingTitle);
        mCloudSettingsForUploadAutoUpload = (CheckBox) findViewById(R.id.cloudSettingsForUploadAutoUpload);
        mCloudSettingsForUploadOnlyWifiUpload = (CustomCheckBox) findViewById(R.id.cloudSettingsForUploadOnlyWifiUpload);
        mCloudSettingsForUploadWifiAnd3gUpload=(CustomCheckBox) findViewById(R.id.cloudSettingsForUploadWifiAnd3gUpload);
        mCloudSettingsForUploadChargeSyn= (CheckBox) findViewById(R.id.cloudSettingsForUploadChargeSyn);
        mCloudSettingsForUploadChargeSynParent = (RelativeLayout) findViewById(R.id.cloudSettingsForUploadChargeSynParent);
        mLineOne = (ImageView) findViewById(R.id.cloudSettingsForUploadLineOne);
        mLineTwo = (ImageView) findViewById(R.id.cloudSettingsForUploadLineTwo);
        mCloudSettingsForUploadOnlyWifiUploadParent = (RelativeLayout) findViewById(R.id.cloudSettingsForUploadOnlyWifiUploadParent);
        mCloudSettingsForUploadWifiAnd3gUploadParent = (RelativeLayout) findViewById(R.id.cloudSettingsForUploadWifiAnd3gUploadParent);
        
        // Tapping either network row goes through onClick, so the Wi-Fi plus 3G row can show the
        // prompt instead of switching at once.
        mCloudSettingsForUploadOnlyWifiUploadParent.setOnClickListener(this);
        mCloudSettingsForUploadWifiAnd3gUploadParent.setOnClickListener(this);
        
        mCloudSettingsForUploadAutoUpload.setOnCheckedChangeListener(this);
        mCloudSettingsForUploadOnlyWifiUpload.setOnCheckedChangeListener(this);
        mCloudSettingsForUploadWifiAnd3gUpload.setOnCheckedChangeListener(this);
        mCloudSettingsForUploadChargeSyn.setOnCheckedChangeListener(this);
        // The Wi-Fi plus 3G box also gets a click listener, so taps on the box itself, not only on
        // its row, reach the prompt in onClick.
        mCloudSettingsForUploadWifiAnd3gUpload.setOnClickListener(this);
      
        mSyncSettingTitle = findViewById(R.id.sync_setting_title);
    }

    /**
     * Redraws the screen from stored preferences with the guard flag set. When the stored switch
     * (key "valve") is off, the network rows, both separator lines, the charging row and the sync
     * title are hidden; when it is on, all of them are shown.
     */
    private void updateViewState()
    {
        mAdvanceCloudSettingTitle.setTiTleText(R.string.cloud_upload_setings);
        mAdvanceCloudSettingTitle.setOnTitleViewClickListener(this);
        // 从preferences里面取得状态
        HashMap<String,Boolean> hashMap = SharedPreferencesSettings.getPreferencesForUploadSetting(CloudSettingsForUploadSetting.this);
        // The map must hold all three keys, because each Boolean is unboxed as it is read.
        boolean threeg=hashMap.get("threeg");
        boolean onlyCharging=hashMap.get("onlyCharging");
        boolean value=hashMap.get("valve");
        mRestoringViewState = true;
        if (value) {
            mCloudSettingsForUploadAutoUpload.setChecked(true);
            if (mCloudSettingsForUploadOnlyWifiUploadParent.getVisibility() != View.VISIBLE) {
            	mCloudSettingsForUploadOnlyWifiUploadParent.setVisibility(View.VISIBLE);
            }
            if (mLineOne.getVisibility() != View.VISIBLE) {
				mLineOne.setVisibility(View.VISIBLE);
			}
            if (mCloudSettingsForUploadWifiAnd3gUploadParent.getVisibility() != View.VISIBLE) {
            	mCloudSettingsForUploadWifiAnd3gUploadParent.setVisibility(View.VISIBLE);
            }
            if (mLineTwo.getVisibility() != View.VISIBLE) {
				mLineTwo.setVisibility(View.VISIBLE);
			}
            if (mCloudSettingsForUploadChargeSynParent.getVisibility() != View.VISIBLE) {
            	mCloudSettingsForUploadChargeSynParent.setVisibility(View.VISIBLE);
            }
            if (mSyncSettingTitle.getVisibility() != View.VISIBLE) {
            	mSyncSettingTitle.setVisibility(View.VISIBLE);
            }
        } else {
            mCloudSettingsForUploadAutoUpload.setChecked(false);
            if (mCloudSettingsForUploadOnlyWifiUploadParent.getVisibility() != View.GONE) {
            	mCloudSettingsForUploadOnlyWifiUploadParent.setVisibility(View.GONE);
            }
            if (mLineOne.getVisibility() != View.GONE) {
				mLineOne.setVisibility(View.GONE);
			}
            if (mCloudSettingsForUploadWifiAnd3gUploadParent.getVisibility() != View.GONE) {
            	mCloudSettingsForUploadWifiAnd3gUploadParent.setVisibility(View.GONE);
            }
            if (mLineTwo.getVisibility() != View.GONE) {
				mLineTwo.setVisibility(View.GONE);
			}
            if (mCloudSettingsForUploadChargeSynParent.getVisibility() != View.GONE) {
            	mCloudSettingsForUploadChargeSynParent.setVisibility(View.GONE);
            }
            if (mSyncSettingTitle.getVisibility() != View.GONE) {
            	mSyncSettingTitle.setVisibility(View.GONE);
            }
            
        }
        // Sets the pair from the stored "threeg" value so exactly one box is checked; for example,
        // threeg false leaves Wi-Fi only checked and Wi-Fi plus 3G unchecked.
        if (threeg) {
            if (!mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) {
            	mCloudSettingsForUploadWifiAnd3gUpload.setChecked(true);
            }
            if (mCloudSettingsForUploadOnlyWifiUpload.isChecked()) {
            	mCloudSettingsForUploadOnlyWifiUpload.setChecked(false);
            }
        } else {
            if (mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) {
            	mCloudSettingsForUploadWifiAnd3gUpload.setChecked(false);
            }
            if (!mCloudSettingsForUploadOnlyWifiUpload.isChecked()) {
            	mCloudSettingsForUploadOnlyWifiUpload.setChecked(true);
            }
        }
        if (onlyCharging) {
        	mCloudSettingsForUploadChargeSyn.setChecked(true);
        } else {
        	mCloudSettingsForUploadChargeSyn.setChecked(false);
        }
        // The flag is cleared only after every setChecked call above, so all of their callbacks
        // were ignored.
        mRestoringViewState = false;
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        // Reads preferences on every return to the screen, so values changed elsewhere are shown.
        updateViewState();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
    	//可能系统回到桌面或者跳到别的页面
        super.onPause();
    }

    @Override
    protected void onStop()
    {
    	//被别的页面遮挡或者锁屏
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

	@Override
	@Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		if (mRestoringViewState) {
			return;
		}
      int viewId = buttonView.getId();
      // Keeps the network pair exclusive. A setChecked here re-enters this method for the other
      // box, so one tap saves twice. For example, checking Wi-Fi only while Wi-Fi plus 3G is on
      // unchecks Wi-Fi plus 3G. Its nested call finds Wi-Fi only already checked and saves net "",
      // then the outer call saves the same values again.
      switch (viewId)
      {
          case R.id.cloudSettingsForUploadOnlyWifiUpload:
              if (isChecked) {
            	  if (mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) 
            		  mCloudSettingsForUploadWifiAnd3gUpload.setChecked(false);
			} else {
				if (!mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) 
					mCloudSettingsForUploadWifiAnd3gUpload.setChecked(true);
			}
              break;
          case R.id.cloudSettingsForUploadWifiAnd3gUpload:
              if (isChecked) {
            	  if (mCloudSettingsForUploadOnlyWifiUpload.isChecked()) 
            		  mCloudSettingsForUploadOnlyWifiUpload.setChecked(false);
				}else {
					if (!mCloudSettingsForUploadOnlyWifiUpload.isChecked()) 
						mCloudSettingsForUploadOnlyWifiUpload.setChecked(true);
				}
              break;
      }
      // Runs for every box change, including the auto-upload and charging switches, which need no
      // pairing.
      updateCloudSettingParameters();
    }

    // 改变flag的值
	private void updateCloudSettingParameters() 
	{
        // 取得当前状态
        boolean value = SharedPreferencesSettings.getPreferencesForUploadSetting(CloudSettingsForUploadSetting.this).get("valve");
        // The stored value is read before it is overwritten below, so this branch sees the old
        // state. A stored value of on with the box now unchecked means auto upload was just
        // switched off, and only then is addNewFlagInMyCenter called.
        if (value) {
            if (!mCloudSettingsForUploadAutoUpload.isChecked()) {
            	CameraBusinessSettingModel.instance().addNewFlagInMyCenter(4);
            }
        }
        
        // Only the Wi-Fi plus 3G box decides the stored network value: checked gives "WIFI3G" and
        // unchecked gives an empty string, so the Wi-Fi only box is never read here.
        String net = "";
        if (mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) {
        	net = "WIFI3G";
        } else {
        	net = "";
        }
        boolean onlyCharging = mCloudSettingsForUploadChargeSyn.isChecked();
        boolean valve = mCloudSettingsForUploadAutoUpload.isChecked();
        //设置参数 开关 是否只是充电 是否只是wifi
        SharedPreferencesSettings.setPreferencesForUploadSetting(CloudSettingsForUploadSetting.this, net, onlyCharging, valve);
        //更新开关状态
        updateViewState();
        //根据当前条件决定是否上传
        if (HelperConsole.isCanUpload(this)) {
        	//能让上传的话就开启上传
			startCloudUpload();
		} else {
			//不能让上传就停止
			stopCloudUpload();
		}
    }

    @Override
    @Instrumented
	public void onClick(View v) 
    {
    	VdsAgent.onClick(this, v);
		int viewId = v.getId();
		switch (viewId) 
		{
			case R.id.cloud_auto_upload:	
				mCloudSettingsForUploadAutoUpload.setChecked(mCloudSettingsForUploadAutoUpload.isChecked() ? false : true);
				break;
			// Choosing the Wi-Fi only row needs no prompt: it forces the pair to Wi-Fi only and
			// saves directly.
			case R.id.cloudSettingsForUploadOnlyWifiUploadParent:
				if (mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) {
					mCloudSettingsForUploadWifiAnd3gUpload.setChecked(false);
				}
				if (!mCloudSettingsForUploadOnlyWifiUpload.isChecked()) {
					mCloudSettingsForUploadOnlyWifiUpload.setChecked(true);
				}
				updateCloudSettingParameters();
				break;
			// Wi-Fi plus 3G is never checked here; only the prompt's confirm button checks the
			// box. If the box is already checked, the tap does nothing.
			case R.id.cloudSettingsForUploadWifiAnd3gUploadParent:
				if (!mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) 
					showDialogForSettingsPrompt();
				break;
			case R.id.cloudSettingsForUploadWifiAnd3gUpload:
				if (!mCloudSettingsForUploadWifiAnd3gUpload.isChecked()) 
					showDialogForSettingsPrompt();
				break;
			// Toggling the charging box fires onCheckedChanged, which saves the new value.
			case R.id.cloudSettingsForUploadChargeSynParent:
				mCloudSettingsForUploadChargeSyn.setChecked(mCloudSettingsForUploadChargeSyn.isChecked()?false:true);
				break;
			default:
				break;
		}
    }
    /**
     * Both methods only delegate to CloudServiceManager; updateCloudSettingParameters chooses
     * which one to call after each save.
     */
    public void startCloudUpload() 
    {
    	CloudServiceManager.startCloudUpload(this);
    }
    
    public void stopCloudUpload()
    {
    	CloudServiceManager.stopCloudUpload(this);
    }
    
    /**
     * Shows at most one prompt at a time: a new dialog is built only when none exists or the last
     * one is no longer showing. Touching outside does not close it, so the user must press one of
     * its two buttons.
     */
    private void showDialogForSettingsPrompt() 
    {
        if (mSettingsPrompt == null || !mSettingsPrompt.isShowing()) 
        {
        	mSettingsPrompt = BSDialogUtils.showDialogNoTitle(CloudSettingsForUploadSetting.this, 
        									R.string.cloud_settings_for_prompt, 
											R.string.api_cancel,
			                                R.string.go_on, 
			                                mNegativeButton,
			                                mPositiveButton);
        	mSettingsPrompt.setCanceledOnTouchOutside(false);
        	mSettingsPrompt.show();
        }
	}
	
	/**
	 * Both title buttons only close the screen; nothing needs saving here because every change was
	 * already written in updateCloudSettingParameters.
	 */
	@Override
	public void onBackClick() {
		finish();
	}
	@Override
	public void onRightBtnClick() {
		finish();
	}
}
