/*
 * Handles the reply to a dice draw request. The RouletteApi parses the reply and the result is
 * stored on the DiceActivity, where DiceRollRunnable later reads it to choose the last face. The
 * roll starts only when the result is successful and reports remaining chances above zero. Every
 * other outcome, including a network failure, ends in a toast.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RouletteApi;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

/**
 * 开始抽奖请求回调
 */
class DicePrizeCallback implements ResponseCallback {
	
	/**
	 * Shared with the activity: onSuccess writes activity.result, and the rolling animation reads
	 * that field.
	 */
	final DiceActivity activity;
	//数据源
	private final RouletteApi dataSource;
	
	DicePrizeCallback(DiceActivity activity, RouletteApi api) {
		this.activity = activity;
		this.dataSource = api;
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onProgress(com.galbelix.toolkit.util.request.RequestConfig, long, long)
	 */
	@Override
	public void onProgress(RequestConfig reqCfg, long total, long current) {
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onSuccess(com.galbelix.toolkit.util.request.RequestConfig)
	 */
	@Override
	public void onSuccess(RequestConfig reqCfg) {
		//解析抽奖结果
		activity.result = dataSource.parseDiceResult(reqCfg);
		// A null parse result gets the generic loading-failed text, not a server message.
		if (activity.result != null) {
			if(activity.result.isSuccessful()) {
				// times is the remaining draw count; for example, times 0 shows the
				// no-more-chances toast and nothing rolls.
				if(activity.result.times > 0) {
					//开始摇骰子
					activity.startRolling();
				} else {
					//提示内容
					ToastUtils.showToast(activity.getApplicationContext(), R.string.game_no_more_chance);
				}
			} else {
				// When the server reports a failure, its display message is shown as it is.
				ToastUtils.showToastText(activity.getApplicationContext(), activity.result.getDisplayMessage());
			}
		} else {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.loading_failed);
		}
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		Logger.log(this, Log.ERROR, "Download dice prize result data failed. Exception: " + e);
		ToastUtils.showToast(activity.getApplicationContext(), R.string.loading_failed);
	}

}
