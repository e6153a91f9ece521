/*
 * Static entry point that decides once, in init, whether the configured country lies outside CN,
 * HK, MO and TW, and only then forwards calls to HWBusinessSDK. The decision lives in
 * mIsHwLocation, which getNativeAd and every forwarding method read, so init must run first;
 * before it the flag is false and those calls do nothing. getNativeAd always returns a wrapper,
 * attaching an HW native ad only for HW locations, while isHotStartupCausedResume is answered by
 * DataManager in every region.
 */
package com.renvozo.hwbusinesskit.mix;

import android.app.Activity;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.mix.ad.MTHWBusinessNativeAd;

/**
 * 对外统一SDK类，只在海外地区转调{@link HWBusinessSDK}
 */
public class MTHWBusinessSDK {

    /**
     * Defaults to false and is written only by init.
     */
    private static boolean mIsHwLocation;

    /**
     * 获取Mtb/HW混合原生广告
     *
     * @param adSlotId 广告位ID
     *
     * @return HW原生广告+Mtb原生广告容器
     */
    public static MTHWBusinessNativeAd getNativeAd(String adSlotId) {
        // The wrapper is built in every region so callers can still use its Mtb side; the flag is
        // passed on so it skips HW work outside HW locations.
        MTHWBusinessNativeAd nativeAd = new MTHWBusinessNativeAd(adSlotId, mIsHwLocation);
        if (mIsHwLocation) {
            nativeAd.setHwAd(HWBusinessSDK.getNativeAd(adSlotId));
        }
        return nativeAd;
    }

    /**
     * 初始化HW SDK
     *
     * @param config 广告SDK配置
     */
    public synchronized static void init(MTHWBusinessConfig config) {
        // Re-evaluated on each call, and HWBusinessSDK is initialized only when the result is
        // true.
        mIsHwLocation = isHwLocation();
        if (mIsHwLocation) {
            HWBusinessSDK.init(config);
        }
    }

    /**
     * 是否是热启动时，application重新onCreat导致Resume生命周期被应调用
     *
     * @param adSlotId 广告位ID
     *
     * @return true:Resume生命周期是热启动onCreate调用导致的，否则false
     *
     * @see DataManager.HotStartup#isHotStartupCausedResume(String)
     */
    public static boolean isHotStartupCausedResume(String adSlotId) {
        return DataManager.HotStartup.isHotStartupCausedResume(adSlotId);
    }

    private static boolean isHwLocation() {
        // Comparisons ignore case, so "hk" also gives false and "US" gives true; an empty code
        // counts as not HW.
        return !MTHWBusinessConfig.getCountryCode().equalsIgnoreCase("")
            && !MTHWBusinessConfig.getCountryCode().equalsIgnoreCase("CN")
            && !MTHWBusinessConfig.getCountryCode().equalsIgnoreCase("HK")
            && !MTHWBusinessConfig.getCountryCode().equalsIgnoreCase("MO")
            && !MTHWBusinessConfig.getCountryCode().equalsIgnoreCase("TW");
    }

    /**
     * 加载远程端广告相关数据
     *
     * @param activity 上下文
     */
    public static void loadRemoteData(Activity activity) {
        if (mIsHwLocation) {
            HWBusinessSDK.loadRemoteData(activity);
        }
    }

    /**
     * 广告预加载
     *
     * @param adSlotId 广告位ID
     */
    public static void preloadAdvert(String adSlotId) {
        if (mIsHwLocation) {
            HWBusinessSDK.preloadAdvert(adSlotId);
        }
    }

    /**
     * 设置全局广告事件监听
     *
     * @param globalAdListener 全局监听
     */
    public static void setGlobalAdListener(GlobalAdListener globalAdListener) {
        if (mIsHwLocation) {
            HWBusinessSDK.setGlobalAdListener(globalAdListener);
        }
    }
}
