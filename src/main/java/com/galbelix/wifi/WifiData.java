/*
 * Holds the WifiItem value type, which carries a network id, priority, enabled flag and SSID
 * across Parcels.
 */
package com.galbelix.wifi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** WiFi数据 */
public class WifiData {

	public static class WifiItem implements Parcelable {

		public static final Parcelable.Creator<WifiItem> CREATOR = new WifiItemCreator();

		public int networkId;
		public int priority;
		public boolean enabled;
		public String ssid;

		public WifiItem() {
			super();
			// Defaults to -1, the same value findNetworkId returns when no profile is found.
			this.networkId = -1;
			this.priority = 0;
			this.enabled = false;
			this.ssid = null;
		}

		public WifiItem(Parcel in) {
			super();
			// Fields are read in the order writeToParcel writes them; changing one order without
			// the other corrupts the item.
			this.networkId = in.readInt();
			this.priority = in.readInt();
			// Any non-zero int reads as true, matching the 1 or 0 written below.
			this.enabled = in.readInt() == 0 ? false : true;
			this.ssid = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.networkId);
			dest.writeInt(this.priority);
			dest.writeInt(this.enabled ? 1 : 0);
			dest.writeString(this.ssid);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public boolean hasSsid() {
			return !TextUtils.isEmpty(this.ssid);
		}
	}
}
