/*
 * Turns a loaded AdMob native content ad into a banner and reports the result to the generator
 * callback. initialize swaps the base views for ones from mtb_admob_wrapper_layout. displayView
 * then hands the ad, adView and wrapperLayout to AdmobPresenterHelper.displayBanner. On a
 * successful bind, the anonymous callback registers the banner's asset views with adView and calls
 * onDisplaySuccess. That method adds a skip button for the splash position, caches the page id,
 * reports success, binds the ad and uploads the impression. Bind and adjust failures only call
 * generatorCallback.onGeneratorFail.
 */
package com.renvozo.business.ads.admob.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.makeup.R;
import com.renvozo.business.ads.admob.data.AdmobDataManager;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerDisplayView;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 描述：Banner的广告展示逻辑
 */
public class AdmobBannerGenerator extends BaseAdmobGenerator<BannerDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * All four arguments go straight to BaseAdmobGenerator; no view work happens until generate
     * calls initialize.
     */
    public AdmobBannerGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender, AdmobNativeAd data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void initialize() {
        // The base call has already inflated mtb_admob_ad_root_view into wrapperLayout and adView.
        // The two assignments below replace both with views from mtb_admob_wrapper_layout, so a
        // banner binds into that layout instead.
        super.initialize();
        if (DEBUG) {
            LogUtils.logInfo("AdmobBannerGenerator", "[BaseAdmobGenerator] initialize(): parent wrapperLayout");
        }
        // Inflating with attachToRoot false lets layout supply only the layout params; the wrapper
        // is not added to layout at this point.
        wrapperLayout = (ViewGroup) LayoutInflater.from(layout.getContext()).inflate(R.layout.mtb_admob_wrapper_layout, layout, false);
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_admob_view_parent);
    }

    @Override
    protected void displayView() {
        // data is the AdmobNativeAd given to the constructor. generate only reaches this method
        // when its adType is "native_content_ad".
        NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] displayView()");
        }
        // Each callback checks isDestroyed first, so a generator destroyed while binding neither
        // touches views nor reports a result.
        AdmobPresenterHelper.displayBanner(nativeContentAd, dspRender, adView, wrapperLayout, new BannerCallback() {
            @Override
            public void onBindViewSuccess(BannerDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onBindViewSuccess()");
                    }
                    // The base handling runs before the asset views below are registered with
                    // adView.
                    super.onBindViewSuccess(bannerData);

                    // ImageView
                    adView.setImageView(bannerData.getImageView());

                    // Logo
                    adView.setLogoView(bannerData.getLogoView());

                    // Title
                    adView.setHeadlineView(bannerData.getHeadlineView());

                    // Desc
                    adView.setBodyView(bannerData.getBodyView());

                    // CTA
                    adView.setCallToActionView(bannerData.getCallToActionView());

                    //显示dsp旗下View的广告
                    bannerData.getDisplayStrategy().displaySuccess();

                    // The asset views are registered above, before onDisplaySuccess calls
                    // setNativeAd, so the SDK knows which views belong to the ad when it is bound.
                    onDisplaySuccess(bannerData);
                }
            }

            @Override
            public void onBindViewFailure(BannerDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onBindViewFailure()");
                    }
                    super.onBindViewFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "onGeneratorFail");
                    }
                    // Fails only through the callback; unlike onGeneratorFailure, the default UI
                    // is not shown here.
                    if (generatorCallback != null) {
                        // Both the bind failure and the adjust failure below end the same way: the
                        // callback, if one is set, is told the generator failed.
                        generatorCallback.onGeneratorFail();
                    }
                }
            }

            @Override
            public void onAdjustFailure(BannerDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onAdjustFailure()");
                    }
                    super.onAdjustFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "onGeneratorFail");
                    }
                    if (generatorCallback != null) {
                        generatorCallback.onGeneratorFail();
                    }
                }
            }

            @Override
            public void onImageDisplayException(BannerDisplayView bannerData, ImageView imageView, String errorMessage) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onImageDisplayException()");
                    }
                    super.onImageDisplayException(bannerData, imageView, errorMessage);
                    // An image error is reported as a broken resource, but the generator callback
                    // is not told to fail here.
                    reportBrokenResource();
                }
            }
        });
    }

    /**
     * 展示成功逻辑回调
     *
     * @param data 数据
     */
    private void onDisplaySuccess(BannerDisplayView data) {
        if (isDestroyed()) {
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onDisplaySuccess()");
        }

        // 开屏广告挂载跳过UI view
        if (request != null && request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            // A skip button is added only when the request's ad sub type equals the startup
            // client's position id. It goes into layout and uses this render's load params.
            AdmobSkipButtonGenerator skipButtonGenerator = new AdmobSkipButtonGenerator(request, dspRender.getLoadParams());
            skipButtonGenerator.generateSkipView(layout);

            if (DEBUG) {
                LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onDisplaySuccess(): generate splash skip button");
            }
        }

        // 缓存pageId
        AdmobDataManager.putPageId(request.getAdUnitId(), request.getPageId());

        if (DEBUG) {
            LogUtils.logInfo("AdmobBannerGenerator", "onGeneratorSuccess");
        }
        // Success is reported after the page id is cached but before setNativeAd and the
        // impression upload.
        onGeneratorSuccess(data);

        // admob native view 绑定 native 广告
        adView.setNativeAd(this.data.nativeContentAd);

        // Analytics Impression
        if (DEBUG) {
            LogUtils.logInfo("AdmobBannerGenerator", "[AdmobBannerGenerator] onDisplaySuccess(): logImpression");
        }
        // logImpression repeats the destroyed check, so no impression is uploaded once the
        // generator is destroyed.
        logImpression();
    }
}
