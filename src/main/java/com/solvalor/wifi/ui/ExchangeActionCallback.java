/*
 * Handles the reply to a prize exchange request. The ExchangeApi parses it, and a toast reports
 * success, the server's message or a generic failure. The activity's progress dialog is dismissed
 * on every path, after a parsed reply and after a network failure alike.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.ExchangeApi;
import com.solvalor.wifi.api.ResultParser.BaseResult;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 兑奖请求回调
 */
class ExchangeActionCallback implements ResponseCallback {

	final ExchangeActivity activity;
	//数据源
	private final ExchangeApi dataSource;
	
	ExchangeActionCallback(ExchangeActivity activity, ExchangeApi api) {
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
		//解析兑奖结果
		BaseResult result = dataSource.parseExchangeResult(reqCfg);
		// Success here uses the stricter isSuccessStrict(true) check rather than isSuccessful.
		if(result != null && result.isSuccessStrict(true)) {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.exchange_success);
		} else if (result != null) {
			// A parsed but unsuccessful result shows the server's own message.
			ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
		} else {
			// A null result gets only the generic exchange-failed text.
			ToastUtils.showToast(activity.getApplicationContext(), R.string.exchange_failed);
		}
		//关闭进度提示框
		activity.dismissProgress();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// The exception is only logged; the user sees the generic failure toast.
		Logger.log(this, Log.ERROR, "Download exchange action data failed. Exception: " + e);
		ToastUtils.showToast(activity.getApplicationContext(), R.string.exchange_failed);
		//关闭进度提示框
		activity.dismissProgress();
	}
	
}
