/*
 * Shows the first-run introduction as a swipeable row of four images with a circle indicator. The
 * adapter is created over the empty pages list, which populatePages fills afterwards before
 * notifying it. A click on the last image reaches finishWizard through the adapter, which stores
 * that the wizard was seen and opens the main or login screen.
 */
package com.solvalor.wifi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.manager.ConfigManager;
import com.solvalor.wifi.manager.ConfigManager.SettingsConfig;
import com.solvalor.wifi.helper.AccountUtil;
import com.solvalor.wifi.helper.UiUtil;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class WizardActivity extends BaseActivity {

	private static final int [] WIZARD_IMAGES = {
		R.drawable.img_user_wizard_1,
		R.drawable.img_user_wizard_2,
		R.drawable.img_user_wizard_3,
		R.drawable.img_user_wizard_4
	};

	private ViewFlow viewFlow = null;
	private WizardPagerAdapter pagerAdapter = null;
	private CircleFlowIndicator flowIndicator = null;
	/**
	 * Shared with the adapter: ArrayAdapter keeps this list itself, so pages added here appear
	 * after notifyDataSetChanged.
	 */
	private final ArrayList<WizardPage> pages = new ArrayList<WizardPage>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);
		initViews();
		populatePages();
	}

	private void initViews() {
		pagerAdapter = new WizardPagerAdapter(this, pages);

		flowIndicator = (CircleFlowIndicator) findViewById(R.id.wizard_layout_view_flow_indicator);
		viewFlow = (ViewFlow) findViewById(R.id.wizard_layout_view_flow);
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(pagerAdapter, 0);
	}

	private void populatePages() {
		for (int i = 0; i < WIZARD_IMAGES.length; i++) {
			WizardPage page = new WizardPage();
			page.index = i;
			page.imageResId = WIZARD_IMAGES[i];
			pages.add(page);
		}

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Setting skipWizardEnabled makes SplashNavigator skip this screen on the next launch. If no
	 * config loads, nothing is saved but navigation still happens, and finish removes the wizard
	 * from the back stack.
	 */
	final void finishWizard() {
		// Mark the wizard as shown and save it
		ConfigManager manager = new ConfigManager(this);
		SettingsConfig config = manager.loadSettingsConfig();
		if (config != null) {
			config.skipWizardEnabled = true;
			manager.saveSettingsConfig(config);
		}

		// If user did not login, going to LoginActivity, otherwise going to MainActivity
		if (AccountUtil.isLoggedIn(getApplicationContext())) {
			UiUtil.startActivity(this, MainActivity.class);
		}
		else {
			UiUtil.startActivity(this, LoginActivity.class);
		}
		finish();
	}

	public static class WizardPage {
		public int index = 0;
		public int imageResId = 0;
	}

	/**
	 * Pager adapter of wizard pages
	 *
	 */
	class WizardPagerAdapter extends ArrayAdapter<WizardPage> {

		private LayoutInflater inflater = null;

		public WizardPagerAdapter(Context context, ArrayList<WizardPage> objects) {
			// Resource id 0 is never used because getView is overridden and inflates its own
			// layout.
			super(context, 0, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.viewflow_item_wizard, null);
			}

			WizardPage entry = getItem(position);
			// The item layout's root must be an ImageView. convertView is reused when given, so
			// only the image, tag and listener are updated.
			ImageView imageView = (ImageView) view;
			imageView.setTag(entry);
			imageView.setImageResource(entry.imageResId);

			// Handle touch on last page
			if (position == getCount() -1) {
				imageView.setOnClickListener(new WizardClickListener(this));
			}

			return view;
		}

		void finishWizard() {
			WizardActivity.this.finishWizard();
		}
	}
}
