package com.renvozo.business.ads.core.callback;

/**
 * Breif 兼容API到新API或新API到旧API
 */
@Deprecated
public interface LegacyCallback {

    /**
     * 调用API
     */
    @Deprecated
    void onLegacyEvent();
}
