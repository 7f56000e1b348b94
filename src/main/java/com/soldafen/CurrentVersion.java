/*
 * Reads the installed package's versionCode and versionName from PackageManager; when the lookup
 * fails, the error is logged under the "Config" tag and a default comes back instead.
 */
package com.soldafen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 当前安装版本的信息
 */
public class CurrentVersion {
	private static final String TAG = "Config";

	public static int getVersionCode(Context context) {
		// Stays -1 when the package cannot be found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public static String getVersinName(Context context) {
		// Stays empty when the package cannot be found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}
}
