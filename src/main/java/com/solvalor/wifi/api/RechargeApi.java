/*
 * Requests the list of recharge packages and a purchase order for one chosen package, then turns
 * each cached JSON reply into plain objects. Each download method fills a RequestConfig with a URL
 * from ApiUrlBuilder and a cache path from CachesManager, and hands it to AutoLoginDownloader
 * together with the caller's listener. The matching parse method reads the file named by that same
 * config's pathName and fileName. It is therefore meaningful only once the download has finished.
 * ResultParser judges the status of each reply, and only code 0 counts as success.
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

public class RechargeApi {
	
	/**
	 * Used for URL building, cache path lookup and file reading alike.
	 */
	private Context context = null;
	
	/**
	 * One entry of the reply's "contents" array; keys missing from an entry leave id and price at
	 * 0 and the strings empty, since optInt, optDouble and optString fall back that way.
	 */
	public static class RechargeItem {
		public int id = 0;
		public float price = 0;
		public String name = null;
		public String description = null;
		public String imageUrl = null;
	}
	
	/**
	 * Extends BaseResult so the reply's status code and messages travel with the order fields, and
	 * callers can test isSuccessful on the same object.
	 */
	public static class RechargeOrder extends ResultParser.BaseResult {
		public float totalFee = 0;
		public String outTradeNo = null;
		public String subject = null;
		public String body = null;
	}

	public RechargeApi(Context context) {
		this.context = context;
	}
	
	public void downloadRechargeList(ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		// Download and parse both use cache slot 23, so a second list download replaces the file
		// that parseRechargeList reads.
		config.url = ApiUrlBuilder.buildChargeListUrl(context);
		config.pathName = CachesManager.getPathName(context, 23);
		config.fileName = CachesManager.getFileName(23);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Never returns null: a read error, bad JSON, a non-zero code or an absent "contents" array
	 * all give an empty list.
	 */
	public ArrayList<RechargeItem> parseRechargeList(RequestConfig config) {
		ArrayList<RechargeItem> rechargeItems = new ArrayList<RechargeItem>();
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			JSONArray jsonArr = null;
			JSONObject jsonChild = null;
			
			// Only code == 0 is checked here; the "successful" flag in the reply is not consulted.
			boolean success = ResultParser.isSuccess(jsonObj);
			if (success) {
				jsonArr = jsonObj.optJSONArray("contents");
				if (jsonArr != null) {
					RechargeItem rechargeItem = null;
					for (int i = 0; i < jsonArr.length(); i++) {
						// getJSONObject throws on a non-object element; the catch below then ends
						// the loop, and items added before it stay in the returned list.
						jsonChild = jsonArr.getJSONObject(i);
						rechargeItem = new RechargeItem();
						
						rechargeItem.id = jsonChild.optInt("id");
						rechargeItem.price = (float) jsonChild.optDouble("price", 0);
						rechargeItem.name = jsonChild.optString("name");
						rechargeItem.description = jsonChild.optString("description");
						rechargeItem.imageUrl = jsonChild.optString("image");
						
						rechargeItems.add(rechargeItem);
					}
				}
				
			} else {
				String error = ResultParser.describeError(jsonObj);
				Logger.log(this, Log.ERROR, "Get recharge data failed. Error: " + error);
			}
		} catch (Exception e) {
			Logger.log(this, Log.ERROR, "Parse recharge data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return rechargeItems;
	}
	
	/**
	 * id is passed into the buy URL; the reply lands in cache slot 24 for parseRechargeOrder.
	 */
	public void downloadRechargeOrder(int id, ResponseCallback listener) {
		AutoLoginDownloader down = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		
		config.url = ApiUrlBuilder.buildBuyPackageUrl(context, id);
		config.pathName = CachesManager.getPathName(context, 24);
		config.fileName = CachesManager.getFileName(24);
		
		down.download(context, config, listener);
	}
	
	/**
	 * Returns null only when the file cannot be read or parsed; otherwise it returns an order
	 * whose status fields are always set, with the order fields left at defaults unless code is 0.
	 */
	public RechargeOrder parseRechargeOrder(RequestConfig config) {
		RechargeOrder order = null;
		
		try {
			String filename = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			
			order = new RechargeOrder();
			// parseResult builds a separate BaseResult, so its status fields are copied into this
			// subclass instance.
			order.copyFrom(ResultParser.parseResult(jsonObj));
			
			if (order.isSuccessful()) {
				order.totalFee = (float) jsonObj.optDouble("totalFee", 0);
				order.outTradeNo = jsonObj.optString("outTradeNo");
				order.subject = jsonObj.optString("subject");
				order.body = jsonObj.optString("body");
			}
		} catch (Exception e) {
			order = null;
			Logger.log(this, Log.ERROR, "Parse recharge action data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return order;
	}
}
