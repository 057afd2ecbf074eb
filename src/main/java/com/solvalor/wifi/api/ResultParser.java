/*
 * Parses the status part shared by the API replies: code, successful, valid, message, and the
 * first entry of subErrors. BaseResult holds these values and is extended by reply types elsewhere
 * in the package, so status and payload share one object. The static helpers each build a fresh
 * BaseResult from the JSON on every call, so repeated calls reparse the same object.
 */
package com.solvalor.wifi.api;

import android.content.Context;
import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.StringUtils;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultParser {
	
	public static class BaseResult {
		/**
		 * Starts at -1 so an unparsed result is never successful; after parseFrom, however, a
		 * reply with no "code" key gets optInt's 0 and counts as success.
		 */
		public int code = -1;
		public boolean successful = false;
		public boolean valid = false;
		public String message = null;
		public String subCode = null;
		public String subMessage = null;
		
		/**
		 * A null argument is ignored and leaves this object's current values unchanged.
		 */
		public void copyFrom(BaseResult result) {
			if (result != null) {
				this.code = result.code;
				this.successful = result.successful;
				this.valid = result.valid;
				this.message = result.message;
				this.subCode = result.subCode;
				this.subMessage = result.subMessage;
			}
		}
		
		/**
		 * Decided by code alone: code 0 with successful false still returns true.
		 */
		public boolean isSuccessful() {
			boolean success = false;
			
			if (code == 0) {
				success = true;
			}
			
			return success;
		}
		
		/**
		 * With strict set, both code 0 and the successful flag are required; for example code 0
		 * with successful false gives false when strict and true when not. Any non-zero code gives
		 * false either way.
		 */
		public boolean isSuccessStrict(boolean strict) {
			boolean success = true;
			
			if (code == 0) {
				if (strict) {
					success = successful;
				} else {
					success = true;
				}
			} else {
				success = false;
			}
			
			return success;
		}
		
		public void parseFrom(JSONObject jsonObj) {
			if (jsonObj != null) {
				try {
					String _successful = "successful";
					String _code = "code";
					String _message = "message";
					
					JSONArray jsonErrors = jsonObj.optJSONArray("subErrors");
					
					// parse the base info
					successful = jsonObj.optBoolean(_successful);
					// When "valid" is absent it takes the value just read for successful.
					valid = jsonObj.optBoolean("valid", successful);
					code = jsonObj.optInt(_code);
					message = jsonObj.optString(_message);
					
					// Only the first subErrors entry is kept; later entries are ignored.
					if (jsonErrors != null && jsonErrors.length() > 0) {
						// parse the first item that contains sub info
						JSONObject jsonChild = jsonErrors.getJSONObject(0);
						
						subCode = jsonChild.optString(_code);
						subMessage = jsonChild.optString(_message);
					}
					
				} catch (Exception e) {
					// Fields assigned before the failure keep their values; for example, a
					// non-object first subErrors entry leaves the base info set and subCode and
					// subMessage null.
					Logger.logUntagged(Log.ERROR, "Parse result data failed. Exception: " + e);
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Joins message and subMessage with a slash, for example "Failed" and "bad id" give
		 * "Failed/bad id"; with no subMessage only the message is returned.
		 */
		public String getErrorText() {
			StringBuilder errorText = new StringBuilder();
			
			errorText.append(message);
			
			if (subMessage != null && subMessage.length() > 0) {
				errorText.append("/");
				errorText.append(subMessage);
			}
			
			return errorText.toString();
		}
		
		/**
		 * Prefers the more specific subMessage and falls back to message when it is null or empty.
		 */
		public String getDisplayMessage() {
			String text = null;
			
			if (subMessage != null && subMessage.length() > 0) {
				text = subMessage;
			} else {
				text = message;
			}
			
			return text;
		}
	}

	public ResultParser() {
	}
	
	public static boolean isSuccess(JSONObject jsonObj) {
		BaseResult result = parseResult(jsonObj);
		
		return result.isSuccessful();
	}
	
	public static BaseResult parseResult(JSONObject jsonObj) {
		BaseResult result = new BaseResult();
		result.parseFrom(jsonObj);
		
		return result;
	}

	public static String describeError(JSONObject jsonObj) {
		BaseResult result = parseResult(jsonObj);
		
		return result.getErrorText();
	}
	
	/**
	 * Returns true only when the cached file reads, parses, and carries code 21. Any exception is
	 * swallowed and gives false. The path comes from getFilePath rather than from concatenating
	 * pathName and fileName.
	 */
	public static boolean checkSpecialCode(Context context, RequestConfig req) {
		boolean special = false;
		
		try {
			String filename = req.getFilePath();
			String data = StringUtils.readFileText(context, filename);
			
			JSONObject jsonObj = new JSONObject(data);
			BaseResult result = parseResult(jsonObj);
			special = (result.code == 21);
		} catch (Exception e) {
		}
		
		return special;
	}
}
