/*
 * Handles three server actions: a dice roll, the roulette prize list and a roulette spin. Each one
 * is a request that downloads into its own cache slot (27, 29 and 28), paired with a parser that
 * later reads that file. The two roll parsers copy the common status into a RouletteResult and
 * fill the reward fields only when that status is successful. The list parser returns plain
 * RoulettePrize entries. Callers must pass a config whose pathName and fileName match the slot the
 * request used.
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
 * API for dice and roulette prizes.
 */
public class RouletteApi {
	
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_EXPIRED = 4;
	
	/**
	 * Roulette result.
	 */
	public static class RouletteResult extends ResultParser.BaseResult {
		/**
		 * On a failed roll these stay 0 and awardsName stays null, because the parsers set them
		 * only on success.
		 */
		public int bonus = 0;
		public int times = 0;
		public int awardsId = 0;
		public String awardsName = null;
		
		/**
		 * This is true only for a strictly positive bonus, so 0 or a negative value counts as no
		 * bonus.
		 */
		public boolean hasBonus() {
			return bonus > 0;
		}
	}
	
	/**
	 * Roulette prize.
	 */
	public static class RoulettePrize {
		public int id = 0;
		public String name = null;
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
	public RouletteApi(Context context) {
		this.context = context;
	}

	/**
	 * Roll dice.
	 *  
	 * @param callback callback.
	 */
	public void rollDice(ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildAwardsDiceUrl(context);
		config.pathName = CachesManager.getPathName(context, 27);
		config.fileName = CachesManager.getFileName(27);
		downloader.download(context, config, callback);
	}


	/**
	 * Get dice prize result.
	 * 
	 * @param config request config.
	 * @return dice prize result.
	 */
	public RouletteResult parseDiceResult(RequestConfig config) {
		RouletteResult result = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);

			// The status is copied before any reward field is read, so isSuccessful reflects the
			// server's answer. For dice only bonus and times are read, which leaves awardsId and
			// awardsName at their defaults.
			result = new RouletteResult();
			result.copyFrom(ResultParser.parseResult(object));

			if (result.isSuccessful()) {
				result.bonus = object.optInt("bonus");
				result.times = object.optInt("times");
			} else {
				Logger.log(this, Log.ERROR, "Get dice prize result data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse dice prize result data failed. Exception: " + e);
			e.printStackTrace();
			// Resetting to null means a partly built result is never returned. Null signals an
			// unreadable response, while a non-null unsuccessful result carries the server's
			// status.
			result = null;
		}

		return result;
	}
	
	/**
	 * Request roulette prize list.
	 *  
	 * @param callback callback.
	 */
	public void requestRoulettePrizes(ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildAwardsListUrl(context);
		config.pathName = CachesManager.getPathName(context, 29);
		config.fileName = CachesManager.getFileName(29);
		downloader.download(context, config, callback);
	}
	
	/**
	 * Parse roulette prize list.
	 * 
	 * @param config request config.
	 * @return prize list.
	 */
	public ArrayList<RoulettePrize> parseRoulettePrizes(RequestConfig config) {
		// This is never null. Failures give an empty list, and an element that is not an object
		// ends the loop with the prizes read so far.
		ArrayList<RoulettePrize> resultData = new ArrayList<RoulettePrize>();
		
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
						JSONObject prizeObject = array.getJSONObject(i);
						RoulettePrize prize = new RoulettePrize();
						prize.id = prizeObject.optInt("id");
						prize.name = prizeObject.optString("name");
						resultData.add(prize);
					}
				}
			} else {
				Logger.log(this, Log.ERROR, "Get roulette prize list data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse roulette prize list data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return resultData;
	}
	
	/**
	 * Roll roulette.
	 *  
	 * @param callback callback.
	 */
	public void rollRoulette(ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildAwardsDiceUrl(context);
		// Slot 28 keeps the spin response apart from the dice response in slot 27, so the two roll
		// parsers never read each other's file.
		config.pathName = CachesManager.getPathName(context, 28);
		config.fileName = CachesManager.getFileName(28);
		downloader.download(context, config, callback);
	}


	/**
	 * Parse roulette result.
	 * 
	 * @param config request config.
	 * @return roulette prize result.
	 */
	public RouletteResult parseRouletteResult(RequestConfig config) {
		RouletteResult result = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);

			result = new RouletteResult();
			result.copyFrom(ResultParser.parseResult(object));

			if (result.isSuccessful()) {
				result.bonus = object.optInt("bonus");
				result.times = object.optInt("times");
				// The explicit default of 0 matches what optInt returns anyway. A spin with no
				// award therefore reports awardsId 0 and an empty awardsName.
				result.awardsId = object.optInt("awardsId", 0);
				result.awardsName = object.optString("awardsName");
			} else {
				Logger.log(this, Log.ERROR, "Get roulette prize result data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse roulette prize result data failed. Exception: " + e);
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
