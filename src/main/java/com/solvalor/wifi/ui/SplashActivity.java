package com.solvalor.wifi.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.SplashApi;
import com.solvalor.wifi.api.SplashApi.SplashInfo;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.manager.CachesManager;
import com.solvalor.wifi.manager.ConfigManager;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.DateUtils;
import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.StringUtils;

/**
 * Entry screen. It shows a cached background if one is valid, starts a splash data download, and
 * navigates after a fixed delay.
 */
public class SplashActivity extends BaseActivity {

	/* Delay for splash */
	private static final int SPLASH_DELAY_MS = 2000;

	/* Views */
	private RelativeLayout splashLayout = null;

	/* Delayed navigation */
	private final Handler handler = new Handler();
	private final Runnable navigateRunnable = new SplashNavigator(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so the root layout can be kept and given a background.
		splashLayout = (RelativeLayout) View.inflate(this, R.layout.activity_splash, null);
		setContentView(splashLayout);

		// Load splash info, and use it as background of root layout
		showCachedBackground();

		// Download splash info
		fetchStartupData();

		// Fire delay runnable
		scheduleNavigation();
	}

	@Override
	protected void onDestroy() {
		// A closed or recreated splash must not navigate: its pending navigation goes with it.
		handler.removeCallbacks(navigateRunnable);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// Back is consumed and ignored, so the splash cannot be left before navigation runs.
			case KeyEvent.KEYCODE_BACK:
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	/**
	 * Only one navigation is ever pending, even if this is called again.
	 */
	private void scheduleNavigation() {
		/* First remove pending callbacks */
		handler.removeCallbacks(navigateRunnable);
		/* Post new runnable which will run after 2 seconds */
		handler.postDelayed(navigateRunnable, SPLASH_DELAY_MS);
	}

	private void showCachedBackground() {
		SplashApi request = new SplashApi(this);
		SplashInfo info = request.parseSplashData();
		// The layout's own background stays unless the info parses, the current date is within its
		// period, and the image file exists on disk.
		if (info != null) {
			// Check period
			if (DateUtils.isWithinRange(info.startDate, info.endDate)) {
				// Check if pic file exists
				String path = CachesManager.getPathFileName(this, 0,
						StringUtils.getFileName(info.url));
				if (StorageUtils.isFileReadable(path)) {
					Drawable bg = Drawable.createFromPath(path);
					splashLayout.setBackgroundDrawable(bg);
				}
			}
		}
	}

	private void fetchStartupData() {
		// Check splash info
		SplashApi request = new SplashApi(this);
		request.downloadSplashData(UiUtil.getScreenSize(this));
	}

	/**
	 * With no stored config the wizard is shown.
	 */
	final boolean shouldSkipWizard() {
		ConfigManager.SettingsConfig config = new ConfigManager(this).loadSettingsConfig();
		return config != null ? config.skipWizardEnabled : false;
	}
}
