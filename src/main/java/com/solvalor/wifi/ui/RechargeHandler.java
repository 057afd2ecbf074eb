package com.solvalor.wifi.ui;

import android.app.Activity;
import android.os.Message;

import com.galbelix.toolkit.handler.ActivityHandler;
import com.galbelix.toolkit.payment.PaymentHelper;

/**
 * 消息处理
 */
class RechargeHandler extends ActivityHandler {

	final RechargeActivity activity;
	
	RechargeHandler(RechargeActivity activity, Activity act) {
		super(act);
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case PaymentHelper.MSG_PAY:
			// The pay message carries the payment string in obj and starts payment on the activity
			// returned by getActivity.
			PaymentHelper.pay(getActivity(), (String) msg.obj);
			break;
		default:
			break;
		}
	}
	
}
