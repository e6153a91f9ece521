/*
 * Renders an icon ad through the presenter helper and reports its outcome to the generator. The
 * callback gets the base class click listener. On a successful bind it reports the impression,
 * records SDK exposure against the icon's root view, and then signals success. Unlike banner and
 * gallery, there is no outer container to reveal and no skip button step. Bind and adjust failures
 * fail the generator, an image error only reports a broken resource, and everything returns early
 * after destroy.
 */
package com.renvozo.business.ads.tencent.generator;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentPresenterHelper;
import com.renvozo.business.ads.tencent.TencentReport;

public class TencentIconGenerator extends BaseTencentGenerator<IconDisplayView> {
    private static final boolean debug = LogUtils.isEnabled;

    public TencentIconGenerator(ConfigInfo.Config config, TencentRequest tencentRequest, DspRender dspRender,
            TencentAdsBean tencentAdsBean, Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean, tencent);
    }

    @Override
    protected void displayView() {
        TencentPresenterHelper.displayIcon(data, dspRender, new IconCallback() {

            @Override
            public View.OnClickListener getClickListener() {
                // Passing data ties the listener to this ad's native data ref, which receives
                // every click.
                return TencentIconGenerator.this.createClickListener(data);
            }

            @Override
            public void onBindViewSuccess(IconDisplayView iconResult) {
                if (isDestroyed()) {
                    return;
                }
                super.onBindViewSuccess(iconResult);
                if (debug)
                    LogUtils.i("TencentIconGenerator", "[TencentIconGenerator] onBindViewSuccess()");
                if (debug)
                    LogUtils.d("TencentIconGenerator", "tencent generator ready to impression dspRender : " + dspRender);
                // The impression report goes before the SDK exposure call here, the reverse of
                // banner and gallery. dspRender must be non-null.
                TencentReport.reportImpression(request, dspRender.getLoadParams());
                data.getNativeADDataRef().onExposured(iconResult.getRootView());

                // 绑定视图成功后回调
                onGeneratorSuccess(iconResult);
            }

            @Override
            public void onBindViewFailure(IconDisplayView iconResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentIconGenerator", "[TencentIconGenerator] onBindViewFailure()");
                super.onBindViewFailure(iconResult);
                // A bind failure ends the generator before any impression has been reported for
                // it.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(IconDisplayView iconResult) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentIconGenerator", "[TencentIconGenerator] onAdjustFailure()");
                super.onAdjustFailure(iconResult);
                // An adjust failure is handled the same way as a bind failure.
                onGeneratorFailure();
            }

            @Override
            public void onImageDisplayException(IconDisplayView iconResult, ImageView imageView, String url) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("TencentIconGenerator", "[TencentIconGenerator] onImageDisplayException()");
                super.onImageDisplayException(iconResult, imageView, url);
                // An image error leaves the generator's result to the other callbacks, since it
                // does not call onGeneratorFailure.
                reportBrokenResource();
            }
        });
    }
}
