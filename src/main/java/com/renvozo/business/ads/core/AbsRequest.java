/*
 * Abstract request descriptor holding the ad slot identity and source settings, which subclasses
 * extend with their own DSP id, sub-type, request name and copy. Fields start with defaults (page
 * type "1", data type -1, network "mt_brand", sale type "mt-cpt", hb style 0) and are changed
 * through setters. The page type and request config setters are protected, so only subclasses or
 * classes in this package can change them. toString prints every field except the request config.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.callback.LoadCallback;

/**
 * 请求信息抽象类，作为所有具体请求信息的基类
 *
 */
public abstract class AbsRequest {

    /**
     * Cpm类广告的广告位ID
     */
    private String mPageId;

    /**
     * 广告的类型, 默认1.
     */
    private String mPageType = "1";

    /**
     * 请求数据的类型
     */
    private int mDataType = -1;

    /**
     * 广告的网络来源
     */
    private String mAdNetworkId = "mt_brand";

    /**
     * 销售类型，默认是CPT.
     */
    public String mSaleType = "mt-cpt";

    /**
     * class path name.
     */
    public String mClassPathName;

    /**
     * 必要的请求参数.
     */
    private LoadCallback mRequestConfig;

    /**
     * DSP广告标识
     */
    private String mDspExactName;

    private int mHbStyle = 0;

    /**
     * 请求信息的副本。
     *
     * @return 请求信息副本
     */
    public abstract AbsRequest copy();

    /**
     * The callback is stored as given and returned by getRequestConfig. It is the one field left
     * out of toString.
     */
    protected void setRequestConfig(LoadCallback requestCallback) {
        mRequestConfig = requestCallback;
    }

    /**
     * No range check is made. The value stays -1 until this is called.
     */
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public void setDspExactName(String dspName) {
        this.mDspExactName = dspName;
    }

    /**
     * 返回广告DSP标示
     */
    public abstract String getDspId();

    protected void setPageType(String pageType) {
        mPageType = pageType;
    }

    /**
     * mPageId has no default, so getPageId returns null until this has been called.
     */
    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public abstract int getAdSubType();

    public void setAdNetworkId(String adNetworkId) {
        mAdNetworkId = adNetworkId;
    }

    public abstract String getRequestName();

    public void setSaleType(String saleType) {
        mSaleType = saleType;
    }

    public void setClassPathName(String classPathName) {
        this.mClassPathName = classPathName;
    }

    public int getHbStyle() {
        return mHbStyle;
    }

    /**
     * Null until setDspExactName is called. No default is assigned in this class.
     */
    public String getDspExactName() {
        return mDspExactName;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getPageType() {
        return mPageType;
    }

    public LoadCallback getRequestConfig() {
        return mRequestConfig;
    }

    public String getAdNetworkId() {
        return mAdNetworkId;
    }

    public String getSaleType() {
        return mSaleType;
    }

    public int getDataType() {
        return mDataType;
    }

    @Override
    public String toString() {
        return "AbsRequest{" +
                "mPageId='" + mPageId + '\'' +
                ", mPageType='" + mPageType + '\'' +
                ", mDataType=" + mDataType +
                ", mAdNetworkId='" + mAdNetworkId + '\'' +
                ", saleType='" + mSaleType + '\'' +
                ", mClassPathName='" + mClassPathName + '\'' +
                ", dspExactName='" + mDspExactName + '\'' +
                ", hbStyle=" + mHbStyle +
                '}';
    }
}
