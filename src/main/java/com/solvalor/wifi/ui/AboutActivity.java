/*
 * Shows the about screen: the installed version name, put into a formatted string resource, and a
 * help text read from an asset file. The title bar has back and share actions. Sharing also starts
 * a server request for share data, whose reply goes to AboutDownloadListener.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.ShareApi;
import com.solvalor.wifi.app.BaseActivity;
import com.galbelix.toolkit.share.ShareManager;
import com.galbelix.toolkit.util.PackageUtils;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

/**
 * 关于界面。
 * 提供应用的使用说明，以及软件版本等信息。
 */
public class AboutActivity extends BaseActivity {

    /**
     * A path inside the app's assets, read once in loadContent.
     */
    private static final String INTRO_PATH = "About/Intro.txt";

    /**
     * Both are null until initViews finds them, so loadContent must run after that lookup.
     */
    private TextView versionText = null;
    private TextView introText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    public void onAction(int action, Object object) {

        switch (action) {
            // The custom action does two things: it opens a local share with the share_content
            // text, and it also asks the server for share data.
            case ActionTitleBar.ACTION_CUSTOM:
                // 分享
                ShareManager shareManager = new ShareManager(this);
                // The only field set is title, filled with the share_content string.
                ShareManager.ShareContent shareContent = new ShareManager.ShareContent();
                shareContent.title = getString(R.string.share_content);
                shareManager.share(this, shareContent);

                shareApp();
                break;
        }

        // Every action, handled above or not, is then passed on to BaseActivity.onAction.
        super.onAction(action, object);
    }

    private void initViews() {
        // titleBar is inherited from BaseActivity. Registering this activity as the listener is
        // what routes title-bar taps to onAction.
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setCustomActionEnabled(true);
        titleBar.setCustomActionImageResource(R.drawable.action_button_share);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.about);

        versionText = (TextView) findViewById(R.id.about_text_version);
        introText = (TextView) findViewById(R.id.about_text_intro);

        // Called last, once both TextViews have been found.
        loadContent();
    }

    private void loadContent() {
        String version = PackageUtils.getVersionName(this);
        // The version name from the installed package fills the placeholder in
        // about_version_format.
        versionText.setText(getString(R.string.about_version_format, version));

        // 读取资源文件中的说明信息。
        String intro = StringUtils.readAssetText(this, INTRO_PATH);
        introText.setText(intro);
    }

    // 向服务端请求分享数据
    private void shareApp() {
        // A new ShareApi for each tap; the listener holds this activity for when the reply
        // arrives.
        final ShareApi shareApi = new ShareApi(this);
        shareApi.downloadShareData(new AboutDownloadListener(this));
    }

}
