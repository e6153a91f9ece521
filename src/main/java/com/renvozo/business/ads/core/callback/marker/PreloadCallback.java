package com.renvozo.business.ads.core.callback.marker;

/**
 * Breif 适用于Marker预加载的回调
 */
public interface PreloadCallback {
}
