/*
 * Maps an integer cache type to the file where that cache is stored, built from a root directory,
 * then a subdirectory for the type, then a file name for the type. getCacheRootPath picks external
 * storage when it is writable and the app's internal files directory otherwise. getPathName and
 * getFileName each switch on the type, and getPathFileName joins their results. Several types
 * share one subdirectory, but every type has its own file name, so no two types resolve to the
 * same file. All members are static and hold no state, and the root is worked out again on every
 * call.
 */
package com.solvalor.wifi.manager;

import android.content.Context;
import android.os.Environment;

import com.galbelix.toolkit.util.StorageUtils;

/**
 * 缓存管理器，主要负责缓存文件的存储与读取。
 */
public class CachesManager {

    /**
     * 开屏页面的缓存。
     */
    public static final int TYPE_SPLASH = 0;
    /**
     * 升级检查的缓存。
     */
    public static final int TYPE_UPGRADE = 1;
    /**
     * 登录的缓存。
     */
    public static final int TYPE_ACCOUNT_LOGIN = 2;
    /**
     * 注册的缓存。
     */
    public static final int TYPE_ACCOUNT_REGISTER = 3;
    /**
     * 修改密码的缓存。
     */
    public static final int TYPE_ACCOUNT_CHANGE_PASSWORD = 4;
    /**
     * 主页的缓存。
     */
    public static final int TYPE_HOMEPAGE = 5;
    /**
     * 业绩的缓存。
     */
    public static final int TYPE_PERFORMANCE = 6;
    /**
     * 排行的缓存。
     */
    public static final int TYPE_RANKLIST = 7;
    /**
     * 角色列表的缓存。
     */
    public static final int TYPE_ROLE_LIST = 8;
    /**
     * 部门列表的缓存。
     */
    public static final int TYPE_DEPARTMENT_LIST = 9;
    /**
     * 员工列表的缓存。
     */
    public static final int TYPE_EMPLOYEE_LIST = 10;
    /**
     * 权限列表的缓存。
     */
    public static final int TYPE_PERMISSION_LIST = 11;
    /**
     * 行业列表的缓存。
     */
    public static final int TYPE_INDUSTRY_LIST = 12;
    /**
     * 等级列表的缓存。
     */
    public static final int TYPE_LEVEL_LIST = 13;
    /**
     * 规模列表的缓存。
     */
    public static final int TYPE_SCALE_LIST = 14;
    /**
     * 营收列表的缓存。
     */
    public static final int TYPE_SALEROOM_LIST = 15;
    /**
     * 资产的缓存。
     */
    public static final int TYPE_PROPERTY = 16;
    /**
     * 客户列表的缓存。
     */
    public static final int TYPE_CUSTOMER_LIST = 17;
    /**
     * 客户记录的缓存。
     */
    public static final int TYPE_CUSTOMER_RECORD_LIST = 18;
    /**
     * 发布的缓存。
     */
    public static final int TYPE_RELEASE = 19;
    /**
     * 热点界面的缓存。
     */
    public static final int TYPE_HOTSPOT = 20;
    /**
     * 兑换列表的缓存。
     */
    public static final int TYPE_EXCHANGE_LIST = 21;
    /**
     * 兑换详情的缓存。
     */
    public static final int TYPE_EXCHANGE_ACTION = 22;
    /**
     * 充值列表的缓存。
     */
    public static final int TYPE_RECHARGE_LIST = 23;
    /**
     * 充值详情的缓存。
     */
    public static final int TYPE_RECHARGE_ACTION = 24;
    /**
     * 链接的缓存。
     */
    public static final int TYPE_LINK = 25;
    /**
     * 成员的缓存。
     */
    public static final int TYPE_MEMBER = 26;
    /**
     * 骰子结果的缓存。
     */
    public static final int TYPE_DICE_RESULT = 27;
    /**
     * 轮盘结果的缓存。
     */
    public static final int TYPE_ROULETTE_RESULT = 28;
    /**
     * 轮盘列表的缓存。
     */
    public static final int TYPE_ROULETTE_PRIZE_LIST = 29;
    /**
     * 分享的缓存。
     */
    public static final int TYPE_SHARE = 30;
    /**
     * 建立连接的缓存。
     */
    public static final int TYPE_WLAN_CONNECTION = 31;
    /**
     * 断开连接的缓存。
     */
    public static final int TYPE_WLAN_DISCONNECTION = 32;
    /**
     * 用户登录的缓存。
     */
    public static final int TYPE_WLAN_LOG_IN = 33;
    /**
     * 用户注销的缓存。
     */
    public static final int TYPE_WLAN_LOG_OUT = 34;
    /**
     * 心跳的缓存。
     */
    public static final int TYPE_WLAN_HEARTBEAT = 35;
    /**
     * 重置密码
     */
    public static final int TYPE_RESET_PASSWORD = 36;

    /**
     * Appended to the external storage directory, whose string form has no trailing separator, so
     * this starts with a slash; it ends with one so subdirectory names can be appended directly.
     */
    private static final String CACHE_DIR_EXTERNAL = "/Android/data/com.solvalor.wifi/monster/";
    /**
     * Appended to the internal files directory path, giving e.g. filesDir + "/cache/", which ends
     * with a slash like the external root does.
     */
    private static final String CACHE_DIR_INTERNAL = "/cache/";
    // 缓存目录。
    private static final String CACHE_DIR_SPLASH = "splash/";
    /**
     * Every subdirectory name ends with a slash, so getPathName returns a directory to which
     * getFileName's result can be appended with no separator in between.
     */
    private static final String CACHE_DIR_UPGRADE = "upgrade/";
    private static final String CACHE_DIR_PERSONAL = "personal/";
    private static final String CACHE_DIR_HOME = "homepage/";
    private static final String CACHE_DIR_PERFORMANCE = "performance/";
    private static final String CACHE_DIR_RANKLIST = "ranklist/";
    private static final String CACHE_DIR_DEPARTMENT = "department/";
    private static final String CACHE_DIR_PROPERTY = "property/";
    private static final String CACHE_DIR_CUSTOMER = "customer/";
    private static final String CACHE_DIR_RELEASE = "release/";
    private static final String CACHE_DIR_HOTSPOT = "hotspot/";
    private static final String CACHE_DIR_EXCHANGE = "exchange/";
    private static final String CACHE_DIR_RECHARGE = "recharge/";
    private static final String CACHE_DIR_LINK = "wlan/";
    private static final String CACHE_DIR_GAME = "game/";

    // 缓存文件名称。
    private static final String FILENAME_SPLASH = "splash.j";
    /**
     * These names are paired with types in getFileName; each type gets a distinct name, which
     * keeps types that share a subdirectory from overwriting each other's files.
     */
    private static final String FILENAME_UPGRADE = "upgrade.j";
    private static final String FILENAME_ACCOUNT_LOGIN = "account_login.j";
    private static final String FILENAME_ACCOUNT_REGISTER = "account_register.j";
    private static final String FILENAME_ACCOUNT_CHANGE_PASSWORD = "account_change_password.j";
    private static final String FILENAME_HOMEPAGE = "homepage.j";
    private static final String FILENAME_PERFORMANCE = "performance.j";
    private static final String FILENAME_RANKLIST = "ranklist.j";
    private static final String FILENAME_ROLE_LIST = "role_list.j";
    private static final String FILENAME_DEPARTMENT_LIST = "department_list.j";
    private static final String FILENAME_EMPLOYEE_LIST = "employee_list.j";
    private static final String FILENAME_PERMISSION_LIST = "permission_list.j";
    private static final String FILENAME_INDUSTRY_LIST = "industry_list.j";
    private static final String FILENAME_LEVEL_LIST = "level_list.j";
    private static final String FILENAME_SCALE_LIST = "scale_list.j";
    private static final String FILENAME_SALEROOM_LIST = "saleroom_list.j";
    private static final String FILENAME_PROPERTY = "property.j";
    private static final String FILENAME_CUSTOMER_LIST = "customer_list.j";
    private static final String FILENAME_CUSTOMER_RECORD_LIST = "customer_record_list.j";
    private static final String FILENAME_RELEASE = "release.j";
    private static final String FILENAME_HOTSPOT = "hotspot.j";
    private static final String FILENAME_EXCHANGE_LIST = "exchange_list.j";
    private static final String FILENAME_EXCHANGE_ACTION = "exchange_action.j";
    private static final String FILENAME_RECHARGE_LIST = "recharge_list.j";
    private static final String FILENAME_RECHARGE_ACTION = "recharge_action.j";
    private static final String FILENAME_LINK = "link.j";
    private static final String FILENAME_MEMBER = "member.j";
    // game
    private static final String FILENAME_DICE_PRIZE_RESULT = "dice_prize_result.j";
    private static final String FILENAME_ROULETTE_PRIZE_RESULT = "roulette_prize_result.j";
    private static final String FILENAME_ROULETTE_PRIZE_LIST = "roulette_prize_list.j";
    // personal
    private static final String FILENAME_SHARE = "share.j";
    // wlan
    private static final String FILENAME_WLAN_CONNECTION = "wlan_connection.j";
    private static final String FILENAME_WLAN_DISCONNECTION = "wlan_disconnection.j";
    private static final String FILENAME_WLAN_LOG_IN = "wlan_log_in.h";
    private static final String FILENAME_WLAN_LOG_OUT = "wlan_log_out.h";
    private static final String FILENAME_WLAN_HEARTBEAT = "wlan_heartbeat.j";
    private static final String FILENAME_RESET_PASSWORD = "reset_password.j";

    /** 缓存根目录。 */
    public static String getCacheRootPath(Context context) {
        String path;

        // Writability is checked on every call, so two calls can return different roots if
        // external storage becomes available or unavailable in between; files cached under one
        // root are not looked for under the other.
        boolean externalStorageEnabled = StorageUtils.isExternalStorageWritable(context);
        if (externalStorageEnabled) {
            // Example result: the external storage directory followed by
            // /Android/data/com.solvalor.wifi/monster/.
            path = Environment.getExternalStorageDirectory() + CACHE_DIR_EXTERNAL;
        } else {
            // Used when external storage is not writable; the cache then lives under the app's own
            // files directory.
            path = context.getFilesDir().getPath() + CACHE_DIR_INTERNAL;
        }
        return path;
    }

    /** 路径名称。 */
    public static String getPathName(Context context, int cacheType) {
        // The root is resolved once up front so that each case below only appends its
        // subdirectory; for every listed type the result ends with a slash.
        String rootPath = getCacheRootPath(context);

        // Stays null for any type not listed below, and that null is returned unchanged.
        String pathName = null;
        switch (cacheType) {
        case TYPE_SPLASH:
            pathName = rootPath + CACHE_DIR_SPLASH;
            break;
        case TYPE_UPGRADE:
            pathName = rootPath + CACHE_DIR_UPGRADE;
            break;
        // Login, register, change password, member, share and reset password all map to personal/;
        // inside it they are told apart only by file name.
        case TYPE_ACCOUNT_LOGIN:
        case TYPE_ACCOUNT_REGISTER:
            pathName = rootPath + CACHE_DIR_PERSONAL;
            break;
        case TYPE_ACCOUNT_CHANGE_PASSWORD:
            pathName = rootPath + CACHE_DIR_PERSONAL;
            break;
        case TYPE_HOMEPAGE:
            pathName = rootPath + CACHE_DIR_HOME;
            break;
        case TYPE_PERFORMANCE:
            pathName = rootPath + CACHE_DIR_PERFORMANCE;
            break;
        case TYPE_RANKLIST:
            pathName = rootPath + CACHE_DIR_RANKLIST;
            break;
        // The role, permission, industry, level, scale and saleroom lists share property/ with the
        // property cache itself.
        case TYPE_ROLE_LIST:
        case TYPE_PERMISSION_LIST:
        case TYPE_INDUSTRY_LIST:
        case TYPE_LEVEL_LIST:
        case TYPE_SCALE_LIST:
        case TYPE_SALEROOM_LIST:
        case TYPE_PROPERTY:
            pathName = rootPath + CACHE_DIR_PROPERTY;
            break;
        // Departments and employees share department/, e.g. TYPE_EMPLOYEE_LIST resolves to root +
        // "department/" + "employee_list.j".
        case TYPE_DEPARTMENT_LIST:
        case TYPE_EMPLOYEE_LIST:
            pathName = rootPath + CACHE_DIR_DEPARTMENT;
            break;
        case TYPE_CUSTOMER_LIST:
            pathName = rootPath + CACHE_DIR_CUSTOMER;
            break;
        case TYPE_CUSTOMER_RECORD_LIST:
            pathName = rootPath + CACHE_DIR_CUSTOMER;
            break;
        case TYPE_RELEASE:
            pathName = rootPath + CACHE_DIR_RELEASE;
            break;
        case TYPE_HOTSPOT:
            pathName = rootPath + CACHE_DIR_HOTSPOT;
            break;
        case TYPE_EXCHANGE_LIST:
        case TYPE_EXCHANGE_ACTION:
            pathName = rootPath + CACHE_DIR_EXCHANGE;
            break;
        case TYPE_RECHARGE_LIST:
        case TYPE_RECHARGE_ACTION:
            pathName = rootPath + CACHE_DIR_RECHARGE;
            break;
        // TYPE_LINK maps to wlan/, the same directory as the five WLAN types further down.
        case TYPE_LINK:
            pathName = rootPath + CACHE_DIR_LINK;
            break;
        case TYPE_MEMBER:
            pathName = rootPath + CACHE_DIR_PERSONAL;
            break;
        // The dice result, roulette result and roulette prize list are grouped under game/.
        case TYPE_DICE_RESULT:
        case TYPE_ROULETTE_RESULT:
        case TYPE_ROULETTE_PRIZE_LIST:
            pathName = rootPath + CACHE_DIR_GAME;
            break;
        case TYPE_SHARE:
            pathName = rootPath + CACHE_DIR_PERSONAL;
            break;
        case TYPE_WLAN_CONNECTION:
        case TYPE_WLAN_DISCONNECTION:
        case TYPE_WLAN_LOG_IN:
        case TYPE_WLAN_LOG_OUT:
        case TYPE_WLAN_HEARTBEAT:
            pathName = rootPath + CACHE_DIR_LINK;
            break;
        case TYPE_RESET_PASSWORD:
            pathName = rootPath + CACHE_DIR_PERSONAL;
            break;
        }

        // The switch has no default branch, so the only way to get null here is an unlisted
        // cacheType.
        return pathName;
    }

    /** 文件名称。 */
    public static String getFileName(int cacheType) {
        // Null for unlisted types, matching what getPathName returns for them.
        String fileName = null;

        // Each case assigns exactly one constant, so a type's file name depends only on the type
        // and not on storage state.
        switch (cacheType) {
        case TYPE_SPLASH:
            fileName = FILENAME_SPLASH;
            break;
        case TYPE_UPGRADE:
            fileName = FILENAME_UPGRADE;
            break;
        case TYPE_ACCOUNT_LOGIN:
            fileName = FILENAME_ACCOUNT_LOGIN;
            break;
        case TYPE_ACCOUNT_REGISTER:
            fileName = FILENAME_ACCOUNT_REGISTER;
            break;
        case TYPE_ACCOUNT_CHANGE_PASSWORD:
            fileName = FILENAME_ACCOUNT_CHANGE_PASSWORD;
            break;
        case TYPE_HOMEPAGE:
            fileName = FILENAME_HOMEPAGE;
            break;
        case TYPE_PERFORMANCE:
            fileName = FILENAME_PERFORMANCE;
            break;
        case TYPE_RANKLIST:
            fileName = FILENAME_RANKLIST;
            break;
        case TYPE_ROLE_LIST:
            fileName = FILENAME_ROLE_LIST;
            break;
        case TYPE_DEPARTMENT_LIST:
            fileName = FILENAME_DEPARTMENT_LIST;
            break;
        case TYPE_EMPLOYEE_LIST:
            fileName = FILENAME_EMPLOYEE_LIST;
            break;
        case TYPE_PERMISSION_LIST:
            fileName = FILENAME_PERMISSION_LIST;
            break;
        case TYPE_INDUSTRY_LIST:
            fileName = FILENAME_INDUSTRY_LIST;
            break;
        case TYPE_LEVEL_LIST:
            fileName = FILENAME_LEVEL_LIST;
            break;
        case TYPE_SCALE_LIST:
            fileName = FILENAME_SCALE_LIST;
            break;
        case TYPE_SALEROOM_LIST:
            fileName = FILENAME_SALEROOM_LIST;
            break;
        case TYPE_PROPERTY:
            fileName = FILENAME_PROPERTY;
            break;
        case TYPE_CUSTOMER_LIST:
            fileName = FILENAME_CUSTOMER_LIST;
            break;
        case TYPE_CUSTOMER_RECORD_LIST:
            fileName = FILENAME_CUSTOMER_RECORD_LIST;
            break;
        case TYPE_RELEASE:
            fileName = FILENAME_RELEASE;
            break;
        case TYPE_HOTSPOT:
            fileName = FILENAME_HOTSPOT;
            break;
        case TYPE_EXCHANGE_LIST:
            fileName = FILENAME_EXCHANGE_LIST;
            break;
        case TYPE_EXCHANGE_ACTION:
            fileName = FILENAME_EXCHANGE_ACTION;
            break;
        case TYPE_RECHARGE_LIST:
            fileName = FILENAME_RECHARGE_LIST;
            break;
        case TYPE_RECHARGE_ACTION:
            fileName = FILENAME_RECHARGE_ACTION;
            break;
        case TYPE_LINK:
            fileName = FILENAME_LINK;
            break;
        case TYPE_MEMBER:
            fileName = FILENAME_MEMBER;
            break;
        case TYPE_DICE_RESULT:
            fileName = FILENAME_DICE_PRIZE_RESULT;
            break;
        case TYPE_ROULETTE_RESULT:
            fileName = FILENAME_ROULETTE_PRIZE_RESULT;
            break;
        case TYPE_ROULETTE_PRIZE_LIST:
            fileName = FILENAME_ROULETTE_PRIZE_LIST;
            break;
        case TYPE_SHARE:
            fileName = FILENAME_SHARE;
            break;
        case TYPE_WLAN_CONNECTION:
            fileName = FILENAME_WLAN_CONNECTION;
            break;
        case TYPE_WLAN_DISCONNECTION:
            fileName = FILENAME_WLAN_DISCONNECTION;
            break;
        case TYPE_WLAN_LOG_IN:
            fileName = FILENAME_WLAN_LOG_IN;
            break;
        case TYPE_WLAN_LOG_OUT:
            fileName = FILENAME_WLAN_LOG_OUT;
            break;
        case TYPE_WLAN_HEARTBEAT:
            fileName = FILENAME_WLAN_HEARTBEAT;
            break;
        case TYPE_RESET_PASSWORD:
            fileName = FILENAME_RESET_PASSWORD;
            break;
        }

        return fileName;
    }

    /** 文件路径名称。 */
    public static String getPathFileName(Context context, int cacheType) {
        // Example: TYPE_UPGRADE with writable external storage gives the external directory
        // followed by /Android/data/com.solvalor.wifi/monster/upgrade/upgrade.j.
        String pathName = getPathName(context, cacheType);
        String fileName = getFileName(cacheType);
        // Java string concatenation renders a null part as the text null, so this never returns
        // null even for an unlisted type, and no exception is raised.
        return pathName + fileName;
    }

    /** 文件路径名称。 */
    public static String getPathFileName(Context context, int cacheType, String subDirName) {
        // Uses only the type's directory and appends the caller's subDirName in place of the
        // type's file name, so the caller supplies any further separator or file name; e.g.
        // TYPE_SPLASH with "img/" gives root + "splash/img/".
        return getPathName(context, cacheType) + subDirName;
    }

}
