/*
 * Logs out from the personal page when a logout dialog button is clicked, dismissing the dialog
 * first.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;

import com.solvalor.wifi.helper.AccountUtil;

/**
 * 退出登录提示的对话框监听器
 */
class PersonalLogoutListener implements DialogInterface.OnClickListener {
	
	final PagerLayoutPersonal personal;
	
	PersonalLogoutListener(PagerLayoutPersonal personal) {
		this.personal = personal;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so every button wired to this listener logs out.
		dialog.dismiss();
		//注销
		AccountUtil.logout(personal.getContext());
	}
	
}
