package com.renvozo.business.ads.core.callback;

/**
 * Breif 转化率三步回调接口
 */
public interface MarkerCallback {
}
