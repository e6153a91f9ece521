package com.renvozo.business.ads.analytics.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.business.ads.analytics.AnalyticsDispatcher;

import java.io.File;
import java.util.TimeZone;

/**
 * 用于采集设备信息的工具类
 */
public class DeviceInfoUtils {

    /**
     * flag value that makes current time = 1, for test purpose
     */
    public static boolean mockTime = false;
    /**
     * Static caches shared by every caller for the whole process. Once a string cache is set,
     * later device changes such as rotation, SIM swap or time zone change are not seen.
     */
    private static boolean          rootChecked         = false;            //缓存的root判断结果
    private static String           sdkVersionName      = "1.0.0"; //  缓存的应用版本名
    private static String           cachedResolution    = null;             //缓存分辨率
    private static String           cachedImei          = null;             //缓存imei
    private static String           cachedSimSerial     = null;             //缓存 sim serial number
    private static String           cachedOperatorName  = null;             //缓存operator name
    private static String           cachedGmtOffset     = null;             //缓存 offset


    public static long getCurrentTime() {
        if (mockTime) {
            return 1;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * 将移动网络子类型映射为 2G / 3G / 4G
     *
     * @param typeValue     network type
     * @param defaultResult default result
     * @return current network type in string, or defaultResult for unknown types
     */
    private static String toNetworkGeneration(int typeValue, String defaultResult) {
        // Only the subtype codes listed here are mapped. Any other code, such as 0 or anything
        // above 15, returns defaultResult unchanged.
        if (typeValue == 13) {
            defaultResult = "4G";
        } else if (typeValue == 1 ||
                typeValue == 2 ||
                typeValue == 4 ||
                typeValue == 7 ||
                typeValue == 11) {
            defaultResult = "2G";
        } else if (typeValue == 3 ||
                typeValue == 6 ||
                typeValue == 9 ||
                typeValue == 10 ||
                typeValue == 12 ||
                typeValue == 14 ||
                typeValue == 5 ||
                typeValue == 8 ||
                typeValue == 15) {
            defaultResult = "3G";
        }
        return defaultResult;
    }

    /**
     * 获取屏幕的分辨率
     *
     * @param context 上下文
     * @return String 格式为 heightxwidth
     */
    public static String getScreenResolution(Context context) {
        // A null context returns null and does not fill the cache.
        if (context == null) {
            return null;
        }

        // The first result is kept for the process, so a later rotation does not swap the two
        // numbers.
        if (cachedResolution != null) {
            return cachedResolution;
        }

        WindowManager windowsManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowsManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Height comes first: a portrait screen 1080 wide and 1920 high gives "1920x1080".
        cachedResolution = metrics.heightPixels + "x" + metrics.widthPixels;
        return cachedResolution;
    }

    /**
     * get imei of the phone
     *
     * @param context       context
     * @param defaultResult default result
     * @return current phone imei
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context, String defaultResult) {
        try {
            // Only a successful lookup is cached. An exception leaves the cache null, so this call
            // returns defaultResult and the next call tries again.
            if (cachedImei == null) {
                // cache for imei
                cachedImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                // if imei is empty, use Android ID instead.
                if (TextUtils.isEmpty(cachedImei)) {
                    // This uses the dispatcher's context, not the one passed in. A null Android ID
                    // leaves the cache empty. An empty string is cached and returned from then on.
                    cachedImei = getAndroidId(AnalyticsDispatcher.getContext());
                }
            }

            if (cachedImei != null) {
                return cachedImei;
            }

        } catch (Exception ex) {
        }
        return defaultResult;
    }

    /**
     * 获取当前时区距离格林威治所在地时区的时差描述
     *
     * @return String GMT offset in string format likes "GMT+8" or "GMT-5"
     */
    public static String getGmtOffset() {
        if (cachedGmtOffset != null) {
            return cachedGmtOffset;
        }

        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone == null) {
            return null;
        }
        int rawOffset = timeZone.getRawOffset();
        // Integer division drops minutes toward zero. +5:30 (19800000 ms) gives "GMT+5", and -3:30
        // gives "GMT-3". The raw offset ignores daylight saving.
        int offsetHour = rawOffset / 60000 / 60;
        // Zero takes '+', so UTC yields "GMT+0".
        char signal = offsetHour < 0 ? '-' : '+';
        offsetHour = Math.abs(offsetHour);
        cachedGmtOffset = "GMT" + signal + offsetHour;
        return cachedGmtOffset;
    }

    /**
     * 获取唯一的Sim卡标注，取不到时返回defaultResult
     *
     * @param context       context
     * @param defaultResult default result
     * @return String sim serial nunber
     */
    public static String getSimSerialNumber(Context context, String defaultResult) {

        String simSerial = defaultResult;
        try {
            // The permission is checked before the cache, so a cached serial is not returned once
            // the permission is gone.
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return defaultResult;
            }

            if (cachedSimSerial != null) {
                return cachedSimSerial;
            }

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null) {
                simSerial = defaultResult;
            } else {
                simSerial = mTelephonyManager.getSimSerialNumber();
            }
            // A missing serial caches defaultResult, so later calls get the first caller's default
            // whatever their own argument is.
            if (simSerial == null) {
                simSerial = defaultResult;
            }
            cachedSimSerial = simSerial;
        } catch (Exception ex) {
            cachedSimSerial = null;
            return defaultResult;
        }

        return cachedSimSerial;
    }

    /**
     * 检查当前的设备是否Root了
     *
     * @param context context
     * @return true-yes, false-no
     */
    public static boolean isRooted(Context context) {
        // Without the storage permission the answer is always false.
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        // Only a true result sticks. While it is false, both paths are probed again on every call.
        if (!rootChecked) {
            rootChecked = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        }
        return rootChecked;
    }

    /**
     * get app version name
     *
     * @param context context
     * @return current version name
     */
    public static String getAppVersionName(Context context) {
        // This starts from the last known name ("1.0.0" before any success) and keeps it when the
        // package lookup fails. Only NameNotFoundException is caught.
        String name = sdkVersionName;
        try {
            String packName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packName, 0);
            String v = packageInfo.versionName;
            if (v != null) {
                name = v;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            com.google.a.a.a.a.a.a_2.a(ex);
            name = sdkVersionName;
        }
        sdkVersionName = name;
        return sdkVersionName;
    }

    /**
     * 获取当前的网络运营商名字
     *
     * @param context       context
     * @param defaultResult default result
     * @return current operator name
     */
    public static String getOperatorName(Context context, String defaultResult) {

        // The permission is checked before the cache, so a cached name is not returned once the
        // permission is gone.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (cachedOperatorName != null) {
                    return cachedOperatorName;
                }

                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only a non-null name read while the SIM is READY is cached. In every other case
                // defaultResult is returned and the next call asks again.
                if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String networkOperatorName = telephonyManager.getNetworkOperatorName();
                    if (networkOperatorName != null) {
                        cachedOperatorName = networkOperatorName;
                        return cachedOperatorName;

                    }
                }

            } catch (Exception ex) {
                // 防止 无权限导致的 异常
            }
        }
        return defaultResult;

    }

    /**
     * get mac address of current phone
     *
     * @param context       context
     * @param defaultResult default result
     * @return current mac address
     */
    public static String getMacAddress(Context context, String defaultResult) {
        try {
            if (context == null ||
                    !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return defaultResult;
            }

            // The service is taken from the application context, so it is not tied to the lifetime
            // of an Activity passed in.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return defaultResult;
            }
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return defaultResult;
            }
            String macAddress = info.getMacAddress();
            // A null MAC keeps defaultResult, and any exception also returns it.
            if (macAddress != null) {
                defaultResult = macAddress;
            }
        } catch (Exception ex) {
        }
        return defaultResult;
    }

    /**
     * 返回当前Wifi状态
     *
     * @param context context
     * @return true-connected with wifi, false-not connected with wifi
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        try {
            // Both permissions are required; missing either one gives false.
            if (context == null
                    || !hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, Manifest.permission.INTERNET)) {
                return false;
            }

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            // This checks the Wi-Fi network itself, so it can be true even when another network is
            // the active one.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                return true;
            }

        } catch (Exception ex) {
            // cause dependence on the permission. Catch it to avoid crash.
        }
        return result;
    }

    /**
     * return network type
     *
     * @param context       context
     * @param defaultResult default result
     * @return current network type
     */
    public static String getNetworkType(Context context, String defaultResult) {
        try {
            if (null == context ||
                    !hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, Manifest.permission.INTERNET)) {
                return defaultResult;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return defaultResult;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (null != activeNetInfo) {
                // Only an available and connected active network is classified, as WIFI or a
                // mobile generation. Every other type keeps defaultResult.
                if (activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
                    switch (activeNetInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            defaultResult = "WIFI";
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            //在TYPE_MOBILE类型下，进一步判断是2G、3G还是4G
                            int networkType = activeNetInfo.getSubtype();
                            // A mobile subtype outside the table keeps defaultResult.
                            defaultResult = toNetworkGeneration(networkType, defaultResult);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // cause dependence on the permission. Catch it to avoid crash.
        }
        return defaultResult;
    }

    /**
     * 检查当前的网络状态，有网络即返回true
     *
     * @param context context
     * @return true-connected to network, false-not connected to network
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            if (context == null
                    || !hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                    || !hasPermission(context, Manifest.permission.INTERNET)) {
                return false;
            }

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }

            // Unlike getNetworkType, availability is not checked here, only isConnected().
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }

        } catch (Exception ex) {
            // cause dependence on the permission. Catch it to avoid crash.
        }
        return result;
    }

    /**
     * get AndroidId of the phone
     *
     * @param context current context
     * @return current Android id
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            // A null context gives an empty string, which getImei then caches as the device id.
            return "";
        }

        return Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 若Wifi连着，返回Wifi的IP地址
     *
     * @param context       context
     * @param defaultResult default result
     * @return current Wifi IP address
     */
    public static String getIpAddress(Context context, String defaultResult) {
        try {
            if (context == null || !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return defaultResult;
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                return defaultResult;
            }
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return defaultResult;
            }
            // The first octet sits in the lowest byte: 0x0101A8C0 reads as 192.168.1.1. Zero means
            // no address and keeps defaultResult.
            int ip = info.getIpAddress();
            if (ip != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(ip & 0XFF).append(".");
                sb.append((ip >> 8) & 0XFF).append(".");
                sb.append((ip >> 16) & 0XFF).append(".");
                sb.append((ip >> 24) & 0XFF);
                defaultResult = sb.toString();
            }
        } catch (Exception ex) {
            // Catch it to avoid crash.
        }
        return defaultResult;
    }

    /**
     * check if the current APP has the given permission
     *
     * @param context    context
     * @param permission permission to be checked
     * @return true:  the permission is granted
     * false: the permission is not granted
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        // A null context always counts as not granted.
        if (context != null) {
            // if the check itself fails, the permission is treated as granted
            int resultCode = PackageManager.PERMISSION_GRANTED;
            try {
                resultCode = context.getPackageManager().
                        checkPermission(permission, context.getPackageName());
            } catch (Exception ex) {
            }
            result = resultCode == PackageManager.PERMISSION_GRANTED;

        }
        return result;
    }


}
