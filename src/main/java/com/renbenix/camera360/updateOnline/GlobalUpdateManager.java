/*
 * Entry point for a user-started update check. manualUpdate reports noNet at once when no network
 * is available, and otherwise hands the callback to one shared NormalUpdateManager.
 * AbsUpdateManager keeps the pending callback, fetches and parses the server's version info, and
 * posts the outcome through a main-looper Handler so callbacks run on the UI thread; each
 * delivered result clears the stored callback.
 */
package com.renbenix.camera360.updateOnline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.push.utils.PushParam;
import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.camera360.push.utils.PushUtils;
import com.renbenix.camera360.share.net.NetConnection;
import com.renbenix.lib.network.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

public class GlobalUpdateManager {
	private GlobalUpdateManager(){}
	/**
	 * One instance for the process: a second check started before the first returns replaces the
	 * stored callback, so the first result reaches the newer callback and the second result is
	 * dropped.
	 */
	private static final AbsUpdateManager mRealUpdateManager = new NormalUpdateManager();
    static public void manualUpdate(UpdateInterface updateInterface){
	    	if(!NetworkUtils.isAvailableNetWork(PgCameraApplication.getAppContext())){
	    		updateInterface.noNet();
	    		return;
	    	}else{
	    		mRealUpdateManager.manualUpdate(updateInterface);
	    	}
    }
   
    static abstract public class AbsUpdateManager{
    	
    	abstract void manualUpdate(UpdateInterface updateInterface);
    	private UpdateInterface mUpdateInterface;

    	protected void setUpdateInterface(UpdateInterface updateInterface){
    	this.mUpdateInterface = updateInterface;
	    	}
    	protected UpdateInterface getUpdateInterface(){
	    	return mUpdateInterface;
	    }
    	
    	/**
    	 * Bound to the main looper, so messages posted from the worker thread are handled on the
    	 * UI thread; a null stored callback, after a cancel or an earlier result, turns a message
    	 * into a no-op.
    	 */
    	private Handler mHandler = new Handler(Looper.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				
				UpdateInterface updateInterface = getUpdateInterface();
				switch(msg.what){
				case SHOW:
					if(updateInterface!=null){
						updateInterface.beforeShow();
						// beforeShow runs first so the progress dialog is gone before the update
						// dialog is built.
						updateInterface.updateOutThread((UpdateReturnBean)msg.obj);
						setUpdateInterface(null);
					}
					break;
				case NO_UPDATE:
					if(updateInterface!=null){
						updateInterface.noUpdateOutThread();
						setUpdateInterface(null);
					}
					break;
				case FAIL:
					if(updateInterface!=null){
						updateInterface.fail();
						setUpdateInterface(null);
					}
					break;
				default:
					break;
				}
			}
    	};
    	
    	/**
    	 * Message codes for sendMessage; the handler ignores any other code.
    	 */
    	protected static final int SHOW = 1;
        protected static final int NO_UPDATE = 2;
        protected static final int FAIL = 4;
        
    	protected void sendMessage(Object obj, int what){
    		 Message msg = mHandler.obtainMessage();
             msg.what = what;
             if(obj != null){
            	 msg.obj = obj;
             }
             mHandler.sendMessage(msg);
    	}
    	
    	protected UpdateReturnBean getServiceInfo() throws Exception{
    		PushPreference pf =  new PushPreference(PgCameraApplication.getAppContext());
    		Map<String, String> map = PushParam.getUpdateParam(PgCameraApplication.getAppContext(), pf);
    		// Spaces in the built URL are escaped as %20 before the GET.
    		String url = PushUtils.getPushUrl("https://update.photoapp.example/vinfo/check",map).replaceAll(" ", "%20");
    		String responseString = NetConnection.get(url, 60000,60000);
    		UpdateReturnBean updatereturnBean = new UpdateReturnBean();
        	JSONObject response = new JSONObject(responseString).getJSONObject("data");
    		// The presence of packageUrl alone decides isUpdate, and absent text fields fall back
    		// to "". A response without a "data" object throws, which NormalUpdateManager reports
    		// as FAIL.
    		updatereturnBean.setUpdate(response.has("packageUrl"));
    		if(updatereturnBean.isUpdate()){
    			updatereturnBean.setTitle(response.has("title") ? response.getString("title") : "");
    			updatereturnBean.setContext(response.has("description") ? response.getString("description") : "");
    			updatereturnBean.setPath(response.has("packageUrl") ? response.getString("packageUrl") : "");
    			updatereturnBean.setNewVersionName(response.has("VersionName") ? response.optString("VersionName") : "");
    			updatereturnBean.setNewVersionCode(response.has("VersionCode") ? response.optString("VersionCode") : "");
    			try {
    				// Example: VersionCode "512" stores 512 in the settings model; a missing or
    				// non-numeric code throws here, is only printed, and the stored value stays
    				// unchanged.
    				int versionInt = Integer.parseInt(updatereturnBean.getNewVersionCode());
    				CameraBusinessSettingModel.instance().setCheckUpdateNewVersionCode(versionInt);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		return updatereturnBean;
    	}
    }
}
