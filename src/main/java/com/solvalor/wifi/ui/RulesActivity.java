/*
 * Shows a page with a back-enabled title bar and a text view that is filled, during onCreate, with
 * the rules text read from the bundled asset About/Rules.txt.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class RulesActivity extends BaseActivity {

	private static final String ABOUT_RULES_PATH = "About/Rules.txt";

	private TextView rulesText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		initViews();
	}

	private void initViews() {
		// Action bar
		titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
		titleBar.setTitleText(R.string.rules);
		titleBar.setBackActionEnabled(true);
		titleBar.setOnActionTitleBarEventListener(this);

		rulesText = (TextView) findViewById(R.id.rules_text_intro);

		// Load text
		loadRulesText();
	}

	private void loadRulesText() {
		// The asset is read on the main thread before the first frame, so a long file delays
		// showing the screen.
		String text = StringUtils.readAssetText(this, ABOUT_RULES_PATH);
		rulesText.setText(text);
	}
}
