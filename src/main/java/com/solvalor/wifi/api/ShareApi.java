/*
 * Requests the share endpoint and reads back only the common status from the cached reply.
 * downloadShareData writes to cache slot 30. parseShareData reads the file named by the config the
 * listener receives and returns a ResultParser.BaseResult.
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

public class ShareApi {
	
	private Context context = null;

	public ShareApi(Context context) {
		this.context = context;
	}
	
	public void downloadShareData(ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		// Apart from the listener, nothing but the context goes into the URL.
		config.url = ApiUrlBuilder.buildShareAddUrl(context);
		config.pathName = CachesManager.getPathName(context, 30);
		config.fileName = CachesManager.getFileName(30);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Null only on a read or JSON failure; a reply with a non-zero code still comes back as a
	 * result, so callers must test isSuccessful themselves.
	 */
	public ResultParser.BaseResult parseShareData(RequestConfig config) {
		ResultParser.BaseResult result = null;
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			result = ResultParser.parseResult(jsonObj);
		} catch (Exception e) {
			result = null;
			Logger.log(this, Log.ERROR, "Parse share data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return result;
	}

}
