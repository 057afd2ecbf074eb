/*
 * Password-reset screen: a user name and a mail address are validated locally, then
 * AccountApi.resetPassword is sent with a PasswordResetCallback while a progress indicator shows.
 * Only the first failing check shows a toast.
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
import com.galbelix.toolkit.util.EmailUtil;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

    private EditText userNameEdit = null;
    private EditText mailEdit = null;
    private Button resetButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_reset);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == resetButton) {
            submit();
        }
    }

    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.account_reset_password);

        userNameEdit = (EditText) findViewById(R.id.password_editor_user_name);
        mailEdit = (EditText) findViewById(R.id.password_editor_mail);
        resetButton = (Button) findViewById(R.id.password_button_reset);
        resetButton.setOnClickListener(this);
    }

    /**
     * The fields are read only after validation passes, so the request carries exactly what was
     * checked.
     */
    private void submit() {
        if (validateInputs()) {
            AccountApi api = new AccountApi(this);
            String userName = userNameEdit.getText().toString();
            String mail = mailEdit.getText().toString();
            showProgress(false);
            api.resetPassword(userName, mail, new PasswordResetCallback(this, api));
        }
    }

    /**
     * Offline it returns false before any field check. The user name must contain no space and be
     * 3 to 20 characters, counted with EditText.length(), which equals the text length. So "ab"
     * fails, "abc" passes, and "a b" fails on the space test first. The mail address is checked
     * last, with EmailUtil.isValidEmail.
     */
    private boolean validateInputs() {
        if (UiUtil.checkNetwork(this, true)) {
            String userName = userNameEdit.getText().toString();

            if (userName.contains(" ")) {
                ToastUtils.showToast(this, R.string.account_invalid_user_name);
                return false;
            }
            int length = userNameEdit.length();
            if (length < 3 || length > 20) {
                ToastUtils.showToast(this, R.string.account_invalid_user_name);
                return false;
            } else if (!EmailUtil.isValidEmail(mailEdit.getText().toString())) {
                ToastUtils.showToast(this, R.string.account_invalid_mail_address);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
