/*
 * Turns the outcome of the logout URL request into a msgLogout message with true or false. The
 * handler sets the controller idle either way and calls onLogoutResult with that value, and
 * progress events are ignored.
 */
package com.galbelix.wifi.portal;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class LogoutRequestListener implements ResponseCallback {

	final LoginController controller;

	LogoutRequestListener(LoginController controller) {

		this.controller = controller;
	}

	@Override
	public void onProgress(RequestConfig request, long loadedBytes,
			long totalBytes) {

	}

	@Override
	public void onSuccess(RequestConfig request) {

		this.controller.postMessage(LoginController.msgLogout, true);
	}

	@Override
	public void onFailure(RequestConfig request, Exception ex) {

		this.controller.postMessage(LoginController.msgLogout, false);
	}
}
