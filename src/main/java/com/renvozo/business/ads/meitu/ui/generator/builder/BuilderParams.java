/*
 * Carries everything one element builder needs to create, place, bind and wire a single ad
 * element: the parent group, the element spec, the ad data, the hosting layout, load parameters,
 * the background-task listener and the request object. Instances come only from the nested Builder
 * and expose getters alone, so the values are fixed once built.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.listener.AdBackgroundTask;

/**
 * 创建View需要传的参数实体
 */
public class BuilderParams {

    /**
     * Every build uses this parent: its context creates the view and ViewBuilder adds the view to
     * it, so it must be set for any build.
     */
    private ViewGroup parent;
    /**
     * Read on every build, at least for link_instructions during touch setup, so it must be set.
     */
    private RenderInfoBean.ElementsBean element;
    /**
     * Its render_info.content_base_size drives sizing in ViewBuilder.createLayoutParams, which
     * every build runs, so it must be set.
     */
    private AdsInfoBean adInfo;
    private MtbBaseLayout layout;
    private AdLoadParams adLoadParams;
    private AdBackgroundTask adListener;
    /**
     * reportShown skips reporting when this is null, but ImageViewBuilder calls getLaunchType on
     * it directly for asset types other than 6, so it must be set there.
     */
    private KitRequest adPresenter;

    public ViewGroup getParent() {
        return parent;
    }

    public RenderInfoBean.ElementsBean getElement() {
        return element;
    }

    public AdsInfoBean getAdInfo() {
        return adInfo;
    }

    public MtbBaseLayout getLayout() {
        return layout;
    }

    public KitRequest getAdPresenter() {
        return adPresenter;
    }

    public AdLoadParams getAdLoadParams() {
        return adLoadParams;
    }

    public AdBackgroundTask getAdListener() {
        return adListener;
    }

    /**
     * Fluent builder: any setter left uncalled leaves the matching field null, setters may be
     * called in any order, and a repeated call keeps the last value.
     */
    public static class Builder {
        private ViewGroup parent;
        private RenderInfoBean.ElementsBean element;
        private AdsInfoBean adInfo;
        private MtbBaseLayout layout;
        private AdLoadParams adLoadParams;
        private AdBackgroundTask adListener;
        private KitRequest adPresenter;

        public Builder() {
        }

        public Builder setParent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setAdLoadParams(AdLoadParams mAdLoadParams) {
            this.adLoadParams = mAdLoadParams;
            return this;
        }

        public Builder setAdInfo(AdsInfoBean adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setElement(RenderInfoBean.ElementsBean element) {
            this.element = element;
            return this;
        }

        public Builder setLayout(MtbBaseLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder setAdListener(AdBackgroundTask adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder setAdPresenter(KitRequest adPresenter) {
            this.adPresenter = adPresenter;
            return this;
        }

        /**
         * Copies the builder's current values into a fresh instance, so the builder can be changed
         * and built again without affecting params already built.
         */
        public BuilderParams build() {
            BuilderParams params = new BuilderParams();
            params.parent = this.parent;
            params.adLoadParams = this.adLoadParams;
            params.adPresenter = this.adPresenter;
            params.element = this.element;
            params.layout = this.layout;
            params.adInfo = this.adInfo;
            params.adListener = this.adListener;
            return params;
        }
    }

    /**
     * Private so the nested Builder is the only way to obtain an instance.
     */
    private BuilderParams() {
    }


}
