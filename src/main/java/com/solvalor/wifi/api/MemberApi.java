/*
 * Requests the member's bonus and related figures and parses the cached reply into a MemberInfo.
 * The request stores the reply in cache slot 26. parseMemberInfo reads the file at the config's
 * pathName plus fileName, so that config must point at the same slot.
 */
package com.solvalor.wifi.api;

import android.content.Context;
import android.util.Log;

import com.solvalor.wifi.config.ApiUrlBuilder;
import com.solvalor.wifi.helper.AutoLoginDownloader;
import com.solvalor.wifi.manager.CachesManager;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;

import org.json.JSONObject;

/**
 * API for member data.
 */
public class MemberApi {
	
	/**
	 * Member data.
	 */
	public static class MemberInfo {
		public int id = 0;
		public int bonus = 0;
		public int emoney = 0;
		public String timeLeave = null;
	}

	/**
	 * Context.
	 */
	private Context context = null;	

	/**
	 * Constructor.
	 * 
	 * @param context context.
	 */
	public MemberApi(Context context) {
		this.context = context;
	}

	/**
	 * Request member information.
	 *  
	 * @param callback callback.
	 */
	public void requestMemberInfo(ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildUserTipsUrl(context);
		config.pathName = CachesManager.getPathName(context, 26);
		config.fileName = CachesManager.getFileName(26);
		downloader.download(context, config, callback);
	}


	/**
	 * Parse member information.
	 * 
	 * @param config request config.
	 * @return user info.
	 */
	public MemberInfo parseMemberInfo(RequestConfig config) {
		// Null is returned both when the server reports an error and when the file cannot be read
		// or parsed. A non-null value means ResultParser.isSuccess accepted the response.
		MemberInfo member = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);

			if (ResultParser.isSuccess(object)) {
				member = new MemberInfo();
				// The values are read from the top level of the response, next to the status
				// fields, not from a nested object. A missing key gives 0, or an empty string for
				// timeLeave.
				member.id = object.optInt("id");
				member.bonus = object.optInt("bonus");
				member.emoney = object.optInt("emoney");
				member.timeLeave = object.optString("timeLeave");
			} else {
				Logger.log(this, Log.ERROR, "Get member data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse member data failed. Exception: " + e);
			e.printStackTrace();
		}

		return member;
	}
}
