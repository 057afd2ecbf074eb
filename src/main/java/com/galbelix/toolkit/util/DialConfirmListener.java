/*
 * Positive-button listener for the dial confirmation dialog: it keeps the context and number given
 * at construction, places the call through PhoneUtils.makeCall, then dismisses the dialog and
 * returns true.
 */
package com.galbelix.toolkit.util;

import android.content.Context;

import com.galbelix.toolkit.widget.RichDialog;

/**
 * 实现拨打电话确认
 */
final class DialConfirmListener implements RichDialog.PositiveListener {
	
	private final Context context;
	private final String phoneNumber;
	
	DialConfirmListener(Context context, String phoneNumber) {
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final boolean onPositiveClick(RichDialog dialog) {
		PhoneUtils.makeCall(context, phoneNumber);
		dialog.dismiss();
		
		return true;
	}

}
