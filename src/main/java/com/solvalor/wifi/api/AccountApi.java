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
import com.galbelix.toolkit.util.NetworkClient.TextCallback;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * API for account actions.
 */
public class AccountApi {

	/**
	 * Login result.
	 */
	public static class LoginResult extends ResultParser.BaseResult {
		public int userId = 0; 
		public boolean vip = false;
		public String name = null;
		public String username = null;
		public String password = null;
		public String mail = null;
		public String mobile = null;
		public String userCode = null;
		public String nickname = null;
		public String sessionId = null;
		public String description = null;
	}

	/**
	 * Registering information.
	 */
	public static class RegisterInfo extends ResultParser.BaseResult {
		public boolean verified = false;
		public String username = null;
		public String password = null;
		public String phone = null;
		public String email = null;
		public String nickname = null;
		public String avatar = null;
	}

	/**
	 * Credentials.
	 */
	public static class Credentials {
		public String oldPassword = null;
		public String newPassword = null;
	}

	/**
	 * Timeout in milliseconds.
	 */
	public static final int TIMEOUT_MS = 9999;
	/**
	 * Number of requesting retries.
	 */
	public static final int RETRY_COUNT = 4;
	/**
	 * Max count of download attempts.
	 */
	public static final int MAX_ATTEMPTS = 3;
	/**
	 * Count of items in a page.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * Num limit in a page. 
	 */
	public static final int ITEMS_LIMIT = 6;
	/**
	 * Count limit of the list that is showing in UI.
	 */
	public static final int LIST_SIZE = 20;
	
	/**
	 * Context.
	 */
	private Context context = null;

	/**
	 * Constructor.
	 * 
	 * @param context context.
	 */
	public AccountApi(Context context) {
		this.context = context;
	}

	/**
	 * Create request config for the downloading.
	 * 
	 * @return request config.
	 */
	public RequestConfig createRequestConfig() {
		// login and loadLogin share this cache location, so loadLogin re-reads the last login
		// response from disk without a network call.
		RequestConfig config = new RequestConfig();

		config.pathName = CachesManager.getPathName(context, 2);
		config.fileName = CachesManager.getFileName(2);

		return config;
	}

	/**
	 * Login.
	 * 
	 * @param loginInfo
	 *            login information.
	 * @param callback
	 *            callback.
	 */
	public void login(LoginResult loginInfo, ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = createRequestConfig();
		// The response is written to the file set by createRequestConfig, which parseLogin and
		// loadLogin read.
		config.url = ApiUrlBuilder.buildLogonUrl(context, loginInfo.username,
				loginInfo.password);

		downloader.download(context, config, callback);
	}

	/**
	 * Parse login data.
	 * 
	 * @param config
	 *            request config.
	 * @return login result.
	 */
	public LoginResult parseLogin(RequestConfig config) {
		// Returns null when the file is missing or is not JSON. A non-null result may still carry
		// a server error.
		LoginResult loginResult = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);
			loginResult = new LoginResult();
			loginResult.parseFrom(object); // parse error

			// sessionId is read even when the login failed. It is "" when the key is missing.
			loginResult.sessionId = object.optString("sessionId");

			if (loginResult.isSuccessful()) {
				JSONObject userObject = object.optJSONObject("user");
				// User fields keep their defaults unless the call succeeded and a "user" object is
				// present. Missing keys give "", 0 or false.
				if (userObject != null) {
					loginResult.userId = userObject.optInt("id");
					loginResult.userCode = userObject.optString("code");
					loginResult.vip = userObject.optBoolean("vip");
					loginResult.name = userObject.optString("name");
					// username is replaced by the server's value. password is never filled in by
					// parsing.
					loginResult.username = userObject.optString("username");
					loginResult.mobile = userObject.optString("mobile");
					loginResult.mail = userObject.optString("mail");
					loginResult.description = userObject
							.optString("description");
				}
			}
		} catch (Exception e) {
			Logger.log(this, Log.ERROR, "Parse login data failed. Exception: " + e);
			e.printStackTrace();
			loginResult = null;
		}

		return loginResult;
	}

	/**
	 * Load login data from cache.
	 * 
	 * @return login result.
	 */
	public LoginResult loadLogin() {
		// Reads only the cached file, so it returns null if no login response was ever saved.
		RequestConfig config = createRequestConfig();
		return parseLogin(config);
	}

	/**
	 * Register an a/c.
	 * 
	 * @param regInfo
	 *            registering information.
	 * @param callback
	 *            callback.
	 */
	public void register(RegisterInfo regInfo, ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildRegisterUrl(context, regInfo);
		// Uses its own cache slot, so a register response never overwrites the cached login.
		config.pathName = CachesManager.getPathName(context, 3);
		config.fileName = CachesManager.getFileName(3);
		downloader.download(context, config, callback);
	}

	/**
	 * Parse register data.
	 * 
	 * @param config
	 *            request config.
	 * @return register result.
	 */
	public ResultParser.BaseResult parseRegister(RequestConfig config) {
		// Stays null on an unreadable file or invalid JSON. Otherwise it holds the parsed status.
		ResultParser.BaseResult result = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);
			result = ResultParser.parseResult(object);
		} catch (Exception e) {
			Logger.log(this, Log.ERROR, "Parse register data failed. Exception: " + e);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reset password.
	 * 
	 * @param username
	 *            username.
	 * @param phone
	 *            phone number.
	 * @param callback
	 *            callback.
	 */
	public void resetPassword(String username, String phone,
			ResponseCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestConfig config = new RequestConfig();
		config.url = ApiUrlBuilder.buildResetPasswordUrl(username, phone);
		// A separate slot keeps reset responses apart from login and register data.
		config.pathName = CachesManager.getPathName(context, 36);
		config.fileName = CachesManager.getFileName(36);
		downloader.download(context, config, callback);
	}

	/**
	 * 
	 * Parse reset password data.
	 * 
	 * @param config
	 *            request config.
	 * @return change result.
	 */
	public ResultParser.BaseResult parseResetPassword(RequestConfig config) {
		ResultParser.BaseResult result = null;

		try {
			String filePath = config.pathName + config.fileName;
			String data = StringUtils.readFileText(context, filePath);
			JSONObject object = new JSONObject(data);
			result = ResultParser.parseResult(object);
		} catch (Exception e) {
			Logger.log(this, Log.ERROR, "Parse reset password data failed. Exception: " + e);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Change a/c password.
	 * 
	 * @param credentials
	 *            change credentials.
	 * @param callback
	 *            callback.
	 */
	public void changePassword(Credentials credentials, TextCallback callback) {
		AutoLoginDownloader downloader = new AutoLoginDownloader();
		RequestParams params = ApiUrlBuilder.buildChangePasswordParams(context,
				credentials.oldPassword, credentials.newPassword);
		// Posts form parameters, so nothing is written to a cache file here. parseChangePassword
		// takes the reply text instead of a config.
		downloader.sendRequest(ApiUrlBuilder.getApiUrl(), params, callback);
	}

	/**
	 * 
	 * Parse change password data.
	 * 
	 * @param data
	 *            result text.
	 * @return change result.
	 */
	public ResultParser.BaseResult parseChangePassword(String data) {
		ResultParser.BaseResult result = null;

		try {
			// Null or non-JSON text makes this throw, so the method returns null.
			JSONObject object = new JSONObject(data);
			result = ResultParser.parseResult(object);
		} catch (Exception e) {
			Logger.log(this, Log.ERROR, "Parse change password data failed. Exception: " + e);
			e.printStackTrace();
		}

		return result;
	}
}
