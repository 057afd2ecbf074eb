/*
 * Runs a portal Wi-Fi login as a state machine over the STATE_ constants and reports each step to
 * one StateListener with a STATUS_ code. connect turns Wi-Fi off and mobile data on so
 * LoginController can fetch pre-login data. StateReceiver and LinkCallback then share the
 * package-private state, pending, monitorRunning, operatorSsid, connector and helper fields to
 * join the network, check the redirect, log in and start MonitorService. One 20-second timeout
 * task on the handler is re-armed at each step; when it fires or a step fails, pending is set and
 * retry resumes from the current state. setLinkEnabled(true) starts logout, and false tears
 * everything down.
 */
package com.galbelix.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.solvalor.wifi.R;
import com.solvalor.wifi.manager.ConfigManager;
import com.solvalor.wifi.service.MonitorService;
import com.galbelix.wifi.portal.LoginController;
import com.galbelix.toolkit.util.NetworkChecker;

/**
 * WiFi连接器
 * <p>
 * 流程:
 * <p>
 * 1. loadConnectData
 * onConnectDataLoaded() ==> 连接Wi-Fi
 * 2. checkRedirect
 * onCheckResult() ==> 认证
 * 3. 登录
 * onLoginResult() ==> 启动监控
 */
public class WifiLinkManager {

	/** 连接状态监听器 */
	public static interface StateListener {

		/**
		 * 状态已经改变
		 *
		 * @param state  状态 {@link WifiLinkManager#STATE_IDLE},
		 * {@link WifiLinkManager#STATE_CHECKING},
		 * {@link WifiLinkManager#STATE_LINKING},
		 * {@link WifiLinkManager#STATE_AUTHENTICATING},
		 * {@link WifiLinkManager#STATE_CONNECTED},
		 * {@link WifiLinkManager#STATE_WAITING}
		 * @param status 状态 {@link WifiLinkManager#STATUS_NONE},
		 * {@link WifiLinkManager#STATUS_CHECKING},
		 * {@link WifiLinkManager#STATUS_CONNECTED},
		 * {@link WifiLinkManager#STATUS_FAILED}
		 */
		void onStateChanged(int status, int state, String message);
	}

	/** CMCC运营商 */
	public static final String OPERATOR_CMCC = "CMCC";

	/** China Net运营商 */
	public static final String OPERATOR_CHINANET = "ChinaNet";

	/** Chine Unicom运营商 */
	public static final String OPERATOR_CHINAUNICOM = "ChineUnicom";

	/** 未知状态 */
	public static final int STATUS_NONE = 0;
	/** 检查中 */
	public static final int STATUS_CHECKING = 1;
	/** 已连接 */
	public static final int STATUS_CONNECTED = 2;
	/** 失败 */
	public static final int STATUS_FAILED = 3;

	/** 没有提示信息 */
	public static final int KIND_NONE = 0;
	/** 信息提示 */
	public static final int KIND_INFO = 1;
	/** 警告提示 */
	public static final int KIND_WARNING = 2;
	/** 错误提示 */
	public static final int KIND_ERROR = 3;

	/** 空闲状态 */
	public static final int STATE_IDLE = 0;
	/** 检查中状态 */
	public static final int STATE_CHECKING = 1;
	/** 连接中状态 */
	public static final int STATE_LINKING = 2;
	/** 认证中状态 */
	public static final int STATE_AUTHENTICATING = 3;
	/** 已连接状态 */
	public static final int STATE_CONNECTED = 4;
	/** 等待中状态 */
	public static final int STATE_WAITING = 5;

	/** 超时时间 */
	private static final int RETRY_TIMEOUT_MS = 20 * 1000;
	/** 最大重试次数 */
	private static final int MAX_RETRIES = 3;

	/** 当前状态 */
    int state = STATE_IDLE;
    /** 运营商类型: 1为CMCC, 2为ChinaNet, 3为ChineUnicom */
	private int operatorType = 1;
	/** 重试次数 */
	private int retryCount = 0;
	/** 失败标记 */
    boolean pending = false;
    /** 监控状态 */
    boolean monitorRunning = false;
    /** ssid */
    String operatorSsid = OPERATOR_CMCC;
	/** 上下文 */
    Context context = null;
    /** 连接器 */
    LoginController connector = null;

	/** 等待重试项 */
	private WifiData.WifiItem pendingItem = null;
	/** 助手 */
    WifiHelper wifiHelper = null;
	/** 状态监听器 */
	private StateListener stateListener = null;
	/** Handler */
	private final Handler handler = new Handler();
	/** 状态接收器 */
	private final BroadcastReceiver stateReceiver = new StateReceiver(this);
	/** 连接器回调 */
	private final LoginController.LoginListener connectorCallback = new LinkCallback(this);
	/** 超时任务处理器 */
	private final Runnable timeoutTask = new TimeoutTask(this);

	/**
	 * Creates the LoginController and registers the receiver right away, so release must be called
	 * to unregister it; wifiHelper stays null until setWifiHelper, which WifiHelper calls right
	 * after construction.
	 */
	public WifiLinkManager(Context context) {
		super();
		this.context = context;
		initConnector();
		registerReceiver();
	}

	/**
	 * 判断是否属于CMCC
	 *
	 * @param ssid 要判断的ssid
	 * @return CMCC返回true, 否则为false
	 */
	public static boolean isCmccOperator(String ssid) {
		return isCmccSsid(ssid);
	}

	/**
	 * 判断是否CMCC的SSID
	 *
	 * @param ssid 要判断的ssid
	 * @return CMCC返回true, 否则为false
	 */
	public static boolean isCmccSsid(String ssid) {
		// Exact, case-sensitive match against the constant; null gives false.
		return ssid != null && ssid.equals(OPERATOR_CMCC);
	}

	/** 判断是否ChinaNet的SSID */
	public static boolean isChinaNetSsid(String ssid) {
		return ssid != null && ssid.equals(OPERATOR_CHINANET);
	}

	/** 判断是否ChineUnicom的SSID */
	public static boolean isChinaUnicomSsid(String ssid) {
		return ssid != null && ssid.equals(OPERATOR_CHINAUNICOM);
	}

	public void setWifiHelper(WifiHelper wifiHelper) {
		this.wifiHelper = wifiHelper;
	}

	public void setStateListener(StateListener listener) {
		this.stateListener = listener;
	}

	public void connect(WifiData.WifiItem wifiItem) {
		// Any running monitor is stopped first, even when the item is rejected just below.
		stopMonitor();
		if (wifiItem == null || !wifiItem.hasSsid()) {
			return;
		}
		this.pendingItem = wifiItem;// 保存wifiItem
		// An SSID that matches no operator leaves the previous operator type and SSID in place.
		selectOperator(wifiItem.ssid);// 选择运营商
		// 若为CMCC就进入检查状态
		switch (this.operatorType) {
			// Only operator type 1 enters STATE_CHECKING; for the other types the state is left
			// unchanged, so the CHECKING-only steps in LinkCallback and StateReceiver do not run.
			case 1:
				this.state = STATE_CHECKING;
				notifyStateListener(STATUS_CHECKING, this.state, null);
				break;
		}
		boolean isWifiConnected = NetworkChecker.isWifiConnected(context);
		boolean mobileEnabled = NetworkChecker.isMobileDataEnabled(context);
		// Wi-Fi has to be off and mobile data on before pre-login data is fetched.
		if (isWifiConnected) {
			this.wifiHelper.disconnect();// 断开wifi连接
			this.wifiHelper.setWifiEnabled(false);// 关闭wifi连接
		}
		if (!mobileEnabled) {
			NetworkChecker.setMobileDataEnabled(context, true);// 打开gprs网络
		}
		// 否则在网络状态广播中加载登录前数据
		if (!isWifiConnected && mobileEnabled) {
			// Example: with Wi-Fi connected and mobile data on, Wi-Fi is switched off above and
			// loading waits until StateReceiver sees Wi-Fi down and mobile data on.
			this.connector.loadConnectData();
		}
	}

	/**
	 * 设置连接状态
	 *
	 * @param link true时加载断开数据, false时重置连接状态
	 */
	public void setLinkEnabled(boolean link) {
		// true loads disconnect data and arms the 20 s timeout, and each such attempt starts with
		// a fresh retry count. LinkCallback.onDisconnectDataLoaded then moves STATE_CONNECTED to
		// STATE_WAITING.
		if (link) {
			this.retryCount = 0;
			if (this.connector != null) {
				this.connector.loadDisconnectData();
			}
			stopMonitor();
			scheduleTimeout();
		} else {// 清除Wi-Fi连接
			stopMonitor();
			cancelTimeout();
			// Disconnects only when the current SSID equals OPERATOR_CMCC, whatever operator was
			// chosen; the chosen operator's profiles are removed either way.
			if (this.wifiHelper.isCurrentCmcc()) {// 当前为CMCC网络时才断开
				this.wifiHelper.disconnect();
			}
			this.wifiHelper.removeNetworksBySsid(this.operatorSsid);
			this.pending = false;
			this.state = STATE_IDLE;
			// The listener receives STATUS_NONE with STATE_IDLE, the same pair a successful logout
			// sends.
			notifyStateListener(STATUS_NONE, this.state, null);
		}
	}

	public LoginController getConnector() {
		return this.connector;
	}

	public boolean isConnected() {
		// Delegates to LoginController, so the result is independent of state.
		return this.connector.isLoggedIn();
	}

	public boolean isMonitoring() {
		return this.monitorRunning;
	}

	/** 连接是否失败 */
	public boolean isPending() {
		return this.pending;
	}

	/** 获取当前状态 */
	public int getState() {
		return this.state;
	}

	/** 重试连接 */
	public void retry() {
		// Does nothing unless a step has failed or timed out; STATE_IDLE has no case.
		if (this.pending) {
			// 清除失败标记
			switch (this.state) {
				case STATE_CHECKING:// 重新连接
					this.pending = false;
					// Restarts from connect with the saved item; a null pendingItem makes connect
					// return early.
					connect(this.pendingItem);
					break;
				case STATE_LINKING:// 重新连接Wi-Fi
					this.pending = false;
					notifyStateListener(STATUS_CHECKING, this.state, null);
					if (NetworkChecker.isMobileDataEnabled(this.context)) {
						NetworkChecker.setMobileDataEnabled(this.context, false);
					}
					this.wifiHelper.setWifiEnabled(true);
					this.wifiHelper.removeNetworksBySsid(this.operatorSsid);
					this.wifiHelper.addNetwork(this.operatorSsid, null);
					// Repeats the steps from LinkCallback's CHECKING success, without the
					// disconnect and reconnect calls.
					this.wifiHelper.connectTo(this.operatorSsid);
					scheduleTimeout();
					break;
				case STATE_AUTHENTICATING:// 重新检查重定向
					this.pending = false;
					notifyStateListener(STATUS_CHECKING, this.state, null);
					// No timeout is armed for this retry.
					this.connector.checkRedirect();
					break;
				case STATE_CONNECTED:// 不需要操作
					break;
				case STATE_WAITING:// 重新加载断开数据
					this.pending = false;
					notifyStateListener(STATUS_CHECKING, this.state, null);
					// setLinkEnabled(true) sets retryCount to 0, so retries 1 and 2 reload the
					// disconnect data, and retry 3 (count 3) gives up and reports a logout.
					this.retryCount++;
					if (this.retryCount >= MAX_RETRIES) {// 终止尝试
						this.connector.notifyLogoutSuccess();
					} else {
						this.connector.loadDisconnectData();
						scheduleTimeout();
					}
					break;
			}
		}
	}

	/**
	 * 断开连接, 重置连接器和状态
	 */
	public void disconnect() {
		// Resets the connector and state without notifying the listener or touching Wi-Fi, the
		// timeout or the monitor.
		this.connector.reset();
		this.pending = false;
		this.state = STATE_IDLE;
	}

	public void release() {
		// Unregisters the receiver registered in the constructor; the platform throws
		// IllegalArgumentException on a second call, so call it once per manager.
		unregisterReceiver();
	}

	private void initConnector() {
		this.connector = new LoginController(this.context);
		this.connector.setListener(this.connectorCallback);
	}

	private void selectOperator(String ssid) {
		if (isCmccSsid(ssid)) {
			this.operatorType = 1;
			this.operatorSsid = OPERATOR_CMCC;
		} else if (isChinaNetSsid(ssid)) {// 中国电信
			this.operatorType = 2;
			this.operatorSsid = OPERATOR_CHINANET;
		} else if (isChinaUnicomSsid(ssid)) {// 中国联通
			this.operatorType = 3;
			this.operatorSsid = OPERATOR_CHINAUNICOM;
		}
	}

	/** 注册状态接收器 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// wifi状态广播
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态广播
		filter.addAction("solvalor.action.WLAN_EXPIRED");// 失效广播
		filter.addAction("solvalor.action.WLAN_OFFLINE");
		filter.addAction("solvalor.action.SERVICE_KILLED");
		// On API 33 and later the receiver is registered as not exported, so other apps cannot
		// send it the custom actions, while system broadcasts still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(this.stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(this.stateReceiver, filter);
		}
	}

	/** 注销状态接收器 */
	private void unregisterReceiver() {
		this.context.unregisterReceiver(this.stateReceiver);
	}

	/** 开始监控 */
	final void startMonitor() {
		// monitorRunning keeps MonitorService from being started twice; the connector's timeout is
		// passed as the interval extra.
		if (!this.monitorRunning) {
			Intent intent = new Intent(this.context, MonitorService.class);
			intent.putExtra("solvalor.extra.TIME_INTERVAL", this.connector.getTimeout());
			this.context.startService(intent);
			this.monitorRunning = true;
		}
	}

	/** 结束监控 */
	final void stopMonitor() {
		if (this.monitorRunning) {
			Intent intent = new Intent(this.context, MonitorService.class);
			this.context.stopService(intent);
			this.monitorRunning = false;
		}
	}

	/** 开始计时 */
	final void scheduleTimeout() {
		// Cancelling first keeps at most one timeout pending, and each call restarts the full 20
		// seconds.
		cancelTimeout();
		this.handler.postDelayed(this.timeoutTask, RETRY_TIMEOUT_MS);
	}

	/** 取消计时 */
	final void cancelTimeout() {
		// Removing a task that is not pending has no effect, so this is harmless in any state.
		this.handler.removeCallbacks(this.timeoutTask);
	}

	/** 通知状态监听器 */
	final void notifyStateListener(int status, int state, String message) {
		if (this.stateListener != null) {
			this.stateListener.onStateChanged(status, state, message);
		}
	}

	/** 播放连接成功声音提示 */
	final void playLinkSound() {
		ConfigManager cfgManager = new ConfigManager(this.context);
		ConfigManager.SettingsConfig config = cfgManager.loadSettingsConfig();
		// A null config or a disabled setting plays nothing; each playback creates a new player,
		// which SoundCompletionListener releases.
		if (config != null && config.notifySoundEnabled) {
			MediaPlayer player = MediaPlayer.create(this.context, R.raw.sound_wifi_link);
			player.setOnCompletionListener(new SoundCompletionListener(this));
			player.start();
		}
	}
}
