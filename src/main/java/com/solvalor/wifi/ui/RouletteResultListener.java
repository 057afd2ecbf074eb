/*
 * Handles the server's answer to a spin request and decides whether the wheel turns. The parsed
 * result is stored on the activity first, because spinWheel and onAnimationEnd read it from there.
 */
package com.solvalor.wifi.ui;

import android.util.Log;
import android.view.View;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RouletteApi;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;

class RouletteResultListener implements ResponseCallback {

	final RouletteActivity activity;
	private final RouletteApi spinRequest;

	RouletteResultListener(RouletteActivity activity, RouletteApi request) {
		this.activity = activity;
		this.spinRequest = request;
	}

	@Override
	public void onProgress(RequestConfig request, long progress, long total) {

	}

	@Override
	public void onSuccess(RequestConfig request) {
		activity.prizeResult = spinRequest.parseRouletteResult(request);
		if (activity.prizeResult != null) {
			// Check result
			if (activity.prizeResult.isSuccessful()) {
				// A spin needs a successful result with times above 0. The start button is hidden
				// before spinning and shown again only when the animation ends, so no second
				// request can start mid-spin.
				if (activity.prizeResult.times > 0) {
					activity.startButton.setVisibility(View.INVISIBLE);
					activity.spinWheel();
				}
				else {
					// No more chance
					ToastUtils.showToast(activity.getApplicationContext(), R.string.game_no_more_chance);
				}
			}
			else {
				ToastUtils.showToastText(activity.getApplicationContext(), activity.prizeResult.getDisplayMessage());
			}
		}
		else {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.loading_failed);
		}
	}

	@Override
	public void onFailure(RequestConfig request, Exception excep) {
		Logger.log(this, Log.ERROR, "Download roulette prize result data failed. Exception: " + excep);
		// A network failure gets the same toast as an unparsable response.
		ToastUtils.showToast(activity.getApplicationContext(), R.string.loading_failed);
	}
}
