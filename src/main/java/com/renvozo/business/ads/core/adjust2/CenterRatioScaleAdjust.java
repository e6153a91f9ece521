/*
 * Scales the ad's background view so it covers the base layout while keeping its aspect ratio,
 * centres it, then hands a container holding the ad view to the animator agent. adjust stores its
 * inputs in fields and checks the layout and the raw view at index 0. waitForLayout posts a
 * runnable so that sizes are read after layout, and applyScale does the resize. Failure paths end
 * in callback.onBind and success ends in callback.onRecycle. Because of the stored fields, one
 * instance serves one adjust call at a time.
 */
package com.renvozo.business.ads.core.adjust2;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class CenterRatioScaleAdjust implements Adjuster {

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
        if (logEnabled) {
            LogUtils.logInfo("CenterRatioScaleAdjust", "[CenterRatioScaleAdjust] adjust()");
        }
        // These fields must be set before anything is posted, because the runnable and applyScale
        // read controlStrategy, callback and adjustData later.
        this.adjustData = data;
        this.controlStrategy = controlStrategy;
        this.callback = callback;
        final DspRender dspRender = this.adjustData.getDspBean();
        // Without a base layout the method returns with no callback at all, so the caller receives
        // neither onBind nor onRecycle.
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

        // Index 0 of the raw adjust views is taken as the background image. A missing array and a
        // missing entry both end in onBind.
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
        // A GONE view is not measured or laid out, so it would report 0x0. Switching it to
        // INVISIBLE lets it take its size while it stays hidden until applyScale makes it VISIBLE.
        if (mtbBaseLayout.getVisibility() == View.GONE) {
            if (logEnabled) {
                LogUtils.logWarning("CenterRatioScaleAdjust", "[centerRatioScaleImageView] base is GONE, set " + "INVISIBLE.");
            }
            mtbBaseLayout.setVisibility(View.INVISIBLE);
        }

        // Posting defers the size check to a later pass of the view's message queue, by which time
        // a pending layout has normally given the base layout its width and height.
        mtbBaseLayout.post(new Runnable() {
            @Override
            public void run() {

                if (logEnabled) {
                    LogUtils.logInfo("CenterRatioScaleAdjust", "[centerRatioScaleImageView] post Runnable, baseLayout getHeight:" + mtbBaseLayout.getHeight() + ",  getWidth:" + mtbBaseLayout.getWidth());
                }
                // The layout params are consulted only when both measured sizes are 0. Both params
                // also being 0 counts as a generation failure, while any non-zero param lets the
                // scale go ahead.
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
                            applyScale(mtbBaseLayout, backgroundView);
                            return;
                        }
                    }
                } else {
                    if (logEnabled) {
                        LogUtils.logInfo("CenterRatioScaleAdjust", "[centerRatioScaleImageView] run post, mIsDoneAdjustment : " + adjustmentDone);
                    }
                    if (!adjustmentDone) {
                        adjustmentDone = true;
                        applyScale(mtbBaseLayout, backgroundView);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 广告位生成失败，回调广告
     */
    private void onGeneratorFail() {
        callback.onBind(controlStrategy);
    }

    /**
     * 按照BaseLayout的大小进行适配
     *
     * @param baseLayout     父布局
     * @param backgroundView 要进行适配的大图View
     */
    private void applyScale(final MtbBaseLayout baseLayout, final View backgroundView) {
        // The cast requires the background view to sit in a FrameLayout. The width and height in
        // its params must be concrete pixel sizes for the ratios below to mean anything.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundView.getLayoutParams();

        int baseWidth = baseLayout.getWidth();
        int baseHeight = baseLayout.getHeight();

        int realWidth = layoutParams.width;
        int realHeight = layoutParams.height;

        float yScale = (float) baseHeight / realHeight;
        float xScale = (float) baseWidth / realWidth;

        // Taking the larger ratio makes the view cover the base in both directions and lets the
        // overflow hang past the edges. For example, a 1000x1000 base and a 500x250 view give
        // yScale 4 and xScale 2, so the view becomes 2000x1000.
        float scale = yScale > xScale ? yScale : xScale;

        if (logEnabled) {
            LogUtils.logDebug("CenterRatioScaleAdjust", "[adjustCenterRatioScaleCallback] background 适配开始" + "\n" + "baseHeight         : " + baseHeight + "\n" + "backgroundHeight   : " + realHeight + "\n" + "scale              : " + scale);
        }
        layoutParams.height = Math.round(layoutParams.height * scale);
        layoutParams.width = Math.round(layoutParams.width * scale);

        /**
         * 若等比例适配后图片高度撑满，使用MATCH_PARENT
         */
        if (baseHeight == layoutParams.height) {
            // A dimension that exactly equals the base after rounding becomes MATCH_PARENT. In the
            // example the height of 1000 is replaced, while the width of 2000 stays fixed and is
            // centred, overhanging by 500 on each side.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (baseWidth == layoutParams.width) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // 将图片设置为居中展示
        layoutParams.gravity = Gravity.CENTER;
        // Setting the params back is what triggers a relayout with the new size and centre
        // gravity.
        backgroundView.setLayoutParams(layoutParams);

        // The ad view goes into a new FrameLayout, which AdsAnimatorAgent then receives together
        // with the base layout and the render bean. The base is made VISIBLE before the animator
        // call.
        FrameLayout container = new FrameLayout(baseLayout.getContext());
        container.addView(controlStrategy.getAdView());

        baseLayout.setVisibility(View.VISIBLE);

        AdsAnimatorAgent.playAnimator(baseLayout, container, adjustData.getDspBean());
        // Success is reported only after the animator call has returned.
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
