package com.renvozo.business.ads.meitu;

import android.support.annotation.NonNull;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.listener.DataListener;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.stats.AdReporter;
import com.renvozo.business.ads.meitu.ui.AdCreator;

/**
 * The own-brand ("meitu") DSP: its ads come from the ad server's own data, so there is nothing to
 * fetch from a network. It renders the ad data of a DspRender through AdCreator (the kind of
 * generator follows the ad's ad_imp_type: 3 is the splash video), and loads a native page's ad
 * through AdReporter.LoadDelegate.
 */
public final class Meitu extends CpmDsp {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "Meitu";

    private KitRequest request;

    public Meitu() {
    }

    public Meitu(@NonNull ConfigInfo.Config config, @NonNull ICpmCallback cpmCallback) {
        this.mConfig = config;
        this.mConfigInfo = config.getConfigInfo();
        this.mCpmCallback = cpmCallback;
        if (config.getAbsRequest() instanceof KitRequest) {
            this.request = (KitRequest) config.getAbsRequest();
        }
    }

    @Override
    public void buildRequest(int position, String pageId, DspNode dspNode) {
        if (request == null) {
            request = new KitRequest.RequestBuilder()
                    .withPosition(position)
                    .withPageId(pageId)
                    .build();
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "buildRequest position:" + position + ", pageId:" + pageId);
        }
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * The own-brand ad data is already on the device, so a CPM round succeeds at once.
     */
    @Override
    public void execute() {
        super.execute();
        onDspSuccess();
    }

    @Override
    public boolean isCacheAvailable() {
        return true;
    }

    @Override
    public void layout(DspRender dspRender) {
        render(dspRender, null);
    }

    @Override
    public void render(final DspRender dspRender, TimerCallback callback) {
        super.render(dspRender, callback);
        AdsInfoBean adsInfo = getAdsInfo(dspRender);
        if (adsInfo == null || !dspRender.hasLayout() || !(dspRender.getViewRequest() instanceof KitRequest)) {
            if (DEBUG) {
                LogUtils.logWarning(TAG, "render: no ad data, layout or request, render failed. " + dspRender);
            }
            onDspRenderFailed();
            onDspRenderFinished();
            return;
        }
        final long duration = DataManager.AdsInfoUtils.getVideoDuration(adsInfo) * 1000L;
        AdCreator.createAd(adsInfo.ad_imp_type, adsInfo, dspRender, new GeneratorCallback() {
            @Override
            public void onGeneratorSuccess() {
                onDspRenderSuccess(duration);
                onDspRenderFinished();
            }

            @Override
            public void onGeneratorFail() {
                onDspRenderFailed();
                onDspRenderFinished();
            }
        });
    }

    /**
     * The ad of a render: its ad data, else the ad won by an s2s bid (its extra), else the ad its
     * load params carry.
     */
    private static AdsInfoBean getAdsInfo(DspRender dspRender) {
        if (dspRender == null) {
            return null;
        }
        if (dspRender.getDataInfos() != null && dspRender.getDataInfos().ad_data != null) {
            return dspRender.getDataInfos().ad_data;
        }
        if (dspRender.getExtra() instanceof AdsInfoBean) {
            return (AdsInfoBean) dspRender.getExtra();
        }
        return dspRender.getLoadParams() == null ? null : dspRender.getLoadParams().getAdsInfoBean();
    }

    /**
     * Loads the native page of the render's request from the page url given as the render's extra,
     * and renders its first ad into the render's layout. The callback hears the start and any
     * failure.
     */
    @Override
    public void renderNativePage(final DspRender dspRender, final LoadCallback callback) {
        final KitRequest kitRequest = dspRender != null && dspRender.getViewRequest() instanceof KitRequest
                ? (KitRequest) dspRender.getViewRequest() : request;
        String pageUrl = dspRender != null && dspRender.getExtra() instanceof String ? (String) dspRender.getExtra() : null;
        callback.onStart();
        if (kitRequest == null || pageUrl == null) {
            callback.onError(0, "no native page");
            return;
        }
        AdReporter.LoadDelegate.loadAd(kitRequest, pageUrl, new DataListener<LoadBean>() {
            @Override
            public void onSuccess(LoadBean data) {
                AdsInfoBean adsInfo = CollectionUtils.isEmpty(data.ad_data_infos) ? null : data.ad_data_infos.get(0).ad_data;
                if (adsInfo == null || !dspRender.hasLayout()) {
                    callback.onError(0, "no native page ad");
                    return;
                }
                AdCreator.createAd(adsInfo.ad_imp_type, adsInfo, dspRender, new GeneratorCallback() {
                    @Override
                    public void onGeneratorSuccess() {
                    }

                    @Override
                    public void onGeneratorFail() {
                        callback.onError(0, "native page render failed");
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorLog, LoadBean errorData) {
                callback.onError(errorCode, errorLog);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
