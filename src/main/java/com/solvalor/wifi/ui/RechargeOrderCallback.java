/*
 * Handles the reply to a recharge order. RechargeApi parses it into a RechargeOrder. A successful
 * order shows a toast and is handed to the activity's startPayment. An unsuccessful one shows the
 * server's message. A null result or a network failure shows the generic order-failed text. No
 * progress dialog is touched here.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RechargeApi;
import com.solvalor.wifi.api.RechargeApi.RechargeOrder;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 充值请求回调
 */
class RechargeOrderCallback implements ResponseCallback {

	final RechargeActivity activity;
	//数据源
	private final RechargeApi dataSource;
	
	RechargeOrderCallback(RechargeActivity activity, RechargeApi api) {
		this.activity = activity;
		this.dataSource = api;
	}
	
	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onProgress(com.galbelix.toolkit.util.request.RequestConfig, long, long)
	 */
	@Override
	public void onProgress(RequestConfig reqCfg, long total, long current) {
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onSuccess(com.galbelix.toolkit.util.request.RequestConfig)
	 */
	@Override
	public void onSuccess(RequestConfig reqCfg) {
		//解析充值结果
		RechargeOrder result = dataSource.parseRechargeOrder(reqCfg);
		// Payment starts only for a non-null order that reports success.
		if(result != null && result.isSuccessful()) {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.recharge_order_success);
			// The parsed order object itself is handed on to start the payment.
			activity.startPayment(result);
		} else if (result != null) {
			ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
		} else {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.recharge_order_failed);
		}
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// A network failure is logged and also shown to the user as the generic order-failed
		// toast.
		Logger.log(this, Log.ERROR, "Download recharge action data failed. Exception: " + e);
		ToastUtils.showToast(activity.getApplicationContext(), R.string.recharge_order_failed);
	}
	
}
