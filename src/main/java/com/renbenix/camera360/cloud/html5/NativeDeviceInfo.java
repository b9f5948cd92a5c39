/*
 * Holds device and app details in static fields that initDeviceInfo fills from a Context: screen
 * metrics, Wi-Fi MAC, package version, OS release, IMEI and locale. Until it runs the fields keep
 * their defaults, so the version fields that HttpsRequestConsole.send appends to each request go
 * out empty. It also reads a saved server host, and when one exists it replaces
 * RemoteConstants.HOST_CLOUD, the address that sendErrorFunction switches to.
 */
package com.renbenix.camera360.cloud.html5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renbenix.camera360.share.util.ToolUtil;

import java.util.Locale;

import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import vStudio.Android.Camera360.RemoteConstants;

public class NativeDeviceInfo {
	public static final int NATIVE_API_VERSION = 10;
	public static final String SAVE_HOST_FILE = "save_host_url";
	public static final String HOST_KEY = "host_key";
	public static String DEVICE_TYPE = "";
	public static int DEVICE_SCREEN_WIDTH = 0;
	public static int DEVICE_SCREEN_HEIGHT = 0;
	/**
	 * These display defaults stand until initDeviceInfo reads the real metrics.
	 */
	public static int DEVICE_DPI = 160;
	public static String DEVICE_MAC = "";
	public static final String SOFTWARE_NAME = "idphoto";
	public static String SOFTWARE_VERSION = "";
	public static final String STATIC_SYSTEM = "android";
	public static String SYSTEM_VERSION = "";
	public static String HOST = "";
	public static float DENSITY = 1;
	public static String DEVICE_IMEI = "";
	public static String DEVICE_LOCATION = "";
	public static String VERSION_CODE = "";
	public static String APP_ID = "APP_ID_PLACEHOLDER";

	private NativeDeviceInfo() {
	}

	public static void initDeviceInfo(Context context) {
		DEVICE_TYPE = Build.MODEL;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		manager.getDefaultDisplay().getMetrics(dm);
		DENSITY = dm.density;
		DEVICE_DPI = dm.densityDpi;
		DEVICE_SCREEN_WIDTH = dm.widthPixels;
		DEVICE_SCREEN_HEIGHT = dm.heightPixels;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// getSystemService can return null, and so can the connection info, so DEVICE_MAC stays
		// empty when either is missing.
		WifiInfo info = ( null == wifi ? null : wifi.getConnectionInfo() );

		if (info != null) {
			DEVICE_MAC = info.getMacAddress();
		}
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 8768);
			SOFTWARE_VERSION = String.valueOf(pinfo.versionName);
			VERSION_CODE = String.valueOf(pinfo.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SYSTEM_VERSION = Build.VERSION.RELEASE;

		try {
			HOST = SharedPreferencesSettings.getPreferencesForServerHost(context);
			// Only a non-empty saved host overrides HOST_CLOUD. Any exception from the lookup is
			// printed and HOST_CLOUD stays as it was.
			if (HOST != null&& !HOST.isEmpty()) {
				RemoteConstants.HOST_CLOUD = HOST;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DEVICE_IMEI = ToolUtil.getIMEI(context);
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Example: language en and country US give en_US, and an empty country gives en_.
		DEVICE_LOCATION = language + "_" + country;
	}
}
