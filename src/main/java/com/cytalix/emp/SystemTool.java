/*
 * Reads the app's own versionName from the package manager and returns an empty string if the
 * package lookup fails.
 */
package com.cytalix.emp;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemTool {

	/** 应用的版本名（versionName），取不到时为空字符串 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
