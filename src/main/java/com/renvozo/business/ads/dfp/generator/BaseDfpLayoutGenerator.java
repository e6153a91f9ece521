/*
 * Base for showing a DFP native content ad, extended by the background, banner, gallery, icon and
 * interstitial generators. initialize inflates a root layout into rootView and finds the
 * NativeContentAdView inside it as adView. Subclass displayView methods then hand these views and
 * the ad held in data to DfpPresenterHelper. validate requires every input and the loaded ad to be
 * present. Success and failure both remove the request's unit id entry from DfpMemoryCache, and
 * destroy releases the ad, views and request before the superclass cleans up.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsCpmGenerator;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * 物料的展示基类.
 *
 */
public abstract class BaseDfpLayoutGenerator<V extends AdData> extends AbsCpmGenerator<DfpRequest, DfpInfoBean, V> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "BaseDfpLayoutGenerator";
    /**
     * Inflated container for the ad, which subclasses may replace in their own initialize; it is
     * null after destroy.
     */
    protected ViewGroup rootView;
    /**
     * Google Mobile Ads view that asset views and the ad are registered on; it is found inside
     * rootView, then destroyed and set to null in destroyDfpView.
     */
    protected NativeContentAdView adView;

    public BaseDfpLayoutGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[BaseDfpLayoutGenerator] initialize(): parent and wrapperLayout");
        }
        // 初始化rootView和wrapperLayout，如果有更多物料初始化工作在子类实现
        rootView = (ViewGroup) LayoutInflater.from(dspRender.getMtbBaseLayout().getContext())
                .inflate(R.layout.mtb_dfp_root_view_layout, dspRender.getMtbBaseLayout(), false);
        // The base layout is passed as parent with attachToRoot false, so the root gets matching
        // layout params but is not added here. The cast requires mtb_dfp_ad_container to be a
        // NativeContentAdView.
        adView = (NativeContentAdView) rootView.findViewById(R.id.mtb_dfp_ad_container);
    }

    @Override
    public void onGeneratorSuccess(V displayView) {
        super.onGeneratorSuccess(displayView);
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[BaseDfpLayoutGenerator] onGeneratorSuccess()");
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onGeneratorSuccess, 删除缓存 unitId : " + request.getUnitIdForType());
        }
        // The cache is keyed by the unit id from getUnitIdForType; once the ad has been shown, its
        // entry is removed.
        DfpMemoryCache.getInstance().remove(request.getUnitIdForType());
    }

    @Override
    public void onGeneratorFailure() {
        super.onGeneratorFailure();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[BaseDfpLayoutGenerator] onGeneratorFailure()");
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onGeneratorFail, 删除缓存， mUnitId : " + request.getUnitIdForType());
        }
        // Same eviction as on success, but guarded so that a failure arriving with no request or
        // cache instance does not throw.
        if (DfpMemoryCache.getInstance() != null && request != null) {
            DfpMemoryCache.getInstance()
                    .remove(request
                            .getUnitIdForType());
        }
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[BaseDfpLayoutGenerator] destroy()");
        }
        // DFP resources are released first, while data, request and the views are still set.
        destroyDfpView();
        super.destroy();
    }

    private void destroyDfpView() {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "destroyDfpView -s");
        }
        // Destroys the loaded ad and clears data, so validate returns false from here on.
        if (null != data && null != data.dfpNativeAd) {
            if (null != data.dfpNativeAd.nativeContentAd) {
                data.dfpNativeAd.nativeContentAd.destroy();
            }
            data.dfpNativeAd = null;
            data = null;
        }

        // Emptying the root detaches its children; if adView is a direct child, its parent becomes
        // null and the parent clearing below is skipped.
        if (null != rootView) {
            rootView.removeAllViews();
            rootView = null;
        }

        if (null != adView) {
            ViewParent parent = adView.getParent();

            if (null != parent) {
                ((ViewGroup) parent).removeAllViews();
            }

            // adView's own children are removed before the SDK view itself is destroyed.
            adView.removeAllViews();
            adView.destroy();
            adView = null;
            if (DEBUG) {
                LogUtils.logDebug(TAG, "destroyDfpView mAdView != null");
            }
        }

        // The request is destroyed in place; the field keeps its reference.
        if (null != request) {
            request.destroy();
            if (DEBUG) {
                LogUtils.logDebug(TAG, "destroyDfpView mDfpRequest != null");
            }
        }
    }

    /**
     * True only when data, config, request, a dspRender that has a layout, and
     * data.dfpNativeAd.nativeContentAd are all non-null; any single missing piece gives false.
     */
    @Override
    protected boolean validate() {
        if (DEBUG) {
            LogUtils.logInfo(TAG, TAG + " [AbsCpmGenerator] validate(): start");
        }
        if (null != data && config != null && request != null && null != dspRender && dspRender.hasLayout()
                && null != data.dfpNativeAd && null != data.dfpNativeAd.nativeContentAd) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, TAG + " [AbsCpmGenerator] validate(): true");
            }
            return true;
        } else {
            if (DEBUG) {
                LogUtils.logError(TAG, "BaseDfpLayoutGenerator You lost one of them when layout"
                        + " nativeAd = " + data + ", mDspRender = " + dspRender + ", mConfig = " + config);
            }
            return false;
        }

    }
}
