/*
 * Static holder of SDK-wide settings: init fills it once, and the rest of the ads code reads it
 * through getters. The first init builds a DefaultNetConfig from the EnvTable entry for an
 * environment index and passes it to the second init. The second init sets up logging, stores the
 * app identity, the Application and the NetConfig, registers a connectivity receiver and the
 * player watchdog, and reports the launch. It also starts a background thread for cache cleanup
 * and crash reporter setup. The platform name, id and key getters read the stored NetConfig's env
 * and return null before init.
 */
package com.renvozo.business.ads.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.cache.file.FileCache;
import com.renvozo.business.ads.core.data.net.config.DefaultNetConfig;
import com.renvozo.business.ads.core.data.net.config.EnvTable;
import com.renvozo.business.ads.core.data.net.config.NetAppInfo;
import com.renvozo.business.ads.core.data.net.config.NetConfig;
import com.renvozo.business.ads.core.data.net.receiver.NetworkStateReceiver;
import com.renvozo.business.ads.core.utils.DebugConfigLoader;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerActivityWatchDog;
import com.renvozo.mtblibcrashreporter.CrashReporter;

public final class MtbGlobalAdConfig {
    /**
     * Read once from LogUtils.enabled when the class is loaded. Calling LogUtils.setEnabled inside
     * init therefore does not change logging in this class.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * debug的开关
     */
    private static boolean sAllowDebug = false;

    /**
     * Holds this default until the first init replaces it with versionName; getVersion returns it.
     */
    private static String sVersion = "1.1.0";
    /**
     * Null until init runs. Callers of getApplication, such as the Baidu click toast, depend on
     * init having been called first.
     */
    private static Application sApplication;
    private static boolean sGoogleChannel = false;
    private static String sAppId;
    private static String sAppKey;

    /**
     * Set before any of init's side effects, so a repeated init returns early and only refreshes
     * the logging state.
     */
    private static boolean sInited = false;
    // 是否启用测试
    private static boolean sEnableTest = false;
    // 是否允许网络连接
    private static boolean sAllowUseNetwork = true;
    // 数据请求的环境
    private static int sDataType = 1;
    // 网络配置
    private static NetConfig sConfig;

    public static void setDataType(int dataType) {
        sDataType = dataType;
    }

    public static void init(final Context context, int env, String platform, String platId, String platKey, String appId, String appKey, String versionName, String crashId) {
        // The env index selects the name, host and enabled flag from EnvTable. The platform values
        // are passed to NetAppInfo with the key before the id.
        final NetConfig config = new DefaultNetConfig(EnvTable.nameAt(env),
                EnvTable.hostAt(env),
                EnvTable.isEnabledAt(env),
                new NetAppInfo(platform, platKey, platId));
        init(context, appId, appKey, versionName, crashId, config);
    }

    @SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
    public static void init(final Context context, String appId, String appKey, String versionName, String crashReporterAppId, NetConfig config) {
        // This runs before the sInited check, so every call, including a repeated one, reloads the
        // debug config. It then enables logging if config.isEnabled() or the debug model is set.
        DebugConfigLoader.loadConfig(config.isEnabled());
        LogUtils.setEnabled(config.isEnabled() || DebugConfigLoader.debugModel);
        if (sInited) {
            if (DEBUG) {
                LogUtils.logDebug("MtbGlobalAdConfig", "initMtbAd isInited ");
            }
            return;
        } else {
            if (DEBUG) {
                LogUtils.logDebug("MtbGlobalAdConfig", "initMtbAd");
            }
            Log.v("MtbGlobalAdConfig", "3.3.1-SNAPSHOT201712262113");
            sInited = true;
            sAppId = appId;
            sAppKey = appKey;
            sConfig = config;
            sVersion = versionName;
            // context must be the Application object itself; any other Context type makes this
            // cast throw.
            sApplication = (Application) context;
            // One receiver for the app's life: it tells the first (sticky) broadcast from later
            // network changes. The player watchdog follows the activities for the video ads.
            sApplication.registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            PlayerActivityWatchDog.getInstance().init(sApplication);
            // The platform getters work here only because sConfig was assigned just above. The SDK
            // version sent with the launch event is the fixed string "3.3.1".
            DataManager.LaunchReporter.forwardEvent(context, getPlatformName(), getPlatformKey(), getPlatformId(),
                    appId, "3.3.1", config.getUrl(), config.isEnabled());

            // Runs on the calling thread, before the background thread below is started.
            DataManager.upgradeCache();

            // The thread flushes launch data, sets up the crash reporter when network use is
            // allowed, deletes the database file, and does a one-time cleanup of the old file
            // cache.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DataManager.LaunchReporter.flushAdData();
                    if (isAllowUseNetwork()) {
                        if (DEBUG) {
                            LogUtils.logDebug("MtbGlobalAdConfig", "initMtbAd isAllowUseNetwork true");
                        }
                        initCrashReporter(context);
                    } else {
                        if (DEBUG) {
                            LogUtils.logDebug("MtbGlobalAdConfig", "initMtbAd isAllowUseNetwork false");
                        }
                    }

                    // 强制删除数据库文件 MTBusiness.db.
                    sApplication.deleteDatabase("MTBusiness.db");
                    if (DEBUG) {
                        LogUtils.logInfo("MtbGlobalAdConfig", "deleteDatabase finish");
                    }

                    // The preference flag is absent on the first run, so clearOldCache runs once.
                    // The flag is written only after clearing finishes, so if the clearing is
                    // interrupted it runs again at the next launch.
                    boolean flag = DataManager.DefaultPreference.getBoolean("s_cache_upgrade_key", false);
                    if (!flag) {
                        // 清理旧版FileCache缓存的文件
                        FileCache.clearOldCache();
                        DataManager.DefaultPreference.putBoolean("s_cache_upgrade_key", true);
                    }
                }
            });
            // Adds the thread id to the name so this thread can be picked out in thread dumps and
            // logs.
            thread.setName("mtb-thread-" + thread.getId() + "-init-sdk-data");
            thread.start();

            // These run on the calling thread right after start() and do not wait for the
            // background work to finish.
            DataManager.AgentHelper.setAgentKey(crashReporterAppId);
            StartupAdClient.getInstance().setPreloadFetchSuccess(false);
        }
    }

    /**
     * 设置开启debug模式
     *
     * @param isAllow true:允许打开
     */
    public static void setAllowDebug(boolean isAllow) {
        sAllowDebug = isAllow;
    }

    /**
     * 是否允许打开debug模式
     */
    public static boolean isAllowDebug() {
        return sAllowDebug;
    }

    public static int getDataType() {
        return sDataType;
    }

    /**
     * Called only from the init thread, and only when network use is allowed. A null context skips
     * setup; the version code 3030100 is passed as a string.
     */
    private static void initCrashReporter(Context context) {
        if (context == null)
            return;

        String versionCodeString = String.valueOf(3030100);

        CrashReporter.init(context, new CrashReporter.ReporterConfig.ReporterConfigBuilder()
                .setSdkVersion("3.3.1")
                .setVersionCode(versionCodeString)
                .setAppId("YOUR_CRASH_REPORTER_APP_ID")
                .setPackageName("com.renvozo.business.ads")
                .build());
    }

    /**
     * 设置是否启用测试
     *
     * @param enable 是否启用测试。
     */
    public static void setEnableTest(boolean enable) {
        sEnableTest = enable;
    }

    /**
     * Returns the stored config's URL, or null before init.
     */
    public static String getConfigId() {
        return sConfig == null ? null : sConfig.getUrl();
    }

    /**
     * 设置代表是否为GOOGLE 商店 的sdk
     */
    public static void setGoogleChannel(boolean isGoogleChannel) {
        if (DEBUG) {
            LogUtils.logDebug("MtbGlobalAdConfig", "setIsGoogleChannel  isGoogleChannel= " + isGoogleChannel);
        }
        sGoogleChannel = isGoogleChannel;
    }

    /**
     * Returns null when init has not run or when the config has no env; the id and key getters
     * below follow the same rule.
     */
    public static String getPlatformName() {
        return sConfig != null && sConfig.getEnv() != null ? sConfig.getEnv().getName() : null;
    }

    public static String getPlatformId() {
        return sConfig != null && sConfig.getEnv() != null ? sConfig.getEnv().getId() : null;
    }

    public static String getPlatformKey() {
        return sConfig != null && sConfig.getEnv() != null ? sConfig.getEnv().getKey() : null;
    }

    public static String getVersion() {
        return sVersion;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static boolean isAllowUseNetwork() {
        return sAllowUseNetwork;
    }

    public static boolean isGoogleChannel() {
        return sGoogleChannel;
    }
}
