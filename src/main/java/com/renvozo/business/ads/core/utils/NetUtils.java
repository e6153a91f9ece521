/*
 * Gathers network and device facts for the ad code and derives request tokens. Lookups read system
 * services through the application held by MtbGlobalAdConfig; getNetworkType, getImei,
 * getMacAddress and getHostIp catch failures and return a fallback string. getNetworkType maps
 * Wi-Fi directly and mobile subtypes through getNetworkGeneration, and isPreloadSupported combines
 * that label with the preload switches from DataManager.SettingsManager. generateToken hashes
 * sorted parameter values, and sendTimeReport hands a timing record to the shared HttpClient.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.DeviceInfoUtils;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.netstat.report.HttpClient;
import com.renvozo.netstat.report.StatRequest;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关于连接相关的工具类
 */
public final class NetUtils {

    /**
     * Read once at class load; it gates the diagnostic logging below, including the token's
     * pre-hash input.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;


    /**
     * 得到网络类型
     *
     * @param type        移动网络的子类型
     * @param defaultType 无法识别时返回的默认类型
     * @return 网络类型
     */
    private static String getNetworkGeneration(int type, String defaultType) {
        // Only the listed subtypes are recognised; NETWORK_TYPE_UNKNOWN or any other value returns
        // defaultType unchanged. For example NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_LTE
        // gives "4G".
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                defaultType = "2G";
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                defaultType = "3G";
                break;

            case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                defaultType = "4G";
                break;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                break;
        }

        return defaultType;
    }

    /**
     * 返回网络类型
     *
     * @param context  上下文
     * @param defaultT 无法识别时返回的默认类型
     * @return 网络类型
     */
    public static String getNetworkType(Context context, String defaultT) {
        String result = defaultT;
        try {
            // Both permissions must be granted to this package; otherwise, or with a null context,
            // the caller's default returns without querying ConnectivityManager.
            if (context == null || !hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") || !hasPermission(context, "android.permission.INTERNET")) {
                return defaultT;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A missing, unavailable or disconnected network leaves result at defaultT, and so
                // do connection types other than mobile and Wi-Fi.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            // The caller's default is passed on, so an unrecognised mobile subtype
                            // yields defaultT.
                            result = getNetworkGeneration(info.getSubtype(), defaultT);
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            result = "WIFI";
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * 生成token
     *
     * @param requestPropertyParamsMap 请求参数
     * @return token
     */
    public static String generateToken(Map<String, String> requestPropertyParamsMap) {
        StringBuilder preMD5StringBuilder = new StringBuilder();
        if (requestPropertyParamsMap == null) {
            return "";
        }


        Set<String> keySet = requestPropertyParamsMap.keySet();
        List<String> tempKeyList = new ArrayList<>();//对key进行排序
        tempKeyList.addAll(keySet);
        // Keys are copied into an array and sorted in natural String order, so the token does not
        // depend on the map's iteration order.
        String[] keyArray = new String[tempKeyList.size()];
        for (int i = 0; i < keyArray.length; i++) {
            keyArray[i] = tempKeyList.get(i);
        }

        Arrays.sort(keyArray);

        // Only values are concatenated, in key order; null or empty values are skipped. For
        // {b="2", a="1", c=""} the pre-hash string is "12".
        for (String key : keyArray) {
            if (requestPropertyParamsMap.containsKey(key)) {
                String param = requestPropertyParamsMap.get(key);
                if (!TextUtils.isEmpty(param)) {
                    preMD5StringBuilder.append(param);
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo("NetUtils", "getToken value 为空 key :" + key);
                    }
                }
            }
        }

        if (DEBUG) {
            LogUtils.logInfo("NetUtils", "getToken preMD5StringBuilder.toString() ：" + preMD5StringBuilder.toString());
        }
        // A fixed suffix is appended before EncryptUtils.md5, so an empty map still yields the
        // digest of the suffix alone, while a null map returned "" above.
        return EncryptUtils.md5(preMD5StringBuilder.append("TOKEN_SALT_PLACEHOLDER").toString());
    }

    /**
     * 发送联网的时间
     *
     * @param requestTime 联网时间
     */
    public static void sendTimeReport(long requestTime) {
        // Start and end are both set to requestTime before the request goes to the shared
        // HttpClient instance.
        StatRequest requestEle = new StatRequest();
        requestEle.setEnabled(true);
        requestEle.setStartTime(requestTime);
        requestEle.setEndTime(requestTime);
        HttpClient.getInstance().submit(requestEle);
    }

    /**
     * 网络是否已联网
     *
     * @return is connect to network
     */
    public static boolean isNetworkConnected() {
        return DeviceInfoUtils.isNetworkConnected(MtbGlobalAdConfig.getApplication());
    }

    /**
     * 获取唯一的标记 KEY
     */
    public static String getImei() {
        String result;
        try {
            TelephonyManager tm = (TelephonyManager) MtbGlobalAdConfig.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // If getDeviceId returns null or empty, the Android ID from DeviceUtils is used
            // instead.
            result = tm.getDeviceId();
            // 获取imei失败
            if (TextUtils.isEmpty(result)) {
                result = DeviceUtils.getAndroidId(MtbGlobalAdConfig.getApplication());
            }

            if (DEBUG) {
                LogUtils.logDebug("NetUtils", "getImei : " + result);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            // Any exception thrown by the lookups replaces the result with the literal "default".
            result = "default";
        }
        return result;
    }

    private static boolean hasPermission(Context context, String perm) {
        // Checks the permission against this app's own package name; a null context counts as not
        // granted.
        return context != null && context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取MAC 地址
     */
    public static String getMacAddress() {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) MtbGlobalAdConfig.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The reported value is returned as is and may be null; only an exception leaves the
            // empty string.
            result = wifiInfo.getMacAddress();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * 根据网络环境判断是否需要预加载
     *
     * @return boolean 需要预加载-true ，不需要预加载 - false
     */
    public static boolean isPreloadSupported() {
        if (DEBUG) {
            LogUtils.logInfo("NetUtils", "[PreloadTest] Current network state = " + NetUtils.isNetworkConnected());
        }
        if (NetUtils.isNetworkConnected()) {
            // The default is "4G", so a connected network whose type cannot be identified,
            // including when getNetworkType lacks its permissions, follows the 4G switch.
            String networkStyle = NetUtils.getNetworkType(MtbGlobalAdConfig.getApplication(), "4G");
            if (DEBUG) {
                LogUtils.logInfo("NetUtils", "[PreloadTest] Current network type = " + networkStyle);
            }
            // A connected LTE link returns isPreload4G, Wi-Fi returns isPreloadWifi, while "2G" or
            // "3G" reach the default branch and return false.
            switch (networkStyle) {
                case "4G":
                    boolean supportPreload4G = DataManager.SettingsManager.isPreload4G();
                    if (DEBUG) {
                        LogUtils.logInfo("NetUtils", "[PreloadTest]  4G support preload ==== " + supportPreload4G);
                    }
                    return supportPreload4G;
                case "WIFI":
                    boolean supportPreloadWifi = DataManager.SettingsManager.isPreloadWifi();
                    if (DEBUG) {
                        LogUtils.logInfo("NetUtils", "[PreloadTest] wifi support preload ==== " + supportPreloadWifi);
                    }
                    return supportPreloadWifi;
                default:
                    if (DEBUG) {
                        LogUtils.logInfo("NetUtils", "[PreloadTest] " + networkStyle + " doesn't support preload");
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 得到当前设备的ip地址
     *
     * @return ip
     */
    public static String getHostIp() {
        String hostIp = "";
        try {
            // Walks every interface and its addresses, skipping IPv6 addresses and 127.0.0.1.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;

            if (nis != null) {
                if (DEBUG) {
                    LogUtils.logInfo("NetUtils", "getHostIP enumeration != null");
                }
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    if (ni != null) {
                        final Enumeration<InetAddress> addresses = ni.getInetAddresses();
                        if (addresses != null) {
                            while (addresses.hasMoreElements()) {
                                ia = addresses.nextElement();
                                if (!(ia instanceof Inet6Address)) {
                                    String address = ia.getHostAddress();
                                    // 只采用非回环地址
                                    if (!"127.0.0.1".equals(address)) {
                                        hostIp = address;
                                        // This break leaves only the address loop; the outer loop
                                        // continues, so an address on a later interface overwrites
                                        // an earlier one and the last qualifying interface wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // After a SocketException hostIp keeps its value, normally still empty.
            ex.printStackTrace();
            LogUtils.logException(ex);
            if (DEBUG) {
                LogUtils.logInfo("NetUtils", "getHostIP e " + ex.toString());
            }
        }
        if (DEBUG) {
            LogUtils.logInfo("NetUtils", "getHostIP hostIp ===== " + hostIp);
        }
        return hostIp;
    }
}
