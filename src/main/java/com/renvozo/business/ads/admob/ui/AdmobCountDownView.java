/*
 * Count-down skip view for splash ads, built by AdmobSkipButtonGenerator. Its length comes from
 * the stored DFP splash duration setting, and skipping does nothing here beyond a debug log.
 */
package com.renvozo.business.ads.admob.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.CountDownView;

/**
 * 描述：dfp广告跳过按钮的处理.
 */
public class AdmobCountDownView extends CountDownView<Object> {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Constructor used when the view is inflated from XML attributes. The next one builds the view
     * in code from a container, data, request and load params.
     */
    public AdmobCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobCountDownView(Context context, ViewGroup containerLayout, Object data, AbsRequest request, AdLoadParams loadParams) {
        super(context, containerLayout, data, request, loadParams);
    }

    @Override
    protected void onSkip() {
        if (DEBUG) {
            LogUtils.logInfo("", "Report baidu count downview clicked");
        }
    }

    @Override
    protected int getDuration() {
        // The setting is read again on every call and then narrowed from long to the int the base
        // class expects.
        long splashDuration = DataManager.SettingsManager.getDfpSplashDuration();
        if (DEBUG) {
            LogUtils.logInfo("", "Splash delay for dfp splashDuration = " + splashDuration);
        }
        return (int) splashDuration;
    }
}
