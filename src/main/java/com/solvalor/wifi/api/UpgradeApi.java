/*
 * Checks whether an app update exists for a given version code and reads the reply into an
 * UpgradeInfo. downloadUpgradeData writes the server reply to cache slot 1 through
 * AutoLoginDownloader. parseUpgradeData reads the file at the path of the config handed to the
 * listener.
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

public class UpgradeApi {

	private Context context = null;
	
	/**
	 * Booleans missing from the reply are false and strings are empty, because of how optBoolean
	 * and optString fall back.
	 */
	public static class UpgradeInfo {
		public int versionCode = 0;
		public boolean forceUpdate = false;
		public boolean fatalError = false;
		
		public String version = null;
		public String intro = null;
		public String downUrl = null;
		public String fatalUrl = null;
	}
	
	public UpgradeApi(Context context) {
		this.context = context;
	}
	
	public void downloadUpgradeData(int versionCode, ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		// Only the version code goes into the URL; the context is used just for the cache path.
		config.url = ApiUrlBuilder.buildCheckUpdateUrl(versionCode);
		config.pathName = CachesManager.getPathName(context, 1);
		config.fileName = CachesManager.getFileName(1);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Returns null on a read error, bad JSON or a non-zero code; unlike some sibling parsers it
	 * takes the path from getFilePath.
	 */
	public UpgradeInfo parseUpgradeData(RequestConfig config) {
		UpgradeInfo upgradeInfo = null;
		
		try {
			String filename = config.getFilePath();
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			if (ResultParser.isSuccess(jsonObj)) {
				upgradeInfo = new UpgradeInfo();
				
				upgradeInfo.versionCode = jsonObj.optInt("versionCode");
				upgradeInfo.forceUpdate = jsonObj.optBoolean("forceUpdate");
				upgradeInfo.fatalError = jsonObj.optBoolean("fatalError");
				upgradeInfo.version = jsonObj.optString("version");
				upgradeInfo.intro = jsonObj.optString("intro");
				upgradeInfo.downUrl = jsonObj.optString("downUrl");
				upgradeInfo.fatalUrl = jsonObj.optString("fatalUrl");
				
			} else {
				String error = ResultParser.describeError(jsonObj);
				Logger.log(this, Log.ERROR, "Get upgrade data failed. Error: " + error);
			}
		} catch (Exception e) {
			upgradeInfo = null;
			// Logged without a tag or stack trace, unlike the non-success branch above.
			Logger.logUntagged(Log.ERROR, "Parse upgrade data failed. Exception: " + e);
		}
		
		return upgradeInfo;
	}
}
