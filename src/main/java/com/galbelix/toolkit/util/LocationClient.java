/*
 * Wraps the platform LocationManager. start picks the best enabled provider, subscribes the
 * updates listener on the main looper and hands over the last known fix straight away; stop
 * unsubscribes. Every fix is wrapped in a BDLocation and goes through deliver to the single
 * listener, which gets both callbacks. A null location means there was no provider or no
 * permission.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocation;

/**
 * 定位客户端, 把系统定位服务的位置交给监听器
 */
public class LocationClient {

	private final LocationManager manager;
	private LocationListener listener;
	/**
	 * Set by start even when start fails and cleared by stop, so it reflects calls, not whether
	 * fixes arrive.
	 */
	private boolean running = false;

	/**
	 * One instance is kept so that stop removes the same listener that start registered.
	 */
	private final android.location.LocationListener updates = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(new BDLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	public void setOnLocationListener(LocationListener listener) {
		setListener(listener);
	}

	/** 开始定位, 用最合适的定位方式; 已知的最后位置立即交出 */
	public void start() {
		running = true;
		try {
			// true limits the choice to enabled providers, and an empty Criteria puts no limit on
			// accuracy or power.
			String provider = manager.getBestProvider(new Criteria(), true);
			// With no enabled provider the listener gets null and running stays true.
			if (provider == null) {
				deliver(null);
				return;
			}
			// Zero time and zero distance ask for every update, and the main looper makes the
			// callbacks run on the UI thread.
			manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
			// Read after subscribing, so a cached fix is reported at once, possibly before a fresh
			// one.
			Location last = manager.getLastKnownLocation(provider);
			if (last != null)
				deliver(new BDLocation(last));
		} catch (SecurityException e) {
			// Without location permission the request throws; the listener is told with null.
			Logger.log(this, Log.ERROR, "Location not permitted. Exception: " + e);
			deliver(null);
		}
	}

	public void stop() {
		running = false;
		manager.removeUpdates(updates);
	}

	public boolean isRunning() {
		return running;
	}

	private void deliver(BDLocation location) {
		// With no listener, fixes are dropped. Both callbacks get the same value, so a listener
		// may implement either one.
		if (listener != null) {
			listener.onLocationChanged(location);
			listener.onLocationReceived(location);
		}
	}

	/**
	 * 定位结果监听器
	 */
	public interface LocationListener {

		/**
		 * Empty default bodies let an implementer override just one of the two methods.
		 */
		default void onLocationChanged(BDLocation location) {
		}

		default void onLocationReceived(BDLocation location) {
		}
	}
}
