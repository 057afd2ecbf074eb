/*
 * Reads this package's versionName from PackageManager.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 程序包信息
 */
public class PackageUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The caller gets null when the package lookup fails, not an exception.
			return null;
		}
	}
}
