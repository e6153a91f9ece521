/*
 * Shows a DFP native content ad as an icon. displayView passes only the ad and dspRender to
 * DfpPresenterHelper.displayIcon; adView and rootView are not handed over. Bind success registers
 * the icon image and the ad on adView but does not finish the generator. Success is reported in
 * onAdjustSuccess, and failure in onAdjustFailure or onBindViewFailure. Both adjust outcomes first
 * ask the host activity's DefaultUiCallback, if any, to showDefaultUi, passing false after success
 * and true after failure.
 */
package com.renvozo.business.ads.dfp.generator;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.icon.IconCallback;
import com.renvozo.business.ads.core.presenter.icon.IconDisplayView;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.dfp.DfpPresenterHelper;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;

/**
 * Dfp 图标广告展示.
 *
 */
public class DfpIconGenerator extends BaseDfpLayoutGenerator<IconDisplayView> {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DfpIconGenerator";

    public DfpIconGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpInfoBean data) {
        super(config, request, dspRender, data);
    }

    @Override
    protected void displayView() {
        if(DEBUG) {
            LogUtils.logInfo(TAG, "[DfpIconGenerator] displayView()");
        }

        // Captured as a final local, so the callback keeps the same ad after data is cleared.
        final NativeContentAd nativeContentAd = data.dfpNativeAd.nativeContentAd;

        DfpPresenterHelper.displayIcon(nativeContentAd, dspRender, new IconCallback() {

            @Override
            public void onBindViewSuccess(IconDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpIconGenerator] onBindViewSuccess()");
                }
                // super is IconCallback's handler.
                super.onBindViewSuccess(displayView);
                adView.setImageView(displayView.getImageView());
                // No onGeneratorSuccess here; completion waits for the adjust step.
                adView.setNativeAd(nativeContentAd);
            }

            @Override
            public void onImageDisplayException(IconDisplayView displayView, ImageView imageView, String resourceUrl) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpIconGenerator] onImageDisplayException()");
                }
                super.onImageDisplayException(displayView, imageView, resourceUrl);
                // Image errors only report the broken resource.
                reportBrokenResource();
            }

            @Override
            public void onBindViewFailure(IconDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpIconGenerator] onBindViewFailure()");
                }
                super.onBindViewFailure(displayView);
                // 渲染失败，通知父类
                onGeneratorFailure();
            }

            @Override
            public void onAdjustFailure(IconDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpIconGenerator] onAdjustFailure()");
                }
                super.onAdjustFailure(displayView);
                // 适配失败，通知父类
                MtbBaseLayout layout = dspRender.getMtbBaseLayout();
                // The base layout's context is cast to Activity, so the layout must live in an
                // Activity context; a null callback skips the default UI call.
                DefaultUiCallback uiCallback = layout.getActivityCallback((Activity) layout.getContext());
                if (uiCallback != null) {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "onAdjustFailure called showDefaultUi");
                    }
                    // Passes true here, versus false in onAdjustSuccess, with the same dsp and the
                    // two zero arguments.
                    uiCallback.showDefaultUi(dspRender.getDsp(), true, 0, 0);
                }
                // The default UI is requested before failure is reported and the cache entry is
                // evicted.
                onGeneratorFailure();
            }

            @Override
            public void onAdjustSuccess(IconDisplayView displayView) {
                if (isDestroyed()) {
                    // Avoid invoke after generator destroyed.
                    return;
                }

                MtbBaseLayout layout = dspRender.getMtbBaseLayout();
                // Same Activity cast and null check as in onAdjustFailure.
                DefaultUiCallback uiCallback = layout.getActivityCallback((Activity) layout.getContext());
                if (uiCallback != null) {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "onAdjustSuccess called showDefaultUi");
                    }
                    uiCallback.showDefaultUi(dspRender.getDsp(), false, 0, 0);
                }
                if(DEBUG) {
                    LogUtils.logInfo(TAG, "[DfpIconGenerator] onAdjustSuccess()");
                }

                // The callback's adjust handling runs before the generator reports success and
                // evicts the cache entry.
                super.onAdjustSuccess(displayView);
                onGeneratorSuccess(displayView);
            }

            @Override
            public View.OnClickListener getClickListener() {
                // Returns the callback's default click listener unchanged.
                return super.getClickListener();
            }
        });
    }
}
