/*
 * Connects to the selected Wi-Fi network using the password typed into the dialog. The network is
 * added through the page's wifiHelper and enabled when a valid id comes back. Otherwise an
 * invalid-password toast appears.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.solvalor.wifi.R;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.wifi.WifiData;

/**
 * WIFI密码对话框的点击监听器
 */
class WifiPasswordListener implements DialogInterface.OnClickListener {
	
	final PagerLayoutWifi wifi;
	//对话框
	private final View view;
	//WIFI实体
	private final WifiData.WifiItem item;
	
	WifiPasswordListener(PagerLayoutWifi wifi, View view, WifiData.WifiItem item) {
		this.wifi = wifi;
		this.view = view;
		this.item = item;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText pwdEditor = (EditText) view.findViewById(R.id.dialog_ediotr_password);
		// The dialog view kept at construction lets the password field be read at click time.
		int netId = wifi.wifiHelper.addNetwork(item.ssid, pwdEditor.getText().toString());
		//启用网络
		if(netId >= 0) {
			wifi.wifiHelper.enableNetwork(netId);
		} else {
			// A negative id from addNetwork is reported as an invalid password.
			ToastUtils.showToast(wifi.getContext(), R.string.wifi_invalid_password);
		}
	}
	
}
