/*
 * Sizes an interstitial ad image to a fixed share of the screen, applied at once without waiting
 * for layout. A missing raw view array or a missing view at index 0 reports onBind, and a
 * successful resize reports onRecycle. A missing base layout returns with neither callback.
 */
package com.renvozo.business.ads.core.adjust2;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * 默认广告适配，宽度为屏幕宽度的72%，高度为宽度的1.4倍
 */
public class DefaultInterstitialAdjust implements Adjuster {

    private static final boolean logEnabled = LogUtils.enabled;

    /**
     * 进行广告适配
     * @param data                 待适配数据
     * @param callback             类型适配之后的数据对象
     * @param displayCallback      广告回调接口
     */
    @Override
    public void adjust(DspData data, AdData callback, DisplayCallback displayCallback) {
        if(logEnabled) {
            LogUtils.logInfo("DefaultInterstitialAdjust", "[DefaultInterstitialAdjust] adjust()");
        }
        // The screen width comes from the global application rather than from the base layout, and
        // it is read before the layout check.
        int screenWidth = UIUtils.getScreenWidth(MtbGlobalAdConfig.getApplication());
        // Both sizes truncate toward zero. A screen 1080 pixels wide gives 777.6, cut to 777, and
        // a height of 1087.8, cut to 1087.
        int realWidth = (int) (screenWidth * 0.72f);
        DspRender dspRender = data.getDspBean();
        if (!dspRender.hasLayout()) {
            if (logEnabled) {
                LogUtils.logInfo("DefaultInterstitialAdjust", "[DefaultInterstitialAdjust] adjust(): has no mtbbaselayout");
            }
            return;
        }
        SparseArray<View> views = callback.getRawAdjustView();
        if (views == null) {
            if (logEnabled) {
                LogUtils.logInfo("DefaultInterstitialAdjust", "[DefaultInterstitialAdjust] adjust(): has no adapter " +
                        "views");
            }
            displayCallback.onBind(callback);
            return;
        }

        View imageView = views.get(0);
        if (imageView != null) {
            imageView.getLayoutParams().width = realWidth;
            imageView.getLayoutParams().height = (int) (realWidth * 1.4f);
            if (logEnabled) {
                // The logged height is the unrounded float, so it can differ from the height
                // actually set.
                LogUtils.logInfo("DefaultInterstitialAdjust", "[ABTest] screenWidth = " + screenWidth + ", realWidth = " + realWidth + ", ImageView height = " + (realWidth * 1.4f));
            }
            // The params object was edited in place; passing it back to setLayoutParams makes the
            // view request a new layout with the new size.
            imageView.setLayoutParams(imageView.getLayoutParams());
            displayCallback.onRecycle(callback);
        } else {
            if (logEnabled) {
                LogUtils.logInfo("DefaultInterstitialAdjust", "[DefaultInterstitialAdjust] adjust(): has no adapter views");
            }
            displayCallback.onBind(callback);
            return;
        }
    }
}
