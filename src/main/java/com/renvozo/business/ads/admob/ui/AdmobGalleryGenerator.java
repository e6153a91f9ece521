/*
 * Turns a loaded AdMob native content ad into a gallery-style view. It follows the banner flow but
 * keeps the base mtb_admob_ad_root_view views. displayView passes the ad, adView and wrapperLayout
 * to AdmobPresenterHelper.displayGallery. A successful bind registers the gallery's text and logo
 * views with adView, then onDisplaySuccess adds the splash skip button, caches the page id,
 * reports success, binds the ad and uploads the impression. Adjust and bind failures only call
 * generatorCallback.onGeneratorFail.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobDataManager;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryDisplayView;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 描述：Gallery的广告展示逻辑
 */
public class AdmobGalleryGenerator extends BaseAdmobGenerator<GalleryDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * All arguments are handed to BaseAdmobGenerator, whose initialize inflates the views this
     * class binds into.
     */
    public AdmobGalleryGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender, AdmobNativeAd data) {
        super(config, request, dspRender, data);
    }

    /**
     * There is no initialize override here, so wrapperLayout and adView come from the base
     * mtb_admob_ad_root_view layout.
     */
    @Override
    protected void displayView() {
        // data is the constructor's AdmobNativeAd. It only gets here when its adType is
        // "native_content_ad".
        NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] displayView()");
        }

        // Each callback method below first checks isDestroyed, so nothing is bound or reported
        // after destroy.
        AdmobPresenterHelper.displayGallery(nativeContentAd, dspRender, adView, wrapperLayout, new GalleryCallback() {

            @Override
            public void onBindViewSuccess(GalleryDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onBindViewSuccess()");
                    }
                    // Unlike the banner, no image view is registered. Only the logo, headline,
                    // body and call-to-action views are linked to adView.
                    super.onBindViewSuccess(bannerData);

                    // Logo
                    adView.setLogoView(bannerData.getLogoView());

                    // Title
                    adView.setHeadlineView(bannerData.getHeadlineView());

                    // Desc
                    adView.setBodyView(bannerData.getBodyView());

                    adView.setCallToActionView(bannerData.getCallToActionView());

                    //显示dsp旗下View的广告
                    bannerData.getDisplayStrategy().displaySuccess();

                    // The asset views must already be registered when onDisplaySuccess binds the
                    // ad with setNativeAd.
                    onDisplaySuccess(bannerData);
                }
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onAdjustFailure()");
                    }
                    super.onAdjustFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "onGeneratorFail");
                    }
                    // Fails only through the callback; the default UI from onGeneratorFailure is
                    // not shown on this path.
                    if (generatorCallback != null) {
                        generatorCallback.onGeneratorFail();
                    }
                }
            }


            @Override
            public void onBindViewFailure(GalleryDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onBindViewFailure()");
                    }
                    super.onBindViewFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "onGeneratorFail");
                    }
                    if (generatorCallback != null) {
                        // The same as the adjust failure above: only the callback, if set, is told
                        // the generator failed.
                        generatorCallback.onGeneratorFail();
                    }
                }
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView bannerData, ImageView imageView, String errorMessage) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onImageDisplayException()");
                    }
                    super.onImageDisplayException(bannerData, imageView, errorMessage);
                    // An image error is reported as a broken resource without failing the
                    // generator.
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
    private void onDisplaySuccess(GalleryDisplayView data) {
        if (isDestroyed()) {
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onDisplaySuccess()");
        }

        // 开屏广告挂载跳过UI view
        if (request != null && request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            // This runs only for a request whose ad sub type equals the startup client's position
            // id. The skip view goes into the base layout.
            AdmobSkipButtonGenerator skipButtonGenerator = new AdmobSkipButtonGenerator(request, dspRender.getLoadParams());
            skipButtonGenerator.generateSkipView(layout);

            if (DEBUG) {
                LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onDisplaySuccess(): generate splash skip button");
            }
        }

        // 缓存pageId
        AdmobDataManager.putPageId(request.getAdUnitId(), request.getPageId());

        if (DEBUG) {
            LogUtils.logInfo("AdmobGalleryGenerator", "onGeneratorSuccess");
        }
        // Success is reported after the page id is cached and before setNativeAd and the
        // impression upload.
        onGeneratorSuccess(data);

        // admob native view 绑定 native 广告
        adView.setNativeAd(this.data.nativeContentAd);

        // Analytics Impression
        if (DEBUG) {
            LogUtils.logInfo("AdmobGalleryGenerator", "[AdmobGalleryGenerator] onDisplaySuccess(): logImpression");
        }
        // logImpression checks isDestroyed again before uploading.
        logImpression();
    }
}
