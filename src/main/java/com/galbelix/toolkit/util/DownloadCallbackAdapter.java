/*
 * Adapts an xUtils file download callback for NetworkClient.download: progress and failure go to
 * the ResponseCallback together with the RequestConfig, and on success the file is first moved
 * from its temporary path to its final place.
 */
package com.galbelix.toolkit.util;

import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

final class DownloadCallbackAdapter extends RequestCallBack<File> {
	
	private final ResponseCallback callback;
	private final RequestConfig request;
	private final String tempPath;
	private NetworkClient client;
	
	DownloadCallbackAdapter(NetworkClient owner, ResponseCallback cb, RequestConfig reqCfg, String targetPath) {
		super();
		callback = cb;
		request = reqCfg;
		tempPath = targetPath;
	}
	
	@Override
	public final void onLoading(long total, long current, boolean uploading) {
		// xUtils passes total before current; the callback receives them as current, then total.
		if (callback != null)
			callback.onProgress(request, current, total);
	}
	
	@Override
	public final void onSuccess(ResponseInfo<File> resp) {
		// Rename file
		StorageUtils.renameFile(tempPath, request.pathName + request.fileName);
		
		if (callback != null)
			callback.onSuccess(request);
	}
	
	@Override
	public final void onFailure(HttpException exception, String errorMsg) {
		if (callback != null)
			callback.onFailure(request, exception);
	}
	
}
