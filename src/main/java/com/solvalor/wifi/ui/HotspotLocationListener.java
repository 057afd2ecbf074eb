/*
 * Reacts to a location fix. It logs the coordinates, clears the map, adds a current-location
 * marker, centres the map on that point and then asks the activity to load hotspots around it. The
 * hotspot results arrive later in HotspotDataCallback. The map is cleared before the new marker is
 * added, which keeps earlier markers from piling up.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvalor.wifi.R;
import com.galbelix.toolkit.util.LocationClient;
import com.galbelix.toolkit.util.Logger;

/**
 * 定位完成监听器
 */
class HotspotLocationListener implements LocationClient.LocationListener {
    
    final HotspotActivity activity;
    
    HotspotLocationListener(HotspotActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
     * @see com.galbelix.toolkit.util.LocationClient.LocationListener#onLocationReceived(com.baidu.location.BDLocation)
     */
    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // 使用新的定位信息显示定位内容
        //标记需要放置覆盖物位置
        LatLng point;
        // Without a map nothing happens, including the hotspot load.
        if (activity.baiduMap != null) {
            if (bdLocation != null) {
                Logger.log(this, Log.DEBUG, "Updating current location.");
                Logger.log(this, Log.DEBUG, "--Latitude(" + bdLocation.getLatitude() + ")/Longitude(" + bdLocation.getLongitude() + ")");
                // The same coordinates feed the marker, the map centre and the hotspot request.
                point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                //创建覆盖物
                OverlayOptions option = activity.buildMarkerOptions(R.drawable.ic_map_marker_current, point);
                //清空之前添加的标记
                activity.baiduMap.clear();
                //向地图覆盖物图层添加标记
                activity.baiduMap.addOverlay(option);
                //设置地图中央点
                activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                //加载热点数据
                activity.loadHotspots(bdLocation.getLatitude(), bdLocation.getLongitude());
            } else {
                // A null location is only logged; the map and the hotspots are left untouched.
                Logger.log(this, Log.ERROR, "Request current location failed.");
            }
        }
    }
}
