/*
 * Shows one setting, the notification sound switch, and keeps it in sync with the stored settings
 * through ConfigManager. onCreate must bind the views and create the manager before loadSettings,
 * which restores the checkbox without triggering a save. After that, every change of the checkbox,
 * from a tap on it or on its row, saves the new state at once.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.manager.ConfigManager;
import com.solvalor.wifi.manager.ConfigManager.SettingsConfig;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class SettingsGenericActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

	private ConfigManager configManager = null;

	/* Views */
	private CheckBox soundCheckBox = null;
	private RelativeLayout soundLayout = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_generic);
        initViews();
        initConfigManager();

        // Load settings
        loadSettings();
    }

	@Override
	public void onClick(View v) {
		// Tapping anywhere on the row toggles the checkbox, which calls onCheckedChanged and so
		// saves.
		if (v == soundLayout) {
			soundCheckBox.toggle();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Store current states
		saveSettings();
	}

	private void initViews() {
		// Action bar
		titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
		titleBar.setBackActionEnabled(true);
		titleBar.setOnActionTitleBarEventListener(this);
		titleBar.setTitleText(R.string.settings_generic);

		// Sound notification
		soundLayout = (RelativeLayout) findViewById(R.id.settings_generic_layout_sound);
		soundLayout.setOnClickListener(this);
		soundCheckBox = (CheckBox) findViewById(R.id.settings_generic_check_box_sound);
		soundCheckBox.setOnCheckedChangeListener(this);
	}

	private void initConfigManager() {
		configManager = new ConfigManager(this);
	}

	private void loadSettings() {
		// Load notification settings
		SettingsConfig config = configManager.loadSettingsConfig();
		// Remove listener temporarily while setting the state
		setSoundChecked(soundCheckBox, config.notifySoundEnabled, true);
	}

	private void saveSettings() {
		// The stored config is reloaded and only the sound flag is changed, so other fields saved
		// by other screens, such as the wizard flag, are kept.
		SettingsConfig config = configManager.loadSettingsConfig();
		config.notifySoundEnabled = soundCheckBox.isChecked();
		configManager.saveSettingsConfig(config);
	}

	private void setSoundChecked(CheckBox cb, boolean checked, boolean inhibitListener) {
		// Detaching the listener stops the restore in loadSettings from writing the just-loaded
		// value straight back.
		if (inhibitListener) {
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(checked);
			cb.setOnCheckedChangeListener(this);
		}
		else {
			cb.setChecked(checked);
		}
	}
}
