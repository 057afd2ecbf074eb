/*
 * Confirms a cache wipe for SettingsEntranceActivity: pressing the positive button deletes
 * everything under the given cache root and then shows a done toast.
 */
package com.solvalor.wifi.ui;

import android.content.DialogInterface;

import com.solvalor.wifi.R;
import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.ToastUtils;

/**
 * Listener of dialog to confirm clearing cache, for {@link SettingsEntranceActivity}.
 *
 */
class ClearCacheDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Fixed at construction to the same path whose size the dialog reported, so the wiped
	 * directory matches the message.
	 */
	private final String cacheRootPath;

	final SettingsEntranceActivity activity;

	ClearCacheDialogListener(SettingsEntranceActivity activity, String cacheRoot) {
		this.activity = activity;
		this.cacheRootPath = cacheRoot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Delete all caches in cache root directory
				StorageUtils.deleteRecursively(cacheRootPath);
				ToastUtils.showToast(activity.getApplicationContext(), R.string.settings_clear_cache_done);
				break;

			default:
				break;
		}
	}
}
