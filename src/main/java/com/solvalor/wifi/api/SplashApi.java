/*
 * Fetches splash-screen metadata and then the splash image it points to, as a two-step chain with
 * no callback to the caller. downloadSplashData stores the metadata in cache slot 0.
 * SplashDataListener then calls downloadSplashLogo, which rereads that file through
 * parseSplashData. It downloads the image into the same cache directory, under a name derived from
 * its URL, and skips the download when that file is already readable. SplashLogoListener only logs
 * failures.
 */
package com.solvalor.wifi.api;

import android.content.Context;
import android.util.Log;

import com.solvalor.wifi.config.ApiUrlBuilder;
import com.solvalor.wifi.helper.AutoLoginDownloader;
import com.solvalor.wifi.manager.CachesManager;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.StorageUtils;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;

import org.json.JSONObject;

public class SplashApi {
	
	private Context context = null;
	
	public static class SplashInfo {
		public int id = 0;
		public String url = null;
		public String startDate = null;
		public String endDate = null;
	}

	public SplashApi(Context context) {
		this.context = context;
	}
	
	/**
	 * phoneNum goes into the URL; completion is handled internally by SplashDataListener, so the
	 * caller gets no notice.
	 */
	public void downloadSplashData(String phoneNum) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = ApiUrlBuilder.buildBootImageUrl(phoneNum);
		config.pathName = CachesManager.getPathName(context, 0);
		config.fileName = CachesManager.getFileName(0);
		
		down.download(context, config, new SplashDataListener(this));
	}
	
	/**
	 * Reads the fixed slot-0 path rather than a passed config, so it can be called at any time. It
	 * returns null when the file is missing or malformed, or when the code is non-zero. Dates stay
	 * as raw strings.
	 */
	public SplashInfo parseSplashData() {
		SplashInfo splashInfo = null;
		
		try {
			String filename = CachesManager.getPathFileName(context, 0);
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			if (ResultParser.isSuccess(jsonObj)) {
				splashInfo = new SplashInfo();
				
				splashInfo.id = jsonObj.optInt("id");
				splashInfo.url = jsonObj.optString("url");
				splashInfo.startDate = jsonObj.optString("startDate");
				splashInfo.endDate = jsonObj.optString("endDate");
				
			} else {
				String error = ResultParser.describeError(jsonObj);
				Logger.log(this, Log.ERROR, "Get splash data failed. Error message: " + error);
			}
		} catch (Exception e) {
			splashInfo = null;
			Logger.log(this, Log.ERROR, "Parse splash data failed. Exception: " + e);
		}
		
		return splashInfo;
	}
	
	/**
	 * Package-private entry point used by SplashDataListener after the metadata download succeeds;
	 * it does nothing when the metadata cannot be parsed.
	 */
	final void downloadSplashLogo() {
		SplashInfo splashInfo = parseSplashData();
		if (splashInfo != null) {
			AutoLoginDownloader down = new AutoLoginDownloader();
			RequestConfig config = new RequestConfig();
			
			config.url = splashInfo.url;
			config.pathName = CachesManager.getPathName(context, 0);
			// Naming the file after the image URL means a changed URL misses the cache check
			// below, while an unchanged one is skipped.
			config.fileName = StringUtils.getFileName(config.url);
			
			// only download the logo when it is not cached yet
			if (!StorageUtils.isFileReadableIn(config.pathName, config.fileName)) {
				down.download(context, config, new SplashLogoListener(this));
			}
		}
	}
}
