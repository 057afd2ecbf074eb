/*
 * Turns the outcome of the login URL request into a msgLogin message, true on success and false on
 * failure. The handler then sets the state to logged in or idle and calls onLoginResult. Neither
 * the response nor the exception is examined.
 */
package com.galbelix.wifi.portal;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class LoginRequestListener implements ResponseCallback {

	final LoginController controller;

	LoginRequestListener(LoginController controller) {

		this.controller = controller;
	}

	@Override
	public void onProgress(RequestConfig request, long loadedBytes,
			long totalBytes) {

	}

	@Override
	public void onSuccess(RequestConfig request) {

		this.controller.postMessage(LoginController.msgLogin, true);
	}

	@Override
	public void onFailure(RequestConfig request, Exception ex) {

		this.controller.postMessage(LoginController.msgLogin, false);
	}
}
