/*
 * Callback for the splash image download: failures are logged, while success and progress need no
 * action.
 */
package com.solvalor.wifi.api;

import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class SplashLogoListener implements ResponseCallback {
	
	final SplashApi owner;
	
	SplashLogoListener(SplashApi owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(RequestConfig config, long downloadedBytes, long totalBytes) {
	}

	/**
	 * The downloaded file is itself the result; downloadSplashLogo's readability check finds it on
	 * later runs.
	 */
	@Override
	public void onSuccess(RequestConfig config) {
	}

	@Override
	public void onFailure(RequestConfig config, Exception e) {
		Logger.log(this, Log.ERROR, "Download splash logo failed. Exception: " + e);
	}
}
