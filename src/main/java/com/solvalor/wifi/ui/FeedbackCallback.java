/*
 * Handles the reply to a feedback post. FeedbackApi parses the response text. A successful result
 * shows a confirmation toast and closes the feedback screen. Any other result shows the server
 * message and leaves the screen open.
 */
package com.solvalor.wifi.ui;

import android.util.Log;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.FeedbackApi;
import com.solvalor.wifi.api.ResultParser.BaseResult;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.ToastUtils;
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 回调
 */
class FeedbackCallback implements TextCallback {
	
	final FeedbackActivity activity;
	private final FeedbackApi api;
	
	FeedbackCallback(FeedbackActivity activity, FeedbackApi api) {
		this.activity = activity;
		this.api = api;
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onSuccess(com.lidroid.xutils.http.ResponseInfo)
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		BaseResult result = api.parseFeedbackResult(responseInfo.result);
		if(result.isSuccessful()) {
			ToastUtils.showToast(activity.getApplicationContext(), R.string.feedback_commit_success);
			// The toast uses the application context, so it is not tied to the activity that
			// finish closes.
			activity.finish();
		} else {
			// The raw message field is shown here, not getDisplayMessage as in the other
			// callbacks.
			ToastUtils.showToastText(activity.getApplicationContext(), result.message);
		}
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onFailure(com.lidroid.xutils.exception.HttpException, java.lang.String)
	 */
	@Override
	public void onFailure(HttpException e, String jsonStr) {
		// A failed post is only logged: no toast appears and the screen stays open.
		Logger.log(this, Log.ERROR, "Post feedback data failed. Exception: " + e);
	}

	/* (non-Javadoc)
	 * @see com.galbelix.toolkit.util.request.TextCallback#onStart()
	 */
	@Override
	public void onStart() {
		
	}
	
}
