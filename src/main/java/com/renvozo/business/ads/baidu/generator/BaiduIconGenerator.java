/*
 * Shows a Baidu native response as a single image. displayView binds through BaiduPresenterHelper.
 * On a successful bind the callback itself reports the impression, passes the root view to data.a
 * and calls the inherited onGeneratorSuccess. Unlike the banner and gallery, this class does not
 * mark display success or add a skip view. Bind and adjust failures end in onGeneratorFailure, and
 * an image error only reports a broken resource.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduPresenterHelper;
import com.renvozo.business.ads.baidu.BaiduReport;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconDisplayView;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 百度单图素材
 *
 */
public class BaiduIconGenerator extends BaseBaiduGenerator<IconDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;

    public BaiduIconGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender,
            NativeResponse data) {
        // The base class keeps all four arguments; the debug log that follows prints them only
        // when DEBUG is on.
        super(config, request, dspRender, data);
        if (DEBUG) {
            LogUtils.logInfo("BaiduIconGenerator",
                    "[BaiduIconGenerator] BaiduIconGenerator(): config = " + config + ", request = " + request
                            + ", dspRender = " + dspRender + ", data = " + data);
        }
    }

    @Override
    public void displayView() {
        if (DEBUG) {
            LogUtils.logInfo("BaiduIconGenerator", "[BaiduIconGenerator] displayView(): start");
        }
        BaiduPresenterHelper.displayIcon(data, dspRender, new IconCallback() {

            @Override
            public void onBindViewSuccess(IconDisplayView adData) {
                // Every callback checks isDestroyed first, so nothing is reported or bound after
                // destroy.
                if (isDestroyed()) return;
                // The callback's own success handling runs before the impression is reported.
                super.onBindViewSuccess(adData);
                if (DEBUG) {
                    LogUtils.logInfo("BaiduIconGenerator", "[BaiduIconGenerator] onBindViewSuccess(): upload pv");
                }

                // 上报pv
                BaiduReport.uploadAdPv(request, dspRender.getLoadParams());

                // The response gets the root view only after the impression has been reported.
                data.a(adData.getRootView());

                // The base onGeneratorSuccess runs here, since this class does not override it.
                onGeneratorSuccess(adData);
            }

            @Override
            public void onImageDisplayException(IconDisplayView adData, ImageView imageView, String imgUrl) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduIconGenerator", "[BaiduIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(adData, imageView, imgUrl);
                // The icon stays up after an image error; only the broken material is reported.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(IconDisplayView adData) {
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduIconGenerator", "[BaiduIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(adData);
                // Bind failures and adjust failures both end in onGeneratorFailure.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(IconDisplayView adData) {
                // An adjust failure is treated like a bind failure and ends the generator with
                // onGeneratorFailure.
                if (isDestroyed()) return;
                if (DEBUG) {
                    LogUtils.logInfo("BaiduIconGenerator", "[BaiduIconGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(adData);
                onGeneratorFailure();
            }


            @Override
            public View.OnClickListener getClickListener() {
                // Clicks on the bound icon are handled by this generator.
                return BaiduIconGenerator.this;
            }

        });
    }
}
