/*
 * Builds requests for the server API. GET methods go through build into a query string, and POST
 * methods go through params into form RequestParams. Both put the method name first, then the
 * name/value pairs, then a sessionId read from the stored account config on each call. build adds
 * the sessionId only when it is given a Context, while params always adds it.
 */
package com.solvalor.wifi.config;

import android.content.Context;

import com.galbelix.toolkit.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.manager.ConfigManager;

/**
 * 服务器接口地址。GET 请求为 {@code <server>/api?method=<name>&...}, POST 以表单发到 {@code <server>/api};
 * 需要登录的请求带上 sessionId。服务器地址取系统属性 solvalor.server, 默认为本机。
 */
public class ApiUrlBuilder {

    private static final String SERVER_PROPERTY = "solvalor.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final String SIGN_SECRET = "SolvalorWlanSign";

    /**
     * The property is read on every call, so setting it later changes every URL built afterwards.
     */
    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public static String getApiUrl() {
        // The property's value must not end with a slash, or the path gets a double slash.
        return getServerUrl() + "/api";
    }

    /** 检查是否被热点门户重定向的地址 */
    public static String getPortalCheckUrl() {
        return getServerUrl() + "/portal/check";
    }

    /** 解密 WLAN 字段的密钥 */
    public static String getSignSecret() {
        return SIGN_SECRET;
    }

    public static String buildLogonUrl(Context context, String username, String password) {
        // Passes null instead of context, so no sessionId is added.
        return build(null, "user.logon", "username", username, "password", password);
    }

    public static String buildRegisterUrl(Context context, AccountApi.RegisterInfo info) {
        // Like logon, this passes null, so the URL carries no sessionId.
        return build(null, "user.register", "username", info.username, "password", info.password, "mail",
                info.email, "mobile", info.phone);
    }

    public static String buildResetPasswordUrl(String username, String mail) {
        return build(null, "user.password.reset", "username", username, "mail", mail);
    }

    public static RequestParams buildChangePasswordParams(Context context, String oldPassword, String newPassword) {
        // Becomes a POST form that always includes the sessionId.
        return params(context, "user.password.change", "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public static RequestParams buildSuggestParams(Context context, String content) {
        return params(context, "suggest.add", "content", content);
    }

    public static String buildUserTipsUrl(Context context) {
        return build(context, "user.tips");
    }

    public static String buildExchangeListUrl(Context context) {
        return build(context, "exchange.list");
    }

    public static String buildExchangeUrl(Context context, int itemId) {
        // The id is turned into a string because pairs holds strings; itemId 12 gives
        // method=exchange.do&itemId=12 followed by the encoded sessionId.
        return build(context, "exchange.do", "itemId", String.valueOf(itemId));
    }

    public static String buildChargeListUrl(Context context) {
        return build(context, "charge.list");
    }

    public static String buildBuyPackageUrl(Context context, int packageId) {
        return build(context, "package.buy", "packageId", String.valueOf(packageId));
    }

    public static String buildAwardsDiceUrl(Context context) {
        return build(context, "awards.dice");
    }

    public static String buildAwardsListUrl(Context context) {
        return build(context, "awards.list");
    }

    public static String buildShareAddUrl(Context context) {
        return build(context, "share.add");
    }

    public static String buildWifiListUrl(Context context, double lat, double lng) {
        // String.valueOf(double) gives forms such as 39.9, or 1.0E-5 for tiny values.
        return build(context, "wifi.list", "lat", String.valueOf(lat), "lng", String.valueOf(lng));
    }

    public static String buildCheckUpdateUrl(int versionCode) {
        // Built without a session, so it works before any login.
        return build(null, "update.check", "versionCode", String.valueOf(versionCode));
    }

    public static String buildBootImageUrl(String screenSize) {
        return build(null, "bootimage.get", "size", screenSize);
    }

    public static String buildConnGetUrl(Context context) {
        return build(context, "conn.get");
    }

    public static String buildHeartbeatUrl(Context context, long timestamp) {
        return build(context, "heartbeat", "timestamp", String.valueOf(timestamp));
    }

    public static String buildConnCloseUrl(Context context) {
        return build(context, "conn.close");
    }

    /** method 和参数名值对, 有 context 时加上 sessionId */
    private static String build(Context context, String method, String... pairs) {
        // method is appended as given, without encoding; only the values are encoded.
        StringBuilder url = new StringBuilder(getApiUrl()).append("?method=").append(method);
        // pairs is read two at a time as name then value and must have an even length, or pairs[i
        // + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2)
            url.append('&').append(pairs[i]).append('=').append(StringUtils.urlEncode(orEmpty(pairs[i + 1])));
        // sessionId always comes last; an empty one still adds "&sessionId=".
        if (context != null)
            url.append("&sessionId=").append(StringUtils.urlEncode(sessionId(context)));
        return url.toString();
    }

    private static RequestParams params(Context context, String method, String... pairs) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", method);
        for (int i = 0; i < pairs.length; i += 2)
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        // Added even when empty, so every POST form has a sessionId field.
        params.addBodyParameter("sessionId", sessionId(context));
        return params;
    }

    private static String sessionId(Context context) {
        // The config is loaded fresh each time, so a new login is picked up at once.
        ConfigManager.AccountConfig config = new ConfigManager(context).loadAccountConfig();
        // A missing config and a missing sessionId both give an empty string.
        return config == null ? "" : orEmpty(config.sessionId);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
