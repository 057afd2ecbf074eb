package com.solvalor.wifi.app;

import android.content.DialogInterface;

/**
 * The cancel listener of the <code>Dialog</code>. 
 *
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Activity that show the dialog.
	 */
	final BaseActivity activity;

	/**
	 * Click listener to notify.
	 */
	private final DialogInterface.OnClickListener listener;

	/**
	 * Constructor.
	 * 
	 * @param activity activity.
	 * @param listener click listener.
	 */
	DialogCancelListener(BaseActivity activity,
			DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Pass the cancel event to the click listener as a negative click.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel becomes a BUTTON_NEGATIVE click, so callers handle back and outside taps like
		// the negative button. A null listener ignores it.
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
