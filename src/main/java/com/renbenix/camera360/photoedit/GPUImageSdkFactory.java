/*
 * Creates PGImageSDK instances that share one lazily loaded copy of the asset
 * "load_background.jpg". The bytes are cached in a static field under a single lock. A failed read
 * leaves the field null, so a later call tries again. getPGImageSDK returns null when there is no
 * application context or the asset cannot be read.
 */
package com.renbenix.camera360.photoedit;

import android.content.Context;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.AssetsUtils;

import java.io.IOException;

import us.renbenix.androidsdk.PGImageSDK;

public final class GPUImageSdkFactory
{
	private static final String TAG = GPUImageSdkFactory.class.getSimpleName();
	/**
	 * Empty array used only as the monitor guarding the cached bytes.
	 */
	private static final byte[] SHADER_LOCK = new byte[0];
	private static byte[] loadResources = null;

	private GPUImageSdkFactory() {

	}

	protected static PGImageSDK getPGImageSDK() {
		PGImageSDK sdk = null;
		Context context = PgCameraApplication.getAppContext();
		if (context != null) {
			synchronized (SHADER_LOCK) {
				// The check and load run under the lock, so only one thread reads the asset at a
				// time and a successful read is shared.
				if (loadResources == null) {
					loadResources = getLoadResources(context);
					if (loadResources == null) {
						GLogger.e(TAG, "初始化加载load_background失败!!!!!!!");
						return sdk;
					}
				}
			}
			// Built outside the lock; the bytes are non-null at this point.
			sdk = new PGImageSDK(context, GPUEditor.EFFECT_KEY, loadResources);
		}
		return sdk;
	}

	public static byte[] getLoadResources() {
		byte[] bytes = null;
		synchronized (SHADER_LOCK) {
			if (loadResources == null) {
				Context context = PgCameraApplication.getAppContext();
				if (context != null) {
					loadResources = getLoadResources(context);
					if (loadResources == null) {
						GLogger.e(TAG, "初始化加载load_background失败!!!!!!!");
					} else {
						bytes = loadResources;
					}
				}
			} else {
				bytes = loadResources;
			}
		}

		return bytes;
	}

	/**
	 * Loads the asset if nothing is cached, then passes the cached bytes to the given SDK outside
	 * the lock.
	 */
	protected static void reloadResource(PGImageSDK pgImageSDK) {
		synchronized (SHADER_LOCK) {
			if (loadResources == null) {
				Context context = PgCameraApplication.getAppContext();
				loadResources = getLoadResources(context);
			}
		}
		pgImageSDK.reloadResource(loadResources);
	}

	/**
	 * An IOException is logged and becomes a null result, which callers treat as a failed load.
	 */
	private static byte[] getLoadResources(Context context)
	{
		byte[] bytes = null;
		try {
			bytes = AssetsUtils.getAssetsFileData(context, "load_background.jpg");
		} catch (IOException e) {
			GLogger.e(TAG, e);
		}
		return bytes;
	}

}
