/*
 * Runs a WifiService whose poll starts an asynchronous heartbeat download, with a
 * HeartbeatListener that calls back into this service. Depending on the parsed heartbeat, the
 * service either broadcasts that the account is offline or expired and brings MainActivity
 * forward, or posts a renewal notification once, tracked by the shared warned flag. When it is
 * destroyed, it broadcasts that the monitor has been killed.
 */
package com.solvalor.wifi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.WlanApi;
import com.solvalor.wifi.ui.MainActivity;
import com.galbelix.wifi.WifiService;

/**
 * 监控WLAN的服务。
 */
public class MonitorService extends WifiService {

    /**
     * A fixed id, so a repeated notification replaces the earlier one instead of adding a second.
     */
    private static final int notificationId = 1;
    private static final int warnThreshold = 30;

    /**
     * Package-visible so HeartbeatListener can check and set it. It starts false for each new
     * service instance, which limits the warning to one per instance.
     */
    boolean warned = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and only sends the SERVICE_KILLED broadcast.
        cancelPoll();
    }

    @Override
    protected void onPoll() {
        // 下载WLAN心跳信息
        schedulePoll();
    }

    private void schedulePoll() {
        // A fresh WlanApi for each poll. The same instance goes to the listener, so the object
        // that downloads the heartbeat also parses the reply.
        final WlanApi wlanApi = new WlanApi(this);
        wlanApi.downloadHeartbeat(0, new HeartbeatListener(this, wlanApi));
    }

    private void cancelPoll() {
        // 通知主界面WLAN监听服务已被杀死了。
        Intent intent = new Intent();
        // An action-only broadcast with no extras and no target class.
        intent.setAction("solvalor.action.SERVICE_KILLED");
        sendBroadcast(intent);
    }

    // 发送WLAN帐号在另一设备登录的广播，并启动主界面。
    final void sendOfflineBroadcast() {
        // 发送广播
        Intent intent = new Intent();
        // Receivers of WLAN_OFFLINE get the plain action without the launch extras added below.
        intent.setAction("solvalor.action.WLAN_OFFLINE");
        // A copy goes out, since the intent is reused below to open the main screen.
        sendBroadcast(new Intent(intent));

        // 启动主界面
        intent.setAction(Intent.ACTION_VIEW);
        // MainActivity is started from a service context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added. Tab index 1 and the LINK_OFFLINE extra go to MainActivity with the launch.
        intent.setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("solvalor.extra.TAB_INDEX", 1);
        intent.putExtra("solvalor.extra.LINK_OFFLINE", true);
        startActivity(intent);
    }

    // 发送WLAN帐号到期的广播，并启动主界面。
    final void sendExpiredBroadcast() {
        // 发送广播
        Intent intent = new Intent();
        // Same steps as sendOfflineBroadcast; only the broadcast action and the boolean extra set
        // before the launch differ.
        intent.setAction("solvalor.action.WLAN_EXPIRED");
        // A copy goes out, since the intent is reused below to open the main screen.
        sendBroadcast(new Intent(intent));

        // 启动主界面
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("solvalor.extra.TAB_INDEX", 1);
        // LINK_EXPIRED takes the place of LINK_OFFLINE; the tab index is the same.
        intent.putExtra("solvalor.extra.LINK_EXPIRED", true);
        startActivity(intent);
    }

    // 弹出用户的套餐即将用完的通知，以提醒用户套餐续费。
    final void showWarning() {
        String title = getString(R.string.notification_title);
        String text = getString(R.string.notification_summary);
        // Both the title and the text come from string resources, so the wording is changed there,
        // not here.
        showNotification(title, text);
    }

    private void showNotification(String title, String text) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Tapping the notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses a single PendingIntent and updates it instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        // DEFAULT_ALL uses the default sound, vibration and lights. FLAG_AUTO_CANCEL removes the
        // notification once it is tapped.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = text;
        notification.setLatestEventInfo(this, title, text, pendingIntent);

        // Posting under notificationId replaces any notification still shown from an earlier call.
        nm.notify(notificationId, notification);
    }

}
