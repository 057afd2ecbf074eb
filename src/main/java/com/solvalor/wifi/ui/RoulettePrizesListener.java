/*
 * Handles the prize-list download for RouletteActivity. On success it parses the response into the
 * activity's prizes field, writes up to three prize names into the activity's labels and shows its
 * intro layout. On failure it only logs the exception. It writes straight into the activity's
 * fields, so the activity's label and intro views must be bound before this callback runs.
 */
package com.solvalor.wifi.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvalor.wifi.api.RouletteApi;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * Fills RouletteActivity's three prize labels from the downloaded prize list.
 */
class RoulettePrizesListener implements ResponseCallback {
	
	final RouletteActivity activity;
	private final RouletteApi rouletteService;
	
	RoulettePrizesListener(RouletteActivity activity, RouletteApi rouletteService) {
		this.activity = activity;
		this.rouletteService = rouletteService;
	}
	@Override
	public void onProgress(RequestConfig param, long current, long total) {
	}
	@Override
	public void onSuccess(RequestConfig param) {
		// The parsed list replaces the activity's prizes field before the emptiness check, so even
		// an empty result overwrites the earlier list.
		activity.prizes  = rouletteService.parseRoulettePrizes(param);
		if(!activity.prizes.isEmpty()) {
			final TextView[] textViews = new TextView[]{activity.prize1Text, activity.prize2Text, activity.prize3Text};
			final int max = activity.prizes.size();
			for(int i = 0; i < max; i++) {
				final RouletteApi.RoulettePrize prize = activity.prizes.get(i);
				// Only the first three prizes have labels; further entries are read but never
				// shown.
				if(i < textViews.length) {
					textViews[i].setText(prize.name);
				}
			}
			// The intro appears only when at least one prize was parsed; failure or an empty list
			// leaves it as it was.
			activity.introLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onFailure(RequestConfig param, Exception e) {
		Logger.log(this, Log.ERROR, "Download roulette prize list data failed. Exception: " + e);
	}
}
