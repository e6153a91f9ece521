/*
 * Static accessors for app and device attributes. Each one delegates to MtbAnalyticConstants, to
 * DeviceInfoUtils with the dispatcher's shared Context, to Locale or to UUID. Each returns its
 * delegate's value as is, and those values are described at each method below.
 */
package com.renvozo.business.ads.analytics.common;

import java.util.Locale;
import java.util.UUID;

import com.renvozo.business.ads.analytics.AnalyticsDispatcher;

public class DeviceInfo {
    /**
     * 应用ID
     */
    public static String getAppId() {
        return MtbAnalyticConstants.getAppId();
    }

    /**
     * 当前版本(versionName)
     */
    public static String getDeviceId() {
        return DeviceInfoUtils.getAppVersionName(AnalyticsDispatcher.getContext());
    }

    /**
     * Returns the network type, with an empty string as the fallback.
     */
    public static String getNetworkOperator() {
        return DeviceInfoUtils.getNetworkType(AnalyticsDispatcher.getContext(), "");
    }

    /**
     * 应用分发渠道
     */
    public static String getChannel() {
        return MtbAnalyticConstants.getChannel();
    }

    /**
     * 语言(手机)
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Sim卡注册运营商
     */
    public static String getSimOperator() {
        return DeviceInfoUtils.getOperatorName(AnalyticsDispatcher.getContext(), "");
    }

    /**
     * SDK版本号
     */
    public static String getVersion() {
        return MtbAnalyticConstants.getVersion();
    }

    /**
     * Returns DeviceInfoUtils.getImei with an empty-string default.
     */
    public static String getMacAddress() {
        return DeviceInfoUtils.getImei(AnalyticsDispatcher.getContext(), "");
    }

    /**
     * Also returns the getImei value, the same as getMacAddress.
     */
    public static String getBrand() {
        return DeviceInfoUtils.getImei(AnalyticsDispatcher.getContext(), "");
    }

    /**
     * Returns the screen resolution string from DeviceInfoUtils.
     */
    public static String getOsVersion() {
        return DeviceInfoUtils.getScreenResolution(AnalyticsDispatcher.getContext());
    }

    /**
     * Returns DeviceInfoUtils.getMacAddress with an empty-string default.
     */
    public static String getPhoneModel() {
        return DeviceInfoUtils.getMacAddress(AnalyticsDispatcher.getContext(), "");
    }

    /**
     * Returns a new random value on each call; nothing is stored.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 时区
     */
    public static String getSessionId() {
        return DeviceInfoUtils.getGmtOffset();
    }

    /**
     * Returns DeviceInfoUtils.getIpAddress, passing null rather than an empty string as the
     * default.
     */
    public static String getAndroidId() {
        return DeviceInfoUtils.getIpAddress(AnalyticsDispatcher.getContext(), null);
    }
}
