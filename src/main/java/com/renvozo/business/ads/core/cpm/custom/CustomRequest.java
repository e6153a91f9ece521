/*
 * Request object for the custom DSP. It holds the position id, page id and ui type (1 for
 * interstitial, 0 otherwise) that Custom.buildRequest sets through the Builder. copy rebuilds only
 * those three fields, so other request state such as the data type is not carried into the copy.
 */
package com.renvozo.business.ads.core.cpm.custom;

import com.renvozo.business.ads.core.AbsRequest;

/**
 * 自定义DSP请求体
 */
public class CustomRequest extends AbsRequest {

    private int uiType;
    private int positionId;

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    @Override
    public String getDspId() {
        return "custom_";
    }

    /**
     * 这里对应自己的Dsp对应的广告位ID
     */
    @Override
    public int getAdSubType() {
        return positionId;
    }

    @Override
    public String getRequestName() {
        return "com.renvozo.business.ads.core.cpm.custom.Custom";
    }

    @Override
    public AbsRequest copy() {
        return new Builder()
                .withPositionId(getAdSubType())
                .withPageId(getPageId())
                .withUiType(getUiType())
                .build();
    }

    /**
     * Each with-call mutates one shared instance, and build returns that same object. Any
     * with-call made after build therefore changes the request already returned.
     */
    public static final class Builder {
        private CustomRequest request;

        public Builder() {
            request = new CustomRequest();
        }

        public Builder withPositionId(int positionId) {
            request.setPositionId(positionId);
            return this;
        }

        public Builder withPageId(String pageId) {
            request.setPageId(pageId);
            return this;
        }

        public CustomRequest build() {
            return request;
        }

        public Builder withUiType(int uiType) {
            request.setUiType(uiType);
            return this;
        }
    }
}
