/*
 * Extends LocationService into the app-wide object that also owns a WifiHelper. start creates the
 * helper after the base start, and stop releases and drops it before the base stop. getWifiManager
 * returns null outside that span.
 */
package com.solvalor.wifi.app;

import android.content.Context;

import com.galbelix.toolkit.location.LocationService;
import com.galbelix.wifi.WifiHelper;

/**
 * 应用数据: 定位、图片加载器, 以及全应用共用的 WIFI 助手。
 */
public class WifiApp extends LocationService {

    private WifiHelper wifiManager = null;

    protected WifiApp(Context context) {
        super(context);
    }

    /** One instance per application. */
    public static WifiApp getInstance(Context context) {
        // The shared instance is replaced whenever it is not a WifiApp or was built for another
        // application context; otherwise the same object is returned.
        if (!(instance instanceof WifiApp) || ((WifiApp) instance).appContext != context.getApplicationContext()) {
            instance = new WifiApp(context);
        }
        return (WifiApp) instance;
    }

    @Override
    public void start() {
        super.start();
        // The guard stops repeated start calls from creating a second helper.
        if (wifiManager == null) {
            wifiManager = new WifiHelper(appContext);
        }
    }

    @Override
    public void stop() {
        if (wifiManager != null) {
            wifiManager.releaseLinkManager();
            wifiManager.releaseLock();
            // Nulled so that a later start builds a fresh helper.
            wifiManager = null;
        }
        super.stop();
    }

    public WifiHelper getWifiManager() {
        return wifiManager;
    }
}
