/*
 * Holds the AdMob settings for one request: unit id, ui type, ad type and position, plus the
 * Google AdRequest that is built from them. Requests are filled through AdmobRequestBuilder, whose
 * constructor stores the Admob class path and whose build creates the AdRequest and returns the
 * same AdmobRequest it filled. copy goes back through a new builder to produce a separate request
 * with the same settings.
 */
package com.renvozo.business.ads.admob;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * ADMOB广告接口实体类
 */
public final class AdmobRequest extends AbsRequest {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private String adUnitId;
    /**
     * When non-null, build adds this location to the AdRequest.
     */
    private Location location;
    /**
     * Defaults to 0. copy skips only -4095, so a value of 0 is carried over.
     */
    private int adType = 0;
    private String uiType;
    private int position; // 广告位id
    /**
     * Created by AdmobRequestBuilder.build; null until build runs.
     */
    private AdRequest adRequest;

    private Location getLocation() {
        return location;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    int getAdType() {
        return adType;
    }

    /**
     * Gets the uiType, 用于获取广告uiType类型.
     *
     * @return Value of the uiType.
     */
    public String getUiType() {
        return uiType;
    }

    public AdmobRequest() {
    }

    @Override
    public String getDspId() {
        return "admob";
    }

    /**
     * The position also serves as the ad sub-type.
     */
    @Override
    public int getAdSubType() {
        return position;
    }

    /**
     * Returns the stored class path, which the builder sets to the Admob class name.
     */
    @Override
    public String getRequestName() {
        return mClassPathName;
    }

    /**
     * Only the position, the non-empty unit id, ui type and page id, and the ad type carry over.
     * build then creates a new AdRequest, so the copy does not share this request's AdRequest.
     */
    @Override
    public AbsRequest copy() {
        AdmobRequest.AdmobRequestBuilder builder = new AdmobRequest.AdmobRequestBuilder();
        builder.setPosition(position);
        if (!TextUtils.isEmpty(getAdUnitId())) {
            builder.setAdUnitId(getAdUnitId());
        }
        if (!TextUtils.isEmpty(getUiType())) {
            builder.setUiType(getUiType());
        }
        if (!TextUtils.isEmpty(getPageId())) {
            builder.setPageId(getPageId());
        }
        if (getAdType() != -4095) {
            builder.setAdType(getAdType());
        }
        if (DEBUG) {
            LogUtils.logDebug("MtbAdMobRequest", "Admob=position:" + position
                    + ",pageId:" + getPageId()
                    + ",admobUnitId:" + getAdUnitId()
                    + ",admobUiType:" + getUiType()
                    + ",admobAdType:" + getAdType());
        }

        return builder.build();
    }

    /**
     * Detaches the load callback by clearing the request config. The settings stay, so the request
     * can still be copied afterwards.
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo("MtbAdMobRequest", "destroy");
        }
        setRequestConfig((LoadCallback) null);
    }

    /**
     * Each builder fills one AdmobRequest. Calling build again returns that same instance with a
     * newly created AdRequest.
     */
    public static final class AdmobRequestBuilder {
        final AdmobRequest request = new AdmobRequest();
        AdRequest.Builder requestBuilder;

        public AdmobRequestBuilder() {
            request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        }

        /**
         * sets position
         *
         * @param position get sub ad type.
         *
         * @return this.
         */
        public AdmobRequestBuilder setPosition(int position) {
            request.setPosition(position);
            return this;
        }

        /**
         * sets adUnitId.
         *
         * @param adUnitId get adUnitId.
         *
         * @return this.
         */
        public AdmobRequestBuilder setAdUnitId(final String adUnitId) {
            request.setAdUnitId(adUnitId);
            return this;
        }

        /**
         * Builds the ad request.
         *
         * @return the ad request.
         */
        public AdmobRequest build() {
            // Adds the location to the Google builder only when one is set; otherwise a plain
            // AdRequest is built.
            if (request.getLocation() != null) {
                requestBuilder = new AdRequest.Builder()
                        .setLocation(request.getLocation());
            } else {
                requestBuilder = new AdRequest.Builder();
            }
            request.adRequest = requestBuilder.build();
            return request;
        }

        /**
         * sets adType.
         *
         * @param adType 广告类型
         *
         * @return this.
         */
        AdmobRequestBuilder setAdType(int adType) {
            request.adType = adType;
            return this;
        }

        /**
         * sets pageId
         *
         * @param pageId get page ID.
         *
         * @return this.
         */
        AdmobRequestBuilder setPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        /**
         * sets uiType.
         *
         * @param uiType 传进来的uiType类型
         *
         * @return this.
         */
        AdmobRequestBuilder setUiType(String uiType) {
            request.setUiType(uiType);
            return this;
        }
    }
}
