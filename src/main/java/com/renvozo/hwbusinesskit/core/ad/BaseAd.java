package com.renvozo.hwbusinesskit.core.ad;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An HW ad of one slot, backed by the managers of the slot's adverts in their order.
 */
public abstract class BaseAd {
    protected final String mAdSlotId;
    protected final List<BaseAdManager<?, ?>> mManagers = new ArrayList<>();

    protected BaseAd(String adSlotId, List<BaseAdManager<?, ?>> managers) {
        mAdSlotId = adSlotId;
        mManagers.addAll(managers);
    }

    public String getAdSlotId() {
        return mAdSlotId;
    }

    public void destroy() {
        for (BaseAdManager<?, ?> manager : mManagers) {
            manager.destroyNativeAd();
            manager.destroyInterstitialAd();
        }
    }
}
