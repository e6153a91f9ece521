/*
 * Binds one Dsp request to the layout it will render into, together with its load parameters,
 * render data, animator choice and wait flag. Instances are assembled with the nested Builder,
 * read through getters by the rendering side, and released with destroy. isRenderable is the gate:
 * it requires the layout, the request, the load parameters and the data all to be present.
 */
package com.renvozo.business.ads.core.dsp.bean;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Dsp与Render之间的中间件，将布局与Dsp请求一一对应
 */
public final class DspRender {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private MtbBaseLayout mtbBaseLayout;  //运营位(广告位)广告布局
    private AdLoadParams loadParams;    // 广告请求参数
    private AdDataInfosBean dataInfos;    // 渲染数据
    private AbsRequest viewRequest;  // 运营位请求
    private String dsp; // dsp
    private boolean waitLoad; // 是否等待加载
    private String animator; //动画
    private int ideaId;
    /**
     * Opaque value passed through untouched; nothing in this class reads it apart from getExtra.
     */
    private Object extra;
    private boolean needRender = true;
    private String pageId;

    public MtbBaseLayout getMtbBaseLayout() {
        return mtbBaseLayout;
    }

    public void setViewRequest(AbsRequest mViewRequest) {
        viewRequest = mViewRequest;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setPageId(String pageid) {
        this.pageId = pageid;
    }

    /**
     * The argument becomes the value isNeedRender returns; needRender starts as true until this is
     * called.
     */
    public void setNeedRender(boolean isMainAd) {
        this.needRender = isMainAd;
    }

    /**
     * Also logs whether the layout is missing when debug logging is on; hasRequest does the same
     * for the request.
     */
    public boolean hasLayout() {
        if (DEBUG)
            LogUtils.logDebug("MtbDspRender", "render mtbBaseLayout is null = " + (mtbBaseLayout == null));
        return mtbBaseLayout != null;
    }

    public String getPageId() {
        return pageId;
    }

    public AdLoadParams getLoadParams() {
        return loadParams;
    }

    public AdDataInfosBean getDataInfos() {
        return dataInfos;
    }

    /**
     * Returns false after destroy, since destroy clears the layout and request even though load
     * parameters and data are kept.
     */
    public boolean isRenderable() {
        return hasLayout() && hasRequest() && loadParams != null && dataInfos != null;
    }

    public AbsRequest getViewRequest() {
        return viewRequest;
    }

    public boolean hasRequest() {
        if (DEBUG)
            LogUtils.logDebug("MtbDspRender", "render request is null = " + (viewRequest == null));
        return viewRequest != null;
    }

    public String getDsp() {
        return dsp;
    }

    public String getAnimatorType() {
        if (DEBUG)
            LogUtils.logDebug("MtbDspRender", "[getAnimatorType] DspRender animator : " + animator);

        if (loadParams != null) {
            int position = loadParams.getPositionId();
            int dataType = loadParams.getDataType();

            if (DEBUG)
                LogUtils.logDebug("MtbDspRender", "[getAnimatorType] DspRender position : " + position
                        + ", DataType : " + dataType);
            // Only reached when load parameters exist: animator "none" always wins, dataType 1
            // uses the configured animator as is (possibly null), and any other type gets
            // "fade_in". For example, a configured animator with dataType 2 yields "fade_in", and
            // with no load parameters even "none" yields "fade_in".
            if ("none".equals(animator)) {
                return "none";
            } else if (dataType == 1) {
                return animator;
            } else {
                return "fade_in";
            }
        } else {
            if (DEBUG) {
                LogUtils.logDebug("MtbDspRender", "[getAnimatorType] mAdLoadParams is null !");
            }
            return "fade_in";
        }
    }

    public boolean isWaitLoad() {
        return waitLoad;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isNeedRender() {
        return needRender;
    }

    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo("MtbDspRender", "[MtbDspRender] destroy");
        }

        if (mtbBaseLayout != null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbDspRender", "[MtbDspRender] destroy, mtbBaseLayout != null, removeAllViews.");
            }

            mtbBaseLayout.removeAllViews();
        }

        // After this, hasLayout, hasRequest and isRenderable all return false; loadParams,
        // dataInfos, dsp and animator are left as they were.
        this.mtbBaseLayout = null;
        this.viewRequest = null;
    }

    @Override
    public String toString() {
        return "DspRender{" + "mtbBaseLayout=" + mtbBaseLayout + ", mtbViewRequest=" + viewRequest + ", dsp='" + dsp
                + '\'' + ", animator='" + animator + '\'' + ", waitLoad=" + waitLoad + ", mIdeaId=" + ideaId + '}';
    }

    public static final class Builder {
        /**
         * The Builder fills this single instance directly, so build returns the same object on
         * every call and any setter called after build still changes it.
         */
        final DspRender render = new DspRender();

        public Builder setIdeaId(int ideaId) {
            render.ideaId = ideaId;
            return this;
        }

        public Builder setViewRequest(AbsRequest mtbViewRequest) {
            render.viewRequest = mtbViewRequest;
            return this;
        }

        public Builder setLoadParams(AdLoadParams adLoadParams) {
            render.loadParams = adLoadParams;
            return this;
        }

        public Builder setDataInfos(AdDataInfosBean adDataBean) {
            render.dataInfos = adDataBean;
            return this;
        }

        public Builder setLayout(MtbBaseLayout layout) {
            render.mtbBaseLayout = layout;
            return this;
        }

        public Builder setDsp(final String DSP) {
            render.dsp = DSP;
            return this;
        }

        public Builder setWaitLoad(final boolean waitLoad) {
            render.waitLoad = waitLoad;
            return this;
        }

        public Builder setAnimator(String animator) {
            render.animator = animator;
            return this;
        }

        public DspRender build() {
            return render;
        }
    }
}
