/*
 * Reads and writes the stored AccountConfig through ConfigManager and runs login actions on it.
 * Status checks load without creating, so no stored config means logged out and not VIP. The
 * getters load with create, so they return a blank config's defaults instead of throwing. logout
 * writes a new config and opens LoginActivity as a fresh task. autoLogin reuses the saved username
 * and password to get a new sessionId and stores it on success.
 */
package com.solvalor.wifi.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galbelix.toolkit.util.DigestUtil;
import com.galbelix.toolkit.util.Logger;
import com.galbelix.toolkit.util.NetworkClient.RequestConfig;
import com.galbelix.toolkit.util.NetworkClient.ResponseCallback;
import com.solvalor.wifi.api.AccountApi;
import com.solvalor.wifi.manager.ConfigManager;
import com.solvalor.wifi.manager.ConfigManager.AccountConfig;
import com.solvalor.wifi.ui.LoginActivity;

/**
 * 账户工具: 登录状态和账户信息保存在 {@link ConfigManager.AccountConfig}。
 */
public class AccountUtil {

    private final Context context;

    public AccountUtil(Context context) {
        // The application context outlives any Activity passed in, and it is what the later
        // callback uses.
        this.context = context.getApplicationContext();
    }

    public static boolean isLoggedIn(Context context) {
        AccountConfig config = loadAccountConfig(context, false);
        // A config that exists but has login false also counts as logged out.
        return config != null && config.login;
    }

    public static boolean isVip(Context context) {
        AccountConfig config = loadAccountConfig(context, false);
        return config != null && config.vip;
    }

    public static String getUserName(Context context) {
        // With no stored config this returns a new AccountConfig's userName rather than throwing.
        return loadAccountConfig(context, true).userName;
    }

    public static String getUserCode(Context context) {
        return loadAccountConfig(context, true).userCode;
    }

    public static int getPoint(Context context) {
        return loadAccountConfig(context, true).point;
    }

    public static int getBean(Context context) {
        return loadAccountConfig(context, true).bean;
    }

    public static String getVipIndate(Context context) {
        return loadAccountConfig(context, true).vipIndate;
    }

    /** 载入账户配置, create 为 true 时没有则新建 */
    public static AccountConfig loadAccountConfig(Context context, boolean create) {
        AccountConfig config = new ConfigManager(context).loadAccountConfig();
        // With create false a null passes through; with create true it becomes a new AccountConfig
        // that is not saved. An existing config is returned either way.
        return config == null && create ? new AccountConfig() : config;
    }

    public static boolean saveAccountConfig(Context context, AccountConfig config) {
        return new ConfigManager(context).saveAccountConfig(config);
    }

    /** 本地注销: 清除账户配置, 回到登录界面 */
    public static void logout(Context context) {
        // Overwrites the stored account with a new AccountConfig, replacing every saved field.
        saveAccountConfig(context, new AccountConfig());
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK with it removes
        // the existing task, so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** 用保存的账户重新登录, 更新会话 */
    public void autoLogin() {
        AccountConfig config = loadAccountConfig(context, false);
        // With nothing saved to log in with, no request is made.
        if (config == null || config.userName == null || config.password == null) {
            return;
        }
        final AccountApi api = new AccountApi(context);
        AccountApi.LoginResult request = new AccountApi.LoginResult();
        request.username = config.userName;
        // The saved password is stored encrypted and is decrypted here before sending.
        request.password = DigestUtil.decrypt(config.password, DigestUtil.DEFAULT_KEY);
        // The result arrives later through the callback, so autoLogin returns before the session
        // is updated.
        api.login(request, new ResponseCallback() {
            @Override
            public void onProgress(RequestConfig request, long current, long total) {
            }

            @Override
            public void onSuccess(RequestConfig request) {
                AccountApi.LoginResult result = api.parseLogin(request);
                // Reloaded instead of reusing config, so fields saved while the request ran are
                // kept; only login and sessionId change, and only when a config still exists.
                AccountConfig saved = loadAccountConfig(context, false);
                if (result != null && result.isSuccessful() && saved != null) {
                    saved.login = true;
                    saved.sessionId = result.sessionId;
                    saveAccountConfig(context, saved);
                }
            }

            @Override
            public void onFailure(RequestConfig request, Exception exception) {
                // A failure is only logged, and the stored session stays as it was.
                Logger.log(AccountUtil.this, Log.ERROR, "Auto login failed. Exception: " + exception);
            }
        });
    }
}
