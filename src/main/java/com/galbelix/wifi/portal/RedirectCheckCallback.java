package com.galbelix.wifi.portal;

import com.b.a.d.d.j;
import com.b.a.d.u;

class RedirectCheckCallback implements com.b.a.d.b.a_2 {

	final LoginController controller;

	RedirectCheckCallback(LoginController controller) {

		this.controller = controller;
	}

	@Override
	public void a(Exception ex, u response) {

		String result = null;
		if (response != null) {
			j responseBody = response.c_();
			if (responseBody != null) {
				com.b.a.d.d.f responseInfo = responseBody.f();
				if (responseInfo != null) {
					// 200 posts the sentinel, 302 builds a login URL. Any other code posts null,
					// which sends the flow back to idle.
					if (responseInfo.c() == 200) {
						result = "ALREADY_LOG_IN";
					} else if (responseInfo.c() == 302) {
						String redirectedUrl = responseInfo
								.d("Location");
						// Kept on the controller so the later logout URL can reuse it.
						controller.currentParams = controller
								.parseParams(redirectedUrl);
						// Null if connect data has not been loaded.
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
