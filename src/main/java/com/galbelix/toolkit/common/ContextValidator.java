/*
 * Reports whether a Context can be used, which here means only that it is not null.
 */
package com.galbelix.toolkit.common;

import android.content.Context;

/**
 * 判断Context是否可用
 */
public final class ContextValidator {

	/**
	 * @return true - 非空
	 */
	public static boolean isValid(Context context) {
		return context != null;
	}
}
