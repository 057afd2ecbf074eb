/*
 * Forwards xUtils string request events (start, success and failure) unchanged to a
 * NetworkClient.TextCallback, skipping each one when no callback was given; NetworkClient.post
 * uses it for plain posts that save nothing.
 */
package com.galbelix.toolkit.util;

import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class PostCallbackAdapter extends RequestCallBack<String> {
	
	private final TextCallback callback;
	private NetworkClient client;
	
	PostCallbackAdapter(NetworkClient owner, TextCallback cb) {
		super();
		callback = cb;
	}

	@Override
	public final void onStart() {
		if (callback != null)
			callback.onStart();
	}
	
	@Override
	public final void onSuccess(ResponseInfo<String> resp) {
		if (callback != null)
			callback.onSuccess(resp);
	}
	
	@Override
	public final void onFailure(HttpException exception, String errorMsg) {
		if (callback != null)
			callback.onFailure(exception, errorMsg);
	}
	
}
