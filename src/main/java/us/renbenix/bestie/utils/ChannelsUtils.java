package us.renbenix.bestie.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.RandomAccessFile;

public class ChannelsUtils {
	private static String channel = null;

	/**
	 * Cached after the first call, including an "UNKNOWN" result; not synchronized.
	 */
	public static String getChannel(Context context) {
		if (channel == null) {
			channel = realGetChannel(context);
		}
		return channel;
	}

	// Reads the channel name appended to the end of the APK: the byte at length - 2
	// gives the size of the trailing block, which starts with a magic marker.
	private static String realGetChannel(Context context) {
		String result;
		if (channel != null) {
			return channel;
		}else {
			result = "UNKNOWN";
		}

		
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			File file = new File(appInfo.sourceDir);
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			// The byte at length - 2 is the trailing block's size, counted back from the end of
			// the file.
			raf.seek(raf.length() - 2);
			int flagLength = raf.read();

			// read() returns -1 at end of file, so this also covers a file too short to hold the
			// block.
			if (flagLength <= 0) {
				result = "UNKNOWN";
				return result;
			}
			byte[] flag = new byte[] { 90, 71, 101, 101, 107 };
			byte[] tmp = new byte[flag.length];
			raf.seek(raf.length() - flagLength);
			raf.read(tmp);
			for (int i = 0; i < tmp.length; i++) {
				if (flag[i] != tmp[i])
					return "UNKNOWN";
			}

			// The name sits between the marker and the last two bytes, e.g. a 12-byte block holds
			// 12 - 2 - 5 = 5 name bytes.
			byte[] channelByte = new byte[flagLength - 2 - flag.length];
			raf.read(channelByte);
			// Decoded with the platform default charset.
			result = new String(channelByte);
			

		} catch (Exception e) {

		}
		return result;
	}

}
