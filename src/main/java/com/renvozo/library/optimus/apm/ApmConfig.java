/*
 * Holds process-wide static configuration: app identity and keys read from manifest metadata, and
 * device attributes gathered on demand. init reads package info and metadata, throws
 * IllegalArgumentException when the app key, password, RSA key or version is absent, and stores
 * the RSA key in formatted form. initDevice fills each device field through the util helpers.
 * Every field is filled only while it is still null or zero, so later calls keep the first values.
 * Both methods are synchronized on the class so that concurrent first calls do not interleave.
 * ApmParams copies these values through the getters.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renvozo.library.optimus.apm.util.AdvertisingIdUtils;
import com.renvozo.library.optimus.apm.util.CarrierInfo;
import com.renvozo.library.optimus.apm.util.DeviceIds;
import com.renvozo.library.optimus.apm.util.DeviceInfo;
import com.renvozo.library.optimus.apm.util.NetworkInfo;
import com.renvozo.library.optimus.apm.util.SystemInfo;

/**
 * 整理并初始化固定的参数
 */
public class ApmConfig {

    private static String packageName;
    private static String appKey;
    private static String channel;
    private static String password;
    private static String rsaKey;
    /**
     * Zero means not yet loaded; init treats a metadata value of 0 as missing.
     */
    private static int apmVersion = 0;
    /**
     * Stays 0 when the package info could not be read.
     */
    private static int appVersionCode = 0;

    private static String imei;
    private static String iccid;
    private static String deviceModel;
    private static String resolution;
    private static String carrier;
    private static String osVersion;
    private static String language;
    private static String deviceId;
    private static String macAddress;
    private static String timezone;
    private static String advertisingId;

    public static synchronized void init(Application app) {
        ApplicationInfo applicationInfo;
        PackageInfo packageInfo = null;
        // If the lookup fails, applicationInfo is null. packageInfo is still set when only the
        // metadata lookup failed, because it is assigned first.
        try {
            final PackageManager packageManager = app.getPackageManager();
            packageName = app.getPackageName();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            applicationInfo = app.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (final Exception e) {
            e.printStackTrace();
            applicationInfo = null;
        }

        // A null applicationInfo or metadata bundle is reported here as a missing app key.
        if (appKey == null) {
            appKey = applicationInfo == null || applicationInfo.metaData == null
                    ? null : applicationInfo.metaData.getString("APM_APP_KEY", null);
            if (appKey == null) {
                throw new IllegalArgumentException("App key must not be null.");
            }
        }

        // Channel is optional. A missing value leaves it null with no exception, so it is read
        // again on the next init.
        if (channel == null) {
            channel = applicationInfo.metaData.getString("APM_CHANNEL", null);
        }

        if (password == null) {
            password = applicationInfo.metaData.getString("APM_PASSWORD", null);
            if (password == null) {
                throw new IllegalArgumentException("Password must not be null.");
            }
        }

        // The key is stored after DataProcessor.formatRsaKey wraps it in BEGIN/END PUBLIC KEY
        // lines with 64-character rows. Because of the null check, formatting happens once per
        // process and getRsaKey always returns the wrapped form.
        if (rsaKey == null) {
            rsaKey = applicationInfo.metaData.getString("APM_RSA_KEY", null);
            if (rsaKey == null) {
                throw new IllegalArgumentException("Rsa key must not be null.");
            }
            rsaKey = DataProcessor.formatRsaKey(rsaKey);
        }

        // Bundle.getInt returns the default 0 when the key is absent or not an integer. A version
        // of 0 therefore cannot be configured and is rejected.
        if (apmVersion == 0) {
            apmVersion = applicationInfo.metaData.getInt("APM_VERSION", 0);
            if (apmVersion == 0) {
                throw new IllegalArgumentException("Version must not be set.");
            }
        }

        // The version code needs only the first package lookup to have succeeded.
        if (appVersionCode == 0 && packageInfo != null) {
            appVersionCode = packageInfo.versionCode;
        }
    }

    /**
     * Each field keeps its first non-null value; a null result from a helper leaves that field
     * null, so the next call retries only that helper. deviceModel and osVersion come directly
     * from android.os.Build.
     */
    public static synchronized void initDevice(Application app) {
        if (imei == null) {
            imei = DeviceIds.getImei(app, "");
        }
        if (iccid == null) {
            iccid = DeviceIds.getIccid(app, "");
        }
        if (deviceModel == null) {
            deviceModel = Build.MODEL;
        }
        if (resolution == null) {
            resolution = DeviceInfo.getResolution(app);
        }
        if (carrier == null) {
            carrier = CarrierInfo.getCarrier(app, "");
        }
        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }
        if (language == null) {
            language = SystemInfo.getLanguage();
        }
        if (macAddress == null) {
            macAddress = NetworkInfo.getMacAddress(app, "");
        }
        if (timezone == null) {
            timezone = SystemInfo.getTimezone();
        }
        if (deviceId == null) {
            deviceId = DeviceInfo.getDeviceId(app, "");
        }
        if (advertisingId == null) {
            advertisingId = AdvertisingIdUtils.getAdvertisingId(app);
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPassword() {
        return password;
    }

    public static String getRsaKey() {
        return rsaKey;
    }

    public static int getApmVersion() {
        return apmVersion;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getImei() {
        return imei;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getCarrier() {
        return carrier;
    }

    public static String getResolution() {
        return resolution;
    }

    public static String getIccid() {
        return iccid;
    }

    public static String getTimezone() {
        return timezone;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static int getAppVersionCode() {
        return appVersionCode;
    }
}
