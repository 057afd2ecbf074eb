/*
 * Receives the network callbacks of a download started for AboutActivity. Progress and success are
 * ignored, so the only effect is that a failure is written to the error log together with its
 * exception.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.galbelix.toolkit.util.Logger;

class AboutDownloadListener implements ResponseCallback {

	final AboutActivity activity;

	AboutDownloadListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(RequestConfig request, long progress, long total) {

	}

	@Override
	public void onSuccess(RequestConfig request) {

	}

	@Override
	public void onFailure(RequestConfig request, Exception excep) {
		Logger.log(this, Log.ERROR, "Download share data failed. Exception: " + excep);
	}
}
