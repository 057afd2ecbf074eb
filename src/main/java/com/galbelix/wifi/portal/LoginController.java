/*
 * Drives a portal login and logout as a state machine shared with its handler and callback
 * classes. loadConnectData fetches connection info, and checkRedirect then probes a check URL. The
 * probe's callback turns a 302 Location header into LoginParams and a login URL, which the handler
 * submits. loadDisconnectData fetches disconnection info, and the handler builds the close URL
 * from the params saved by the last check. Every network result comes back through postMessage,
 * and LoginHandler uses it to update state and call the listener.
 */
package com.galbelix.wifi.portal;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.solvalor.wifi.api.WlanApi;
import com.solvalor.wifi.config.ApiUrlBuilder;

public class LoginController {

	/**
	 * State codes are not in flow order: stateDisconnectReady is 6 while stateDisconnecting is 5.
	 * Code here compares them only for equality.
	 */
	public static final int stateIdle = 0;
	public static final int stateConnecting = 1;
	public static final int stateChecking = 2;
	public static final int stateLoggingIn = 3;
	public static final int stateLoggedIn = 4;
	public static final int stateDisconnectReady = 6;
	public static final int stateDisconnecting = 5;

	/**
	 * Each code maps to one case in LoginHandler.handleMessage, and the obj type depends on it:
	 * connect info, disconnect info, a login URL string, or a Boolean.
	 */
	public static final int msgConnectData = 0;
	public static final int msgDisconnectData = 1;
	public static final int msgCheck = 2;
	public static final int msgLogin = 3;
	public static final int msgLogout = 4;

	private static final String locationHeader = "Location";
	private static final String httpGet = "GET";
	private static final String paramSeparator = "&";
	/**
	 * Produces "&key=value", which is appended straight after connUrl or closeUrl.
	 */
	private static final String paramFormat = paramSeparator + "%s=%s";
	private static final int requestTimeout = 60000;

	public static final String vlanKey = "vlan";
	public static final String loginModeKey = "loginmode";
	public static final String ssidKey = "ssid";
	public static final String uaIdKey = "uaId";
	public static final String wlanAcIpKey = "wlanacip";
	public static final String wlanAcNameKey = "wlanacname";
	public static final String wlanUserIpKey = "wlanuserip";
	public static final String saveUserInfoKey = "saveuserinfo";
	public static final String staticUsernameKey = "staticusername";
	public static final String staticPasswordKey = "staticpassword";
	public static final String langKey = "lang";
	public static final String portionKey = "portion";
	public static final String usernameKey = "username";

	public static final String wlanAcSsidKey = "wlanacssid";

	public static final String defaultUaId = "PCUA0002";
	public static final String staticMode = "static";
	public static final String noFlag = "no";
	public static final String ispName = "cmcc";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this controller. All state and listener updates from network results run on that
	 * thread.
	 */
	private final Handler handler = new LoginHandler(this);

	int state = LoginController.stateIdle;
	private Context context = null;
	WlanApi.WlanConnectInfo connectData = null;
	WlanApi.WlanDisconnectInfo disconnectData = null;
	/**
	 * Set by RedirectCheckCallback from the 302 Location header and reused to build the logout
	 * URL. It is null until a check has seen a redirect.
	 */
	LoginParams currentParams = null;
	// the listener
	LoginListener listener = null;

	public LoginController(Context context) {

		this.context = context;
	}

	public void setListener(LoginListener listener) {

		this.listener = listener;
	}

	/**
	 * Must finish with onConnectDataLoaded(true) before checkRedirect, because the login URL is
	 * built from connectData. A new WlanApi is made for each request and handed to the listener
	 * for parsing.
	 */
	public void loadConnectData() {

		this.state = LoginController.stateConnecting;
		WlanApi portalClient = new WlanApi(this.context);
		portalClient.downloadWlanConnect(new ConnectDataListener(this,
				portalClient));
	}

	public void loadDisconnectData() {

		this.state = LoginController.stateDisconnecting;
		WlanApi portalClient = new WlanApi(this.context);
		portalClient.downloadWlanDisconnect(new DisconnectDataListener(this,
				portalClient));
	}

	/**
	 * Redirects are not followed, so the 302 and its Location header reach RedirectCheckCallback,
	 * while a 200 is treated as already logged in.
	 */
	public void checkRedirect() {

		this.state = LoginController.stateChecking;
		Uri uri = Uri.parse(ApiUrlBuilder.getPortalCheckUrl());
		AsyncHttpClient httpClient = AsyncHttpClient.getDefaultInstance();
		AsyncHttpRequest request = new AsyncHttpRequest(uri, httpGet);
		request.setFollowRedirect(false);
		httpClient.execute(request, new RedirectCheckCallback(this));
	}

	public int getState() {

		return this.state;
	}

	public boolean isLoggedIn() {

		return this.state == LoginController.stateLoggedIn;
	}

	public int getTimeout() {

		// Example: with no connect data loaded this returns 60000; once data is loaded it returns
		// connectData.heartBeatInterval.
		return this.connectData != null ? connectData.heartBeatInterval : requestTimeout;
	}

	/**
	 * Called by LoginHandler after a check yields a login URL; the outcome returns as msgLogin
	 * with true or false.
	 */
	final void submitLogin(String loginUrl) {

		WlanApi client = new WlanApi(this.context);
		client.fetchLoginUrl(loginUrl, new LoginRequestListener(this));
	}

	final void submitLogout(String logoutUrl) {

		WlanApi client = new WlanApi(this.context);
		client.fetchLogoutUrl(logoutUrl, new LogoutRequestListener(this));
	}

	/**
	 * Reports success at once rather than through a message; LoginHandler calls it when the
	 * disconnect data says the session is already logged out.
	 */
	public void notifyLogoutSuccess() {

		this.state = LoginController.stateIdle;
		if (this.listener != null) {
			this.listener.onLogoutResult(true);
		}
	}

	/**
	 * Clears only state and connectData; disconnectData and currentParams are kept.
	 */
	public void reset() {

		this.state = LoginController.stateIdle;
		this.connectData = null;
	}

	String buildLoginUrl(WlanApi.WlanConnectInfo connectData,
			LoginParams params) {

		if (connectData != null && params != null) {
			return connectData.connUrl
					+ formatParam(wlanAcIpKey, params.wlanAcIp)
					+ formatParam(wlanAcNameKey, params.wlanAcName)
					+ formatParam(wlanUserIpKey, params.wlanUserIp);
		} else {
			return null;
		}
	}

	/**
	 * Built like the login URL but without wlanacip; a null result makes the handler post
	 * msgLogout false instead of sending a request.
	 */
	String buildLogoutUrl(WlanApi.WlanDisconnectInfo disconnectData,
			LoginParams params) {

		if (disconnectData != null && params != null) {
			return disconnectData.closeUrl
					+ formatParam(wlanAcNameKey, params.wlanAcName)
					+ formatParam(wlanUserIpKey, params.wlanUserIp);
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a null or empty URL. Otherwise each of the five fields is null when its key
	 * is absent, and the other fields stay null.
	 */
	LoginParams parseParams(String locationUrl) {

		LoginParams result = null;
		if (locationUrl != null && locationUrl.length() > 0) {
			result = new LoginParams();
			result.wlanAcIp = extractParam(locationUrl, wlanAcIpKey);
			result.wlanAcName = extractParam(locationUrl, wlanAcNameKey);
			result.wlanUserIp = extractParam(locationUrl, wlanUserIpKey);
			result.vlan = extractParam(locationUrl, vlanKey);
			result.ssid = extractParam(locationUrl, ssidKey);
		}
		return result;

	}

	private String extractParam(String content, String key) {

		String result = null;
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key) && content.contains(key)) {
			int start = content.indexOf(key) + key.length() + 1;
			int end = content.indexOf(paramSeparator, start);
			if (end > start) {
				result = content.substring(start, end);
			} else if (start > 0 && end <= 0) {
				result = content.substring(start);
			}
		}
		return result;
	}

	private String formatParam(String key, String value) {

		// String.format writes a null value as the text "null".
		return String.format(paramFormat, key, value);
	}

	/**
	 * The message is queued on the handler's thread, not handled inline.
	 */
	void postMessage(int what, Object data) {

		Message msg = this.handler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		this.handler.sendMessage(msg);
	}

	/**
	 * Callbacks run on the handler's thread. onConnectDataLoaded is called only when the connect
	 * data is non-null.
	 */
	public static interface LoginListener {

		public void onDisconnectDataLoaded(boolean succeeded);

		public void onConnectDataLoaded(boolean succeeded, String url);

		public void onCheckResult(boolean redirected);

		public void onLoginResult(boolean succeeded);

		public void onLogoutResult(boolean succeeded);
	}

	public static class LoginParams {

		public String ssid = null;
		public String uaId = null;
		public String vlan = null;
		public String lang = null;
		public String portion = null;
		public String username = null;
		public String loginMode = null;
		public String wlanAcIp = null;
		public String wlanAcName = null;
		public String wlanAcSsid = null;
		public String wlanUserIp = null;
		public String saveUserInfo = null;
		public String staticUsername = null;
		public String staticPassword = null;

		/**
		 * True only when the three values used in the login URL are all non-empty.
		 */
		public boolean isComplete() {

			return !TextUtils.isEmpty(wlanAcIp)
					&& !TextUtils.isEmpty(wlanAcName)
					&& !TextUtils.isEmpty(wlanUserIp);
		}
	}
}
