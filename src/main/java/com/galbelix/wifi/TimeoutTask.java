/*
 * Runs when the 20-second timeout fires. In any state after CHECKING it marks the attempt pending
 * and reports STATUS_FAILED, keeping the state for retry; IDLE and CHECKING are ignored.
 */
package com.galbelix.wifi;

/** 超时任务处理器 */
class TimeoutTask implements Runnable {

	final WifiLinkManager owner;

	TimeoutTask(WifiLinkManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		switch (this.owner.state) {
			case WifiLinkManager.STATE_LINKING:
			case WifiLinkManager.STATE_AUTHENTICATING:
			case WifiLinkManager.STATE_CONNECTED:
			case WifiLinkManager.STATE_WAITING:
				this.owner.pending = true;
				this.owner.notifyStateListener(WifiLinkManager.STATUS_FAILED, this.owner.state, null);
				break;
		}
	}
}
