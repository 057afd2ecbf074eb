/*
 * Collects a feedback text and sends it through FeedbackApi, with FeedbackCallback handling the
 * server reply. A submit click hides the soft keyboard, then sends only if the network check
 * passes and the editor is not empty; an empty editor shows a toast instead.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.FeedbackApi;
import com.solvalor.wifi.app.BaseActivity;
import com.galbelix.toolkit.util.KeyboardUtils;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.widget.ActionTitleBar;
import com.solvalor.wifi.helper.UiUtil;

/**
 * 用户意见反馈界面。
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton = null;
    private EditText contentEditor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    /** @Override View.OnClickListener interface */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Hidden before validation, so the keyboard closes even when nothing is sent.
            KeyboardUtils.hideSoftInput(this);
            submitFeedback();
        }
    }

    private void initViews() {
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.feedback);

        contentEditor = (EditText) findViewById(R.id.feedback_editor_content);
        submitButton = (Button) findViewById(R.id.feedback_button_commit);
        submitButton.setOnClickListener(this);
    }

    // 向服务器提交用户反馈信息
    private void submitFeedback() {
        if (isContentValid()) {
            final FeedbackApi feedbackApi = new FeedbackApi(this);
            // The editor text is sent as typed, with no trimming. A fresh FeedbackApi is made for
            // each submit and also handed to the callback.
            feedbackApi.submitFeedback(contentEditor.getText().toString(),
                    new FeedbackCallback(this, feedbackApi));
        }
    }

    // 检查网络是否可用，以及用户反馈内容是否为空。
    private boolean isContentValid() {
        boolean valid = false;

        // The network check comes first; if it fails, the content is not checked and the
        // empty-text toast does not appear.
        if (UiUtil.checkNetwork(this, true)) {
            // Counts characters as typed, so text made only of spaces counts as valid.
            if (contentEditor.length() == 0) {
                ToastUtils.showToast(this, R.string.feedback_invalid_content);
            } else {
                valid = true;
            }
        }

        return valid;
    }

}
