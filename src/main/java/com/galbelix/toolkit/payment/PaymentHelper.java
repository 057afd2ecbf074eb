/*
 * Payment happens in two steps. The instance pay builds an order string and posts it as a MSG_PAY
 * message to the caller's Handler. The static pay takes that string, runs PayTask on a new thread
 * and only logs the result. The message's obj carries exactly the string the static pay expects.
 */
package com.galbelix.toolkit.payment;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.galbelix.toolkit.util.Logger;

import java.util.Locale;

/**
 * 支付: 由订单生成支付串, 经 Handler 交回界面线程, 再交给支付服务
 */
public class PaymentHelper {

	/** 支付串消息 */
	public static final int MSG_PAY = 1;

	/** 生成支付串, 以 what = 1 的消息交给 handler */
	public void pay(Activity activity, Handler handler, PaymentOrder order) {
		// Locale.US keeps a dot in total_fee whatever the device locale, so price 9.5f gives
		// total_fee="9.50"; the other fields are inserted as they are.
		String payInfo = String.format(Locale.US,
				"out_trade_no=\"%s\"&subject=\"%s\"&body=\"%s\"&total_fee=\"%.2f\"",
				order.orderId, order.subject, order.body, order.price);
		// obtainMessage sets what to MSG_PAY and obj to the string, and sendToTarget queues it on
		// the handler's thread.
		handler.obtainMessage(MSG_PAY, payInfo).sendToTarget();
	}

	/** 用支付串开始支付 */
	public static void pay(final Activity activity, final String payInfo) {
		// PayTask is run on its own thread, and its result never reaches the caller except through
		// the log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				Logger.log(activity, Log.INFO, "Payment result: " + result);
			}
		}).start();
	}

	/**
	 * 支付订单
	 */
	public static class PaymentOrder {
		public String subject = null;
		public String body = null;
		public String orderId = null;
		public float price = 0;
	}
}
