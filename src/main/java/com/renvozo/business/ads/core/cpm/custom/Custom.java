/*
 * Cache-backed DSP that serves ads the host app draws itself. It builds a CustomRequest from the
 * position's XML bundles, reports success on execute, and on layout hands the host a container
 * that reacts to taps. One MemCache entry links these steps; it is keyed by DSP name, position and
 * preload flag. loadNext stores the entry, execute reads it to mark the request as cached (2) or
 * realtime (1), and layout removes it. layout reads the request's ui type, so buildRequest or the
 * constructor must have supplied a request. CustomAnalytics reports impressions and clicks from
 * that same request.
 */
package com.renvozo.business.ads.core.cpm.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.callback.ProgressCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.callback.ContainerCallback;
import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.interstitial.RoundCornerFrameLayout;

import org.w3c.dom.Node;

/**
 * 最简单的Dsp——缓存操作
 */
public class Custom extends CpmDsp {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Identifies this DSP's entry in the process-wide MemCache. It is built only in the config
     * constructor, so the no-arg constructor leaves it null.
     */
    private CacheModels.CacheKey cacheKey;
    /**
     * 请求体
     */
    private CustomRequest customRequest;

    /**
     * Takes the request prebuilt in the config. It must be a CustomRequest, or the cast throws
     * ClassCastException.
     */
    public Custom(ConfigInfo.Config config, ICpmCallback callback) {
        mConfig = config;
        mConfigInfo = mConfig.getConfigInfo();
        mCpmCallback = callback;
        cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getPosition(), mConfigInfo.getUsePreload());
        customRequest = (CustomRequest) config.getAbsRequest();
    }

    public Custom() {
    }

    @Override
    public void buildRequest(int positionId, String pageId, DspNode dspNode) {
        String uiType = null;
        if (dspNode != null) {
            for (Node bundle : dspNode.bundle) {
                uiType = DspParserUtils.getXmlString(bundle, "ui_type", uiType);
            }
        }
        int uiTypeFinal;
        if ("ui_type_interstitial".equals(uiType)) {
            uiTypeFinal = 1;
        } else {
            uiTypeFinal = 0;
        }
        customRequest = new CustomRequest.Builder()
                .withPositionId(positionId)
                .withPageId(pageId)
                .withUiType(uiTypeFinal)
                .build();
    }

    @Override
    public void clear() {
        // After the base clear, the callback and request are dropped, so getRequest then returns
        // null.
        super.clear();
        mCpmCallback = null;
        customRequest = null;
    }

    /**
     * 缓存是否已就绪
     *
     * @return true已就绪，false未就绪
     */
    @Override
    public boolean isCacheAvailable() {
        if (DEBUG) {
            LogUtils.i("Custom", "[CPMTest] meiyin cache is available ？ " + MemCache.getInstance().get(cacheKey));
        }
        return true;
    }

    @Override
    public void execute() {
        super.execute();

        if (DEBUG) {
            LogUtils.i("Custom", "[CPMTest] meiyin cache is available and dsp success");
        }

        // An entry left by loadNext and not yet consumed by layout selects 2; a missing entry
        // selects 1. The config gets the same value as the request. With no request nothing is
        // set, but onDspSuccess still fires.
        CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);
        // data type 2: served from cache, 1: realtime
        if (cacheValue != null && customRequest != null) {
            customRequest.setDataType(2);
            mConfig.setDataType(2);
        } else if (cacheValue == null && customRequest != null) {
            customRequest.setDataType(1);
            mConfig.setDataType(1);
        }
        onDspSuccess();
    }

    /**
     * 快速展示
     */
    @Override
    public void layout(final DspRender dspRender) {
        if (DEBUG) {
            LogUtils.i("Custom", "[CPMTest] meiyin render is null ? " + (dspRender == null) + ", render has mtbbaselayout ? " + (dspRender != null && dspRender.hasLayout()));
        }

        // Removed before any check, so every layout call consumes the entry even when nothing is
        // drawn.
        MemCache.getInstance().remove(cacheKey);

        // Without a host layout, or without a ContainerCallback on it, the method stops here and
        // no impression is reported.
        if (dspRender == null || !dspRender.hasLayout()) {
            return;
        }
        final MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();
        ContainerCallback containerCallback = mtbBaseLayout.getMtbCustomCallback();
        if (containerCallback == null) {
            if (DEBUG) {
                LogUtils.i("Custom", "[CPMTest] meiyin MtbBaseLayout has MtbCustomCallback ? " + (containerCallback == null));
            }
            return;
        }
        mtbBaseLayout.setMtbResumeCallback(new MarkerCallback() {
        });
        // Earlier children are cleared so that only this ad's views remain in the host layout.
        mtbBaseLayout.removeAllViews();
        RoundCornerFrameLayout viewContainer;
        ViewGroup viewGround = null;
        // Ui type 1 inflates the interstitial root into the host layout and uses its round-corner
        // frame as the container. Its close button forwards to the host's close callback when one
        // is set.
        if (customRequest.getUiType() == 1) {
            LayoutInflater.from(mtbBaseLayout.getContext()).inflate(AdContext.Layout.mtb_main_interstital_root_view, mtbBaseLayout);
            RoundCornerFrameLayout roundCornerFrameLayout =
                    (RoundCornerFrameLayout) mtbBaseLayout.findViewById(AdContext.Id.mtb_interstitial_root_view);
            roundCornerFrameLayout.setSingleTapListener(new RoundCornerFrameLayout.SingleTapListener() {
                @Override
                public void onSingleTap() {
                    CustomAnalytics.reportClick(customRequest, dspRender.getLoadParams());
                }
            });
            viewContainer = roundCornerFrameLayout;
            viewGround = (ViewGroup) mtbBaseLayout.findViewById(AdContext.Id.mtb_interstitial_round_corner);
            // The no-stroke background shows while the host fills the container. The stroked
            // background replaces it after onContainerReady below.
            viewGround.setBackgroundResource(AdContext.Drawable.mtb_main_bg_interstitial_no_stroke);
            ImageView closeImageView = (ImageView) mtbBaseLayout.findViewById(AdContext.Id.mtb_interstitial_img_close_button);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DEBUG) {
                        LogUtils.i("Custom", "[ABTest] The close image has been clicked!");
                    }
                    ViewCallback callback = mtbBaseLayout.getMtbCloseCallback();
                    if (callback != null) {
                        if (DEBUG) {
                            LogUtils.i("Custom", "[ABTest] The close callback calls!");
                        }
                        callback.onViewReady(v);
                    }
                }
            });
        } else {
            // Any other ui type gets a new round-corner frame that fills the host layout. A single
            // tap on it reports a click with the same request and load params.
            viewContainer = new RoundCornerFrameLayout(mtbBaseLayout.getContext());
            viewContainer.setSingleTapListener(new RoundCornerFrameLayout.SingleTapListener() {
                @Override
                public void onSingleTap() {
                    CustomAnalytics.reportClick(customRequest, dspRender.getLoadParams());
                }
            });
            mtbBaseLayout.addView(viewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // The impression is reported before the container reaches the host, so it is counted even
        // if the host callback throws.
        CustomAnalytics.reportImpression(customRequest, dspRender.getLoadParams());

        // The host receives the container and this DSP's name, and places its own ad content
        // inside the container.
        containerCallback.onContainerReady(viewContainer, mConfig.getDspName());

        if (customRequest.getUiType() == 1) {
            if (viewGround != null) {
                viewGround.setBackgroundResource(AdContext.Drawable.mtb_main_bg_interstitial);
            }
        }

        if (DEBUG) {
            LogUtils.i("Custom", "[CPMTest] meiyin callback invoked");
        }
    }

    @Override
    public AbsRequest getRequest() {
        return customRequest;
    }

    /**
     * Returns the same request as getRequest; pageId is not used.
     */
    @Override
    public AbsRequest getStartupRequest(String pageId) {
        return customRequest;
    }

    /**
     * 自定义缓存
     */
    @Override
    public void loadNext(int positionId, String pageId, ProgressCallback progressCallback) {
        super.loadNext(positionId, pageId, progressCallback);
        // Stored after the base load, so the next execute finds the entry and marks the request as
        // cached data.
        MemCache.getInstance().put(cacheKey, new CacheModels.CacheValue(mConfig.getDspName(), Integer.MAX_VALUE - 1));
    }

    @Override
    public String toString() {
        return "Custom{" +
                ", customRequest=" + customRequest +
                '}';
    }
}
