package com.renbenix.camera360.cloud.service;

import android.content.Context;

import org.renbenix.cloudshare.support.SharedPreferencesSettings;

/**
 * Keeps the last login and register error codes in preferences under LOGIN_ERROR_CODE and
 * REGISTER_ERROR_CODE.
 */
public class ResultSharedPreferences {
	
	/**
	 * 设置 login错误代码
	 * @param context
	 * @param errorCode
	 */
	public static void setLOGIN_ERROR_CODE(Context context,int errorCode){
		SharedPreferencesSettings.setPreferences(context, "LOGIN_ERROR_CODE", errorCode);
	}
	/**
	 * 设置 register 错误代码
	 * @param context
	 * @param errorCode
	 */
	public static void setREGISTER_ERROR_CODE(Context context,int errorCode){
		SharedPreferencesSettings.setPreferences(context, "REGISTER_ERROR_CODE", errorCode);
	}
	
}
