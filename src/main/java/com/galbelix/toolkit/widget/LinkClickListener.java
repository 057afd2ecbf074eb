/*
 * Handles a dialog button by closing the dialog and then passing the stored url string, with the
 * view's context, to PhoneUtils.dial.
 */
package com.galbelix.toolkit.widget;

import android.content.DialogInterface;

import com.galbelix.toolkit.util.PhoneUtils;

/** 链接点击监听器 */
final class LinkClickListener implements DialogInterface.OnClickListener {

	private RichWebView view = null;
	private final String url;

	LinkClickListener(RichWebView view, String URL) {
		super();
		this.view = view;
		this.url = URL;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PhoneUtils.dial(view.getContext(), this.url);
	}
}
