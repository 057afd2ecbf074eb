/*
 * Maps a network's security, taken from a scan result's capability string or from a saved
 * WifiConfiguration, to one of the SECURITY_ codes. Every code except SECURITY_OPEN counts as
 * secured.
 */
package com.galbelix.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** Wi-Fi安全 */
public class WifiSecurity {

	/** 开放 */
	public static final int SECURITY_OPEN = 0;
	/** WEP */
	public static final int SECURITY_WEP = 1;
	/** PSK Preshared KEY共享密钥 */
	public static final int SECURITY_PSK = 2;
	/** EAP */
	public static final int SECURITY_EAP = 3;
	/** WAPI-PSK */
	public static final int SECURITY_WAPI_PSK = 4;
	/** WAPI-Cert */
	public static final int SECURITY_WAPI_CERT = 5;

	/** 获取Wi-Fi类型 */
	public static int getSecurityType(ScanResult scanResult) {
		String capabilities = scanResult.capabilities;
		// Order matters: WEP and the WAPI checks run before the plain PSK and EAP tests, because
		// "WAPI-PSK" also contains "PSK". Example: "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, and
		// a string with no match gives SECURITY_OPEN.
		return capabilities.contains("WEP") ? SECURITY_WEP :
				capabilities.contains("WAPI-PSK") ? SECURITY_WAPI_PSK :
						capabilities.contains("WAPI-CERT") ? SECURITY_WAPI_CERT :
								capabilities.contains("PSK") ? SECURITY_PSK :
										capabilities.contains("EAP") ? SECURITY_EAP :
												SECURITY_OPEN;
	}

	/** 获取Wi-Fi类型 */
	public static int getSecurityType(WifiConfiguration config) {
		// This path can return only PSK, EAP, WEP or OPEN, never a WAPI code; WEP is inferred from
		// a key at the transmit key index.
		return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ? SECURITY_PSK :
				config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) ? SECURITY_EAP :
						config.wepKeys[config.wepTxKeyIndex] != null ? SECURITY_WEP :
								SECURITY_OPEN;
	}

	/** 是否安全 */
	public static boolean isSecured(ScanResult result) {
		return getSecurityType(result) != SECURITY_OPEN;
	}

	/** 是否安全 */
	public static boolean isSecured(WifiConfiguration config) {
		return getSecurityType(config) != SECURITY_OPEN;
	}
}
