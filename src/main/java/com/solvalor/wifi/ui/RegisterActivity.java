/*
 * Collects a new account's name, password twice, phone and mail, checks them locally, and only
 * then sends them through AccountApi. A click on the register button runs validateForm. When every
 * check passes, a progress indicator is shown and a RegisterInfo built from the fields goes to
 * AccountApi.register, whose outcome is handled by RegisterResultListener with the same api
 * instance.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.EmailUtil;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class RegisterActivity extends BaseActivity implements OnClickListener {

    /* Register form views */
    private Button registerButton = null;
    private EditText nameEditor = null;
    private EditText passwordEditor = null;
    private EditText confirmPasswordEditor = null;
    private EditText phoneEditor = null;
    private EditText mailEditor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            submitRegistration();
        }
    }

    /**
     * titleBar is a field inherited from BaseActivity, and the activity itself receives its
     * events.
     */
    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.account_register);

        nameEditor = (EditText) findViewById(R.id.register_editor_name);

        passwordEditor = (EditText) findViewById(R.id.register_editor_password_i);
        confirmPasswordEditor = (EditText) findViewById(R.id.register_editor_password_ii);

        phoneEditor = (EditText) findViewById(R.id.register_editor_phone);
        mailEditor = (EditText) findViewById(R.id.register_editor_mail);

        registerButton = (Button) findViewById(R.id.register_button_register);
        registerButton.setOnClickListener(this);
    }

    /**
     * Nothing is sent unless validateForm passes, and the confirm password never reaches the
     * request.
     */
    private void submitRegistration() {
    	if (validateForm()) {
    		AccountApi api = new AccountApi(this);
        	AccountApi.RegisterInfo info = new AccountApi.RegisterInfo();
    		showProgress(true);
    		info.username = nameEditor.getText().toString();
    		info.password = passwordEditor.getText().toString();
    		info.email = mailEditor.getText().toString();
    		info.phone = phoneEditor.getText().toString();
    		api.register(info, new RegisterResultListener(this, api));
    	}
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast for it,
     * so the user sees at most one message per tap. The order is network, user name, password
     * length, password match, phone, then mail. Example: the name "ab" fails the 3 to 20 length
     * check, and the later fields are not looked at.
     */
    private boolean validateForm() {
    	boolean result = false;

    	// Check network
    	if (UiUtil.checkNetwork(this, true)) {
    		// Check field of account
    		String account = nameEditor.getText().toString();
    		// Any space, even inside an otherwise valid 3 to 20 character name, gives the same
    		// invalid-name message as a bad length.
    		if (account.contains(" ")) {
    			ToastUtils.showToast(this, R.string.account_invalid_user_name);
    		}
    		else {
    			int length = account.length();
    			if (length < 3
    					|| length > 20) {
    				ToastUtils.showToast(this, R.string.account_invalid_user_name);
    			}
    			else {
	    			// Check field of password
	    			length = passwordEditor.length();
	    			if (length < 6
	    					|| length > 20) {
	    				ToastUtils.showToast(this, R.string.account_invalid_password);
	    			}
	    			else if (!passwordEditor.getText().toString().equals(confirmPasswordEditor.getText().toString())) {
	    				// Check if password and confirmed password are same
	    				ToastUtils.showToast(this, R.string.account_password_confirm_error);
	    			}
	    			else {
	    				// Check if phone number is correct
	    				if (!EmailUtil.isPhoneNumber(phoneEditor.getText().toString())) {
	    					ToastUtils.showToast(this, R.string.account_invalid_phone_number);
	    				}
	    				// Check if mail address is correct
	    				else if (!EmailUtil.isMailAddress(mailEditor.getText().toString())) {
	    					ToastUtils.showToast(this, R.string.account_invalid_mail_address);
	    				}
	    				else {
	    					result = true;
	    				}
	    			}
    			}
    		}
    	}

    	return result;
    }
}
