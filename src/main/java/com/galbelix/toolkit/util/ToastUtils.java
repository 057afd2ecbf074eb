package com.galbelix.toolkit.util;

import android.content.Context;
import android.widget.Toast;

/** 
 * 显示Toast的工具类
 * 
 * @see #showToastText(Context, String)
 */
public class ToastUtils {
	
	/**
	 * 显示toast
	 * 
	 * @param resId 文本资源ID
	 */
	public static void showToast(Context context, int resId) {
		// The default is the short duration, so this behaves like showShortToast.
		showShortToast(context, resId);
	}
	
	/**
	 * 显示toast
	 * 
	 * @param toastText 显示的文本
	 */
	public static void showToastText(Context context, String toastText) {
		// The default is the short duration, so this behaves like showShortToastText.
		showShortToastText(context, toastText);
	}
	
	/**
	 * 显示短时间toast
	 * 
	 * @param resId 文本资源ID
	 */
	public static void showShortToast(Context context, int resId) {
		// Toasts must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示短时间toast
	 * 
	 * @param toastText 显示的文本
	 * 
	 * @see #showToastText(Context, String)
	 */
	public static void showShortToastText(Context context, String toastText) {
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示长时间toast
	 * 
	 * @param resId 文本资源ID
	 */
	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示长时间toast
	 * 
	 * @param toastText 显示的文本
	 */
	public static void showLongToastText(Context context, String toastText) {
		Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
	}
}
