/*
 * Callback for the splash metadata download: success starts the owner's logo download, failure is
 * only logged, and progress is ignored.
 */
package com.solvalor.wifi.api;

import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class SplashDataListener implements ResponseCallback {
	
	final SplashApi owner;
	
	SplashDataListener(SplashApi owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(RequestConfig config, long downloadedBytes, long totalBytes) {
	}

	@Override
	public void onSuccess(RequestConfig config) {
		// The metadata is reread from the cache inside downloadSplashLogo, so the config here is
		// not needed.
		owner.downloadSplashLogo();
	}

	@Override
	public void onFailure(RequestConfig config, Exception e) {
		Logger.log(this, Log.ERROR, "Download splash data failed. Exception: " + e);
	}
}
