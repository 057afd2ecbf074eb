/*
 * Receives the result of the disconnection-data download and posts it as msgDisconnectData.
 * Success posts the parsed disconnect info. Failure logs and posts null, which makes the handler
 * set the controller idle and report onDisconnectDataLoaded(false), so no logout request follows.
 */
package com.galbelix.wifi.portal;

import android.util.Log;

import com.solvalor.wifi.api.WlanApi;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class DisconnectDataListener implements ResponseCallback {

	final LoginController controller;
	private final WlanApi portalClient;

	DisconnectDataListener(LoginController controller, WlanApi portalClient) {

		this.controller = controller;
		this.portalClient = portalClient;
	}

	@Override
	public void onProgress(RequestConfig request, long loadedBytes,
			long totalBytes) {

	}

	@Override
	public void onSuccess(RequestConfig request) {

		// The parser is the WlanApi instance that issued the download.
		WlanApi.WlanDisconnectInfo disconnectData = portalClient
				.parseWlanDisconnect(request);
		this.controller.postMessage(LoginController.msgDisconnectData,
				disconnectData);
	}

	@Override
	public void onFailure(RequestConfig request, Exception ex) {

		Logger.log(DisconnectDataListener.this, Log.ERROR,
				"Download cmcc disconnection data failed. Exception: " + ex);
		this.controller.postMessage(LoginController.msgDisconnectData, null);
	}
}
