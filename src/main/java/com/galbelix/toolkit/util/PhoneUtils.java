/*
 * Starts phone activities from a number by building a tel: URI. makeCall places the call directly
 * with ACTION_CALL, and dial only opens the dialer with ACTION_DIAL. callWithConfirmation either
 * warns about an empty number, builds a confirmation alert whose positive button reaches makeCall
 * through DialConfirmListener, or calls makeCall at once. Every method does nothing when
 * ContextValidator rejects the context.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galbelix.toolkit.common.ContextValidator;
import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.widget.RichDialog;

/**
 * 与电话相关的工具类
 */
public class PhoneUtils {

	private static final String TEL_SCHEME = "tel:";

	/**
	 * 直接拨打电话号码对应的人
	 * 
	 * @param phoneNumber
	 *            电话号码
	 */
	public static void makeCall(Context context, String phoneNumber) {
		if (ContextValidator.isValid(context)) {
			// The number is appended without escaping, so "123" becomes the URI tel:123.
			Uri uri = Uri.parse(TEL_SCHEME + phoneNumber);
			// ACTION_CALL places the call without further user action and needs the CALL_PHONE
			// permission; without it startActivity throws a SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
			// Activity, such as an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
		}
	}

	/**
	 * 拨打电话号码对应的人, 号码为空时显示警告对话框
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param confirm
	 *            是否先显示确认对话框
	 */
	public static void callWithConfirmation(Context context, String phoneNumber, boolean confirm) {
		if (ContextValidator.isValid(context)) {
			// TextUtils.isEmpty is true for both null and "", so either one shows the warning
			// instead of calling.
			if (TextUtils.isEmpty(phoneNumber)) {
				RichDialog dialog = RichDialog.createAlert(context, ResourceUtils.getStringRes(context, "ft_dialog_title_warning"), 
						ResourceUtils.getStringRes(context, "ft_dialog_message_invalid_phone_number"), false);
				dialog.setButtonTexts(android.R.string.ok,0);
				dialog.show();
			} else {
				
				if(confirm) {
					RichDialog.createAlert(context, ResourceUtils.getStringValue(context, "ft_dialog_title_warning"), 
							StringFormatter.format(context, ResourceUtils.getStringRes(context, "ft_dialog_message_dial_format"), new Object[]{phoneNumber}), 
							true).setPositiveListener(new DialConfirmListener(context, phoneNumber));
				}else {
					makeCall(context, phoneNumber);
				}
			}
		}
	}

	/**
	 * 仅显示拨号界面
	 * 
	 * @param phoneNumber
	 *            电话号码
	 */
	public static void dial(Context context, String phoneNumber) {
		if (ContextValidator.isValid(context)) {
			Uri uri = Uri.parse(TEL_SCHEME + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
		}
	}
}
