/*
 * Adapts an xUtils string request callback for NetworkClient.postWithRequest: start and failure
 * pass straight to the TextCallback, and a successful response body is first saved to the file
 * named by the RequestConfig.
 */
package com.galbelix.toolkit.util;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class CachingPostCallbackAdapter extends RequestCallBack<String> {
	
	private final TextCallback callback;
	private final RequestConfig request;
	private NetworkClient client;
	
	CachingPostCallbackAdapter(NetworkClient owner, TextCallback cb, RequestConfig reqCfg) {
		super();
		callback = cb;
		request = reqCfg;
	}

	@Override
	public final void onStart() {
		if (callback != null)
			callback.onStart();
	}
	
	@Override
	public final void onSuccess(ResponseInfo<String> resp) {
		// Save the response to specified place
		StorageUtils.makeDirs(request.pathName);
		StringUtils.writeTextFile(resp.result, request.getFilePath());
		
		if (callback != null)
			callback.onSuccess(resp);
	}
	
	@Override
	public final void onFailure(HttpException exception, String errorMsg) {
		if (callback != null)
			callback.onFailure(exception, errorMsg);
	}
	
}
