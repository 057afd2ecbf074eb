/*
 * Persists three single-row configuration records, for account, upgrade and settings, in a local
 * SQLite database through the xUtils DbUtils library. The constructor creates the DbUtils
 * instance, and each save method forces the record's id to one shared constant before calling
 * saveOrUpdate, so each table holds one row under that id. Load methods read that row back and
 * return null when it is missing or the read fails, except the settings load, which substitutes
 * defaults. All DbException failures are logged and swallowed, so callers see only a false return
 * or a null.
 */
package com.solvalor.wifi.manager;

import android.content.Context;
import android.util.Log;

import com.galbelix.toolkit.util.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

public class ConfigManager {
    /**
     * These defaults are used only when loadSettingsConfig finds no stored row; a SettingsConfig
     * made with its own constructor starts with all three flags false instead.
     */
    private static final boolean DEFAULT_NOTIFY_FEATURE_ENABLED = true;
    private static final boolean DEFAULT_NOTIFY_SOUND_ENABLED = true;
    private static final boolean DEFAULT_SKIP_WIZARD_ENABLED = false;
    /**
     * The single key that the save methods write into every record's id and that findById uses in
     * the loads.
     */
    private static final String DEFAULT_CONFIG_ID = "CONFIG";

    private static final String SQL_TABLE_NAME_ACCOUNT = "config_account";
    private static final String SQL_TABLE_NAME_UPGRADE = "config_upgrade";
    private static final String SQL_TABLE_NAME_SETTINGS = "config_settings";

    private static final String SQL_COLUMN_ID = "id";
    private static final String SQL_COLUMN_POINT = "point";
    private static final String SQL_COLUMN_BEAN = "bean";
    private static final String SQL_COLUMN_USER_ID = "userId";
    private static final String SQL_COLUMN_LOGIN = "login";
    private static final String SQL_COLUMN_VIP = "vip";
    private static final String SQL_COLUMN_NAME = "name";
    private static final String SQL_COLUMN_USER_NAME = "userName";
    private static final String SQL_COLUMN_USER_CODE = "userCode";
    private static final String SQL_COLUMN_MAIL = "mail";
    private static final String SQL_COLUMN_PHONE = "phone";
    private static final String SQL_COLUMN_PASSWORD = "password";
    private static final String SQL_COLUMN_VIP_INDATE = "vipIndate";
    private static final String SQL_COLUMN_SESSION_ID = "sessionId";

    private static final String SQL_COLUMN_LAST_PROMPT_TIME = "lastPromptTime";
    private static final String SQL_COLUMN_NOTIFY_FEATURE_ENABLED = "notifyFeatureEnabled";
    private static final String SQL_COLUMN_NOTIFY_SOUND_ENABLED = "notifySoundEnabled";
    private static final String SQL_COLUMN_SKIP_WIZARD_ENABLED = "skipWizardEnabled";

    private static final String SQL_INDEX_NAME_ACCOUNT = "index_config_account";
    /**
     * DbUtils runs this after it creates the account table; the unique index covers all columns
     * together, so uniqueness applies to the whole combination of values, not to id alone.
     */
    private static final String SQL_CREATE_TABLE_ACCOUNT =
        "CREATE UNIQUE INDEX " + SQL_INDEX_NAME_ACCOUNT + " ON " + SQL_TABLE_NAME_ACCOUNT + "(" + SQL_COLUMN_ID + ", "
            + SQL_COLUMN_USER_ID + ", " + SQL_COLUMN_POINT + ", " + SQL_COLUMN_BEAN + ", " + SQL_COLUMN_LOGIN + ", "
            + SQL_COLUMN_VIP + ", " + SQL_COLUMN_NAME + ", " + SQL_COLUMN_USER_NAME + ", " + SQL_COLUMN_USER_CODE + ", "
            + SQL_COLUMN_MAIL + ", " + SQL_COLUMN_PHONE + ", " + SQL_COLUMN_PASSWORD + ", " + SQL_COLUMN_VIP_INDATE + ", "
            + SQL_COLUMN_SESSION_ID + ")";

    private static final String SQL_INDEX_NAME_UPGRADE = "index_config_upgrade";
    /**
     * Same pattern for the upgrade table, over id and lastPromptTime.
     */
    private static final String SQL_CREATE_TABLE_UPGRADE =
        "CREATE UNIQUE INDEX " + SQL_INDEX_NAME_UPGRADE + " ON " + SQL_TABLE_NAME_UPGRADE + "(" + SQL_COLUMN_ID + ", "
            + SQL_COLUMN_LAST_PROMPT_TIME + ")";

    private static final String SQL_INDEX_NAME_SETTINGS = "index_config_settings";
    /**
     * Same pattern for the settings table, over id and the three flags.
     */
    private static final String SQL_CREATE_TABLE_SETTINGS =
        "CREATE UNIQUE INDEX " + SQL_INDEX_NAME_SETTINGS + " ON " + SQL_TABLE_NAME_SETTINGS + "(" + SQL_COLUMN_ID + ", "
            + SQL_COLUMN_NOTIFY_FEATURE_ENABLED + ", " + SQL_COLUMN_NOTIFY_SOUND_ENABLED + ", "
            + SQL_COLUMN_SKIP_WIZARD_ENABLED + ")";

    /**
     * Kept only so setupDbUtils can create the database helper from it.
     */
    private Context mContext = null;
    /**
     * Set once in the constructor and never replaced; every save and load goes through it.
     */
    private DbUtils mDbUtils = null;

    public ConfigManager(Context context) {
        mContext = context;

        // Must run before any save or load, because every one of those methods calls mDbUtils.
        setupDbUtils();
    }

    /** 保存账户配置。 */
    public boolean saveAccountConfig(AccountConfig config) {
        boolean saved = false;

        try {
            // Overwrites whatever id the caller set, so saving replaces the single stored row
            // instead of adding a second one.
            config.id = DEFAULT_CONFIG_ID;
            mDbUtils.saveOrUpdate(config);
            // Reached only if saveOrUpdate did not throw.
            saved = true;
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Save account config failed. Exception: " + e);
            e.printStackTrace();
        }

        return saved;
    }

    /** 载入账户配置。 */
    public AccountConfig loadAccountConfig() {
        AccountConfig config = null;

        try {
            // Takes the first row of the account table instead of looking it up by id; since saves
            // always use the same id, that is the saved row, and the result is null when the table
            // is empty.
            config = mDbUtils.findFirst(AccountConfig.class);
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Load account config failed. Exception: " + e);
            e.printStackTrace();
        }

        // Null means either that no account was saved or that the read failed; callers cannot tell
        // which.
        return config;
    }

    /** 保存升级配置。 */
    public boolean saveUpgradeConfig(UpgradeConfig config) {
        boolean saved = false;

        try {
            // Same single-row rule as the account save.
            config.id = DEFAULT_CONFIG_ID;
            mDbUtils.saveOrUpdate(config);
            saved = true;
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Save upgrade config failed. Exception: " + e);
            e.printStackTrace();
        }

        return saved;
    }

    /** 载入升级配置。 */
    public UpgradeConfig loadUpgradeConfig() {
        UpgradeConfig config = null;

        try {
            // Looks up the fixed id; the result is null until the first saveUpgradeConfig, so
            // callers must handle null.
            config = mDbUtils.findById(UpgradeConfig.class, DEFAULT_CONFIG_ID);
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Load upgrade config failed. Exception: " + e);
            e.printStackTrace();
        }

        return config;
    }

    /** 保存设置配置。 */
    public boolean saveSettingsConfig(SettingsConfig config) {
        boolean saved = false;

        try {
            config.id = DEFAULT_CONFIG_ID;
            mDbUtils.saveOrUpdate(config);
            saved = true;
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Save settings config failed. Exception: " + e);
            e.printStackTrace();
        }

        return saved;
    }

    /** 载入设置配置。 */
    public SettingsConfig loadSettingsConfig() {
        SettingsConfig config = null;

        try {
            config = mDbUtils.findById(SettingsConfig.class, DEFAULT_CONFIG_ID);
        } catch (DbException e) {
            Logger.log(this, Log.ERROR, "Load settings config failed. Exception: " + e);
            e.printStackTrace();
        }

        // Covers both an empty table and a failed read; the default object is returned without
        // being saved, so a stored row exists only after the first saveSettingsConfig.
        if (config == null) {
            config = new SettingsConfig();

            // Example: before any settings are saved, this returns notifications on, sound on and
            // the wizard not skipped.
            config.notifyFeatureEnabled = DEFAULT_NOTIFY_FEATURE_ENABLED;
            config.notifySoundEnabled = DEFAULT_NOTIFY_SOUND_ENABLED;
            config.skipWizardEnabled = DEFAULT_SKIP_WIZARD_ENABLED;
        }

        return config;
    }

    // ************************************************** 内部类 **************************************************

    @Table(execAfterTableCreated = SQL_CREATE_TABLE_ACCOUNT, name = SQL_TABLE_NAME_ACCOUNT)
    public static class AccountConfig {

        /**
         * The value the loads look up by; it starts as the shared id, so even an unsaved instance
         * carries it.
         */
        @Column(column = SQL_COLUMN_ID)
        public String id = DEFAULT_CONFIG_ID;
        /**
         * Stays -1 until a user id is assigned.
         */
        @Column(column = SQL_COLUMN_USER_ID)
        public int userId = -1;
        // 积分
        @Column(column = SQL_COLUMN_POINT)
        public int point = 0;
        @Column(column = SQL_COLUMN_BEAN)
        public int bean = 0;
        @Column(column = SQL_COLUMN_LOGIN)
        public boolean login = false;
        @Column(column = SQL_COLUMN_VIP)
        public boolean vip = false;
        @Column(column = SQL_COLUMN_NAME)
        public String name = null;
        @Column(column = SQL_COLUMN_USER_NAME)
        public String userName = null;
        @Column(column = SQL_COLUMN_USER_CODE)
        public String userCode = null;
        @Column(column = SQL_COLUMN_MAIL)
        public String mail = null;
        @Column(column = SQL_COLUMN_PHONE)
        public String phone = null;
        @Column(column = SQL_COLUMN_PASSWORD)
        public String password = null;
        @Column(column = SQL_COLUMN_VIP_INDATE)
        public String vipIndate = null;
        @Column(column = SQL_COLUMN_SESSION_ID)
        public String sessionId = null;

        public AccountConfig() {

        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getPoint() {
            return point;
        }

        public void setBean(int bean) {
            this.bean = bean;
        }

        public int getBean() {
            return bean;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getUserId() {
            return userId;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public boolean isLogin() {
            return login;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isVip() {
            return vip;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getMail() {
            return mail;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setVipIndate(String vipIndate) {
            this.vipIndate = vipIndate;
        }

        public String getVipIndate() {
            return vipIndate;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    @Table(execAfterTableCreated = SQL_CREATE_TABLE_UPGRADE, name = SQL_TABLE_NAME_UPGRADE)
    public static class UpgradeConfig {

        @Column(column = SQL_COLUMN_ID)
        public String id = DEFAULT_CONFIG_ID;
        /**
         * Stored as a long and 0 until set.
         */
        @Column(column = SQL_COLUMN_LAST_PROMPT_TIME)
        public long lastPromptTime = 0;

        public UpgradeConfig() {

        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setLastPromptTime(long lastPromptTime) {
            this.lastPromptTime = lastPromptTime;
        }

        public long getLastPromptTime() {
            return lastPromptTime;
        }

    }

    @Table(execAfterTableCreated = SQL_CREATE_TABLE_SETTINGS, name = SQL_TABLE_NAME_SETTINGS)
    public static class SettingsConfig {

        @Column(column = SQL_COLUMN_ID)
        public String id = DEFAULT_CONFIG_ID;
        @Column(column = SQL_COLUMN_NOTIFY_FEATURE_ENABLED)
        public boolean notifyFeatureEnabled = false;
        @Column(column = SQL_COLUMN_NOTIFY_SOUND_ENABLED)
        public boolean notifySoundEnabled = false;
        @Column(column = SQL_COLUMN_SKIP_WIZARD_ENABLED)
        public boolean skipWizardEnabled = false;

        public SettingsConfig() {

        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setNotifyFeatureEnabled(boolean notifyFeatureEnabled) {
            this.notifyFeatureEnabled = notifyFeatureEnabled;
        }

        public boolean getNotifyFeatureEnabled() {
            return notifyFeatureEnabled;
        }

        public void setNotifySoundEnabled(boolean notifySoundEnabled) {
            this.notifySoundEnabled = notifySoundEnabled;
        }

        public boolean getNotifySoundEnabled() {
            return notifySoundEnabled;
        }

        public void setSkipWizardEnabled(boolean skipWizardEnabled) {
            this.skipWizardEnabled = skipWizardEnabled;
        }

        public boolean getSkipWizardEnabled() {
            return skipWizardEnabled;
        }

    }

    /** 设置数据库工具。 */
    private void setupDbUtils() {
        // Opens the library's default database for this context; all three tables live in it, and
        // DbUtils runs each table's execAfterTableCreated statement when it creates that table.
        mDbUtils = DbUtils.create(mContext);

        // Turns off the library's debug output.
        mDbUtils.configDebug(false);

        // Lets DbUtils wrap its writes in transactions.
        mDbUtils.configAllowTransaction(true);
    }
}
