package com.renvozo.makeup.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.channel.ChannelManager;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;

/**
 * Settings of this build and of the environment it talks to. The test configuration is switched
 * on from the feedback screen (FeedbackPrefs); its values below apply only while it is on.
 */
public class AppConfig {

    /** This is a store build, not a beta. */
    private static final boolean BETA = false;
    /** In-app update prompts and pushes are on (off: updates only through the app store). */
    private static final boolean FEATURE_ON = true;
    /** The MTB ad SDK flavour the ad keys belong to. */
    private static final int MTB_AD_SDK_VERSION = 0;
    /** Under the test configuration pushes and online switches are checked every minute. */
    private static final int TEST_PUSH_TIME_DISTANCE_MINUTES = 1;
    /** Under the test configuration -1 leaves each AB feature to its AB code. */
    private static final int TEST_AB_TEST_DEFAULT = -1;

    /** {@link #getAppLanguage}: simplified Chinese. */
    private static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
    /** {@link #getAppLanguage}: traditional Chinese. */
    private static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
    /** {@link #getAppLanguage}: any other language. */
    private static final int LANGUAGE_OTHER = 0;

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The language the app shows: 1 simplified Chinese, 2 traditional Chinese, 0 any other. It
     * follows the device locale.
     */
    public int getAppLanguage(boolean followSystem) {
        if (NetworkUtil.isSimplifiedChinese()) {
            return LANGUAGE_SIMPLIFIED_CHINESE;
        }
        if (NetworkUtil.isTraditionalChinese()) {
            return LANGUAGE_TRADITIONAL_CHINESE;
        }
        return LANGUAGE_OTHER;
    }

    // ---- environment

    /** The internal test configuration is switched on. */
    public static boolean isTestConfigLoaded() {
        return FeedbackPrefs.isTestEnvironment();
    }

    public static boolean isTestEnvironment() {
        return FeedbackPrefs.isTestEnvironment();
    }

    /** The installed app is a debuggable build. */
    public static boolean isDebug() {
        Application app = BaseApplication.getCurrentApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The API server of the current environment. */
    public static String getApiHost() {
        return BaseApi.buildBaseUrl().toString();
    }

    // ---- build

    public static boolean isBeta() {
        return BETA;
    }

    public static boolean isFeatureOn() {
        return FEATURE_ON;
    }

    public static boolean isFeatureOff() {
        return !FEATURE_ON;
    }

    public static String getChannelId() {
        return ChannelManager.getChannel(BaseApplication.getCurrentApplication());
    }

    public static int getVersionCode() {
        return PackageUtils.getVersionCode();
    }

    public static String getVersionName() {
        return PackageUtils.getVersionName();
    }

    public static int getMtbAdSdkVersion() {
        return MTB_AD_SDK_VERSION;
    }

    /** Face track points are drawn over the camera preview in debuggable builds. */
    public static boolean isRealTimeTrackPointsVisible() {
        return isDebug();
    }

    // ---- test configuration values

    /** Minutes between push (and online switch) checks under the test configuration. */
    public static int getPushTimeDistance() {
        return TEST_PUSH_TIME_DISTANCE_MINUTES;
    }

    public static int getCameraSeekBarCode() {
        return TEST_AB_TEST_DEFAULT;
    }

    public static int getSefieBeautifyAbTest() {
        return TEST_AB_TEST_DEFAULT;
    }

    public static int getTouchUpMaterialSortAbTest() {
        return TEST_AB_TEST_DEFAULT;
    }

    public static int getTouchUpPartSortAbTest() {
        return TEST_AB_TEST_DEFAULT;
    }
}
