/*
 * Holds the ad platform credentials and flags as static values chosen once at class load, plus the
 * mapping from the configured ad SDK version to an account type. The alternate credentials apply
 * only when the test configuration is loaded and the version is 0 or 5. isVip checks the same two
 * versions without the test condition.
 */
package com.renvozo.makeup.ad;

import com.renvozo.makeup.config.AppConfig;

/**
 * 广告配置相关
 */
public class AdConfig {

    /**
     * Computed once, so changing the test config afterwards does not switch the credentials. The
     * key fields must stay declared above appId, publicKey and secret, because static initializers
     * run top to bottom and those later fields read them.
     */
    private static final boolean useAlternateKeys = AppConfig.isTestConfigLoaded() &&
            (AppConfig.getMtbAdSdkVersion() == 0 || AppConfig.getMtbAdSdkVersion() == 5);
    private static String primaryAppId = "YOUR_MTB_APP_ID";
    private static String primaryPublicKey = "YOUR_MTB_PUBLIC_KEY";
    private static String primarySecret = "YOUR_MTB_SECRET";

    private static String alternateAppId = "YOUR_MTB_ALT_APP_ID";
    private static String alternatePublicKey = "YOUR_MTB_ALT_PUBLIC_KEY";
    private static String alternateSecret = "YOUR_MTB_ALT_SECRET";


    /**
     * 默认开启的标识位
     */
    public static int DEFAULT_FLAGS = 63;
    /**
     * 使用MTB广告平台时的APPID
     */
    public static String appId = useAlternateKeys ? alternateAppId : primaryAppId;
    /**
     * 使用MTB广告平台时的PublicKey
     */
    public static String publicKey = useAlternateKeys ? alternatePublicKey : primaryPublicKey;
    /**
     * 使用MTB广告平台时的Secret
     */
    public static String secret = useAlternateKeys ? alternateSecret : primarySecret;

    /**
     * 支持类型的标识位
     */
    public static int flags = useAlternateKeys ? 63 : DEFAULT_FLAGS;

    /**
     * 开屏广告的DFP广告位ID（启动DSP配置）
     */
    public static String startupDfpUnitId = "/21700000/adnet_startup_splash";

    /**
     * @return 获取账户类型
     */
    public static int getAccountType() {
        int value;
        // Versions 0, 1, 2, 3 and 5 map to themselves; any other value, such as 4 or 7, gives 4.
        switch (AppConfig.getMtbAdSdkVersion()) {
            case 0:
                value = 0;
                break;
            case 1:
                value = 1;
                break;
            case 2:
                value = 2;
                break;
            case 3:
                value = 3;
                break;
            case 5:
                value = 5;
                break;
            default:
                value = 4;
        }
        return value;
    }

    public static boolean isVip() {
        int accountType = getAccountType();
        return accountType == 0 || accountType == 5;
    }
}
