/*
 * Sorts the probe response by status and posts the outcome as msgCheck. A 200 posts the sentinel
 * "ALREADY_LOG_IN". A 302 parses its Location header into currentParams and posts the login URL
 * built from them. Anything else posts null, which the handler treats as a failed check.
 */
package com.galbelix.wifi.portal;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.callback.HttpConnectCallback;
import com.koushikdutta.async.http.libcore.RawHeaders;
import com.koushikdutta.async.http.libcore.ResponseHeaders;

class RedirectCheckCallback implements HttpConnectCallback {

	final LoginController controller;

	RedirectCheckCallback(LoginController controller) {

		this.controller = controller;
	}

	@Override
	public void onConnectCompleted(Exception ex, AsyncHttpResponse response) {

		String result = null;
		if (response != null) {
			ResponseHeaders responseBody = response.getHeaders();
			if (responseBody != null) {
				RawHeaders responseInfo = responseBody.getHeaders();
				if (responseInfo != null) {
					if (responseInfo.getResponseCode() == 200) {
						result = "ALREADY_LOG_IN";
					} else if (responseInfo.getResponseCode() == 302) {
						String redirectedUrl = responseInfo
								.get("Location");
						// Replaced on every 302, even when Location is absent and parseParams
						// returns null.
						controller.currentParams = controller
								.parseParams(redirectedUrl);
						result = controller.buildLoginUrl(
								controller.connectData,
								controller.currentParams);
					}
				}
			}
			controller.postMessage(LoginController.msgCheck, result);
		} else {
			controller.postMessage(LoginController.msgCheck, null);
		}
	}
}
