/*
 * Shows a Baidu native response as a banner and reports it. displayView asks BaiduPresenterHelper
 * to bind the response. When binding succeeds, the callback marks the display successful and then
 * calls onGeneratorSuccess. That method passes the root view to data.a, reports the impression
 * through BaiduReport, and adds a skip countdown when the config position is the startup ad
 * position. Bind and adjust failures end in onGeneratorFailure, while an image error only reports
 * a broken resource. Every callback returns early once the generator is destroyed, and the
 * generator is the click listener.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.baidu.BaiduReport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.presenter.banner.BannerCallback;
import com.renvozo.business.ads.core.presenter.banner.BannerDisplayView;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 百度 横幅 Generator
 *
 */
public class BaiduBannerGenerator extends BaseBaiduGenerator<BannerDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Passes everything to the base class; the config, request, dspRender, data and layout fields
     * used below all come from there.
     */
    public BaiduBannerGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender, NativeResponse data) {
        super(config, request, dspRender, data);
    }

    @Override
    public void onGeneratorSuccess(BannerDisplayView adData) {
        // Returning before any work means that a bind finishing after destroy neither reports an
        // impression nor touches the views.
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onGeneratorSuccess(): ");
        }
        // The base success handling runs first, then the response is handed the root view, and
        // only then is the impression reported.
        super.onGeneratorSuccess(adData);
        View holder = adData.getRootView();
        data.a(holder);
        if (DEBUG) {
            LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onGeneratorSuccess(): uploadPv");
        }
        // 上报pv
        BaiduReport.uploadAdPv(request, dspRender.getLoadParams());

        // Equal ids mean this banner fills the startup slot: if both are 5, a skip countdown is
        // added to layout; any other position gets no skip view.
        if (config.getConfigInfo().getPosition() == StartupAdClient.getInstance().getPositionId()) {
            if (DEBUG) {
                LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onGeneratorSuccess(): splash ad generate skip button");
            }
            new SkipViewGenerator(request, dspRender.getLoadParams()).generateSkipView(layout);
        }
    }

    /**
     * 绑定和展示百度广告数据
     */
    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] displayView(): displayBanner");
        }
        // The callback is an anonymous class, so each super call inside it reaches
        // BannerCallback's own handling, not this generator's.
        BaiduPresenterHelper.displayBanner(data, dspRender, new BannerCallback() {
            @Override
            public View.OnClickListener getClickListener() {
                // Clicks on the bound banner are routed to this generator, which acts as the
                // View.OnClickListener.
                return BaiduBannerGenerator.this;
            }

            @Override
            public void onBindViewSuccess(BannerDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onBindViewSuccess()");
                }
                super.onBindViewSuccess(adData);
                // Display is signalled before onGeneratorSuccess, which then reports the
                // impression.
                adData.getDisplayStrategy().displaySuccess();
                onGeneratorSuccess(adData);
            }

            @Override
            public void onImageDisplayException(BannerDisplayView adData, ImageView imageView, String imgUrl) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adData, imageView, imgUrl);
                // A failed image does not fail the generator; the banner stays and only the broken
                // material is reported.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(BannerDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adData);
                // Bind failures and adjust failures both end in onGeneratorFailure.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(BannerDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduBannerGenerator", "[BaiduBannerGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adData);
                onGeneratorFailure();
            }
        });
    }
}
