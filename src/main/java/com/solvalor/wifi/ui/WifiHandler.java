package com.solvalor.wifi.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理
 */
class WifiHandler extends Handler {
	
	final PagerLayoutWifi wifi;
	
	WifiHandler(PagerLayoutWifi wifi) {
		this.wifi = wifi;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only the refresh message is handled; other what values are ignored.
		case PagerLayoutWifi.MSG_REFRESH_WIFI:
			//刷新WIFI列表
			wifi.refreshWifi();
			break;
		default:
			break;
		}
	}
	
};
