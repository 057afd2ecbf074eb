/*
 * Maps an RSSI in dBm to one of five signal levels by linear scaling between the two limits.
 */
package com.galbelix.wifi;

/**
 * 信号强度等级
 */
public class SignalUtil {

	private static final int LEVELS = 5;
	private static final int MIN_RSSI = -100;
	private static final int MAX_RSSI = -55;

	/** @return 等级 0 - 4, -100dBm 及以下为 0, -55dBm 及以上为 4 */
	public static int toLevel(int rssi) {
		if (rssi <= MIN_RSSI) {
			return 0;
		} else if (rssi >= MAX_RSSI) {
			return LEVELS - 1;
		}
		// Integer division floors: -70 gives 30*4/45 = 2, and -56 gives 44*4/45 = 3.
		return (rssi - MIN_RSSI) * (LEVELS - 1) / (MAX_RSSI - MIN_RSSI);
	}
}
