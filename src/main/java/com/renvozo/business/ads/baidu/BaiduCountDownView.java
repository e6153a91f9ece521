/*
 * Splash countdown view for Baidu ads that only customises two hooks of CountDownView: a skip is
 * logged and nothing else, and the countdown length comes from the DFP splash duration setting.
 */
package com.renvozo.business.ads.baidu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.CountDownView;

public class BaiduCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public BaiduCountDownView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaiduCountDownView(Context context, ViewGroup splashContainer, Object splashOM, AbsRequest request, AdLoadParams params) {
        super(context, splashContainer, splashOM, request, params);
    }

    /**
     * Skipping reports nothing; the message is logged only in debug builds.
     */
    @Override
    protected void onSkip() {
        if (DEBUG) {
            LogUtils.logInfo("", "Report baidu count downview clicked");
        }
    }

    @Override
    protected int getDuration() {
        // 获取开屏时间
        long splashDuration = DataManager.SettingsManager.getDfpSplashDuration();
        if (DEBUG) {
            LogUtils.logInfo("", "Splash delay for dfp splashDuration = " + splashDuration);
        }
        // The long setting is narrowed with a plain int cast, so a value beyond int range wraps
        // instead of being clamped.
        return (int) splashDuration;
    }
}
