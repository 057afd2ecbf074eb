/*
 * Asks every enabled provider for one fresh fix and discards the fix itself. Its effect is that
 * the system then holds that fix as the last known location, which LocationClient.start reads.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

/**
 * 请求系统定位服务刷新一次位置, 结果成为最后已知位置
 */
public class LocationRequester {

	private final LocationManager manager;

	public LocationRequester(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void request() {
		try {
			// Each provider gets its own empty listener; the null looper means callbacks run on
			// the calling thread's looper.
			for (String provider : manager.getProviders(true))
				manager.requestSingleUpdate(provider, new android.location.LocationListener() {
					@Override
					public void onLocationChanged(android.location.Location location) {
					}

					@Override
					public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, null);
		} catch (SecurityException e) {
			// A missing permission stops the loop at the first provider, and the error is only
			// logged.
			Logger.log(this, Log.ERROR, "Location not permitted. Exception: " + e);
		}
	}
}
