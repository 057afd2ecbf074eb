/*
 * A WebView that enables JavaScript and single-column layout, routes link navigation through
 * handleUrl, reports long presses on images and can drive an optional progress bar. Its two
 * clients are created once per view and installed in the constructor when the context is valid.
 * LinkWebViewClient forwards each navigation to handleUrl, and ProgressChromeClient pushes load
 * progress to the bound bar. Each long press stores its hit-test result, so getHitImageUrl returns
 * the image address from the latest one.
 */
package com.galbelix.toolkit.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galbelix.toolkit.resources.ResourceUtils;
import com.galbelix.toolkit.common.ContextValidator;

public class RichWebView extends WebView implements OnLongClickListener {
	private static final String GEO_SCHEME = "geo:";
	private static final String TEL_SCHEME = "tel:";
	private static final String MAILTO_SCHEME = "mailto:";
	
	/**
	 * When true, handleUrl consumes each URL itself; when false, navigation falls back to
	 * WebViewClient's default handling.
	 */
	private boolean overrideUrlLoadingEnabled = true;
	private HitTestResult lastHitTestResult = null;
	private OnRichWebViewEventListener listener = null;
	
	private final LinkWebViewClient linkClient = new LinkWebViewClient();
	private final ProgressChromeClient progressClient = new ProgressChromeClient();
	
	public RichWebView(Context context) {
		this(context, null);
	}
	
	public RichWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (ContextValidator.isValid(context)) {
			setWebViewClient(linkClient);
			setWebChromeClient(progressClient);
			setupWebSettings();
			setOnLongClickListener(this);
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		lastHitTestResult = getHitTestResult();
		if (isImageResult(lastHitTestResult) && listener != null) {
			// The listener's boolean result is not used, and the long press is consumed either way
			// by returning true.
			listener.onRichWebViewLongPress(this, lastHitTestResult.getExtra());
		}
		return true;
	}

	// 接口调用
	
	public void setOnRichWebViewEventListener(OnRichWebViewEventListener listener) {
		this.listener = listener;
	}
	
	public void setProgressBar(ProgressBar progressBar) {
		progressClient.bindProgressBar(progressBar);
	}
	
	public void setOverrideUrlLoadingEnabled(boolean enabled) {
		this.overrideUrlLoadingEnabled = enabled;
	}
	
	/**
	 * url must be non-null. With overriding on, geo: and mailto: URLs are swallowed with no
	 * action, tel: opens a dial prompt and anything else loads in this view. All of these return
	 * true, so the WebView does not load the URL itself. Example: tel:12345 passes 12345 to
	 * showDialPrompt.
	 */
	public boolean handleUrl(String url) {
		if (overrideUrlLoadingEnabled) {
			if (!url.startsWith(GEO_SCHEME)) {
				// 处理打电话
				if (url.startsWith(TEL_SCHEME)) {
					String number = url.substring(TEL_SCHEME.length());
					showDialPrompt(number);
				}
				// 默认操作
				else if (!url.startsWith(MAILTO_SCHEME)) {
					loadUrl(url);
				}
			}
			return true;
		}
		return false;
	}
	
	/** 
	 * 在点击了确定是图片链接时，返回被点击的图片链接地址；否则返回null
	 * 
	 * @return 图片地址或null
	 */
	public String getHitImageUrl() {
		return isImageResult(lastHitTestResult) ? lastHitTestResult.getExtra() : null;
	}
	
	// 私有方法
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebSettings() {
		WebSettings settings = getSettings();
		if (settings != null) {
			settings.setJavaScriptEnabled(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
	}
	
	/**
	 * Callers pass lastHitTestResult; the result is true only for the three image hit types and
	 * false for null.
	 */
	private boolean isImageResult(HitTestResult result) {
		if (result != null) {
			int hitTestType = lastHitTestResult.getType();
			if (hitTestType == HitTestResult.IMAGE_TYPE ||
					hitTestType == HitTestResult.IMAGE_ANCHOR_TYPE ||
					hitTestType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The title and the message format are found by resource name, and the number fills the
	 * message format. OK hands this view and the number to LinkClickListener, and Cancel just
	 * closes the dialog.
	 */
	private void showDialPrompt(String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(ResourceUtils.getStringRes(getContext(), "ft_dialog_title_warning"));
		int messageResId = ResourceUtils.getStringRes(getContext(), "ft_dialog_message_dial_format");
		builder.setMessage(getContext().getString(messageResId, number));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok, new LinkClickListener(this, number));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}
	
	public static class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The cast requires this client to be attached only to a RichWebView; a null view
			// falls back to the default handling.
			final RichWebView richWebView = (RichWebView)view;
			return richWebView != null && richWebView.handleUrl(url)
					? true
					: super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	public static class ProgressChromeClient extends WebChromeClient {
		private ProgressBar progressBar = null;
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
				// Example: with a max of 100, progress 100 hides the bar and any lower value shows
				// it again, so a new page load brings it back.
				if (newProgress == progressBar.getMax()) {
					progressBar.setVisibility(GONE);
				}
				else {
					progressBar.setVisibility(VISIBLE);
				}
			}
		}
		
		public void bindProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
	}
	
	/** 
	 * <p>RichWebView事件监听器，在RichWebView的图片上长按时，将调用该接口的方法<br>
	 *
	 */
	public interface OnRichWebViewEventListener {
		/** 
		 * <p>当在RichWebView的图片上发生长按时，将调用该方法
		 * 
		 * @param webView 点击事件发生的RichWebView引用
		 * @param imageUrl 图片地址引用
		 */
		public boolean onRichWebViewLongPress(RichWebView webView, String imageUrl);
	}
}
