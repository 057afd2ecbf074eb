/*
 * Ties the WifiApp singleton to the Application lifecycle. onCreate fetches it with the
 * application context and starts it, and onTerminate stops it and drops the reference.
 */
package com.solvalor.wifi.app;

import android.app.Application;


/**
 * The base implementation of 'android.app.Application'.
 */
public class BaseApplication extends Application {
	
	/**
	 * Application data.
	 */
	private WifiApp appData = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initAppData();
	}
	
	@Override
	public void onTerminate() {
		// This assumes onCreate already ran, because appData is null until initAppData sets it.
		appData.stop();
		appData = null;
		
		super.onTerminate();
	}
	
	/**
	 * Initialize application data.
	 */
	private void initAppData() {
		appData = WifiApp.getInstance(getApplicationContext());
		appData.start();
	}
}
