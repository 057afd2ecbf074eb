/*
 * Wraps one xUtils HttpUtils instance to post form data and download files, turning library
 * callbacks into TextCallback or ResponseCallback calls through the adapter classes. download and
 * postWithRequest act only with a Context that passes ContextValidator, and they report the
 * unavailable-network message through the callback when NetworkChecker finds no network; plain
 * post skips both checks. Files are addressed by RequestConfig.pathName joined directly to
 * fileName.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.util.Log;

import com.galbelix.toolkit.common.ContextValidator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class NetworkClient {
	
	private static final String TEMP_SUFFIX = ".monster";
	
	private static final String NETWORK_UNAVAILABLE_MESSAGE = "Network unavailable";
	
	/**
	 * This field is static, so calling setDebug, or setEnabled on any instance, turns request
	 * logging on for every instance.
	 */
	private static boolean debugEnabled = false;
	
	/**
	 * Holds only the latest download: each download call replaces it, and cancel stops only that
	 * one, never a post.
	 */
	private HttpHandler<File> downloadHandler = null;
	private final HttpUtils httpUtils = new HttpUtils();
	
	/**
	 * 设置HTTP访问参数
	 * @param ua {@link String}
	 */
	public void configUserAgent(String ua) {
		httpUtils.configUserAgent(ua);
	}
	
	public void setUserAgent(String ua) {
		configUserAgent(ua);
	}
	
	public void setEnabled(boolean enabled) {
		setDebug(enabled);
	}
	
	public void sendRequest(String url, RequestParams params, TextCallback callback) {
		post(url, params, callback);
	}
	
	public static void setDebug(boolean debug) {
		debugEnabled = debug;
	}
	
	/**
	 * With an invalid Context nothing happens and no callback fires. The directory is created
	 * before the network check, and the file is written to its final name plus TEMP_SUFFIX, which
	 * DownloadCallbackAdapter removes by renaming on success.
	 */
	public void download(Context context, RequestConfig request, ResponseCallback callback) {
		if (debugEnabled)
			Logger.log(this, Log.INFO, "Download data from URL(" + request.url + ")");
		
		if (ContextValidator.isValid(context)) {
			StorageUtils.makeDirs(request.pathName);
			
			if (NetworkChecker.isNetworkAvailable(context)) {
				final String tmpFile = request.pathName + request.fileName + TEMP_SUFFIX;
				downloadHandler = httpUtils.download(request.url, tmpFile,
						new DownloadCallbackAdapter(this, callback, request, tmpFile));
			} else {
				if (callback != null)
					callback.onFailure(request, new Exception(NETWORK_UNAVAILABLE_MESSAGE));
			}
		}
	}
	
	public void post(String url, RequestParams params, TextCallback callback) {
		if (debugEnabled) {
			Logger.log(this, Log.INFO, "Post data to URL(" + url + ")");
			if (params != null)
				Logger.log(this, Log.DEBUG, "--Post Params: " + params.dumpBodyParams());
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new PostCallbackAdapter(this, callback));
	}
	
	/**
	 * On success the response body is also saved to request.getFilePath() by
	 * CachingPostCallbackAdapter; with no network, onFailure is called at once, before any
	 * onStart.
	 */
	public void postWithRequest(Context context, RequestConfig request, TextCallback callback) {
		if (debugEnabled) {
			Logger.log(this, Log.INFO, "Post data to URL(" + request.url + ")");
			if (request != null && request.params != null)
				Logger.log(this, Log.DEBUG, "--Post Params: " + request.params.dumpBodyParams());
		}
		
		if (ContextValidator.isValid(context)) {
			if (NetworkChecker.isNetworkAvailable(context)) {
				httpUtils.send(HttpRequest.HttpMethod.POST, request.url, request.params,
						new CachingPostCallbackAdapter(this, callback, request));
			} else {
				if (callback != null)
					callback.onFailure(new HttpException(NETWORK_UNAVAILABLE_MESSAGE), NETWORK_UNAVAILABLE_MESSAGE);
			}
		}
	}
	
	public void cancel() {
		if (downloadHandler != null)
			downloadHandler.cancel(true);
	}
	
	/**
	 * Request description, include http params and cache directory and file
	 * name.
	 * 
	 */
	public static class RequestConfig {

		// Http request url
		public String url;
		// Target directory
		public String pathName;
		// File name
		public String fileName;
		// Http post params
		public RequestParams params;

		/**
		 * pathName is concatenated with fileName as is, so it needs a trailing separator: "dir/"
		 * and "a.txt" give "dir/a.txt".
		 */
		public String getFilePath() {
			return pathName + fileName;
		}

		public boolean exists() {
			return StorageUtils.isFileReadableIn(pathName, fileName);
		}

		/**
		 * Returns what StringUtils.readFileText gives for the full file path, not the path itself.
		 */
		public String resolvePath(Context context) {
			return StringUtils.readFileText(context, getFilePath());
		}

	}

	/**
	 * For download request.
	 * 
	 */
	public static interface ResponseCallback {

		public void onSuccess(RequestConfig request);

		public void onProgress(RequestConfig request, long progress, long totals);

		public void onFailure(RequestConfig request, Exception exception);

	}

	/**
	 * For post request.
	 * 
	 */
	public static interface TextCallback {

		public void onStart();

		public void onSuccess(ResponseInfo<String> resp);

		public void onFailure(HttpException exception, String message);

	}

}
