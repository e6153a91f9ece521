/*
 * Holds the settings of one DFP ad request: a default unit id, per-region unit ids for Taiwan,
 * Macau and Hong Kong, a UI type, a position that is reported as the ad sub type, and a
 * circle-icon flag. Instances come from the nested Builder, which fills a single request and
 * attaches a fresh Google AdRequest in build(). copy() rebuilds a request through a new Builder,
 * and getUnitIdForType picks which unit id applies from the exact DSP name.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * DFPRequest请求类
 */
public class DfpRequest extends AbsRequest {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Assigned only in Builder.build(), so it stays null on an instance created directly with new.
     */
    private AdRequest adRequest; // admob交互类

    private String dfpUnitId; // 默认AdUnitID [String](OPTIONAL)-AdmobSDK请求ID，用于向Admob请求广告
    private String dfpUiType;
    private String dfpTWUnitId; // 台湾 [String](OPTIONAL)-AdmobSDK请求ID，用于向Admob请求广告
    private String dfpMOUnitId; // 澳门 [String](OPTIONAL)-AdmobSDK请求ID，用于向Admob请求广告
    private String dfpHKUnitId; // 香港 [String](OPTIONAL)-AdmobSDK请求ID，用于向Admob请求广告
    /**
     * Returned by getAdSubType, so it also serves as this request's ad sub type.
     */
    private int position; // 位置

    /**
     * DfpPresenterHelper reads this through isCircleView to choose icon display type 100 (circle)
     * or 200.
     */
    private boolean circleView; // 图标是否圆形显示

    @Override
    public String getDspId() {
        return "dfp";
    }

    @Override
    public int getAdSubType() {
        return position;
    }

    @Override
    public String getRequestName() {
        // mClassPathName comes from AbsRequest and is set by the Builder constructor, so every
        // built request reports the DFP class path here.
        return mClassPathName;
    }

    @Override
    public AbsRequest copy() {
        // Copies only the position, the circle flag, the four unit ids, the UI type and the page
        // id. Other state, such as the exact DSP name, is not set on the copy by this method.
        DfpRequest.Builder builder = new DfpRequest.Builder();
        builder.withPosition(position);
        builder.withCircleView(isCircleView());
        // TextUtils.isEmpty is true for both null and "", so an empty id stays null in the copy
        // instead of being copied as "".
        if (!TextUtils.isEmpty(getDfpUnitId())) {
            builder.withDfpUnitId(getDfpUnitId());
        }

        if (!TextUtils.isEmpty(getDfpUiType())) {
            builder.withDfpUiType(getDfpUiType());
        }

        if (!TextUtils.isEmpty(getDfpTWUnitId())) {
            builder.withDfpTWUnitId(getDfpTWUnitId());
        }

        if (!TextUtils.isEmpty(getDfpMOUnitId())) {
            builder.withDfpMOUnitId(getDfpMOUnitId());
        }

        if (!TextUtils.isEmpty(getDfpHKUnitId())) {
            builder.withDfpHKUnitId(getDfpHKUnitId());
        }

        if (!TextUtils.isEmpty(getPageId())) {
            builder.withPageId(getPageId());
        }
        if (DEBUG) {
            LogUtils.d("DfpRequest", "dfp buildRequest: " + "\n" + "position"
                    + " : " + position + "\n" + "pageId"
                    + " : " + getPageId() + "\n" + "dfpUnitId"
                    + " : " + getDfpUnitId() + "\n" + "dfpUiType"
                    + " : " + getDfpUiType() + "\n" + "dfpTWUnitId"
                    + " : " + getDfpTWUnitId() + "\n" + "dfpMOUnitId"
                    + " : " + getDfpMOUnitId() + "\n" + "dfpHKUnitId"
                    + " : " + getDfpHKUnitId() + "\n" + "isCircleView"
                    + " : " + isCircleView());
        }
        // The copy gets its own newly built AdRequest; it does not share the source's adRequest.
        return builder.build();
    }

    @Override
    public String toString() {
        return "DfpRequest{"
                + "mAdRequest=" + adRequest
                + ", mDfpUnitId='" + dfpUnitId + '\''
                + ", mDfpUIType='" + dfpUiType + '\''
                + ", mDfpTWUnitId='" + dfpTWUnitId + '\''
                + ", mDfpMOUnitId='" + dfpMOUnitId + '\''
                + ", mDfpHKUnitId='" + dfpHKUnitId + '\''
                + ", position=" + position
                + ", mIsCircleView=" + circleView
                + '}';
    }

    public void destroy() {
        if (DEBUG) {
            LogUtils.i("DfpRequest", "destroy");
        }
        // Clears the request config by passing a null LoadCallback.
        setRequestConfig((LoadCallback) null);
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Builder for {@link DfpRequest}
     */
    public static final class Builder {
        /**
         * Assigned only inside build(), which creates a new AdRequest.Builder on each call.
         */
        AdRequest.Builder adRequestBuilder;
        /**
         * Every with method writes into this one instance, and build() returns the same object, so
         * with calls made after build() change the request that was already returned.
         */
        DfpRequest request;

        public Builder() {
            request = new DfpRequest();
            // This is the value that getRequestName later returns.
            request.setClassPathName("com.renvozo.business.ads.dfp.DFP");
        }

        /**
         * set DFP position
         */
        public Builder withPosition(int position) {
            request.setPosition(position);
            return this;
        }

        /**
         * set sale type
         */
        public Builder withSaleType(String saleType) {
            request.setSaleType(saleType);
            return this;
        }

        /**
         * set DFP is circle view
         */
        public Builder withCircleView(boolean isCircleView) {
            request.setCircleView(isCircleView);
            return this;
        }

        /**
         * set page type
         */
        public Builder withPageType(String pageType) {
            request.setPageType(pageType);
            return this;
        }

        /**
         * set DFP unit id
         */
        public Builder withDfpUnitId(String dfpUnitId) {
            request.setDfpUnitId(dfpUnitId);
            return this;
        }

        /**
         * set DFP tw unit id
         */
        public Builder withDfpTWUnitId(String dfpTWUnitId) {
            request.setDfpTWUnitId(dfpTWUnitId);
            return this;
        }

        /**
         * set DFP mo unit id
         */
        public Builder withDfpMOUnitId(String dfpMOUnitId) {
            request.setDfpMOUnitId(dfpMOUnitId);
            return this;
        }

        /**
         * set DFP hk unit id
         */
        public Builder withDfpHKUnitId(String dfpHKUnitId) {
            request.setDfpHKUnitId(dfpHKUnitId);
            return this;
        }


        /**
         * set page id
         */
        public Builder withPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        /**
         * set DFP ui type
         */
        public Builder withDfpUiType(String dfpUiType) {
            request.setDfpUiType(dfpUiType);
            return this;
        }

        public Builder withDspExactName(String dspExactName) {
            request.setDspExactName(dspExactName);
            return this;
        }

        /**
         * build DfpRequest
         */
        public DfpRequest build() {
            // Each call attaches a freshly built AdRequest with nothing added to its builder,
            // replacing any AdRequest from an earlier build().
            adRequestBuilder = new AdRequest.Builder();
            request.adRequest = adRequestBuilder.build();
            return request;
        }

    }

    /**
     * @return 是否圆形显示
     */
    public boolean isCircleView() {
        return circleView;
    }

    public void setCircleView(boolean circleView) {
        this.circleView = circleView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDfpUnitId() {
        return dfpUnitId;
    }

    public void setDfpUnitId(String dfpUnitId) {
        this.dfpUnitId = dfpUnitId;
    }

    public String getDfpUiType() {
        return dfpUiType;
    }

    public void setDfpUiType(String dfpUiType) {
        this.dfpUiType = dfpUiType;
    }

    public String getDfpTWUnitId() {
        return dfpTWUnitId;
    }

    public String getDfpMOUnitId() {
        return dfpMOUnitId;
    }

    public void setDfpTWUnitId(String dfpTWUnitId) {
        this.dfpTWUnitId = dfpTWUnitId;
    }

    public void setDfpMOUnitId(String dfpMOUnitId) {
        this.dfpMOUnitId = dfpMOUnitId;
    }

    public void setDfpHKUnitId(String dfpHKUnitId) {
        this.dfpHKUnitId = dfpHKUnitId;
    }

    public String getDfpHKUnitId() {
        return dfpHKUnitId;
    }


    /**
     * Get unitid with request type in dfp multi unit id type
     *
     * @return UnitId
     */
    public String getUnitIdForType() {
        // Matches the exact DSP name case-insensitively against four names. For example, "DFP_MO"
        // returns the Macau id, "dfp" returns the default id, and any other name returns "".
        String dspExactName = getDspExactName();
        String dfpUnitId = "";
        // The constant is on the left of equalsIgnoreCase, so a null exact name matches nothing
        // and falls through to the empty string without throwing.
        if ("dfp_tw".equalsIgnoreCase(dspExactName)) {
            dfpUnitId = getDfpTWUnitId();
        } else if ("dfp_mo".equalsIgnoreCase(dspExactName)) {
            dfpUnitId = getDfpMOUnitId();
        } else if ("dfp".equalsIgnoreCase(dspExactName)) {
            dfpUnitId = getDfpUnitId();
        } else if ("dfp_hk".equalsIgnoreCase(dspExactName)) {
            dfpUnitId = getDfpHKUnitId();
        }
        // A name that matches but whose id was never set returns null rather than "", so callers
        // see either value when no id is available.
        return dfpUnitId;
    }
}
