/*
 * Applies each posted network result to the LoginController on the handler's thread: it stores
 * data, moves the state, calls the listener and sometimes starts the next request. A successful
 * check submits the login, and usable disconnect data submits the logout. Connect data only moves
 * the state to checking and leaves the probe to the caller. allowNext marks whether the step
 * succeeded and the chain continues.
 */
package com.galbelix.wifi.portal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solvalor.wifi.api.WlanApi;

class LoginHandler extends Handler {

	final LoginController controller;

	LoginHandler(LoginController controller) {

		super();
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {

		boolean allowNext = false;
		switch (msg.what) {
		case LoginController.msgConnectData:
			// Stored even when null or invalid, so getTimeout and buildLoginUrl see this value.
			controller.connectData = (WlanApi.WlanConnectInfo) msg.obj;
			if (controller.connectData != null
					&& controller.connectData.isValid()) {
				controller.state = LoginController.stateChecking;
				allowNext = true;
			} else {
				controller.state = LoginController.stateIdle;
			}
			// When the data is null the listener is not called at all.
			if (controller.listener != null && controller.connectData != null) {
				controller.listener.onConnectDataLoaded(allowNext,
						controller.connectData.connUrl);
			}
			break;
		case LoginController.msgDisconnectData:
			controller.disconnectData = (WlanApi.WlanDisconnectInfo) msg.obj;
			if (controller.disconnectData != null) {
				// An already-logged-out answer skips onDisconnectDataLoaded and reports logout
				// success directly.
				if (controller.disconnectData.isLoggedOut()) {
					controller.notifyLogoutSuccess();
				} else {
					if (controller.disconnectData.hasCloseUrl()) {
						controller.state = LoginController.stateDisconnectReady;
						allowNext = true;
					} else {
						controller.state = LoginController.stateIdle;
					}
					if (controller.listener != null) {
						controller.listener
								.onDisconnectDataLoaded(allowNext);
					}
					// Needs currentParams from an earlier redirect check; without them
					// buildLogoutUrl returns null and the logout is reported as failed through
					// msgLogout.
					if (allowNext) {
						String logoutUrl = controller.buildLogoutUrl(
								controller.disconnectData,
								controller.currentParams);
						if (logoutUrl != null) {
							controller.submitLogout(logoutUrl);
						} else {
							controller.postMessage(LoginController.msgLogout,
									false);
						}
					}
				}
			} else {
				controller.state = LoginController.stateIdle;
				if (controller.listener != null) {
					controller.listener.onDisconnectDataLoaded(false);
				}
			}
			break;
		case LoginController.msgCheck:
			String loginUrl = (String) msg.obj;
			if (!TextUtils.isEmpty(loginUrl)) {
				controller.state = LoginController.stateLoggingIn;
				allowNext = true;
			} else {
				controller.state = LoginController.stateIdle;
			}
			if (controller.listener != null) {
				controller.listener.onCheckResult(allowNext);
			}
			if (allowNext) {
				// The sentinel from a 200 probe means the session is already open, so no login
				// request is sent.
				if (loginUrl.equals("ALREADY_LOG_IN")) {
					controller.state = LoginController.stateLoggedIn;
					if (controller.listener != null) {
						controller.listener.onLoginResult(true);
					}
				} else {
					controller.submitLogin(loginUrl);
				}
			}
			break;
		case LoginController.msgLogin:
			boolean loginSuccess = (Boolean) msg.obj;
			if (!loginSuccess) {
				controller.state = LoginController.stateIdle;
			} else {
				controller.state = LoginController.stateLoggedIn;
			}
			if (controller.listener != null) {
				controller.listener.onLoginResult(loginSuccess);
			}
			break;
		case LoginController.msgLogout:
			// State returns to idle whether or not logout succeeded.
			boolean logoutSuccess = (Boolean) msg.obj;
			controller.state = LoginController.stateIdle;
			if (controller.listener != null) {
				controller.listener.onLogoutResult(logoutSuccess);
			}
			break;
		}

	}
}
