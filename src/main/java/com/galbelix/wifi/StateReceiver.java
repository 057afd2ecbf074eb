/*
 * Reacts to the broadcasts WifiLinkManager registers it for, using the owner's shared fields to
 * advance or tear down a link. The expiry and offline actions close the link, and the
 * service-killed action restarts the monitor. Connectivity changes move the flow on according to
 * the current state. Any other action, including Wi-Fi state changes, is ignored.
 */
package com.galbelix.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkChecker;

/** 状态接收器 */
class StateReceiver extends BroadcastReceiver {

	final WifiLinkManager owner;

	StateReceiver(WifiLinkManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(this, Log.INFO, "Received broadcast("+ intent +")");
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		boolean isWifiConnected = false;
		boolean isGprsConnected = false;
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络状态改变
			isWifiConnected = NetworkChecker.isWifiConnected(this.owner.context);
			// This is the mobile-data enabled setting, not proof of an active mobile connection.
			isGprsConnected = NetworkChecker.isMobileDataEnabled(this.owner.context);
		} else if (action.equals("solvalor.action.WLAN_EXPIRED")) {// WLAN失效，关闭连接
			this.owner.setLinkEnabled(false);
			return;
		} else if (action.equals("solvalor.action.WLAN_OFFLINE")) {// 离线状态
			this.owner.setLinkEnabled(false);
			return;
		} else if (action.equals("solvalor.action.SERVICE_KILLED")) {// 服务结束
			// monitorRunning is cleared first because startMonitor does nothing while it is true.
			if (this.owner.state == WifiLinkManager.STATE_CONNECTED && this.owner.monitorRunning) {
				this.owner.monitorRunning = false;
				this.owner.startMonitor();// 重启
			}
			return;
		} else {
			return;
		}
		switch (this.owner.state) {
			case WifiLinkManager.STATE_CHECKING:
				// Pre-login data is loaded only once Wi-Fi is down and mobile data is on, the
				// setup that connect asks for.
				if (!isWifiConnected && isGprsConnected) {
					this.owner.connector.loadConnectData();// 登录前数据
				}
				break;
			case WifiLinkManager.STATE_LINKING:
				// The redirect check waits until Wi-Fi is connected with an associated network and
				// mobile data is off.
				if (isWifiConnected && !isGprsConnected && this.owner.wifiHelper.isConnected()) {
					this.owner.connector.checkRedirect();
				}
				break;
			case WifiLinkManager.STATE_CONNECTED:
				if (!this.owner.wifiHelper.isCurrentCmcc()) {// 不处于CMCC网络就关闭
					this.owner.setLinkEnabled(false);
				}
				break;
			case WifiLinkManager.STATE_AUTHENTICATING:
			case WifiLinkManager.STATE_WAITING:
				break;
		}
	}
}
