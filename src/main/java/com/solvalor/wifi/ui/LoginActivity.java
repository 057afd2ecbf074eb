/*
 * Collects a user name and password and checks them locally. When they pass, it sends a login
 * request through AccountApi with a LoginCallback that receives the activity, the API object and
 * the request. The other two buttons only open the password reset and registration screens.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.KeyboardUtils;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button loginButton = null;
	private Button forgetPasswordButton = null;
	private Button registerButton = null;
	private EditText nameEditor = null;
	private EditText passwordEditor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_login);
		this.initViews();
	}

	@Override
	public void onClick(View view) {
		if (view == this.loginButton) {
			// The keyboard is hidden on every login press, even when validation then fails.
			KeyboardUtils.hideSoftInput(this);
			this.attemptLogin();
		} else if (view == this.forgetPasswordButton) {
			UiUtil.startActivity(this, PasswordResetActivity.class);
		} else if (view == this.registerButton) {
			UiUtil.startActivity(this, RegisterActivity.class);
		}
	}

	private void initViews() {
		this.titleBar = (ActionTitleBar) this
				.findViewById(R.id.ft_action_title_bar);
		this.titleBar.setOnActionTitleBarEventListener(this);
		this.titleBar.setTitleText(R.string.app_name);

		this.nameEditor = (EditText) this
				.findViewById(R.id.login_editor_name);
		this.passwordEditor = (EditText) this
				.findViewById(R.id.login_editor_password);
		this.loginButton = (Button) this.findViewById(R.id.login_button_login);
		this.loginButton.setOnClickListener(this);
		this.forgetPasswordButton = (Button) this
				.findViewById(R.id.login_button_forget_password);
		this.forgetPasswordButton.setOnClickListener(this);
		this.registerButton = (Button) this
				.findViewById(R.id.login_button_register);
		this.registerButton.setOnClickListener(this);
	}

	/**
	 * Nothing is sent when validation fails, because each failure has already shown its own toast.
	 * The request object is an AccountApi.LoginResult filled with the raw editor text, which is
	 * not trimmed.
	 */
	private void attemptLogin() {
		if (this.validateInput()) {
			AccountApi api = new AccountApi(this);
			AccountApi.LoginResult request = new AccountApi.LoginResult();

			this.showProgress(false);
			request.username = this.nameEditor.getText().toString();
			request.password = this.passwordEditor.getText().toString();

			api.login(request, new LoginCallback(this, api, request));
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which gets one toast: network first, then
	 * a user name with no space character and 3 to 20 characters inclusive, then a password of 6
	 * to 20 characters inclusive. For example, "ab" fails on length, "a b c" fails on the space,
	 * and "abc" with password "12345" fails on the password.
	 */
	private boolean validateInput() {
		boolean fine = false;

		if (UiUtil.checkNetwork(this, true)) {
			String userCode = this.nameEditor.getText().toString();

			if (userCode.contains(" ")) {
				ToastUtils.showToast(this, R.string.account_invalid_user_name);
			} else {
				// The length comes from the editor itself, the same text checked for spaces. Only
				// the space character is rejected, so tabs and other whitespace pass.
				int length = this.nameEditor.length();

				if (length < 3 || length > 20) {
					ToastUtils.showToast(this,
							R.string.account_invalid_user_name);
				} else {
					length = this.passwordEditor.length();

					if (length < 6 || length > 20) {
						ToastUtils.showToast(this,
								R.string.account_invalid_password);
					} else {
						fine = true;
					}
				}
			}
		}

		return fine;
	}
}
