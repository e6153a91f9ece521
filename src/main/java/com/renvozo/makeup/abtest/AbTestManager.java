/*
 * Wraps ABTestingManager: init configures it for the running application, and the feature checks
 * ask it whether this device is in a given AB code. Each feature check follows one pattern: with
 * the test configuration loaded a local override value decides first, otherwise a fixed production
 * AB code is queried. refresh requests the codes again and reset clears the stored ones.
 */
package com.renvozo.makeup.abtest;

import com.renvozo.library.abtesting.AbConfig;
import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;

public class AbTestManager {

    /**
     * abtest框架初始化
     */
    public static void init() {
        // The test flag selects which key pair is used and is also handed to AbConfig.
        final boolean isTest = AppConfig.isTestConfigLoaded();
        final String appKey = isTest ? "YOUR_AB_TEST_APP_KEY_TEST" : "YOUR_AB_TEST_APP_KEY";
        final String encryKey = isTest ? "YOUR_AB_TEST_ENCRYPT_KEY_TEST" : "YOUR_AB_TEST_ENCRYPT_KEY";
        AbConfig config = new AbConfig(appKey, encryKey, isTest);
        config.appKeyVersion = 1;
        String gid = AnalyticsAgent.getGid();
        config.gid = gid;
        config.imei = ScreenUtil.getImei();
        // The account is attached only when an account id exists; otherwise the config keeps its
        // own default for it.
        if (AccountHelper.hasAccountId())
            config.account = AccountHelper.getAccount();
        ABTestingManager.setDebug(false);
        ABTestingManager.init(MakeupApplication.getCurrentApplication(), config);
    }

    private static boolean isFeatureEnabled(final int code) {
        return ABTestingManager.isInAbTesting(MakeupApplication.getCurrentApplication(), code);
    }

    public static void refresh() {
        ABTestingManager.requestAbCodes(MakeupApplication.getCurrentApplication(), false, true);
    }

    public static void reset() {
        ABTestingManager.clearAbCodes(MakeupApplication.getCurrentApplication());
    }

    /**
     * 相机滤镜滑动条
     * 测试配置下优先使用本地设置的值，-1 时按AB码判断
     *
     * @return true/false
     */
    public static boolean isFeatureAEnabled() {
        // Override example: a stored value of 0 forces false, 3 (any value other than 0 or -1)
        // forces true, and -1 defers to test AB code 190; outside the test configuration only code
        // 29 counts.
        if (AppConfig.isTestConfigLoaded()) {
            int abTestVersion = AppConfig.getCameraSeekBarCode();
            switch (abTestVersion) {
                case 0:
                    return false;
                case -1:
                    return isFeatureEnabled(190);
                default:
                    return true;
            }
        } else {
            return isFeatureEnabled(29);
        }
    }

    /**
     * 自拍美化
     *
     * @return true/false
     */
    public static boolean isFeatureBEnabled() {
        // Same override rules as isFeatureAEnabled, with test code 360 and production code 116.
        if (AppConfig.isTestConfigLoaded()) {
            int abTestVersion = AppConfig.getSefieBeautifyAbTest();
            switch (abTestVersion) {
                case 0:
                    return false;
                case -1:
                    return isFeatureEnabled(360);
                default:
                    return true;
            }
        } else {
            return isFeatureEnabled(116);
        }
    }

    /**
     * 编辑页面部位排序
     *
     * @return true|false
     */
    public static boolean isFeatureCEnabled() {
        // Same override rules, with test code 362 and production code 120.
        if (AppConfig.isTestConfigLoaded()) {
            int abTestVersion = AppConfig.getTouchUpPartSortAbTest();
            switch (abTestVersion) {
                case 0:
                    return false;
                case -1:
                    return isFeatureEnabled(362);
                default:
                    return true;
            }
        } else {
            return isFeatureEnabled(120);
        }
    }

    /**
     * 编辑页面素材排序
     *
     * @return true|false
     */
    public static boolean isFeatureDEnabled() {
        // Same override rules, with test code 365 and production code 121.
        if (AppConfig.isTestConfigLoaded()) {
            int abTestVersion = AppConfig.getTouchUpMaterialSortAbTest();
            switch (abTestVersion) {
                case 0:
                    return false;
                case -1:
                    return isFeatureEnabled(365);
                default:
                    return true;
            }
        } else {
            return isFeatureEnabled(121);
        }
    }
}
