package com.renvozo.makeup.bean;

/**
 * What the banner request hands to its callback (see BannerList).
 */
public class BannerListBean extends BaseBean {
}
