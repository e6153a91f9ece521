package com.renvozo.hwbusinesskit.core;

import android.app.Activity;
import android.content.Context;

import com.renvozo.hwbusinesskit.admob.DFPAdManager;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.facebook.FacebookAdManager;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The overseas ad SDK: one native ad per slot, made from the slot's adverts in the config (a DFP
 * or Facebook manager each).
 */
public final class HWBusinessSDK {
    private static MTHWBusinessConfig sConfig;
    private static GlobalAdListener sGlobalAdListener;
    private static final Map<String, NativeAd> sNativeAds = new HashMap<>();

    private HWBusinessSDK() {
    }

    public static synchronized void init(MTHWBusinessConfig config) {
        sConfig = config;
        sNativeAds.clear();
    }

    public static synchronized List<String> getFacebookTestDevices() {
        return sConfig == null ? null : sConfig.getFacebookTestDevices();
    }

    public static synchronized void setGlobalAdListener(GlobalAdListener listener) {
        sGlobalAdListener = listener;
    }

    /**
     * The slot's native ad (the same one for every call); null before init.
     */
    public static synchronized NativeAd getNativeAd(String adSlotId) {
        if (sConfig == null) {
            return null;
        }
        NativeAd ad = sNativeAds.get(adSlotId);
        if (ad == null) {
            List<BaseAdManager<?, ?>> managers = new ArrayList<>();
            for (MTHWBusinessConfig.Advert advert : sConfig.getAdverts(adSlotId)) {
                BaseAdManager<?, ?> manager = MTHWBusinessConfig.PLATFORM_FACEBOOK.equals(advert.platform)
                        ? new FacebookAdManager() : new DFPAdManager();
                manager.init(sConfig, adSlotId, advert);
                manager.setGlobalAdListener(sGlobalAdListener);
                managers.add(manager);
            }
            ad = new NativeAd(adSlotId, managers);
            sNativeAds.put(adSlotId, ad);
        }
        return ad;
    }

    public static void preloadAdvert(String adSlotId) {
        NativeAd ad = getNativeAd(adSlotId);
        if (ad != null) {
            ad.load(BaseApplication.getCurrentApplication());
        }
    }

    /**
     * Loads the ads of every slot of the config.
     */
    public static void loadRemoteData(Activity activity) {
        List<String> slots = new ArrayList<>();
        synchronized (HWBusinessSDK.class) {
            if (sConfig == null) {
                return;
            }
            for (String slot : sConfig.getAdSlotIds()) {
                slots.add(slot);
            }
        }
        Context context = activity != null ? activity : BaseApplication.getCurrentApplication();
        for (String slot : slots) {
            NativeAd ad = getNativeAd(slot);
            if (ad != null) {
                ad.load(context);
            }
        }
    }
}
