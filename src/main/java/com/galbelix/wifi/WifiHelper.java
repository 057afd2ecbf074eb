/*
 * Wraps the platform WifiManager to switch Wi-Fi, hold a Wi-Fi lock, add, enable and remove
 * network profiles, and read the current connection. scan caches the latest scan results and
 * configured networks. connectTo refreshes that cache every time, enableNetwork and
 * removeNetworksBySsid fill it only when it is empty, and findNetworkId and hasConfiguredNetwork
 * read it as it stands, so they can see stale data. SSIDs are compared without surrounding quotes.
 * The constructor also creates a WifiLinkManager and hands it this helper, so the two refer to
 * each other.
 */
package com.galbelix.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi操作助手
 */
public class WifiHelper {

	/** Wifi锁TAG */
	private static final String WIFI_LOCK_TAG = "WifiLock";
	private static final char QUOTE_CHAR = '"';

	private Context context = null;
	private WifiManager.WifiLock wifiLock = null;
	private WifiManager wifiManager = null;
	private WifiLinkManager linkManager = null;

	/**
	 * Null until the first scan; adding or removing profiles does not update it.
	 */
	private List<ScanResult> scanResults = null;
	private List<WifiConfiguration> configuredNetworks = null;

	public WifiHelper(Context context) {
		super();
		this.context = context;
		initWifiManager();
		createWifiLock();
		initLinkManager();
	}

	public int getWifiState() {
		return this.wifiManager.getWifiState();
	}

	/**
	 * 打开或关闭Wi-Fi
	 */
	public void setWifiEnabled(boolean enabled) {
		// The platform call is made only when the requested state differs from the current one.
		if (enabled) {
			if (!this.wifiManager.isWifiEnabled()) {
				this.wifiManager.setWifiEnabled(true);
			}
		} else if (this.wifiManager.isWifiEnabled()) {
			this.wifiManager.setWifiEnabled(false);
		}
	}

	public boolean isWifiEnabled() {
		return this.wifiManager.isWifiEnabled();
	}

	/** 获取Wi-Fi锁 */
	public void acquireLock() {
		this.wifiLock.acquire();
	}

	/** 释放Wi-Fi锁 */
	public void releaseLock() {
		if (this.wifiLock.isHeld()) {
			this.wifiLock.release();
		}
	}

	/** 开始扫描 */
	public void scan() {
		// startScan is asynchronous, so the results read right after it may come from an earlier
		// scan.
		this.wifiManager.startScan();
		this.scanResults = this.wifiManager.getScanResults();
		this.configuredNetworks = this.wifiManager.getConfiguredNetworks();
	}

	public int addNetwork(String ssid, String password) {
		WifiConfiguration wiConf = new WifiConfiguration();
		// The platform expects SSID and key wrapped in double quotes; a null password makes an
		// open profile with key management NONE.
		wiConf.SSID = QUOTE_CHAR + ssid + QUOTE_CHAR;
		if (password != null) {
			wiConf.preSharedKey = QUOTE_CHAR + password + QUOTE_CHAR;
		} else {
			wiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		wiConf.hiddenSSID = false;
		wiConf.status = WifiConfiguration.Status.ENABLED;
		// Returns the new network id, or -1 if the platform rejects the profile.
		return this.wifiManager.addNetwork(wiConf);
	}

	public void addAndEnable(WifiConfiguration wifiConfig) {
		int netId = this.wifiManager.addNetwork(wifiConfig);
		this.wifiManager.enableNetwork(netId, true);
	}

	public void removeNetwork(int netId) {
		this.wifiManager.removeNetwork(netId);
	}

	public boolean enableNetwork(int netId) {
		// Fills the cache on first use only; the id that is enabled does not depend on it.
		if (this.scanResults == null || this.configuredNetworks == null) {
			scan();
		}
		return this.wifiManager.enableNetwork(netId, true);
	}

	public boolean connectTo(String ssid) {
		// The SSID must appear in the fresh scan results and also be configured, otherwise false;
		// after addNetwork, this rescan reloads the configured list, so the new profile is found.
		scan();
		if (this.scanResults == null) {
			return false;
		}
		for (int i = 0; i < this.scanResults.size(); i++) {
			ScanResult result = this.scanResults.get(i);
			String SSID = stripQuotes(result.SSID);
			if (SSID.equals(ssid)) {
				if (hasConfiguredNetwork(SSID)) {
					// Passing true also disables the other networks so the device tries this one.
					return this.wifiManager.enableNetwork(findNetworkId(ssid),
							true);
				}
			}
		}
		return false;
	}

	public boolean reconnect() {
		return this.wifiManager.reconnect();
	}

	public void disconnect() {
		this.wifiManager.disconnect();
	}

	public void disableNetwork(int netId) {
		this.wifiManager.disableNetwork(netId);
		this.wifiManager.disconnect();
	}

	/** 是否连接到Ap */
	public boolean isConnected() {
		return getActiveConnection() != null;
	}

	/** 是否连接到指定SSID的Ap */
	public boolean isConnected(String ssid) {
		// ssid must be non-null; when no network is connected, the current SSID is null and the
		// result is false.
		return stripQuotes(ssid).equals(getCurrentSsid());
	}

	/**
	 * 是否为CMCC
	 *
	 * @return true是CMCC，false则是其他
	 */
	public boolean isCurrentCmcc() {
		return WifiLinkManager.isCmccOperator(getCurrentSsid());
	}

	/** 获取已连接的Ap */
	public WifiInfo getActiveConnection() {
		WifiInfo activeConnection = null;
		if (isWifiEnabled()) {
			WifiInfo info = this.wifiManager.getConnectionInfo();
			// A network id of -1 means no network is associated, so null is returned even with
			// Wi-Fi on.
			if (info.getNetworkId() != -1) {
				activeConnection = info;
			}
		}
		return activeConnection;
	}

	public String getCurrentSsid() {
		String ssid = null;
		WifiInfo info = getActiveConnection();
		if (info != null) {
			ssid = stripQuotes(info.getSSID());
		}
		return ssid;
	}

	/**
	 * 根据SSID去移除网络
	 * <p>
	 * 注意:若尚未扫描, 会先执行扫描
	 */
	public void removeNetworksBySsid(String ssid) {
		if (this.scanResults == null || this.configuredNetworks == null) {
			scan();
		}
		if (this.configuredNetworks == null) {
			return;
		}
		for (WifiConfiguration net : this.configuredNetworks) {
			// Removes every matching profile, not just the first, but the cached list keeps them
			// until the next scan.
			if (stripQuotes(net.SSID).equals(ssid)) {
				removeNetwork(net.networkId);
			}
		}
	}

	public List<ScanResult> getScanResults() {
		return this.scanResults;
	}

	public List<WifiConfiguration> getConfiguredNetworks() {
		return this.configuredNetworks;
	}

	/**
	 * 在已配置的网络中查找SSID对应的网络Id
	 *
	 * @param ssid SSID
	 * @return 网络Id, 没有找到时为-1
	 */
	public int findNetworkId(String ssid) {
		if (ssid == null || this.configuredNetworks == null) {
			return -1;
		}
		for (WifiConfiguration network : this.configuredNetworks) {
			String networkSsid = stripQuotes(network.SSID);
			if (networkSsid != null && networkSsid.equals(ssid)) {
				return network.networkId;
			}
		}
		return -1;
	}

	/**
	 * 查询指定的网络是否存在
	 *
	 * @param ssid 网络的名称
	 * @return true 如果指定的网络存在
	 */
	public boolean hasConfiguredNetwork(String ssid) {
		if (ssid == null || this.configuredNetworks == null) {
			return false;
		}
		for (WifiConfiguration network : this.configuredNetworks) {
			String networkSsid = stripQuotes(network.SSID);
			if (networkSsid != null && networkSsid.equals(ssid)) {
				return true;
			}
		}
		return false;
	}

	public static String stripQuotes(String value) {
		if (value != null) {
			int length = value.length();
			// Example: "\"Home\"" has length 6 and quotes at both ends, so it becomes Home; a lone
			// quote or an unquoted value is returned unchanged.
			if ((length > 1) && (value.charAt(0) == QUOTE_CHAR)
					&& (value.charAt(length - 1) == QUOTE_CHAR)) {
				value = value.substring(1, length - 1);
			}
		}
		return value;
	}

	public WifiLinkManager getLinkManager() {
		return linkManager;
	}

	public void setLinkEnabled(boolean enabled) {
		linkManager.setLinkEnabled(enabled);
	}

	public void releaseLinkManager() {
		linkManager.release();
	}

	/** Wi-Fi管理器 */
	private void initWifiManager() {
		this.wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
	}

	/** Wi-Fi锁 */
	private void createWifiLock() {
		this.wifiLock = this.wifiManager.createWifiLock(WIFI_LOCK_TAG);
	}

	/** 初始化连接管理器 */
	private void initLinkManager() {
		// The manager receives the helper only after its constructor returns, so that constructor
		// must not use wifiHelper.
		this.linkManager = new WifiLinkManager(this.context);
		this.linkManager.setWifiHelper(this);// 助手
	}
}
