/*
 * Presents the settings menu as six clickable rows, each handled by onClick through an identity
 * check on the tapped view. Four rows open other activities and one starts an upgrade check. The
 * clear-cache row measures the cache directory and, when it is not empty, asks for confirmation in
 * a dialog whose positive button is a ClearCacheDialogListener that performs the deletion.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.helper.UiUtil;
import com.solvalor.wifi.helper.UpgradeManager;
import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class SettingsEntranceActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout generalSettingsLayout = null;
	private RelativeLayout passwordChangeLayout = null;
	private RelativeLayout feedbackLayout = null;
	private RelativeLayout clearCacheLayout = null;
	private RelativeLayout checkUpgradeLayout = null;
	private RelativeLayout aboutLayout = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_entrance);
        initViews();
    }

	/**
	 * Views are compared by reference, so a row only reacts if initViews has stored it and
	 * registered this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == generalSettingsLayout) {
			// To General settings
			UiUtil.startActivity(this, SettingsGenericActivity.class);
		}
		else if (v == passwordChangeLayout) {
			// To password change page
			UiUtil.startActivity(this, PasswordChangeActivity.class);
		}
		else if (v == feedbackLayout) {
			// To feedback page
			UiUtil.startActivity(this, FeedbackActivity.class);
		}
		else if (v == clearCacheLayout) {
			confirmClearCache();
		}
		else if (v == checkUpgradeLayout) {
			// Check a new version
			new UpgradeManager().checkUpgrade(true);
		}
		else if (v == aboutLayout) {
			// To about page
			UiUtil.startActivity(this, AboutActivity.class);
		}
	}

	/**
	 * Every row registers the activity as its click listener; a row added to the layout without a
	 * field and a registration here does nothing when tapped.
	 */
	private void initViews() {
		// Title bar
		titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
		titleBar.setBackActionEnabled(true);
		titleBar.setOnActionTitleBarEventListener(this);
		titleBar.setTitleText(R.string.settings);

		// General settings
		generalSettingsLayout = (RelativeLayout) findViewById(R.id.settings_layout_generic);
		generalSettingsLayout.setOnClickListener(this);

		// Password change
		passwordChangeLayout = (RelativeLayout) findViewById(R.id.settings_layout_change_password);
		passwordChangeLayout.setOnClickListener(this);

		// Feedback
		feedbackLayout = (RelativeLayout) findViewById(R.id.settings_layout_feedback);
		feedbackLayout.setOnClickListener(this);

		// Clear cache
		clearCacheLayout = (RelativeLayout) findViewById(R.id.settings_layout_clear_cache);
		clearCacheLayout.setOnClickListener(this);

		// Check upgrade
		checkUpgradeLayout = (RelativeLayout) findViewById(R.id.settings_layout_check_upgrade);
		checkUpgradeLayout.setOnClickListener(this);

		// About
		aboutLayout = (RelativeLayout) findViewById(R.id.settings_layout_about);
		aboutLayout.setOnClickListener(this);
	}

	/**
	 * An empty cache skips the dialog and shows the same done toast as a finished deletion.
	 */
	private void confirmClearCache() {
		// Check cache size first
		String cacheRoot = CachesManager.getCacheRootPath(this);
		long size = StorageUtils.getSize(cacheRoot);
		if (size == 0) {
			ToastUtils.showToast(getApplicationContext(), R.string.settings_clear_cache_done);
		}
		else {
			// The formatted size fills the dialog message, and the same root path goes to the
			// listener, so the path measured is the one deleted. Cancel has no listener and just
			// closes the dialog.
			String sizeStr = StorageUtils.formatSize(size);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.dialog_title_warning);
			builder.setMessage(getString(R.string.dialog_message_clear_cache_format, sizeStr));
			builder.setPositiveButton(android.R.string.ok, new ClearCacheDialogListener(this, cacheRoot));
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}
	}
}
