/*
 * Holds one meitu ad request on top of AbsRequest: a position, a launch type and the last
 * report_info. Requests come from the nested RequestBuilder. Its constructor sets the class path
 * name that getRequestName() returns, and its build() sets the ad network id. The position is also
 * returned as the ad sub type. copy() builds a fresh request through the builder and carries over
 * only position, page id and launch type.
 */
package com.renvozo.business.ads.meitu;

import android.text.TextUtils;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 接入方的请求信息
 */

public class KitRequest extends AbsRequest {
    private static final boolean DEBUG = LogUtils.isEnabled;
    // 广告位ID

    private int mPosition;

    // 最后上报日志的 report_info 信息
    private ReportInfoBean mLastReportInfo;
    //冷、热启动唯一标示
    private int mLaunchType;


    private void setPosition(int position) {
        mPosition = position;
    }

    public int getLaunchType() {
        return mLaunchType;
    }

    public void setLaunchType(int type) {
        this.mLaunchType = type;
    }


    public void setLastReportInfo(ReportInfoBean lastReportInfo) {
        mLastReportInfo = lastReportInfo;
    }

    public ReportInfoBean getLastReportInfo() {
        return mLastReportInfo;
    }

    /**
     * 预留方法
     */
    public void reset() {
    }

    @Override
    public String getDspId() {
        return "meitu";
    }

    @Override
    public int getAdSubType() {
        return mPosition;
    }

    @Override
    public String getRequestName() {
        return mClassPathName;
    }

    @Override
    public AbsRequest copy() {
        final RequestBuilder builder = new RequestBuilder();
        // Position -4095 is not carried over, which leaves the copy at the int default 0; any
        // other value, including 0, is copied.
        if (mPosition != -4095) {
            builder.withPosition(mPosition);
        }
        if (!TextUtils.isEmpty(getPageId())) {
            builder.withPageId(getPageId());
        }
        // Launch type is always copied, but last report info, data type, page type and callback
        // config do not reach the copy.
        builder.withLaunchType(mLaunchType);
        if (DEBUG) {
            LogUtils.logInfo("KitRequest","buildRequest position:" + mPosition + ",pageId:" + getPageId());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "KitRequest{" +
                "mPosition=" + mPosition +
                ", mLastReportInfo=" + mLastReportInfo +
                '}';
    }


    public static class RequestBuilder {
        /**
         * One request per builder: every with*() call changes this same instance.
         */
        final KitRequest request;

        public RequestBuilder() {
            request = new KitRequest();
            request.setClassPathName("com.renvozo.business.ads.meitu.Meitu");
        }

        /**
         * 设置请求的广告位置，会影响广告的加载哪个具体的place id。
         * 如果没有设置，那么使用默认
         */
        public RequestBuilder withPosition(int position) {
            request.setPosition(position);
            return this;
        }


        /**
         * 设置回调。
         *
         * @param callback 加载回调
         * @return Builder
         */
        @Deprecated
        public RequestBuilder withCallback(LoadCallback callback) {
            request.setRequestConfig(callback);
            return this;
        }

        /**
         * 设置页面唯一标识。
         *
         * @return Builder
         */
        public RequestBuilder withPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        /**
         * 构建一个请求对象。
         *
         * @return 请求
         */
        public KitRequest build() {
            // Each call hands back the same instance held by this builder, so calling build()
            // twice does not make a second request.
            request.setAdNetworkId("mt_brand");
            return request;
        }

        /**
         * 设置数据来源
         */
        public RequestBuilder withLaunchValue(int dataType) {
            request.setDataType(dataType);
            return this;
        }

        /**
         * 设置销售方式
         */
        public RequestBuilder withSaleType(String pageType) {
            request.setPageType(pageType);
            return this;
        }

        /**
         * Returns the request itself rather than the builder, so it ends a chain. build() is still
         * needed afterwards, because only build() sets the ad network id.
         */
        public KitRequest withLaunchType(int launchType) {
            request.setLaunchType(launchType);
            return request;
        }
    }
}
