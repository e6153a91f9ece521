/*
 * Adapts the shared countdown view for splash ads. A press on the skip control is reported as an
 * ad click, the countdown length comes from the ad's video duration, and the splash delay is read
 * from settings under a fixed key.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.core.view.WindowAttachPresenter;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.stats.AdReporter;

/**
 * 我方SDK自定义扩展的CountDownView.
 */
public class MeituCountDownView extends CountDownView<AdsInfoBean> implements WindowAttachPresenter {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public MeituCountDownView(Context context, ViewGroup splashLayout, AdsInfoBean adData, KitRequest adNetworkBean ,AdLoadParams params) {
        super(context, splashLayout, adData, adNetworkBean, params);
    }

    /**
     * 上报倒计时按钮点击上报
     */
    @Override
    protected void onSkip() {
        if (DEBUG) {
            LogUtils.i("MeituCountDownView", "Report meitu count downview clicked");
        }
        // The skip is reported with a fixed event name and a fixed type value. adData is cast to
        // KitRequest, so the base class must hold a KitRequest there.
        AdReporter.ReportDelegate.logAdClick("startpage_skip", "2", data, (KitRequest) adData, adData.getDspExactName(), loadParams);
    }

    @Override
    protected int getDuration() {
        if (DEBUG) {
            LogUtils.i("MeituCountDownView", "Meitu startup adEntity = " + data
                    .toString());
        }
        // The duration is taken straight from the ad's video duration, with no default or bound
        // applied here.
        int countDownDuration = DataManager.AdsInfoUtils.getVideoDuration(data);
        if (DEBUG) {
            LogUtils.i("MeituCountDownView", "Meitu count down view duration = " + countDownDuration);
        }
        return countDownDuration;
    }

    @Override
    public double getSplashDelay() {
        return DataManager.SettingsManager.getSplashDelay("meitu");
    }
}
