/*
 * Handles the reply to a password change. AccountApi parses the response text. On success, if a
 * saved account config exists, it gets the new password from the original request, passed through
 * DigestUtil.encrypt, and then the screen closes. Unsuccessful and null results show a toast. The
 * progress dialog is dismissed after every reply and every network failure.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.api.AccountApi.Credentials;
import com.solvalor.wifi.api.ResultParser.BaseResult;
import com.solvalor.wifi.manager.ConfigManager.AccountConfig;
import com.solvalor.wifi.helper.AccountUtil;
import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 密码修改请求回调
 */
class PasswordChangeCallback implements TextCallback {

	final PasswordChangeActivity activity;
	//数据源
	private final AccountApi accountApi;
	//数据
	private final Credentials changeRequest;
	
	/**
	 * The credentials are kept so the new password can be stored locally once the server accepts
	 * the change.
	 */
	PasswordChangeCallback(PasswordChangeActivity activity, AccountApi api, Credentials credentials) {
		this.activity = activity;
		this.accountApi = api;
		this.changeRequest = credentials;
	}
	
	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onSuccess(com.lidroid.xutils.http.ResponseInfo)
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		//解析修改密码结果
		BaseResult result = accountApi.parseChangePassword(responseInfo.result);
		// A null result shows the generic change-failed text.
		if (result != null) {
			if (result.isSuccessful()) {
				ToastUtils.showToast(activity.getApplicationContext(), R.string.account_change_password_success);
				//更新本地保存的密码
				AccountConfig config = AccountUtil.loadAccountConfig(activity.getApplicationContext(), false);
				// loadAccountConfig is called with false here and may return null. In that case no
				// password is stored, but the screen still closes.
				if (config != null) {
					config.password = DigestUtil.encrypt(changeRequest.newPassword);
					AccountUtil.saveAccountConfig(activity.getApplicationContext(), config);
				}
				//返回上一级界面
				activity.finish();
			} else {
				// On an unsuccessful result the screen stays open and the saved password is
				// unchanged.
				ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
			}
		} else {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.account_change_password_failed);
		}
		//关闭进度提示框
		activity.dismissProgress();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onFailure(com.lidroid.xutils.exception.HttpException, java.lang.String)
	 */
	@Override
	public void onFailure(HttpException e, String jsonStr) {
		// A network failure shows no toast; only the progress dialog closes.
		Logger.log(this, Log.ERROR, "Request change password data failed. Exception: " + e);
		//关闭进度提示框
		activity.dismissProgress();
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onStart()
	 */
	@Override
	public void onStart() {
	}
	
}
