/*
 * Handles the reply to a password reset request. AccountApi parses it. A success shows a toast and
 * closes the screen. An unsuccessful result shows the server's message and a null result shows the
 * generic failure text. The progress dialog is dismissed after every reply and every network
 * failure. No locally saved password is touched.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.api.ResultParser.BaseResult;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 密码重置请求回调
 */
class PasswordResetCallback implements ResponseCallback {

	final PasswordResetActivity activity;
	//数据源
	private final AccountApi accountApi;
	
	PasswordResetCallback(PasswordResetActivity activity, AccountApi api) {
		this.activity = activity;
		this.accountApi = api;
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
		//解析重置密码结果
		BaseResult result = accountApi.parseResetPassword(reqCfg);
		// A null parse result shows the generic reset-failed text.
		if (result != null) {
			if (result.isSuccessful()) {
				ToastUtils.showToast(activity.getApplicationContext(), R.string.account_reset_password_success);
				//返回上一级界面
				activity.finish();
			} else {
				// After an unsuccessful result the screen stays open.
				ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
			}
		} else {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.account_reset_password_failed);
		}
		//关闭进度提示框
		activity.dismissProgress();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// A network failure shows no toast, but the progress dialog is still dismissed.
		Logger.log(this, Log.ERROR, "Request reset password info failed. Exception: " + e);
		//关闭进度提示框
		activity.dismissProgress();
	}

}
