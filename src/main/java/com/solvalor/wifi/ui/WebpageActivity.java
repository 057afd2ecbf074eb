/*
 * Displays one web page, whose title and URL come from the starting intent, inside a web view with
 * JavaScript on and a progress bar. If there is no network, the content is hidden and an empty
 * view shows an error. Tapping that view switches it to a loading style and tries again.
 */
package com.solvalor.wifi.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.solvalor.wifi.widget.EmptyView;
import com.solvalor.wifi.widget.EmptyView.OnEmptyViewEventListener;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.galbelix.toolkit.widget.RichWebView;

public class WebpageActivity extends BaseActivity implements OnEmptyViewEventListener {

	private String pageTitle = null;
	private String pageUrl = null;

	/* Views */
	private EmptyView emptyView = null;
	private ProgressBar progressBar = null;
	private RichWebView webView = null;
	private RelativeLayout contentLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read params
		readIntentExtras();

		setContentView(R.layout.activity_webpage);
		initViews();
		loadPage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			// Back walks the web view's history first and closes the activity only when there is
			// none; returning true marks the key as handled.
			case KeyEvent.KEYCODE_BACK:
				// Let web view go back
				if (webView.canGoBack()) {
					webView.goBack();
				}
				else {
					finish();
				}
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	@Override
	public void onEmptyViewClick() {
		emptyView.setEmptyViewStyle(EmptyView.STYLE_LOADING);
		loadPage();
	}

	private void readIntentExtras() {
		pageTitle = getIntent().getStringExtra("solvalor.extra.TITLE");
		pageUrl = getIntent().getStringExtra("solvalor.extra.PAGE_URL");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// Action bar
		titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
		titleBar.setBackActionEnabled(true);
		titleBar.setOnActionTitleBarEventListener(this);
		titleBar.setTitleText(pageTitle);

		contentLayout = (RelativeLayout) findViewById(R.id.webpage_layout_content);
		progressBar = (ProgressBar) findViewById(R.id.webpage_progress_bar);
		webView = (RichWebView) findViewById(R.id.webpage_web_view);
		webView.setProgressBar(progressBar);
		webView.getSettings().setJavaScriptEnabled(true);

		emptyView = (EmptyView) findViewById(R.id.empty_view);
		emptyView.setOnEmptyViewEventListener(this);
		// The empty view starts visible, and loadPage right after decides whether it stays.
		emptyView.setVisibility(View.VISIBLE);
	}

	private void loadPage() {
		// On success the URL is loaded and the content replaces the empty view. Otherwise the
		// content is hidden and the empty view is reset from any loading style to a generic error
		// with text and image.
		if (UiUtil.checkNetwork(this, false)) {
			webView.loadUrl(pageUrl);
			contentLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else {
			contentLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setEmptyViewStyle(EmptyView.STYLE_GENERIC);
			emptyView.setEmptyViewText(R.string.loading_failed);
			emptyView.setEmptyViewImage(R.drawable.ic_network_error);
		}
	}
}
