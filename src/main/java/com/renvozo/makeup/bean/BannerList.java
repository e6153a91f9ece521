package com.renvozo.makeup.bean;

/**
 * The type the banner API is parsed as. Gson hands it to BannerDeserilizer, which returns the
 * parsed BannerGroup, so BannerGroup extends this class.
 */
public class BannerList extends BannerListBean {
}
