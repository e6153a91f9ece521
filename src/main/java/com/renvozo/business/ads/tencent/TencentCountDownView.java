/*
 * Countdown view for Tencent splash ads. Its duration comes from the splash setting in
 * DataManager, and skipping it only writes a debug log.
 */
package com.renvozo.business.ads.tencent;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.view.CountDownView;

/**
 * Tencent CountDown View.
 */
public class TencentCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = com.renvozo.business.ads.core.utils.LogUtils.enabled;

    public TencentCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the ad data, request and load parameters straight to CountDownView.
     */
    public TencentCountDownView(Context context, ViewGroup parent,
            Object adData, AbsRequest request, AdLoadParams adLoadParams) {
        super(context, parent, adData, request, adLoadParams);
    }

    @Override
    protected void onSkip() {
        // Only logs, and only when debug logging is on.
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("", "Report baidu count downview clicked");
        }
    }

    @Override
    protected int getDuration() {
        // The stored duration is a long and is narrowed to int on return, so a value above
        // Integer.MAX_VALUE would wrap.
        long splashDuration = DataManager.SettingsManager.getDfpSplashDuration();

        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("", "Splash delay for dfp splashDuration = " + splashDuration);
        }
        return (int) splashDuration;
    }

}
