package com.renvozo.hwbusinesskit.core.ad;

import android.content.Context;

import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

import java.util.List;

/**
 * The native HW ad of a slot: loads every advert, and shows the first one that has an ad.
 */
public class NativeAd extends BaseAd {

    public NativeAd(String adSlotId, List<BaseAdManager<?, ?>> managers) {
        super(adSlotId, managers);
    }

    public void setOnAdListener(OnAdListener listener) {
        for (BaseAdManager<?, ?> manager : mManagers) {
            manager.setOnAdListener(listener);
        }
    }

    public void load(Context context) {
        for (BaseAdManager<?, ?> manager : mManagers) {
            if (!manager.hasNativeAd()) {
                manager.loadAdvert(context);
            }
        }
    }

    /**
     * Shows the first loaded ad in adView; with none loaded yet, loads them.
     */
    public void show(BaseAdView adView) {
        if (adView == null) {
            return;
        }
        for (BaseAdManager<?, ?> manager : mManagers) {
            if (manager.hasNativeAd()) {
                manager.showAdvert(adView.getContext(), adView);
                return;
            }
        }
        load(adView.getContext());
    }
}
