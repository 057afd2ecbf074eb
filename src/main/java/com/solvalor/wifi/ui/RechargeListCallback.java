/*
 * Replaces the recharge item list with a freshly parsed one. On success the activity's shared
 * items list is cleared and refilled, the adapter is notified, the pull-to-refresh spinner stops
 * and the empty view is hidden. On failure the spinner stops and the empty view is shown.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.api.RechargeApi;
import com.solvalor.wifi.api.RechargeApi.RechargeItem;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

import java.util.ArrayList;

/**
 * 充值列表请求回调
 */
class RechargeListCallback implements ResponseCallback {

	final RechargeActivity activity;
	//数据源
	private final RechargeApi dataSource;
	
	RechargeListCallback(RechargeActivity activity, RechargeApi api) {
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
		//解析充值列表结果
		ArrayList<RechargeItem> newItems = dataSource.parseRechargeList(reqCfg);
		//重置列表
		activity.items.clear();
		// The list is refilled in place, so activity.items stays the same instance and the adapter
		// must be notified afterwards.
		activity.items.addAll(newItems);
		//通知列表刷新
		activity.adapter.notifyDataSetChanged();
		//完成加载刷新
		activity.refreshList.onRefreshComplete();
		//更新空白界面
		activity.showEmptyState(false);
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// On failure the earlier items stay in the list; only the spinner and the empty state
		// change.
		Logger.log(this, Log.ERROR, "Download recharge list data failed. Exception: " + e);
		//完成加载刷新
		activity.refreshList.onRefreshComplete();
		//显示空白界面
		activity.showEmptyState(true);
	}
	
}
