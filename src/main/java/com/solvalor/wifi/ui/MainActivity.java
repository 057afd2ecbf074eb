/*
 * Hosts three swipeable pages (discovery, Wi-Fi, personal) under a tab bar, and keeps the pager
 * and the tab bar in step by forwarding selection each way. onCreate finds the views, inflates the
 * three pages into the pages list and only then attaches the adapter, opening on the Wi-Fi page.
 * Intents delivered to the running activity can switch the tab and show an offline or link-expired
 * dialog. The back key returns to the Wi-Fi page before offering to exit.
 */
package com.solvalor.wifi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.app.WifiApp;
import com.galbelix.toolkit.widget.TabBar;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, TabBar.OnTabBarEventListener {
	/**
	 * Tab indexes are also the positions of the pages as added in initPages. They are passed
	 * straight to setCurrentItem and selectTab.
	 */
	public static final int TAB_DISCOVERY = 0;
	public static final int TAB_WIFI = 1;
	public static final int TAB_PERSONAL = 2;

	private TabBar tabBar = null;
	private ViewPager viewPager = null;

	private PagerLayoutDiscovery discoveryLayout = null;
	private PagerLayoutWifi wifiLayout = null;
	private PagerLayoutPersonal personalLayout = null;

	/**
	 * Package-visible and filled in tab order by initPages. The adapter built below is given this
	 * activity.
	 */
	final ArrayList<View> pages = new ArrayList<View>();

	/**
	 * Created with the activity object before onCreate runs, while pages is still empty. The
	 * adapter is attached only after initPages has added all three pages.
	 */
	private final PagerAdapter pagerAdapter = new MainPagerAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_main);
		this.initViews();
		this.initPages();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The tab extra is applied only when present, so the TAB_WIFI default is used only if the
		// stored value cannot be read as an int.
		if (intent.hasExtra("solvalor.extra.TAB_INDEX")) {
			int index = intent.getIntExtra("solvalor.extra.TAB_INDEX",
					MainActivity.TAB_WIFI);
			this.viewPager.setCurrentItem(index);
		}

		// Offline wins over expired when both flags are true. The offline dialog cannot be
		// dismissed with back, and its OK button goes to MainExitDialogListener.
		if (intent.hasExtra("solvalor.extra.LINK_OFFLINE")
				&& intent.getBooleanExtra("solvalor.extra.LINK_OFFLINE",
						false)) {
			this.showOfflineDialog();
		} else if (intent.hasExtra("solvalor.extra.LINK_EXPIRED")
				&& intent.getBooleanExtra("solvalor.extra.LINK_EXPIRED",
						false)) {
			this.showLinkExpiredDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The personal page is refreshed on every return to this activity, not just at creation,
		// so its account fields are re-read each time.
		this.personalLayout.refresh();
	}

	@Override
	protected void onDestroy() {
		// The wifi page's refresh and banner timers would otherwise keep running for a dead screen.
		this.wifiLayout.stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Only the first event of a held back key is handled, and it is always consumed. On the
		// Wi-Fi tab it asks to exit, and on any other tab it moves to the Wi-Fi tab.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (this.viewPager.getCurrentItem() == MainActivity.TAB_WIFI) {
				this.showExitDialog();
			} else {
				this.viewPager.setCurrentItem(MainActivity.TAB_WIFI);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Swiping selects the matching tab and selecting a tab moves the pager, so either control
		// keeps the other in step.
		this.tabBar.selectTab(index);
	}

	@Override
	public void onTabReselected(int index) {
	}

	@Override
	public void onTabSelected(int index) {
		this.viewPager.setCurrentItem(index);
	}

	private void initViews() {
		this.tabBar = (TabBar) this.findViewById(R.id.main_tab_bar);
		this.tabBar.setOnTabBarEventListener(this);

		this.viewPager = (ViewPager) this.findViewById(R.id.main_view_pager);
		this.viewPager.setOnPageChangeListener(this);
	}

	private void initPages() {
		this.discoveryLayout = PagerLayoutDiscovery.create(this);
		this.wifiLayout = PagerLayoutWifi.create(this);
		// The Wi-Fi page is handed the pager itself.
		this.wifiLayout.setParentViewPager(this.viewPager);
		this.personalLayout = PagerLayoutPersonal.create(this);

		this.pages.add(this.discoveryLayout);
		this.pages.add(this.wifiLayout);
		this.pages.add(this.personalLayout);

		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setCurrentItem(MainActivity.TAB_WIFI);
	}

	private void showOfflineDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.dialog_title_offine);
		builder.setMessage(R.string.dialog_message_offine);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok,
				new MainExitDialogListener(this));
		builder.show();
	}

	private void showLinkExpiredDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.dialog_title_info);
		builder.setMessage(R.string.dialog_message_link_expired);
		// Passing null as the listener means OK only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	private void showExitDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.dialog_title_info);
		builder.setMessage(R.string.dialog_message_exit);
		builder.setPositiveButton(android.R.string.ok,
				new MainUpdateDialogListener(this));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	/**
	 * Package-visible. It turns off the link on the application's Wi-Fi helper.
	 */
	final void resetLinkState() {
		WifiApp.getInstance(this).getWifiManager().setLinkEnabled(false);
	}
}
