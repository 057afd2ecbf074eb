/*
 * Loads the recharge page for the chosen item when a button of the confirmation dialog is clicked.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;

import com.solvalor.wifi.api.RechargeApi.RechargeItem;

/**
 * 充值项目确认提示的对话框监听器
 */
class RechargeConfirmListener implements DialogInterface.OnClickListener {
	
	final RechargeActivity activity;
	
	private final RechargeItem item;
	
	RechargeConfirmListener(RechargeActivity activity, RechargeItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the item id is passed on, and the clicked button is not checked.
		activity.loadPage(item.id);
	}
	
}
