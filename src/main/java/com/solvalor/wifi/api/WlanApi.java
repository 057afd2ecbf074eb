/*
 * Drives a wlan session through several request and parse pairs. downloadWlanConnect fetches
 * encrypted credentials and a connection URL, and parseWlanConnect decrypts them with
 * ApiUrlBuilder.getSignSecret. fetchLoginUrl and fetchLogoutUrl request caller-supplied URLs with
 * a fixed browser user agent. downloadHeartbeat and parseHeartbeat report remaining time and data
 * allowance, and downloadWlanDisconnect with parseWlanDisconnect yields a decrypted close URL.
 * Each request passes a different number to CachesManager, and each parse reads the file named by
 * the config its listener received.
 */
package com.solvalor.wifi.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvalor.wifi.config.ApiUrlBuilder;
import com.solvalor.wifi.helper.AutoLoginDownloader;
import com.solvalor.wifi.manager.CachesManager;
import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

import org.json.JSONObject;

public class WlanApi {

	private Context context = null;
	
	/**
	 * Converts the server's heartbeat interval from seconds to milliseconds.
	 */
	private static final int MILLIS_PER_SECOND = 1000;
	/**
	 * Sent only by fetchLoginUrl and fetchLogoutUrl, the two requests whose URLs do not come from
	 * ApiUrlBuilder.
	 */
	private static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)";
	
	
	/**
	 * Status plus decrypted credentials; heartBeatInterval holds milliseconds after parsing.
	 */
	public static class WlanConnectInfo extends ResultParser.BaseResult {
		
		public int heartBeatInterval = 0;
		public String phone = null;
		public String password = null;
		public String connUrl = null;
		
		/**
		 * Requires code 0 and non-empty phone and password; the successful flag and connUrl are
		 * not checked here.
		 */
		public boolean isValid() {
			return (this.isSuccessful() && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password));
		}
	}
	
	public static class WlanHeartbeatInfo extends ResultParser.BaseResult {
		
		/**
		 * Whether the heartbeat reply reports a login on another device; stays false when the key
		 * is missing.
		 */
		public boolean loginOtherDevice = false;
		
		// in minutes
		public int minsLeave = 0;
		
		/**
		 * Read with optLong, so a missing key gives 0.
		 */
		public long dataAllowanceLeave = 0;
	}
	
	/**
	 * Not a BaseResult: parseWlanDisconnect returns an instance only after both status checks
	 * pass.
	 */
	public static class WlanDisconnectInfo {
		
		public String closeUrl = null;
		
		public boolean hasCloseUrl() {
			return (!TextUtils.isEmpty(closeUrl));
		}
		
		public boolean isLoggedOut() {
			// True only when the close URL contains the literal text username=null; for example
			// "...?username=null&x=1" gives true, and an empty URL gives false.
			return (!TextUtils.isEmpty(closeUrl) && closeUrl.contains("username=null"));
		}
	}

	public WlanApi(Context context) {
		this.context = context;
	}
	
	public void downloadWlanConnect(ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = ApiUrlBuilder.buildConnGetUrl(context);
		config.pathName = CachesManager.getPathName(context, 31);
		config.fileName = CachesManager.getFileName(31);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Returns null only when an exception occurs; otherwise the status is always filled, and the
	 * credentials only on strict success.
	 */
	public WlanConnectInfo parseWlanConnect(RequestConfig config) {
		WlanConnectInfo connectInfo = null;
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			connectInfo = new WlanConnectInfo();
			connectInfo.parseFrom(jsonObj);
			
			// Strict mode needs code 0 and successful true, a stricter test than parseHeartbeat,
			// which applies none.
			if (connectInfo.isSuccessStrict(true)) {
				String phone = jsonObj.optString("phone");
				String password = jsonObj.optString("password");
				String url = jsonObj.optString("connUrl");
				
				// Defaults to 60 seconds when absent, giving 60000 ms; a value of 30 gives 30000.
				int heartBeatSeconds = jsonObj.optInt("heartBeatInterval", 60);
				connectInfo.heartBeatInterval = heartBeatSeconds * MILLIS_PER_SECOND;
				// Each value is decrypted with the same secret; if a decryption throws, the catch
				// below discards the whole result.
				connectInfo.phone = DigestUtil.decrypt(phone, ApiUrlBuilder.getSignSecret());
				connectInfo.password = DigestUtil.decrypt(password, ApiUrlBuilder.getSignSecret());
				connectInfo.connUrl = DigestUtil.decrypt(url, ApiUrlBuilder.getSignSecret());
			}
		} catch (Exception e) {
			connectInfo = null;
			Logger.log(this, Log.ERROR, "Parse wlan connection data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return connectInfo;
	}
	
	/**
	 * The URL is requested as given, with the browser user agent, and the reply goes to cache slot
	 * 33.
	 */
	public void fetchLoginUrl(String loginUrl, ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = loginUrl;
		config.pathName = CachesManager.getPathName(context, 33);
		config.fileName = CachesManager.getFileName(33);
		
		down.setUserAgent(USER_AGENT);
		down.download(context, config, listener);
	}
	
	public void fetchLogoutUrl(String logoutUrl, ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = logoutUrl;
		config.pathName = CachesManager.getPathName(context, 34);
		config.fileName = CachesManager.getFileName(34);
		
		down.setUserAgent(USER_AGENT);
		down.download(context, config, listener);
	}
	
	/**
	 * timestamp goes into the heartbeat URL; the reply goes to slot 35 for parseHeartbeat.
	 */
	public void downloadHeartbeat(long timestamp, ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = ApiUrlBuilder.buildHeartbeatUrl(context, timestamp);
		config.pathName = CachesManager.getPathName(context, 35);
		config.fileName = CachesManager.getFileName(35);
		
		down.download(context, config, listener);
	}
	
	public void downloadWlanDisconnect(ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = ApiUrlBuilder.buildConnCloseUrl(context);
		config.pathName = CachesManager.getPathName(context, 32);
		config.fileName = CachesManager.getFileName(32);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Null unless code is 0 and successful is true, or when an exception occurs.
	 */
	public WlanDisconnectInfo parseWlanDisconnect(RequestConfig config) {
		WlanDisconnectInfo disconnectInfo = null;
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			boolean success = ResultParser.isSuccess(jsonObj);
			if (success) {
				// The second test repeats strict mode: code 0 alone is not enough here.
				success = jsonObj.optBoolean("successful");
				if (success) {
					disconnectInfo = new WlanDisconnectInfo();
					String url = jsonObj.optString("closeUrl");
					
					disconnectInfo.closeUrl = DigestUtil.decrypt(url, ApiUrlBuilder.getSignSecret());
				}
			}
		} catch (Exception e) {
			disconnectInfo = null;
			Logger.log(this, Log.ERROR, "Parse wlan disconnection data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return disconnectInfo;
	}
	
	/**
	 * The payload is read whatever the status is, so callers must test isSuccessful before
	 * trusting minsLeave or dataAllowanceLeave. Null only on an exception.
	 */
	public WlanHeartbeatInfo parseHeartbeat(RequestConfig config) {
		WlanHeartbeatInfo heartbeatInfo = null;
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			heartbeatInfo = new WlanHeartbeatInfo();
			heartbeatInfo.copyFrom(ResultParser.parseResult(jsonObj));
			
			// Both this and the allowance below fall back to 0 when the key is missing.
			heartbeatInfo.minsLeave = jsonObj.optInt("minsLeave", 0);
			heartbeatInfo.dataAllowanceLeave = jsonObj.optLong("dataAllowanceLeave");
			heartbeatInfo.loginOtherDevice = jsonObj.optBoolean("loginOtherDevice", false);
			
		} catch (Exception e) {
			heartbeatInfo = null;
			Logger.log(this, Log.ERROR, "Parse wlan heartbeat data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return heartbeatInfo;
	}

}
