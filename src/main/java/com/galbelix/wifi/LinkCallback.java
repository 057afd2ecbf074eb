/*
 * Drives the WifiLinkManager state machine from LoginController results by reading and writing the
 * owner's package-private state, pending flag and timeout. Each result is acted on only when the
 * owner is in a state that expects it, so late or duplicate results are dropped. On success the
 * owner moves to the next state, notifies the listener and re-arms the 20-second timeout. On
 * failure the state is kept and pending is set so retry knows where to resume, and the timeout is
 * cancelled.
 */
package com.galbelix.wifi;

import com.solvalor.wifi.R;
import com.galbelix.toolkit.util.NetworkChecker;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.wifi.portal.LoginController;

/** 连接器回调 */
class LinkCallback implements LoginController.LoginListener {

	final WifiLinkManager owner;

	LinkCallback(WifiLinkManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onConnectDataLoaded(boolean success, String message) {
		if (this.owner.state == WifiLinkManager.STATE_CHECKING) {
			if (success) {
				this.owner.pending = false;
				this.owner.state = WifiLinkManager.STATE_LINKING;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_CHECKING, this.owner.state, message);
				// Mobile data goes off and Wi-Fi on because StateReceiver requires Wi-Fi connected
				// and mobile data off before it calls checkRedirect in STATE_LINKING.
				if (NetworkChecker.isMobileDataEnabled(this.owner.context)) {
					NetworkChecker.setMobileDataEnabled(this.owner.context, false);
				}
				this.owner.wifiHelper.setWifiEnabled(true);// 打开Wi-Fi
				this.owner.wifiHelper.disconnect();
				// Existing profiles for the operator SSID are removed and a fresh open profile
				// (null password) is added before connecting.
				this.owner.wifiHelper.removeNetworksBySsid(this.owner.operatorSsid);
				this.owner.wifiHelper.addNetwork(this.owner.operatorSsid, null);
				this.owner.wifiHelper.connectTo(this.owner.operatorSsid);
				this.owner.wifiHelper.reconnect();
				this.owner.scheduleTimeout();
			} else {
				this.owner.pending = true;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_FAILED, this.owner.state, message);// 通知失败
				this.owner.cancelTimeout();
			}
		}
	}

	@Override
	public void onDisconnectDataLoaded(boolean success) {
		// Moves to STATE_WAITING whatever the success flag, and the listener still receives
		// STATUS_CONNECTED; the timeout armed by setLinkEnabled keeps running.
		if (this.owner.state == WifiLinkManager.STATE_CONNECTED) {// 进入等待状态
			this.owner.state = WifiLinkManager.STATE_WAITING;
			this.owner.notifyStateListener(WifiLinkManager.STATUS_CONNECTED, this.owner.state, null);
		}
	}

	@Override
	public void onCheckResult(boolean success) {
		if (this.owner.state == WifiLinkManager.STATE_LINKING) {
			if (success) {
				this.owner.pending = false;
				this.owner.state = WifiLinkManager.STATE_AUTHENTICATING;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_CHECKING, this.owner.state, null);
				this.owner.scheduleTimeout();
			} else {
				this.owner.pending = true;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_FAILED, this.owner.state, null);// 通知失败
				this.owner.cancelTimeout();
			}
		}
	}

	@Override
	public void onLoginResult(boolean success) {
		// Login is accepted from STATE_LINKING as well, so the flow can skip STATE_AUTHENTICATING.
		if (this.owner.state == WifiLinkManager.STATE_LINKING
				|| this.owner.state == WifiLinkManager.STATE_AUTHENTICATING) {
			if (success) {
				this.owner.pending = false;
				this.owner.state = WifiLinkManager.STATE_CONNECTED;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_CONNECTED, this.owner.state, null);
				// 播放提示声音
				this.owner.playLinkSound();
				// 开始监控
				this.owner.stopMonitor();
				// stopMonitor clears monitorRunning first, so startMonitor always restarts the
				// service with the connector's current timeout as its interval.
				this.owner.startMonitor();
				// 开始计时
				this.owner.scheduleTimeout();
			} else {
				this.owner.pending = true;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_FAILED, this.owner.state, null);// 通知失败
				this.owner.cancelTimeout();
			}
		}
	}

	@Override
	public void onLogoutResult(boolean success) {
		// Logout is accepted from CONNECTED or WAITING, and here cancelTimeout runs after both
		// outcomes.
		if (this.owner.state == WifiLinkManager.STATE_CONNECTED || this.owner.state == WifiLinkManager.STATE_WAITING) {
			if (success) {
				this.owner.pending = false;
				this.owner.state = WifiLinkManager.STATE_IDLE;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_NONE, this.owner.state, null);
				this.owner.wifiHelper.disconnect();
				this.owner.wifiHelper.removeNetworksBySsid(this.owner.operatorSsid);
				ToastUtils.showToast(this.owner.context, R.string.link_state_disconnect_success);
			} else {
				this.owner.pending = true;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_FAILED, this.owner.state, null);// 通知失败
			}
			this.owner.cancelTimeout();
		}
	}
}
