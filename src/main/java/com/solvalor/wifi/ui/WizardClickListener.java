/*
 * Ends the wizard when the attached view is clicked, by calling finishWizard on the wizard pager
 * adapter.
 */
package com.solvalor.wifi.ui;

import android.view.View;

/**
 * 引导页面点击监听器
 */
class WizardClickListener implements View.OnClickListener {
	
	final WizardActivity.WizardPagerAdapter wizard;
	
	WizardClickListener(WizardActivity.WizardPagerAdapter wizard) {
		this.wizard = wizard;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		wizard.finishWizard();
	}
	
}
