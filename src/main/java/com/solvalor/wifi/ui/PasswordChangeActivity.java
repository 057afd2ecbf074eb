/*
 * Screen for changing the account password: three fields are checked locally, then
 * AccountApi.changePassword is called with the old and new password and a PasswordChangeCallback
 * for the outcome. Validation stops at the first failed rule, so the user sees one toast at a
 * time.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.api.AccountApi.Credentials;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton = null;
    private EditText oldPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText confirmPasswordEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_change);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        }
    }

    /**
     * titleBar is not declared in this class, so it comes from BaseActivity; the activity
     * registers itself as the title bar's event listener.
     */
    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.account_change_password);

        oldPasswordEdit = (EditText) findViewById(R.id.password_editor_password_old);
        newPasswordEdit = (EditText) findViewById(R.id.password_editor_password_i);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_editor_password_ii);

        submitButton = (Button) findViewById(R.id.password_button_change);
        submitButton.setOnClickListener(this);
    }

    /**
     * Only the old and new passwords go into Credentials, since validateInputs has already used
     * the confirmation. showProgress is called before the request, and the callback also receives
     * the api and the credentials.
     */
    private void submit() {
        if (validateInputs()) {
            AccountApi api = new AccountApi(this);
            Credentials credentials = new Credentials();
            credentials.oldPassword = oldPasswordEdit.getText().toString();
            credentials.newPassword = newPasswordEdit.getText().toString();
            showProgress(false);
            api.changePassword(credentials, new PasswordChangeCallback(this, api, credentials));
        }
    }

    /**
     * The network check comes first, so offline the method returns false without reading the
     * fields. Both passwords must be 6 to 20 characters long: 5 or 21 fails, while 6 and 20 pass.
     * The confirmation match is checked only after both lengths pass.
     */
    private boolean validateInputs() {
        if (UiUtil.checkNetwork(this, true)) {
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();

            if (oldPassword.length() < 6 || oldPassword.length() > 20) {
                ToastUtils.showToast(this, R.string.account_invalid_password_old);
                return false;
            } else if (newPassword.length() < 6 || newPassword.length() > 20) {
                ToastUtils.showToast(this, R.string.account_invalid_password);
                return false;
            } else {
                if (!newPassword.equals(confirmPassword)) {
                    ToastUtils.showToast(this, R.string.account_password_confirm_error);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

}
