/*
 * Runs the exchange for one item when a button of the confirmation dialog is clicked, passing the
 * item's id to the activity.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;

import com.solvalor.wifi.api.ExchangeApi.ExchangeItem;

/**
 * 兑换项目确认提示的对话框监听器
 */
class ExchangeConfirmListener implements DialogInterface.OnClickListener {
	
	final ExchangeActivity activity;
	
	private final ExchangeItem item;
	
	ExchangeConfirmListener(ExchangeActivity activity, ExchangeItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so any button wired to this listener starts the
		// exchange.
		activity.exchangeItem(item.id);
	}
	
}
