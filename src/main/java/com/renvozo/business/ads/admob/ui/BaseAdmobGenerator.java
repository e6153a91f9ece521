/*
 * Shared base for the AdMob banner, gallery and icon generators. generate returns early if the
 * generator is destroyed or fails validate. Otherwise it calls initialize to inflate wrapperLayout
 * and adView from mtb_admob_ad_root_view, stores the callback, and calls displayView only for
 * "native_content_ad" data, treating any other type as a failure. Subclasses bind into these views
 * and call logImpression after a successful display. destroy releases the AdMob views before the
 * inherited teardown.
 */
package com.renvozo.business.ads.admob.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.admob.data.AdmobAnalyticsUpload;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsCpmGenerator;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 描述：dfp广告的创建
 */
public abstract class BaseAdmobGenerator<V extends AdData> extends AbsCpmGenerator<AdmobRequest, AdmobNativeAd, V> {

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Root inflated by initialize that holds adView. destroyAdmobView empties it and sets it to
     * null.
     */
    protected ViewGroup wrapperLayout;
    /**
     * Set by initialize and used by subclasses in displayView; null before generate has
     * initialized.
     */
    protected NativeContentAdView adView;

    /**
     * 构造函数
     *
     * @param config    对应这条广告的配置
     * @param request   对应这条广告的请求
     * @param dspRender CPM广告的渲染信息
     * @param data      广告缓存数据
     */
    public BaseAdmobGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender, AdmobNativeAd data) {
        super(config, request, dspRender, data);
    }

    /**
     * 初始化
     * 可以再此处理渲染相关工作
     */
    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] initialize(): parent wrapperLayout");
        }
        // Subclasses may call this and then replace both fields, as the banner does with its own
        // layout.
        wrapperLayout = (ViewGroup) LayoutInflater.from(layout.getContext()).inflate(R.layout.mtb_admob_ad_root_view, layout, false);
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_admob_view_parent);
    }

    /**
     * 渲染主方法
     *
     * @param callback
     */
    @Override
    public void generate(final GeneratorCallback callback) {
        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[generator] [admob] start.");
        }

        if (isDestroyed()) {
            if (DEBUG) {
                LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] generator(): destroyed");
            }
            // Returning here happens before generatorCallback is set, so a destroyed or invalid
            // generator reports nothing to the caller.
            return;
        }

        if (!validate()) {
            if (DEBUG) {
                LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] generator(): invalid");
            }
            return;
        }

        // This must run before displayView, because subclasses read wrapperLayout and adView
        // there.
        initialize();

        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] generator(): initialized");
        }

        // The callback is stored before displayView so subclass callbacks can report through
        // generatorCallback.
        this.generatorCallback = callback;
        // 广告绑定view
        switch (data.adType) {
            case "native_content_ad":// 内容广告
                if (DEBUG) {
                    LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] generator(): native ad");
                }

                if (DEBUG) {
                    LogUtils.logInfo("BaseAdmobGenerator", "[generator] [admob]，有缓存，开始渲染view");
                }
                displayView();
                break;
            default: // 异常错误
                if (DEBUG) {
                    LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] generator(): generate failure");
                }
                onGeneratorFailure();
                break;
        }
    }

    /**
     * 释放广告view的资源
     */
    private void destroyAdmobView() {
        if (DEBUG) {
            LogUtils.logDebug("BaseAdmobGenerator", "destroyAdmobView -s");
        }
        if (wrapperLayout != null) {
            // The wrapper's children are removed first, then the field is cleared so this layout
            // is not reused.
            wrapperLayout.removeAllViews();
            wrapperLayout = null;
        }
        if (adView != null) {
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ViewGroup parentView = (ViewGroup) parent;
                // This removes every child of adView's parent, not only adView.
                parentView.removeAllViews();
            }
            adView.removeAllViews();
            // destroy on the NativeContentAdView lets the SDK release the ad bound to it. The
            // adView field itself stays set.
            adView.destroy();

            if (DEBUG) {
                LogUtils.logDebug("BaseAdmobGenerator", "destroyAdmobView -e");
            }
        }
    }

    @Override
    public void onGeneratorFailure() {
        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] onGeneratorFailure()");
        }
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.logInfo("BaseAdmobGenerator", "onGeneratorFail");
            }
            super.onGeneratorFailure();
            if (DEBUG) {
                LogUtils.logInfo("BaseAdmobGenerator", "onGeneratorFail showDefaultImg true");
            }
            // layout's context must be an Activity, or this cast throws.
            Activity activity = (Activity) layout.getContext();
            // After the inherited failure handling, the activity callback is asked to show its
            // default UI for this request's DSP id.
            layout.getActivityCallback(activity).showDefaultUi(request.getDspId(), true, 0, 0);
        }

    }

    /**
     * 展示逻辑
     * 包括：打点上报
     */
    protected void logImpression() {
        if (isDestroyed()) {
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] logImpression()");
        }
        // An impression is uploaded only when dspRender and its MtbBaseLayout are both present.
        if (dspRender != null) {
            MtbBaseLayout adContainer = dspRender.getMtbBaseLayout();
            AdLoadParams loadParams = dspRender.getLoadParams();
            if (adContainer != null) {
                if (DEBUG) {
                    LogUtils.logInfo("BaseAdmobGenerator", "logImpression");
                }
                String adLoadType = loadParams.getAdLoadType();
                String uploadSaleType = loadParams.getUploadSaleType();
                int positionId = loadParams.getPositionId();
                String uuid = loadParams.getUUId();

                // The upload combines the position id, load type, sale type and uuid from the load
                // params with the page type, page id and request.
                AdmobAnalyticsUpload.uploadImpression(positionId, request.getPageType(),
                        request.getPageId(), uploadSaleType,
                        adLoadType, uuid, request);
            }
        }
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo("BaseAdmobGenerator", "[BaseAdmobGenerator] destroy()");
        }
        // The AdMob views are released before the inherited destroy runs.
        destroyAdmobView();
        super.destroy();
    }
}
