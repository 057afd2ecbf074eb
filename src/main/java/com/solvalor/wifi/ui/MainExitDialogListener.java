/*
 * Logs the user out when the positive button of the exit confirmation dialog is pressed. Any other
 * button does nothing here.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvalor.wifi.helper.AccountUtil;

/**
 * 退出登录的确认框监听器
 */
class MainExitDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MainExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			// The dialog is dismissed before AccountUtil.logout acts on the activity.
			dialog.dismiss();
			AccountUtil.logout(activity);
			break;
		default:
			break;
		}
	}
	
}
