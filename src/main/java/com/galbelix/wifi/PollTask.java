/*
 * Calls the service's onPoll, then reposts itself after the current interval, so a changed
 * interval applies from the next cycle.
 */
package com.galbelix.wifi;

/** 轮询任务处理器 */
class PollTask implements Runnable {

	final WifiService service;

	PollTask(WifiService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		this.service.onPoll();
		this.service.handler.postDelayed(this.service.pollTask, this.service.interval);
	}
}
