/*
 * When the positive button of the update prompt is pressed, resets the activity's link state,
 * finishes the activity and restarts the app through ActivityStack. Other buttons do nothing.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galbelix.toolkit.activity.ActivityStack;

/**
 * 更新确认提示框监听器
 */
class MainUpdateDialogListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	MainUpdateDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			//重置
			activity.resetLinkState();
			ActivityStack stack = ActivityStack.getInstance();
			stack.finishActivity(activity);
			// restartApp receives the just-finished activity as its argument.
			stack.restartApp(activity);
			break;
		default:
			break;
		}
	}
	
}
