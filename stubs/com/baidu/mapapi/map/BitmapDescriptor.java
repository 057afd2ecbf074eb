/* Plain stand-in for the Baidu map SDK (a map renderer, not rebuilt): a marker icon by resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
