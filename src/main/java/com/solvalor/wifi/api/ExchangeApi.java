/*
 * Runs two server actions through AutoLoginDownloader: fetching the list of exchange items and
 * exchanging one item. Each response is written to a cache file chosen by CachesManager, and a
 * matching parser reads that file back. Each request builds its own RequestConfig and does not
 * return it. The parser therefore needs a config with the same pathName and fileName, and it can
 * only succeed once the download has written that file. The list parser always returns a list,
 * while the exchange parser returns null when the file cannot be read.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API for exchanging.
 */
public class ExchangeApi {

	/**
	 * Exchange item information.
	 */
	public static class ExchangeItem {
		/**
		 * These keep the org.json defaults when a key is absent: 0 for id and price, and an empty
		 * string for the text fields.
		 */
		public int id = 0;
		public int price = 0;
		public String name = null;
		public String description = null;
		public String image = null;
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
	public ExchangeApi(Context context) {
		this.context = context;
	}

	/**
	 * Request exchange item list.
	 *  
	 * @param callback callback.
	 */
	public void requestExchangeItems(ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildExchangeListUrl(context);
		// Cache slot 21 decides where the list response is stored, and parseExchangeItems must be
		// given a config pointing at this same path and file name.
		config.pathName = CachesManager.getPathName(context, 21);
		config.fileName = CachesManager.getFileName(21);
		downloader.download(context, config, callback);
	}
	
	/**
	 * Parse exchange item list.
	 * 
	 * @param config request config.
	 * @return exchange items list.
	 */
	public ArrayList<ExchangeItem> parseExchangeItems(RequestConfig config) {
		// This is created before the try so callers always get a list, never null. It stays empty
		// on a server error, a missing contents array or an unreadable file.
		ArrayList<ExchangeItem> resultData = new ArrayList<ExchangeItem>();
		
		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);

			// Data parsing.
			boolean success = ResultParser.isSuccess(object);
			
			if (success) {
				JSONArray array = object.optJSONArray("contents");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// getJSONObject throws when an element is not an object, and the catch
						// below then returns the items parsed so far. For example, an array of
						// object, object, number yields two items.
						JSONObject itemObject = array.getJSONObject(i);
						ExchangeItem item = new ExchangeItem();
						item.id = itemObject.optInt("id");
						item.price = itemObject.optInt("price");
						item.name = itemObject.optString("name");
						item.description = itemObject.optString("description");
						item.image = itemObject.optString("image");
						resultData.add(item);
					}
				}
			} else {
				Logger.log(this, Log.ERROR, "Get exchange list data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse exchange list data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return resultData;
	}
	
	/**
	 * Exchange an item.
	 *  
	 * @param itemId item to exchange.
	 * @param callback callback.
	 */
	public void exchangeItem(int itemId, ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildExchangeUrl(context, itemId);
		// Slot 22 keeps the exchange response apart from the item list in slot 21, so exchanging
		// an item does not overwrite the cached list.
		config.pathName = CachesManager.getPathName(context, 22);
		config.fileName = CachesManager.getFileName(22);
		downloader.download(context, config, callback);
	}
	
	/**
	 * Parse exchange result.
	 * 
	 * @param config request config.
	 * @return exchange result.
	 */
	public ResultParser.BaseResult parseExchangeResult(RequestConfig config) {
		// This stays null when the file cannot be read or is not JSON, so callers must check for
		// null before asking the result whether it succeeded.
		ResultParser.BaseResult result = null;
		
		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);

			// Data parsing.
			result = ResultParser.parseResult(object);
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse exchange action data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return result;
	}

}
