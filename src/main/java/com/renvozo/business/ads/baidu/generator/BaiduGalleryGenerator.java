/*
 * Shows a Baidu native response as a multi-image gallery. displayView binds through
 * BaiduPresenterHelper. A successful bind first marks the display successful and then runs
 * onGeneratorSuccess, which passes the root view to data.a, reports the impression, and adds a
 * skip countdown on the startup position. Bind and adjust failures end in onGeneratorFailure, and
 * clicks on the bound view go to this generator.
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
import com.renvozo.business.ads.core.presenter.gallery.GalleryCallback;
import com.renvozo.business.ads.core.presenter.gallery.GalleryDisplayView;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 百度组图素材
 *
 */
public class BaiduGalleryGenerator extends BaseBaiduGenerator<GalleryDisplayView> {
    /**
     * Gallery rendering of a Baidu native response. It follows the banner flow: bind, signal
     * display, then report the impression in onGeneratorSuccess.
     */
    private final static boolean DEBUG = LogUtils.enabled;

    /**
     * All state is kept by the base class; this constructor only forwards its arguments.
     */
    public BaiduGalleryGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender, NativeResponse data) {
        super(config, request, dspRender, data);
    }

    @Override
    public void onGeneratorSuccess(GalleryDisplayView adData) {
        // Guards against a success callback arriving after destroy, which would otherwise report
        // an impression for a discarded ad.
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onGeneratorSuccess()");
        }
        // Base success handling runs before data.a gets the root view and before the impression is
        // reported.
        super.onGeneratorSuccess(adData);
        View holder = adData.getRootView();
        data.a(holder);
        if (DEBUG) {
            LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onGeneratorSuccess(): uploadPv");
        }
        // 上报pv
        BaiduReport.uploadAdPv(request, dspRender.getLoadParams());

        // 闪屏
        if (config.getConfigInfo().getPosition() == StartupAdClient.getInstance().getPositionId()) {
            if (DEBUG) {
                LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onGeneratorSuccess(): generate splash skip button");
            }
            // A new SkipViewGenerator is built on each success and attaches its countdown to the
            // base layout, using the same request and load parameters that were reported.
            new SkipViewGenerator(request, dspRender.getLoadParams()).generateSkipView(layout);
        }
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] displayView()");
        }
        // Each callback checks isDestroyed first, so nothing is reported after the generator is
        // destroyed.
        BaiduPresenterHelper.displayGallery(data, dspRender, new GalleryCallback() {

            @Override
            public void onBindViewSuccess(GalleryDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onBindViewSuccess()");
                }
                // This super call goes to GalleryCallback's handling, not to the generator's,
                // since the callback is an anonymous class.
                super.onBindViewSuccess(adData);
                // onDisplay runs before onGeneratorSuccess, which reports the impression.
                adData.getDisplayStrategy().displaySuccess();
                // The generator's success path is reached only through a successful bind, so the
                // impression is reported once per successful bind.
                onGeneratorSuccess(adData);
            }

            @Override
            public void onImageDisplayException(GalleryDisplayView adData, ImageView imageView, String imgUrl) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onImageDisplayException()");
                }
                // The callback's own image error handling runs first, then the broken material is
                // reported; the generator does not fail.
                super.onImageDisplayException(adData, imageView, imgUrl);
                // 上报物料监测
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(GalleryDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adData);
                // Bind failures and adjust failures both end in onGeneratorFailure, while an
                // image error only reports a broken resource.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(GalleryDisplayView adData) {
                // An adjust failure after a successful bind still ends in onGeneratorFailure.
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduGalleryGenerator", "[BaiduGalleryGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adData);
                onGeneratorFailure();
            }

            @Override
            public View.OnClickListener getClickListener() {
                // The generator itself receives clicks on the gallery view.
                return BaiduGalleryGenerator.this;
            }
        });
    }
}
