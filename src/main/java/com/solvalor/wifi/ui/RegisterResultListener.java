/*
 * Handles the result of a registration request for RegisterActivity. A parsed, successful and
 * valid result shows a success toast and closes the activity. Any other parsed result shows its
 * display message, an unparsed one shows a generic failure toast, and a network failure is only
 * logged. Every path hides the progress indicator.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.api.ResultParser;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

class RegisterResultListener implements ResponseCallback {
	
	final RegisterActivity activity;
	private final AccountApi registerService;
	
	RegisterResultListener(RegisterActivity activity, AccountApi registerService) {
		this.activity = activity;
		this.registerService = registerService;
	}
	@Override
	public void onProgress(RequestConfig param, long current, long total) {
	}
	@Override
	public void onSuccess(RequestConfig param) {
		// The parser receives the whole request config and may return null.
		final ResultParser.BaseResult result = registerService.parseRegister(param);

		if(result != null)
		{
			// Both the success flag and the valid field must be true.
			if (result.isSuccessful() && result.valid) {
				ToastUtils.showToast(activity.getApplicationContext(), R.string.account_register_success);
				activity.finish();
			} else {
				ToastUtils.showToastText(activity.getApplicationContext(), result.getDisplayMessage());
			}
		}
		else
			ToastUtils.showToast(activity.getApplicationContext(), R.string.account_register_failed);
		
		// Runs whatever the outcome above, including after finish().
		activity.dismissProgress();
	}
	@Override
	public void onFailure(RequestConfig param, Exception e) {
		Logger.log(this, Log.ERROR, "Request register info failed. Exception: " + e);
		// No toast on this path, only the log entry.
		activity.dismissProgress();
	}
}
