/*
 * Returns the TelephonyManager device identifier when the Context passes ContextValidator, and
 * null when it does not.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galbelix.toolkit.common.ContextValidator;

public class DeviceInfo {
	
	/**
	 * 获取设备ID
	 * 
	 * @param context {@link Context}
	 * @return {@link String} 返回ID标识
	 */
	public static String getDeviceId(Context context) {
		if (ContextValidator.isValid(context)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
		return null;
	}

}
