/*
 * Builds the signed request URL and the shared parameter map that the feedback threads send with
 * every request. getQueryFeedbackUrl appends the app key, a millisecond timestamp and a signature
 * from getSign, which is computed over those same two values. getCommonParams gathers locale,
 * network type, device and OS release, client version, channel, an optional last-known location, a
 * cloud user id, a stored clientId and the screen size into a map of strings, most of them
 * URL-encoded. The channel is read once from the tail of the installed package file and then
 * cached in a static field for the life of the process.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renbenix.camera360.push.utils.PushPreference;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;
import com.renbenix.lib.network.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

public class Camera360FeedbackNetworkUtils {
	/**
	 * Key passed to HelperConsole.md5 when signing.
	 */
	private static String SECRET = "";
	/**
	 * Channel cache: null until getChannel first runs, then holds its result for good, including
	 * the fallback "UNKNOWN".
	 */
	private static String channel = null;

	private static final String APPID = "";

	/**
	 * Path segments shared by getSign and getQueryFeedbackUrl, so the signed text uses the same
	 * segments as the URL.
	 */
	private static final String KEY_SIGN = "/sign/";
	private static final Object KEY_APPKEY = "/appkey/";
	private static final Object KEY_TIME = "/time/";

	/**
	 * Signs "/appkey/" + APPID + "/time/" + timestamp with HelperConsole.md5 keyed by SECRET; for
	 * timestamp 1700 the signed text is "/appkey/" + APPID + "/time/1700".
	 */
	private static String getSign(long timestamp) {
		StringBuilder builder = new StringBuilder();
		builder.append(KEY_APPKEY).append(APPID);
		builder.append(KEY_TIME).append(timestamp);
		List<Part> partList = new ArrayList<Part>();
		partList.add(new StringPart(KEY_SIGN, builder.toString()));;
		return HelperConsole.md5(builder.toString(), SECRET);
	}

	public static String getQueryFeedbackUrl() {
		return getQueryFeedbackUrl("");
	}

	/**
	 * Produces host + type + "/appkey/" + APPID + "/time/" + t + "/sign/" + sig. The clock is read
	 * once and that value is used for both the signature and the URL; reading it twice could put a
	 * different time in the URL than the one that was signed.
	 */
	public static String getQueryFeedbackUrl(String type) {
		StringBuffer url = new StringBuffer(RemoteConstants.HOST_FEEDBACK_TMP + type);
		long timestamp = System.currentTimeMillis();
		String sign = getSign(timestamp);
		url.append(KEY_APPKEY).append(APPID).append(KEY_TIME).append(timestamp)
				.append(KEY_SIGN).append(sign);
		return url.toString();
	}

	/**
	 * Every call reads all values afresh, except the channel, which is cached. Callers add their
	 * own keys to the returned map.
	 */
	@SuppressWarnings("deprecation")
	public static HashMap<String, String> getCommonParams(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		// language info
		String lang = Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();
		// Network type
		ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels.
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		String net = NetworkUtils.getNetworkType(manager);
		String rom = Build.DEVICE + "_" + Build.VERSION.RELEASE;
		String cclient = getCclient(context);
		String channel = context.getString(R.string.channel);
		// Both coordinates default to "" when nothing is stored.
		String lat = context.getSharedPreferences("pref_last_known_location", Context.MODE_PRIVATE).getString("lat", "");
		String lon = context.getSharedPreferences("pref_last_known_location", Context.MODE_PRIVATE).getString("lon", "");
		// cuid
		String cuid = HelperConsole.getCloudUserId(context);
		// "_" is used when no clientId has been saved.
		String cclientId = new PushPreference(context).getString(
				"clientId", "_");

		GLogger.v("test", "" + cclientId);
		map.put("clang", HttpUtils.encodeUrlInputParams(lang));
		map.put("cnet", HttpUtils.encodeUrlInputParams(net));
		map.put("cclient", HttpUtils.encodeUrlInputParams(cclient));
		map.put("cdeivce", HttpUtils.encodeUrlInputParams(rom));
		// The channel is stored as is, without HttpUtils encoding, unlike the other values.
		map.put("channel",getChannel(context));
		// Location is sent only when both strings are longer than 2 characters: "31.2" and "121.4"
		// add both keys, while a missing value or "0" leaves both out.
		if(lat.length() > 2 && lon.length() > 2){
			map.put("clatitude", HttpUtils.encodeUrlInputParams(lat));
			map.put("clongitude", HttpUtils.encodeUrlInputParams(lon));
		}
		map.put("cuid", HttpUtils.encodeUrlInputParams(cuid));
		map.put("", HttpUtils.encodeUrlInputParams(cclientId));
		map.put("", HttpUtils.encodeUrlInputParams(Integer
				.toString(screenWidth)));
		map.put("", HttpUtils.encodeUrlInputParams(Integer
				.toString(screenHeight)));
		map.put("debug", HttpUtils.encodeUrlInputParams(Boolean
				.toString(false)));
		return map;
	}

	/**
	 * The first call does the file read; later calls return the cached value without touching the
	 * package file.
	 */
	public static String getChannel(Context applicationContext) {
		if (channel == null) {
			channel = realGetChannel(applicationContext);
		}
		return channel;
	}
	/**
	 * Expects the last bytes of the package file to be a magic prefix, then the channel text, then
	 * two tail bytes, the first of which holds the length of that whole block. Any exception while
	 * reading is swallowed, and the fallback is returned.
	 */
	private static String realGetChannel(Context applicationContext){
		String channel = "UNKNOWN";
		if (Camera360FeedbackNetworkUtils.channel != null) {
			channel = Camera360FeedbackNetworkUtils.channel;
		} else {
			try {
				ApplicationInfo appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 0);
				File sourceFile = new File(appInfo.sourceDir);
				RandomAccessFile raf = new RandomAccessFile(sourceFile, "r");
				// Reads the byte two from the end. read() gives 0 to 255, or -1 at end of file, so
				// the length is one byte at most and the short cast keeps -1 negative.
				raf.seek(raf.length()-2);
				short commentLen = (short) raf.read();
				if (commentLen > 0) {
					final byte[] magic = new byte[]{};
					byte[] realMagic = new byte[magic.length];
					// With commentLen 12 the block is the last 12 bytes: magic.length bytes of
					// magic, then 10 - magic.length bytes of channel, then the 2 tail bytes.
					raf.seek(raf.length()-commentLen);
					raf.read(realMagic);
					// Any byte that differs from the magic ends the lookup with "UNKNOWN".
					for (int i = 0; i < realMagic.length; i++) {
						if (magic[i] != realMagic[i]) {
							return "UNKNOWN";
						}
					}
					byte[] channelBytes = new byte[commentLen-2-magic.length];
					raf.read(channelBytes);
					// Decoded with the platform default charset.
					return new String(channelBytes);
				}
			}catch(Exception e){
				// ignore
			}
		}
		// Reached when the length byte is 0 or less or when reading threw, giving "UNKNOWN".
		return channel;
	}

	/**
	 * Returns a fixed prefix plus the installed versionName, or "" if the package lookup fails.
	 */
	private static String getCclient(Context mContext) {
		String packageName = mContext.getApplicationContext().getPackageName();
		String cClient = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(packageName, 0);
			cClient = "IDPhoto_Android_" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return cClient;
	}
}
