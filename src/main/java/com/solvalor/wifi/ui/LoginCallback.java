/*
 * Completes a login. AccountApi parses the reply. On success the stored account config is loaded
 * and filled with the login flag, VIP state, user fields and session id from the reply. It also
 * gets the password from the original request, passed through DigestUtil.encrypt. The config is
 * then saved and the login screen is replaced by the main screen. Other results show a toast, and
 * the progress dialog is dismissed on every path.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.api.AccountApi.LoginResult;
import com.solvalor.wifi.manager.ConfigManager.AccountConfig;
import com.solvalor.wifi.helper.AccountUtil;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 登录请求回调
 */
class LoginCallback implements ResponseCallback {

	final LoginActivity activity;
	//数据源
	private final AccountApi accountApi;
	//登录请求数据
	private final LoginResult loginRequest;
	
	/**
	 * The original request is kept because the password that gets stored comes from it, not from
	 * the reply.
	 */
	LoginCallback(LoginActivity activity, AccountApi api, LoginResult request) {
		this.activity = activity;
		this.accountApi = api;
		this.loginRequest = request;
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
		//解析登录结果
		LoginResult result = accountApi.parseLogin(reqCfg);
        // A null result shows the generic login-failed text instead of a server message.
        if (result != null) {
            if (result.isSuccessful()) {
            	//加载配置
            	AccountConfig config = AccountUtil.loadAccountConfig(activity.getApplicationContext(), true);
                //登录成功
                config.login = true;
                // The fields copied below overwrite those in the loaded config; any field not set
                // here keeps its saved value.
                config.vip = result.vip;
                //用户信息
                config.userId = result.userId;
                config.userCode = result.userCode;
                config.name = result.name;
                config.userName = result.username;
                config.phone = result.mobile;
                config.sessionId = result.sessionId;
                //保存加密密码
                config.password = DigestUtil.encrypt(loginRequest.password);
                // The config is saved before the screen switch, so it is already stored when
                // MainActivity starts.
                AccountUtil.saveAccountConfig(activity.getApplicationContext(), config);
                //打开首页界面
                activity.finish();
                // The login activity is finished before MainActivity is started, so it is not left
                // behind it.
                UiUtil.startActivity(activity, MainActivity.class);
            } else {
            	// Unsuccessful logins show the server's message, and the stored config is not
            	// touched.
            	ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
            }
        } else {
        	ToastUtils.showToast(activity.getApplicationContext(), R.string.account_login_failed);
        }
        // This runs after both the success and the failure branches, so the dialog closes after
        // any parsed reply.
        activity.dismissProgress();
	}
	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// A network failure shows no toast; only the progress dialog closes.
		Logger.log(this, Log.ERROR, "Request login data failed. Exception: " + e);
		activity.dismissProgress();
	}
	
}
