/*
 * Base service that calls onPoll on its handler at a fixed interval from creation until
 * destruction. The interval comes from the start intent's extra and takes effect when PollTask
 * next reposts itself. Subclasses override onPoll to do the actual work.
 */
package com.galbelix.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/** WiFi轮询服务 */
public class WifiService extends Service {

	/** 默认时间间隔:1分钟 */
	private static final int DEFAULT_INTERVAL = 1 * 60 * 1000;

	int interval = DEFAULT_INTERVAL;
	protected final Handler handler = new Handler();
	final Runnable pollTask = new PollTask(this);

	@Override
	public void onCreate() {
		super.onCreate();
		// The first poll is posted at once; PollTask reposts each later one.
		schedulePoll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending task ends the repost chain.
		cancelPoll();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// 服务被系统重启时intent为null
		if (intent != null) {
			interval = intent.getIntExtra("solvalor.extra.TIME_INTERVAL", DEFAULT_INTERVAL);
		}
		// START_STICKY has the system restart a killed service, so the restarted instance keeps
		// the one-minute default interval.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 轮询 */
	protected void onPoll() {
	}

	private void schedulePoll() {
		handler.post(pollTask);
	}

	private void cancelPoll() {
		handler.removeCallbacks(pollTask);
	}
}
