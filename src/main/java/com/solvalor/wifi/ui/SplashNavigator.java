/*
 * Runs once when the splash delay ends. It opens the wizard unless skipping it is stored,
 * otherwise the main or login screen depending on login state, then finishes the splash so back
 * cannot reach it.
 */
package com.solvalor.wifi.ui;

import com.solvalor.wifi.helper.AccountUtil;
import com.solvalor.wifi.helper.UiUtil;

class SplashNavigator implements Runnable {

	final SplashActivity activity;

	SplashNavigator(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.shouldSkipWizard()) {
			// If user did not login, go to LoginActivity, otherwise go to MainActivity
			if (AccountUtil.isLoggedIn(activity.getApplicationContext())) {
				UiUtil.startActivity(activity, MainActivity.class);
			}
			else {
				UiUtil.startActivity(activity, LoginActivity.class);
			}
		}
		else {
			// Wizard
			UiUtil.startActivity(activity, WizardActivity.class);
		}

		activity.finish();
	}
}
