/*
 * Applies the same covering, centred scale of the background view as CenterRatioScaleAdjust.
 * Instead of handing the ad to an animator, it adds the ad container and a generated ad text
 * layout straight into the base layout. adjust checks and stores its inputs, waitForLayout posts
 * the size check, and applyScaleWithLogo resizes and attaches the views. Failures call
 * callback.onBind and success calls callback.onRecycle.
 */
package com.renvozo.business.ads.core.adjust2;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.AdTextViewLayoutGenerator;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class CenterRatioScaleLogoAdjust implements Adjuster{
    private static final boolean logEnabled = LogUtils.enabled;
    /**
     * 是否执行完适配
     */
    private boolean adjustmentDone = false;
    private DspData adjustData;
    private AdData controlStrategy;
    private DisplayCallback callback;

    @Override
    public void adjust(DspData data, AdData controlStrategy, DisplayCallback callback) {
        // Stored first because the posted runnable and applyScaleWithLogo read them after adjust
        // has returned.
        this.adjustData = data;
        this.controlStrategy = controlStrategy;
        this.callback = callback;
        final DspRender dspRender = this.adjustData.getDspBean();
        // A missing base layout returns with no onBind or onRecycle call.
        if (!dspRender.hasLayout()) {
            if (logEnabled) {
                LogUtils.logError("CenterRatioScaleAdjust", "[adjust] CenterRatioScaleAdjust do not have MtbBaseLayout !");
            }
            return;
        }

        SparseArray<View> views = controlStrategy.getRawAdjustView();
        if (views == null) {
            if (logEnabled) {
                LogUtils.logError("CenterRatioScaleAdjust", "[adjust] CenterRatioScaleAdjust getRawAdjustView is null !");
            }
            callback.onBind(controlStrategy);
            return;
        }

        // The raw adjust view at index 0 is the background to scale. A null array or a null entry
        // both end in onBind.
        View backgroundView = views.get(0);
        if (backgroundView != null) {
            waitForLayout(dspRender.getMtbBaseLayout(), backgroundView);
        } else {
            if (logEnabled) {
                LogUtils.logError("CenterRatioScaleAdjust", "[adjust] sparseArray get view is null !");
            }
            callback.onBind(controlStrategy);
            return;
        }
    }

    /**
     * 等待视图绘制完成的回调
     *
     * @param mtbBaseLayout
     * @param backgroundView
     */
    private void waitForLayout(final MtbBaseLayout mtbBaseLayout, final View backgroundView) {
        adjustmentDone = false;
        // GONE would leave the base layout unmeasured at 0x0. INVISIBLE lets layout size it while
        // it stays hidden until the end of applyScaleWithLogo.
        if (mtbBaseLayout.getVisibility() == View.GONE) {
            if (logEnabled) {
                LogUtils.logWarning("CenterRatioScaleAdjust", "[centerRatioScaleImageView] base is GONE, set " + "INVISIBLE.");
            }
            mtbBaseLayout.setVisibility(View.INVISIBLE);
        }

        // The size check runs from the view's message queue so that a pending layout pass has
        // normally set the base layout's width and height first.
        mtbBaseLayout.post(new Runnable() {
            @Override
            public void run() {

                if (logEnabled) {
                    LogUtils.logInfo("CenterRatioScaleAdjust", "[centerRatioScaleImageView] post Runnable, baseLayout getHeight:" + mtbBaseLayout.getHeight() + ",  getWidth:" + mtbBaseLayout.getWidth());
                }
                // A 0x0 measured size falls back to the layout params. Params that are also both 0
                // fail through onBind, and anything else still proceeds to the scale.
                if (mtbBaseLayout.getHeight() == 0 && mtbBaseLayout.getWidth() == 0) {
                    int height = mtbBaseLayout.getLayoutParams().height;
                    int width = mtbBaseLayout.getLayoutParams().width;
                    if (logEnabled) {
                        LogUtils.logError("CenterRatioScaleAdjust", "[centerRatioScaleImageView] post Runnable, use params" + " :\n" + "params height : " + height + "\n" + "params width  : " + width);
                    }
                    if ((height == 0) && (width == 0)) {
                        if (logEnabled) {
                            LogUtils.logError("CenterRatioScaleAdjust", "[centerRatioScaleImageView] params width height is" + " 0, call onGeneratorFail().");
                        }
                        onGeneratorFail();
                        return;
                    } else {
                        if (logEnabled) {
                            LogUtils.logInfo("CenterRatioScaleAdjust", "[centerRatioScaleImageView] run post, mIsDoneAdjustment : " + adjustmentDone);
                        }
                        if (!adjustmentDone) {
                            adjustmentDone = true;
                            applyScaleWithLogo(mtbBaseLayout, backgroundView);
                        }
                    }
                } else {
                    if (logEnabled) {
                        LogUtils.logInfo("CenterRatioScaleAdjust", "[centerRatioScaleImageView] run post, mIsDoneAdjustment : " + adjustmentDone);
                    }
                    if (!adjustmentDone) {
                        adjustmentDone = true;
                        applyScaleWithLogo(mtbBaseLayout, backgroundView);
                    }
                }
            }
        });
    }

    /**
     * 广告位生成失败时回调
     */
    private void onGeneratorFail() {
        callback.onBind(controlStrategy);
    }

    /**
     * 按照BaseLayout的大小进行适配并显示广告logo
     *
     * @param baseLayout     父布局
     * @param backgroundView 要适配的view
     */
    private void applyScaleWithLogo(final MtbBaseLayout baseLayout, final View backgroundView) {
        // Requires a FrameLayout parent for the background view, with pixel sizes in its params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();

        int baseWidth = baseLayout.getWidth();
        int baseHeight = baseLayout.getHeight();

        int realWidth = layoutParams.width;
        int realHeight = layoutParams.height;

        float yScale = (float) baseHeight / realHeight;
        float xScale = (float) baseWidth / realWidth;

        // The larger ratio makes the view cover the base. For example, a 720x1280 base and a
        // 360x600 view give yScale 2.133 and xScale 2, so the view becomes 768x1280.
        float scale = yScale > xScale ? yScale : xScale;

        if (logEnabled) {
            LogUtils.logDebug("CenterRatioScaleAdjust", "[adjustCenterRatioScaleCallback] background 适配开始" + "\n" + "baseHeight         : " + baseHeight + "\n" + "backgroundHeight   : " + realHeight + "\n" + "scale              : " + scale);
        }

        layoutParams.height = Math.round(layoutParams.height * scale);
        layoutParams.width = Math.round(layoutParams.width * scale);

        // After rounding, a dimension equal to the base switches to MATCH_PARENT. In the example
        // the height of 1280 does, while the width of 768 stays fixed and is centred with 24
        // pixels overhanging on each side.
        if (baseHeight == layoutParams.height) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (baseWidth == layoutParams.width) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // 将图片设置为居中展示
        layoutParams.gravity = Gravity.CENTER;
        backgroundView.setLayoutParams(layoutParams);

        FrameLayout container = new FrameLayout(baseLayout.getContext());
        container.addView(controlStrategy.getAdView());

        // Both children are appended to whatever the base layout already holds. The text layout is
        // added after the container, so it comes last in child order; the generator receives the
        // base layout as both its arguments.
        baseLayout.addView(container);
        baseLayout.addView(new AdTextViewLayoutGenerator().generateAdTextLayout(baseLayout, baseLayout));

        baseLayout.setVisibility(View.VISIBLE);

        // onRecycle runs only after both views are attached and the base is VISIBLE.
        onAdjustSuccess();
        if (logEnabled) {
            LogUtils.logError("CenterRatioScaleAdjust", "[adjustCenterRatioScaleCallback] onAdjustSuccess，回调success");
        }
    }

    /**
     * 适配成功后回调
     */
    private void onAdjustSuccess() {
        callback.onRecycle(controlStrategy);
    }
}
