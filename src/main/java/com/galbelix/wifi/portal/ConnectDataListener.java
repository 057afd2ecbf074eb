/*
 * Receives the result of the connection-data download and passes it to LoginController as a
 * msgConnectData message, so the handler applies it on its own thread. Success posts the parsed
 * connect info. Failure logs the exception and posts null, which the handler treats as a failed
 * load and answers by returning to idle.
 */
package com.galbelix.wifi.portal;

import android.util.Log;

import com.solvalor.wifi.api.WlanApi;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class ConnectDataListener implements ResponseCallback {

	final LoginController controller;
	private final WlanApi portalClient;

	ConnectDataListener(LoginController controller, WlanApi portalClient) {

		this.controller = controller;
		this.portalClient = portalClient;
	}

	@Override
	public void onProgress(RequestConfig request, long loadedBytes,
			long totalBytes) {

	}

	@Override
	public void onSuccess(RequestConfig request) {

		// Parsing uses the same WlanApi instance that started the download, which is why the
		// constructor keeps it.
		WlanApi.WlanConnectInfo connectData = this.portalClient
				.parseWlanConnect(request);
		this.controller.postMessage(LoginController.msgConnectData,
				connectData);
	}

	@Override
	public void onFailure(RequestConfig request, Exception ex) {

		Logger.log(ConnectDataListener.this, Log.ERROR,
				"Download cmcc connection data failed. Exception: " + ex);
		this.controller.postMessage(LoginController.msgConnectData, null);
	}
}
