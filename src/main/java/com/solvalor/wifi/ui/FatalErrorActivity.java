/*
 * Shows a web page whose URL comes from the PAGE_URL intent extra, in a WebView with built-in zoom
 * controls. The back key first steps back through WebView history. Once there is none, the back
 * key, like the title-bar back action, finishes this activity and asks ActivityStack to restart
 * the app. onAction does not call the base class, so the title bar's back never takes the default
 * path.
 */
package com.solvalor.wifi.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.galbelix.toolkit.activity.ActivityStack;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class FatalErrorActivity extends BaseActivity {


    /**
     * Stays null when the intent has no extras or no PAGE_URL entry.
     */
    private String pageUrl = null;

    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatal_error);
        readPageUrl();
        setupWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true, so the back key is always reported as handled; every other key returns
        // whatever the base class reports.
        boolean ret = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the hardware back key walks the WebView history; the title-bar back action
                // restarts straight away.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // 在网页中，使用后退按钮等同于重启App
                    final ActivityStack stack = ActivityStack.getInstance();
                    // This activity is finished before the restart is requested, in both back
                    // paths.
                    stack.finishActivity(this);
                    stack.restartApp(this);
                }
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    /** @Override ActionTitleBar.OnActionTitleBarEventListener interface */
    @Override
    public void onAction(int action, Object object) {
        switch (action) {
            // Back does the same finish-and-restart as the back key. Unlike the other screens,
            // no action reaches super.onAction.
            case ActionTitleBar.ACTION_BACK:
                final ActivityStack stack = ActivityStack.getInstance();
                stack.finishActivity(this);
                stack.restartApp(this);
                break;
        }
    }

    // 从Intent中读取要显示的页面的Url
    private void readPageUrl() {
        final Bundle args = getIntent().getExtras();
        if (args != null) {
            pageUrl = args.getString("solvalor.extra.PAGE_URL");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The title bar shows the app name, and its back taps reach onAction above.
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.app_name);

        webView = (WebView) findViewById(R.id.fatal_web_view);
        // 提供缩放按钮。
        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // Relies on readPageUrl having run first, as onCreate arranges, so the field is filled
        // before loading.
        webView.loadUrl(pageUrl);
    }

}
