/* Plain stand-in for the Baidu map SDK (a map renderer, not rebuilt): holds the overlays, zoom and centre set on it. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    public float zoom;
    public LatLng center;

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null)
            zoom = update.zoom;
        if (update.target != null)
            center = update.target;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }
}
