/*
 * Returns a device identifier: the telephony device id, or the Wi-Fi MAC address when that is
 * null, or an empty string when both are null, so the result is never null.
 */
package org.renbenix.cloudshare.support;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class ToolUtil {
	
	public static String getIMEI(Context context){

		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String szImei = TelephonyMgr.getDeviceId();// 取出IMEI，用来唯一确定设备
		if(szImei==null){
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			szImei = info.getMacAddress();
			if(szImei==null){
				szImei = "";
			}
		}
		return szImei;
	
	}
	

}
