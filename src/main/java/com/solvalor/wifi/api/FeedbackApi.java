package com.solvalor.wifi.api;

import android.content.Context;
import android.util.Log;

import com.solvalor.wifi.config.ApiUrlBuilder;
import com.solvalor.wifi.helper.AutoLoginDownloader;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * API for feedback actions.
 */
public class FeedbackApi {

	/**
	 * Context.
	 */
	private Context context = null;	

	/**
	 * Constructor.
	 * 
	 * @param context context.
	 */
	public FeedbackApi(Context context) {
		this.context = context;
	}

	/**
	 * Submit feedback.
	 *  
	 * @param content feedback content.
	 * @param callback callback.
	 */
	public void submitFeedback(String content, TextCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		// Sent as request parameters to the common API URL. No response file is written.
		RequestParams params = ApiUrlBuilder.buildSuggestParams(context, content);
		downloader.sendRequest(ApiUrlBuilder.getApiUrl(), params, callback);
	}


	/**
	 * Parse feedback submitting result.
	 * 
	 * @param data result text.
	 * @return result.
	 */
	public ResultParser.BaseResult parseFeedbackResult(String data) {
		ResultParser.BaseResult result = null;

		try {
			// Null or non-JSON reply text ends in the catch and gives a null result. Otherwise the
			// server status is returned.
			JSONObject object = new JSONObject(data);
			result = ResultParser.parseResult(object);
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse feedback data failed. Exception: " + e);
			e.printStackTrace();
		}

		return result;
	}
}
