/*
 * Splash-screen countdown view for DFP ads, built on CountDownView. A skip is reported to
 * DfpAnalytics as a click, and the countdown length is read from the DFP splash duration setting.
 */
package com.renvozo.business.ads.dfp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.data.analytics.DfpAnalytics;

/**
 * DFP 闪屏倒计时控件
 *
 */
public class DfpCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * The two-argument constructor is the form Android uses when it inflates the view from a
     * layout.
     */
    public DfpCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the view in code against a content container, the ad request and the load parameters
     * that onSkip later reports.
     */
    public DfpCountDownView(Context context, ViewGroup contentView, AbsRequest request, AdLoadParams adLoadParams) {
        super(context, contentView, null, request, adLoadParams);
    }

    @Override
    protected void onSkip() {
        // A skip is reported as a click with dsp name "startpage_skip" and ad type "2". adData
        // must be a DfpRequest, otherwise the cast throws ClassCastException.
        DfpAnalytics.logAdClickWithReport("startpage_skip", "2", (DfpRequest) adData, adData.getDspExactName());
    }

    @Override
    protected int getDuration() {
        // The setting is read as a long and narrowed to int, so a value outside int range would
        // wrap.
        long duration = DataManager.SettingsManager.getDfpSplashDuration();
        if (DEBUG) {
            LogUtils.logInfo("DfpCountDownView", "Splash delay for dfp splashDuration = " + duration);
        }
        return (int) duration;
    }
}
