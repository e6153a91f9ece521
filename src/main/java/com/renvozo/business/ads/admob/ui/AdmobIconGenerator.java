/*
 * Shows an AdMob native content ad as an icon through AdmobPresenterHelper.displayIcon, using the
 * base class's adView and wrapperLayout. On a successful bind, only the image view is registered
 * before the ad is bound and success is reported. There is no skip button, page id caching or
 * impression upload on this path. Adjust and bind failures only call
 * generatorCallback.onGeneratorFail, and image errors report a broken resource.
 */
package com.renvozo.business.ads.admob.ui;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobPresenterHelper;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 描述：icon的广告展示逻辑
 */
public class AdmobIconGenerator extends BaseAdmobGenerator<IconDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;

    public AdmobIconGenerator(ConfigInfo.Config config, AdmobRequest request, DspRender dspRender, AdmobNativeAd data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        // It is declared final because the anonymous callback reads it in onBindViewSuccess.
        final NativeContentAd nativeContentAd = data.nativeContentAd;
        if (DEBUG) {
            LogUtils.logInfo("", "[AdmobIconGenerator] displayView()");
        }

        AdmobPresenterHelper.displayIcon(nativeContentAd, dspRender, adView, wrapperLayout, new IconCallback() {
            @Override
            public void onAdjustFailure(IconDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("", "[AdmobIconGenerator] onAdjustFailure()");
                    }
                    // An adjust failure is reported through the callback only; the base default UI
                    // is not shown.
                    super.onAdjustFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("", "onGeneratorFail");
                    }
                    if (generatorCallback != null) {
                        generatorCallback.onGeneratorFail();
                    }
                }
            }

            @Override
            public void onBindViewSuccess(IconDisplayView iconData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("", "[AdmobIconGenerator] onBindViewSuccess()");
                    }
                    super.onBindViewSuccess(iconData);

                    // ImageView
                    adView.setImageView(iconData.getImageView());

                    // Here the ad is bound right after the image view is registered and before
                    // onGeneratorSuccess. The banner and gallery report success first.
                    adView.setNativeAd(nativeContentAd);
                    onGeneratorSuccess(iconData);
                }
            }

            @Override
            public void onBindViewFailure(IconDisplayView bannerData) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("", "[AdmobIconGenerator] onBindViewFailure()");
                    }
                    super.onBindViewFailure(bannerData);
                    if (DEBUG) {
                        LogUtils.logInfo("", "onGeneratorFail");
                    }
                    if (generatorCallback != null) {
                        generatorCallback.onGeneratorFail();
                    }
                }
            }


            @Override
            public void onImageDisplayException(IconDisplayView bannerData, ImageView imageView, String errorMessage) {
                if (!isDestroyed()) {
                    if (DEBUG) {
                        LogUtils.logInfo("", "[AdmobIconGenerator] onImageDisplayException()");
                    }
                    super.onImageDisplayException(bannerData, imageView, errorMessage);
                    // An image error marks the resource as broken but does not fail the generator.
                    reportBrokenResource();
                }
            }
        });
    }
}
