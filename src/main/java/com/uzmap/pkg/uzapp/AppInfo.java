/*
 * Reads the device's ANDROID_ID through the framework's stored context and returns it as the
 * client id.
 */
package com.uzmap.pkg.uzapp;

import android.provider.Settings;

import com.uzmap.pkg.uzcore.UZCoreUtil;

public class AppInfo {

	/** 设备上本应用的标识 */
	public static String getClientId() {
		return Settings.Secure.getString(UZCoreUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
