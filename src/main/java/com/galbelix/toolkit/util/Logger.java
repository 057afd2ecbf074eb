/*
 * Writes to android.util.Log, tagged with the simple class name of the given object, or with
 * Toolkit when there is none.
 */
package com.galbelix.toolkit.util;

import android.util.Log;

/**
 * 日志工具, 标签为对象的类名
 */
public class Logger {

	private static final String DEFAULT_TAG = "Toolkit";

	public static void log(Object tag, int priority, String msg) {
		// String.valueOf turns a null message into "null"; passing a LocationClient instance as
		// tag logs under LocationClient.
		Log.println(priority, tag == null ? DEFAULT_TAG : tag.getClass().getSimpleName(), String.valueOf(msg));
	}

	public static void log(int priority, String msg) {
		Log.println(priority, DEFAULT_TAG, String.valueOf(msg));
	}

	public static void logUntagged(int priority, String msg) {
		// Same as log(priority, msg).
		log(priority, msg);
	}
}
