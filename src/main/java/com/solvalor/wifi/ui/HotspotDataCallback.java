/*
 * Places hotspot markers on the Baidu map. When the hotspot request succeeds, HotspotApi parses
 * the response and each hotspot becomes a marker, built by the activity and added as an overlay.
 * Markers are added on top of what the map already holds; HotspotLocationListener clears the map
 * before it requests hotspots. Failures are only logged.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvalor.wifi.R;
import com.solvalor.wifi.api.HotspotApi;
import com.solvalor.wifi.api.HotspotApi.Hotspot;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

import java.util.ArrayList;

/**
 * 热点数据请求回调
 */
class HotspotDataCallback implements ResponseCallback {
	
	final HotspotActivity activity;
	//数据源
	private final HotspotApi dataSource;
	
	HotspotDataCallback(HotspotActivity activity, HotspotApi api) {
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
		//显示热点位置
		if (activity.baiduMap != null) {
			// Parsing happens only when the map exists, so without a map the reply is ignored.
			ArrayList<Hotspot> hotspots = dataSource.parseHotspots(reqCfg);
			//标记需要放置覆盖物位置
			LatLng point;
			//设置标记
			for(Hotspot hotspot : hotspots) {
				// Each hotspot's latitude and longitude become one marker point, so an empty list
				// adds no markers.
				point = new LatLng(hotspot.latitude, hotspot.longitude);
				//创建覆盖物
				OverlayOptions option = activity.buildMarkerOptions(R.drawable.ic_map_marker_cmcc, point);
				//添加覆盖物
				activity.baiduMap.addOverlay(option);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.ResponseCallback#onFailure(com.galbelix.toolkit.util.request.RequestConfig, java.lang.Exception)
	 */
	@Override
	public void onFailure(RequestConfig reqCfg, Exception e) {
		// No toast is shown and the map is left as it is.
		Logger.log(this, Log.ERROR, "Download hotspot data failed. Exception: " + e);
	}
    
}
