/*
 * Toggles a saved Wi-Fi network. If the page's wifiHelper reports it connected, the networks with
 * that SSID are removed. Otherwise it is added with a null password and enabled.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;

import com.galbelix.wifi.WifiData;

/**
 * 打开保存的WIFI的启用状态
 */
class WifiToggleListener implements DialogInterface.OnClickListener {
	
	final PagerLayoutWifi wifi;
	
	private final WifiData.WifiItem item;
	
	WifiToggleListener(PagerLayoutWifi wifi, WifiData.WifiItem item) {
		this.wifi = wifi;
		this.item = item;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//取消关联该WIFI或者启用该WIFI
		if (wifi.wifiHelper.isConnected(item.ssid)) {
			//移除关联
			wifi.wifiHelper.removeNetworksBySsid(item.ssid);
		} else {
			//启用WIFI
			int netId = wifi.wifiHelper.addNetwork(item.ssid, null);
			// The id returned by addNetwork goes straight to enableNetwork.
			wifi.wifiHelper.enableNetwork(netId);
		}
	}
	
}
