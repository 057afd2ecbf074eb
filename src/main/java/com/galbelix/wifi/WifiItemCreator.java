/*
 * Parcelable creator behind WifiItem.CREATOR: createFromParcel delegates to the WifiItem(Parcel)
 * constructor and newArray to a plain sized array, through two public helpers.
 */
package com.galbelix.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/** WiFi项创建器 */
class WifiItemCreator implements Parcelable.Creator<WifiData.WifiItem> {

	@Override
	public WifiData.WifiItem createFromParcel(Parcel source) {
		return createItem(source);
	}

	@Override
	public WifiData.WifiItem[] newArray(int size) {
		return newItemArray(size);
	}

	public WifiData.WifiItem createItem(Parcel parcel) {
		return new WifiData.WifiItem(parcel);
	}

	public WifiData.WifiItem[] newItemArray(int size) {
		return new WifiData.WifiItem[size];
	}
}
