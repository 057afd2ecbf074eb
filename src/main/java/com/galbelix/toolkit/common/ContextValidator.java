package com.galbelix.toolkit.common;

import android.app.Activity;
import android.content.Context;

/**
 * 判断Context是否可用
 */
public final class ContextValidator {

	/**
	 * @return true - 非空, 且不是正在结束的Activity
	 */
	public static boolean isValid(Context context) {
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}
}
