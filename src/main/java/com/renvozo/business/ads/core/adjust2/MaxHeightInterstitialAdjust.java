/*
 * Fits an interstitial ad's image and its text line inside the base layout's max height by
 * shrinking the image. The image's height becomes the max height minus the measured text height
 * minus 2dp, and its width is that height divided by 1.4. Only the resized path reports through
 * onRecycle. A missing adapter view, missing image or text, or a max height of 1 or less reports
 * through onBind. When the render has no layout, neither callback runs.
 */
package com.renvozo.business.ads.core.adjust2;

import android.util.SparseArray;
import android.view.View;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.presenter.PresenterUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * (插屏)图片按最大高度适配类
 */
public class MaxHeightInterstitialAdjust implements Adjuster {

    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void adjust(DspData presenterArgs, AdData displayView, DisplayCallback callback) {
        if (DEBUG) {
            LogUtils.d("MaxHeightInterstitialAdjust", "[MaxHeightInterstitialAdjust] adjust()");
        }
        DspRender dspBean = presenterArgs.getDspBean();
        if (dspBean.hasLayout()) {
            MtbBaseLayout base = dspBean.getMtbBaseLayout();
            if (DEBUG) {
                LogUtils.d("MaxHeightInterstitialAdjust", "[ABTest] maxHeight = " + base.getMaxHeight());
            }
            SparseArray<View> iconAdapterViews = displayView.getAdapterViews();
            if (iconAdapterViews == null) {
                if (DEBUG) {
                    LogUtils.d("MaxHeightInterstitialAdjust",
                            "[MaxHeightInterstitialAdjust] adjust(): has no adapter views");
                }
                callback.onBind(displayView);
                return;
            }
            // Adapter view 0 is taken as the image and view 1 as the text line; if either is
            // missing, the else branch calls onBind.
            final View imageView = iconAdapterViews.get(0);
            final View logoTextView = iconAdapterViews.get(1);
            if (base.getMaxHeight() > 1 && imageView != null && logoTextView != null) {
                float maxHeight = base.getMaxHeight();
                if (DEBUG) {
                    LogUtils.d("MaxHeightInterstitialAdjust",
                            "[MaxHeightInterstitialAdjust] adjust(): maxHeight = " + maxHeight);
                }

                // 广告语textView的高度
                float textHeight = PresenterUtils.getMeasureHeight(logoTextView);
                // 预留2dp的高度
                int dp2px = (int) (maxHeight - textHeight) - UIUtils.dp2px(base.getContext(), 2);
                // The (int) cast truncates maxHeight minus textHeight before the 2dp is
                // subtracted. Example: maxHeight 500, text 40, 2dp = 6px at density 3 gives height
                // 454 and width 454 / 1.4 = 324.28, truncated to 324.
                imageView.getLayoutParams().height = dp2px;
                imageView.getLayoutParams().width = (int) (dp2px / 1.4f);
                // 重新赋值
                imageView.setLayoutParams(imageView.getLayoutParams());
                // Only the resized path reports through onRecycle; every path that leaves the
                // image untouched reports through onBind.
                callback.onRecycle(displayView);
                if (DEBUG) {
                    LogUtils.d("MaxHeightInterstitialAdjust",
                            "[ABTest] realWidth = " + imageView.getLayoutParams().width + ", ImageView height = "
                                    + imageView.getLayoutParams().height);
                }
            } else {
                if (DEBUG) {
                    LogUtils.d("MaxHeightInterstitialAdjust",
                            "[MaxHeightInterstitialAdjust] adjust(): has no adapter views");
                }
                callback.onBind(displayView);
            }
        } else {
            // No callback is invoked on this path, so the caller hears nothing back.
            if (DEBUG) {
                LogUtils.d("MaxHeightInterstitialAdjust",
                        "[MaxHeightInterstitialAdjust] adjust(): has no mtbbaselayout");
            }
        }
    }
}
