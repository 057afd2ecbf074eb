/*
 * Fetches hotspots near a position and turns the cached response into Hotspot objects, shifting
 * coordinates by a fixed pair of offsets in each direction. The request subtracts LAT_OFFSET and
 * LON_OFFSET before the URL is built, and the parser adds them back. Both methods must therefore
 * keep using the same two constants. The parser reads the file named by the config's pathName plus
 * fileName, which must match cache slot 20 used by the request.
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
 * API for hotspot actions.
 */
public class HotspotApi {
	
	/**
	 * Longitude offset.
	 */
	private static final double LON_OFFSET = +0.00730367;
	/**
	 * Latitude offset.
	 */
	private static final double LAT_OFFSET = +0.00597505;

	/**
	 * Context.
	 */
	private Context context = null;	

	/**
	 * Constructor.
	 * 
	 * @param context context.
	 */
	public HotspotApi(Context context) {
		this.context = context;
	}

	/**
	 * Request nearby hotspots.
	 *  
	 * @param lat latitude.
	 * @param lng longitude.
	 * @param callback callback.
	 */
	public void requestNearbyHotspots(double lat, double lng, ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		// The server coordinates are shifted by the offsets; parsed results add them back.
		config.url = ApiUrlBuilder.buildWifiListUrl(context, lat - LAT_OFFSET, lng - LON_OFFSET);
		config.pathName = CachesManager.getPathName(context, 20);
		config.fileName = CachesManager.getFileName(20);
		downloader.download(context, config, callback);
	}
	
	/**
	 * Parse hotspot list.
	 * 
	 * @param config request config.
	 * @return hotspots.
	 */
	public ArrayList<Hotspot> parseHotspots(RequestConfig config) {
		// This is never null. A server error or a missing contents array gives an empty list, and
		// an element that is not an object stops parsing, leaving the hotspots read before it.
		ArrayList<Hotspot> resultData = new ArrayList<Hotspot>();
		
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
						JSONObject hotspotObject = array.getJSONObject(i);
						Hotspot hotspot = new Hotspot();
						hotspot.id = hotspotObject.optInt("id");
						// Worked example: a caller at latitude 30.0 is sent as 29.99402495, and a
						// server value of 29.99402495 comes back as 30.0. optDouble gives NaN for
						// a missing key, and NaN plus the offset stays NaN. Such a hotspot is
						// still added, but it has no usable position.
						hotspot.latitude = hotspotObject.optDouble("lat") + LAT_OFFSET;
						hotspot.longitude = hotspotObject.optDouble("lon") + LON_OFFSET;
						hotspot.name = hotspotObject.optString("name");
						hotspot.address = hotspotObject.optString("address");
						hotspot.cityCode = hotspotObject.optString("cityCode");
						hotspot.description = hotspotObject.optString("description");
						resultData.add(hotspot);
					}
				}
			} else {
				Logger.log(this, Log.ERROR, "Get hotspot data failed. Error: " + ResultParser.describeError(object));
			}
		} catch(Exception e) {
			Logger.log(this, Log.ERROR, "Parse hotspot data failed. Exception: " + e);
			e.printStackTrace();
		}
		
		return resultData;
	}
	

	/**
	 * Hotspot information.
	 */
	public static class Hotspot {
		/**
		 * After parsing, latitude and longitude hold caller-side values, with the offsets already
		 * added back.
		 */
		public int id = 0;
		public double latitude = 0.00d;
		public double longitude = 0.00d;
		public String name = null;
		public String address = null;
		public String cityCode = null;
		public String description = null;
	}
}
