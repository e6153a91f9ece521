package com.renvozo.business.ads.core.data.bean;

/**
 * Result type of the ad load tasks (AdsLoadTask, S2SRequestTask): they hand their answers on as
 * text and beans of their own.
 */
public class AdsLoadBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
