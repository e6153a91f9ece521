/*
 * Renders a DFP native content ad as a splash screen and records whether the startup ad showed.
 * displayView reads the content ad, or null if data or its native ad is missing, and passes it to
 * DfpPresenterHelper.displaySplash with a callback. On bind success the callback registers the
 * main image and the ad with the ad view. On adjust success it adds a countdown skip button to the
 * layout and reports generator success. onGeneratorSuccess and onGeneratorFailure run the base
 * handling and then write true or false to the cache's show status. They write it only when the
 * request's ad subtype equals the startup position id.
 */
package com.renvozo.business.ads.dfp.generator;

import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.splash.SplashAdCallback;
import com.renvozo.business.ads.core.splash.SplashDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * 基于DFP广告数据生成自定义布局生成器类
 * 具体的java类负责生成每种尺寸具体相关的布局文件
 */
public class DfpSplashGenerator extends BaseDfpLayoutGenerator<SplashDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Created once in the constructor and reused; each adjust success asks it for a new button.
     */
    private DfpSkipButtonGenerator skipButtonGenerator;

    /**
     * 构造函数
     *
     * @param adDataBean 广告数据
     * @param params     广告位配置参数
     */
    public DfpSplashGenerator(ConfigInfo.Config params, DfpRequest request, DspRender layout, DfpInfoBean adDataBean) {
        super(params, request, layout, adDataBean);
        // dspRender is read here, so the base constructor must already have set it.
        this.skipButtonGenerator = new DfpSkipButtonGenerator(request, dspRender.getLoadParams());
    }

    @Override
    protected void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("DfpSplashGenerator", "[DfpSplashGenerator] displayView()");
        }
        // contentAd stays null when data or dfpNativeAd is missing, and that null is passed on to
        // displaySplash.
        NativeContentAd contentAd = null;
        if (data != null && data.dfpNativeAd != null) {
            contentAd = data.dfpNativeAd.nativeContentAd;
        }
        // A final copy is needed because contentAd is reassigned above, and the anonymous callback
        // can only capture an effectively final local.
        final NativeContentAd ad = contentAd;
        DfpPresenterHelper.displaySplash(contentAd, dspRender, adView, rootView, new SplashAdCallback() {
            @Override
            public void onBindViewSuccess(final SplashDisplayView displayView) {
                if (DEBUG) {
                    LogUtils.logDebug("DfpSplashGenerator", "[DfpSplashGenerator][generator] onBindViewSuccess.");
                }
                // The destroyed check follows the log, so the event is still logged after teardown
                // but nothing else happens.
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewSuccess(displayView);
                // Only the main image is registered as an asset view before the ad is attached.
                adView.setImageView(displayView.getMainImage());
                adView.setNativeAd(ad);
            }

            @Override
            public void onBindViewFailure(final SplashDisplayView displayView) {
                if (DEBUG) {
                    LogUtils.logWarning("DfpSplashGenerator", "[DfpSplashGenerator][generator] onBindViewFailure.");
                }
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewFailure(displayView);
                DfpSplashGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(final SplashDisplayView displayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logDebug("DfpSplashGenerator", "[DfpSplashGenerator][generator] onAdjustSuccess.");
                }
                super.onAdjustSuccess(displayView);
                // The skip button is built and added only after the layout has been adjusted, and
                // before success is reported.
                CountDownView skipButton = skipButtonGenerator.generateSkipView(layout);
                layout.addView(skipButton);
                onGeneratorSuccess(displayView);
            }

            @Override
            public void onAdjustFailure(final SplashDisplayView displayView) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logWarning("DfpSplashGenerator", "[DfpSplashGenerator][generator] onAdjustFailure.");
                }
                super.onAdjustFailure(displayView);
                DfpSplashGenerator.this.onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(final SplashDisplayView displayView, final ImageView adIcon, final String url) {
                if (isDestroyed()) {
                    return;
                }
                if (DEBUG) {
                    LogUtils.logWarning("DfpSplashGenerator", "[DfpSplashGenerator][generator] onImageDisplayException. \nurl : " + url);
                }
                super.onImageDisplayException(displayView, adIcon, url);
                // A failed image load reports the resource as broken without failing the
                // generator.
                DfpSplashGenerator.this.reportBrokenResource();
            }
        });
    }

    @Override
    public void onGeneratorSuccess(SplashDisplayView displayView) {
        // Once destroyed, neither the base success handling nor the show status update runs.
        if (isDestroyed()) {
            return;
        }
        super.onGeneratorSuccess(displayView);
        if (DEBUG) {
            LogUtils.logInfo("DfpSplashGenerator", "DfpSplashGenerator onGeneratorSuccess, DFP广告渲染回调， mDfpRequest : " + request + "\n position : " + (request == null ? "null" : request.getAdSubType()));
        }
        // Only a request whose ad subtype equals the startup position id records a show; requests
        // for other positions leave the cached status unchanged.
        if (request != null && request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            if (DEBUG) {
                LogUtils.logInfo("DfpSplashGenerator", "DfpSplashGenerator onGeneratorSuccess, DFP广告渲染成功， 开屏展示成功，记录 recordShowSuccess(true)");
            }
            DataManager.getCache().recordShowStatus(true);
        }
    }

    @Override
    public void onGeneratorFailure() {
        // A destroyed generator records no failure, so the cached show status keeps its last
        // value.
        if (isDestroyed()) {
            return;
        }
        super.onGeneratorFailure();
        if (DEBUG) {
            LogUtils.logInfo("DfpSplashGenerator", "DfpSplashGenerator onGeneratorFail, DFP广告渲染回调， mDfpRequest : " + request + "\n position : " + (request == null ? "null" : request.getAdSubType()));
        }
        // The same position check as on success, so only the startup position records false.
        if (request != null && request.getAdSubType() == StartupAdClient.getInstance().getPositionId()) {
            if (DEBUG) {
                LogUtils.logInfo("DfpSplashGenerator", "DfpSplashGenerator onGeneratorFail, DFP广告渲染失败， 开屏展示失败，记录 recordShowSuccess(false)");
            }
            DataManager.getCache().recordShowStatus(false);
        }
    }
}
