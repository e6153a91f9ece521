package com.renvozo.business.ads.core.callback.marker;

/**
 * Breif 适用于Marker加载Cpm广告的回调
 */
public interface CpmRenderCallback {
}
