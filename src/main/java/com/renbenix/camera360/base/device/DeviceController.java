/*
 * Vibrates the device in a timed on/off pattern through the system vibrator service, and does
 * nothing when that service is unavailable.
 */
package com.renbenix.camera360.base.device;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public final class DeviceController {

	/**
	 * 震动手机
	 * 
	 * @param context
	 * @param pattern
	 *            震动模式，数组的长度必须为偶数，从第一个位置开始，表示一个震动的毫秒数，另一个表示暂停的毫秒数，
	 *            例如：pattern={3000, 1000, 600, 1000},规则如下
	 *            ，pattern[0]=3000,表示震动3s，pattern某个位置的偶数，0，2，4等，都是一样，
	 *            pattern[1]=1000, 表示暂停1s，pattern[2]=600，表示震动0.6s，依次类推，
	 *            如果想重复执行，也就是说，指定开始位置，一般写0，例如，如果想从0开始，会一直不停的执行数组中的规则，知道遇到调用cancel方法
	 *            。
	 * @param repeat
	 *            指定重复震动规则的起始数组下标，例如从2开始，则会从pattern[2]开始死循环模式震动一直到cancel方法调用
	 */
	public static void vibrate(Context context, long[] pattern, int repeat) {
		// getSystemService can return null when the device offers no vibrator, so the result is
		// checked before use.
		Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		boolean isSupportVibrate = mVibrator != null;
		Log.v("Test", "Vibrate: isSupportVibrate:" + isSupportVibrate);
		if (isSupportVibrate) {
			// The platform API treats a repeat of -1 as play the pattern once; any other index
			// loops from that entry until cancelled.
			mVibrator.vibrate(pattern, repeat);
		}
	}
}
