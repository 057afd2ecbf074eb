/*
 * Shows a map for finding nearby WLAN hotspots. On create it binds the map view, sets a fixed zoom
 * and starts a location request that reports to HotspotLocationListener. loadHotspots sends
 * coordinates through HotspotApi to HotspotDataCallback, and buildMarkerOptions makes marker
 * options for the package-visible baiduMap. The map view follows the activity's pause, resume and
 * destroy, and the location client is stopped on destroy.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvalor.wifi.R;
import com.solvalor.wifi.api.HotspotApi;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.LocationClient;
import com.galbelix.toolkit.widget.ActionTitleBar;

/**
 * 搜索附近可用的WLAN热点。
 */
public class HotspotActivity extends BaseActivity {

    /**
     * Applied once in setupMap; higher values zoom further in.
     */
    private static final float DEFAULT_ZOOM = 18.0f;

    private MapView mapView = null;

    /**
     * Package-visible so the helper callbacks can reach the map; releaseMap sets it to null.
     */
    BaiduMap baiduMap = null;

    private LocationClient locator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot);
        initViews();
        // setupMap needs the map view found by initViews, and locating starts only after the map
        // is set up.
        setupMap();
        startLocating();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView expects the activity's pause and resume to be passed on to it.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the map and destroys the map view, then stops and drops the location client.
        releaseMap();
        stopLocating();
    }

    /** @Override ActionTitleBar.OnActionTitleBarEventListener interface */
    @Override
    public void onAction(int action, Object object) {
        switch (action) {
            case ActionTitleBar.ACTION_CUSTOM:
                // The custom action reruns requestLocation, reusing the locator made in startLocating.
                requestLocation();
                break;
        }

        super.onAction(action, object);
    }

    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setCustomActionEnabled(true);
        titleBar.setCustomActionImageResource(R.drawable.action_button_location);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.discovery_hotspot);

        mapView = (MapView) findViewById(R.id.hotspot_map_view);
    }

    private void startLocating() {
        // One client per activity, reused by every requestLocation call, including those from the
        // custom action.
        locator = new LocationClient(this);
        requestLocation();
    }

    private void stopLocating() {
        // Relies on startLocating having created the client in onCreate.
        locator.stop();
        locator = null;
    }

    private void setupMap() {
        final MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM);
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(update);
    }

    private void releaseMap() {
        baiduMap.clear();
        baiduMap = null;
        mapView.onDestroy();
    }

    private void requestLocation() {
        if (UiUtil.checkNetwork(this, true)) {
            // A new listener is set before each start, so every request, first or repeated,
            // reports to a new HotspotLocationListener. Without network, no request starts.
            locator.setOnLocationListener(new HotspotLocationListener(this));
            locator.start();
        }
    }

    void loadHotspots(double latitude, double longitude) {
        // A new HotspotApi per call, also handed to the callback along with this activity.
        HotspotApi hotspotApi = new HotspotApi(this);
        hotspotApi.requestNearbyHotspots(latitude, longitude,
                new HotspotDataCallback(this, hotspotApi));
    }

    /**
     * Only builds the options; nothing is added to the map here. The icon is loaded from the given
     * drawable resource on every call.
     */
    OverlayOptions buildMarkerOptions(int iconRes, LatLng position) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconRes);
        return new MarkerOptions().position(position).icon(icon);
    }

}
