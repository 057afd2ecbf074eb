/*
 * Handles the reply to one heartbeat download started by MonitorService. On success it parses the
 * reply with the same WlanApi that sent the request, then turns the result into at most one
 * service action: an offline broadcast, an expiry broadcast, or a one-time low-time warning.
 * Failures are only logged, and progress reports are ignored.
 */
package com.solvalor.wifi.service;

import android.util.Log;

import com.solvalor.wifi.api.WlanApi;
import com.galbelix.toolkit.util.NetworkClient;
import com.galbelix.toolkit.util.Logger;

class HeartbeatListener implements NetworkClient.ResponseCallback {

    /**
     * The service that started the download; onSuccess reads and sets its warned flag and calls
     * its broadcast and warning methods.
     */
    final MonitorService service;

    private final WlanApi wlanStatus;

    HeartbeatListener(MonitorService service, WlanApi wlanStatus) {
        this.service = service;
        this.wlanStatus = wlanStatus;
    }

    @Override
    public void onSuccess(NetworkClient.RequestConfig config) {
        final WlanApi.WlanHeartbeatInfo heartbeatInfo = wlanStatus.parseHeartbeat(config);

        // A null parse result, or one that fails isSuccessStrict(true), leads to no action. The
        // branches below are checked in order and only one runs. A login on another device wins
        // over expiry, and expiry (minsLeave 0 or less) wins over the warning. For example,
        // minsLeave 15 warns, but minsLeave 0 sends the expiry broadcast.
        if (heartbeatInfo != null && heartbeatInfo.isSuccessStrict(true)) {
            if (heartbeatInfo.loginOtherDevice) {
                // WLAN帐号在另一设备登录，给主界面发一个广播
                service.sendOfflineBroadcast();
            } else if (heartbeatInfo.minsLeave <= 0) {
                // WLAN帐号到期，给主界面发一个广播
                service.sendExpiredBroadcast();
            } else if (heartbeatInfo.minsLeave <= 30) {
                // WLAN剩余时间少于30分钟，需要提醒用户续费。
                // 只弹出一次。
                if (!service.warned) {
                    // The flag is set before the notification is shown. Later heartbeats with 30
                    // minutes or less skip the warning for as long as this service instance lives.
                    service.warned = true;
                    service.showWarning();
                }
            }
        }
    }

    @Override
    public void onProgress(NetworkClient.RequestConfig config, long transferredSize,
            long totalSize) {
        // Do nothing.
    }

    @Override
    public void onFailure(NetworkClient.RequestConfig config, Exception error) {
        Logger.log(this, Log.ERROR, "Download wlan heartbeat data failed. Exception: " + error);
    }

}
