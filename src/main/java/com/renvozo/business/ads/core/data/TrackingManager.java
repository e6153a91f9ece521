/*
 * Ad tracking URL placeholders are filled with device values computed once when the class loads:
 * an OS flag, hashed IMEI, MAC and Android id, host IP and device model. replaceTrackingAttrs
 * builds a new list with each URL's placeholders swapped for these values, leaving a placeholder
 * as it is when its value is empty.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.Md5Utils;
import com.renvozo.business.ads.core.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public final class TrackingManager {
    /**
     * 是否打印Debug日志
     */
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Fixed at "0"; these fields are set only by their initialisers and the static block, so later
     * device changes are not reflected.
     */
    private static String osValue = "0";
    private static String termValue;
    private static String imeiValue = Md5Utils.generateMd5(NetUtils.getImei());
    private static String ipValue = NetUtils.getHostIp();
    private static String androidIdValue = Md5Utils.generateMd5(DeviceUtils.getAndroidId(MtbGlobalAdConfig.getApplication()));
    private static String macValue;

    static {
        String term = DeviceUtils.getDeviceModel();
        if (!TextUtils.isEmpty(term)) {
            // Spaces are removed, e.g. model "Ab Cd 1" becomes "AbCd1"; an empty model leaves
            // termValue null and __TERM__ unreplaced.
            termValue = term.replace(" ", "");
        }
        String mac = NetUtils.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // The MAC is upper-cased and its colons removed before hashing, so "ab:cd" is hashed
            // as "ABCD".
            mac = mac.toUpperCase().replace(":", "");
        }
        macValue = Md5Utils.generateMd5(mac);
    }

    /**
     * 替换Url中的统计属性字段
     */
    public static List<String> replaceTrackingAttrs(List<String> urls) {
        List<String> replaceUrls = new ArrayList<>();
        if (CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.logInfo("TrackingManager", "replaceTrackingAttr CollectionUtils.isEmpty(urls)");
            }
            // Returns the argument itself, which may be null, rather than the new list.
            return urls;
        }
        long startTime = System.currentTimeMillis();
        for (String url : urls) {
            if (DEBUG) {
                LogUtils.logInfo("TrackingManager", "origin url " + url);
            }
            if (url == null) {
                if (DEBUG) {
                    LogUtils.logInfo("TrackingManager", "url === null");
                }
                // Null URLs are dropped, so the result can be shorter than the input.
                continue;
            }
            // Each replace covers all occurrences; example: "os=__OS__&t=__TERM__" becomes
            // "os=0&t=AbCd1" for the model above.
            String replacedUrl = url.replace("__OS__", TextUtils.isEmpty(osValue) ? "__OS__" : osValue)
                    .replace("__IMEI__", TextUtils.isEmpty(imeiValue) ? "__IMEI__" : imeiValue)
                    .replace("__MAC__", TextUtils.isEmpty(macValue) ? "__MAC__" : macValue)
                    .replace("__IP__", TextUtils.isEmpty(ipValue) ? "__IP__" : ipValue)
                    .replace("__ANDROIDID__", TextUtils.isEmpty(androidIdValue) ? "__ANDROIDID__" : androidIdValue)
                    .replace("__TERM__", TextUtils.isEmpty(termValue) ? "__TERM__" : termValue);
            replaceUrls.add(replacedUrl);
            if (DEBUG) {
                LogUtils.logInfo("TrackingManager", "replaced url " + replacedUrl);
            }
        }
        long endTime = System.currentTimeMillis();
        if (DEBUG) {
            LogUtils.logInfo("TrackingManager", "replaceTrackingUrlAttrs replaceUrls.size() " + replaceUrls.size() + " endTime - startTime ==== "
                    + endTime + " - " + startTime + " = " + (endTime - startTime));
        }
        if (DEBUG) {
            LogUtils.logInfo("TrackingManager", "OS_VALUE = " + osValue + " IMEI_VALUE = " + imeiValue + " IP_VALUE = " + ipValue + " IP_VALUE = " + ipValue + " AndroidID_VALUE = " + androidIdValue + " TERM_VALUE = " + termValue + " MAC_VALUE = " + macValue);
        }
        return replaceUrls;
    }
}
