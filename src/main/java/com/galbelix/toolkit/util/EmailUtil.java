/*
 * Checks text as an 11-digit mobile number starting with 1, or as an email address; null is false
 * in both checks.
 */
package com.galbelix.toolkit.util;

import android.util.Patterns;

/**
 * 邮件地址和手机号码检查
 */
public class EmailUtil {

	private static final String MOBILE_PATTERN = "1\\d{10}";

	/** 11位, 以1开头的手机号码 */
	public static boolean isPhoneNumber(String text) {
		// String.matches needs the whole text to match, so "12345678901x" fails.
		return text != null && text.matches(MOBILE_PATTERN);
	}

	public static boolean isMailAddress(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * Gives the same result as isMailAddress.
	 */
	public static boolean isValidEmail(String text) {
		return isMailAddress(text);
	}
}
