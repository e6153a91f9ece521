/*
 * Scales an ad icon view to the height of its base layout while keeping its aspect ratio. It then
 * wraps the ad view in a container, optionally adds an ad text label, and either animates the
 * container in or attaches it directly. adjust checks and stores its inputs, and waitForLayout
 * posts the size check. adjustmentCallback drives the attach, and adjustIcon does the resize.
 * Failure paths call callback.onBind and success calls callback.onRecycle.
 */
package com.renvozo.business.ads.core.adjust2;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.AdTextViewLayoutGenerator;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 圆角图标适配
 */
public class CircleIconAdjust implements Adjuster{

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
        // These fields must be stored before the post, because adjustmentCallback and
        // onGeneratorFail read them later.
        this.adjustData = data;
        this.controlStrategy = controlStrategy;
        this.callback = callback;
        final DspRender dspRender = data.getDspBean();
        // A missing base layout returns without any callback.
        if (!dspRender.hasLayout()) {
            if (logEnabled) {
                LogUtils.logInfo("CircleIconAdjust", "[CircleIconAdjust] adjust(): has no mtbbaselayout");
            }
            return;
        }
        SparseArray<View> views = controlStrategy.getRawAdjustView();
        if (views == null) {
            if (logEnabled) {
                LogUtils.logInfo("CircleIconAdjust", "[CircleIconAdjust] adjust(): has no adapter views");
            }
            callback.onBind(controlStrategy);
            return;
        }

        // The icon is the raw adjust view at index 0. A missing array or a missing entry both end
        // in onBind.
        View raw = views.get(0);
        if (raw != null) {
            waitForLayout(dspRender.getMtbBaseLayout(), raw);
        } else {
            if (logEnabled) {
                LogUtils.logInfo("CircleIconAdjust", "[CircleIconAdjust] adjust(): has no adapter views");
            }
            callback.onBind(controlStrategy);
            return;
        }
    }

    /**
     * 等待视图绘制完成的回调(用于适配)
     *
     * @param mtbBaseLayout
     * @param iconView
     */
    private void waitForLayout(final MtbBaseLayout mtbBaseLayout, final View iconView) {
        adjustmentDone = false;
        // A GONE base layout would never be measured. INVISIBLE lets it be laid out while it stays
        // hidden until adjustmentCallback makes it VISIBLE.
        if (mtbBaseLayout.getVisibility() == View.GONE) {
            if (logEnabled) {
                LogUtils.logWarning("CircleIconAdjust", "[adjustmentDfpIconView] base is GONE, set INVISIBLE.");
            }
            mtbBaseLayout.setVisibility(View.INVISIBLE);
        }

        // The check is posted so that the base layout's size is read after a pending layout pass
        // rather than during adjust.
        mtbBaseLayout.post(new Runnable() {
            @Override
            public void run() {

                if (logEnabled) {
                    LogUtils.logInfo("CircleIconAdjust", "[adjustmentDfpIconView] post Runnable, baseLayout getHeight:" + mtbBaseLayout.getHeight() + ",  getWidth:" + mtbBaseLayout.getWidth());
                }
                // Both measured sizes being 0 sends the check to the layout params. Params of 0x0
                // end in onGeneratorFail, and any other params let adjustmentCallback run.
                if (mtbBaseLayout.getHeight() == 0 && mtbBaseLayout.getWidth() == 0) {
                    int height = mtbBaseLayout.getLayoutParams().height;
                    int width = mtbBaseLayout.getLayoutParams().width;
                    if (logEnabled) {
                        LogUtils.logError("CircleIconAdjust", "[adjustmentDfpIconView] post Runnable, use params" + " :\n" + "params height : " + height + "\n" + "params width  : " + width);
                    }
                    if ((height == 0) && (width == 0)) {
                        if (logEnabled) {
                            LogUtils.logError("CircleIconAdjust", "[adjustmentDfpIconView] params width height is" + " 0, call onGeneratorFail().");
                        }

                        onGeneratorFail();
                        return;
                    } else {
                        if (logEnabled) {
                            LogUtils.logInfo("CircleIconAdjust", "[adjustmentDfpIconView] run post, isDoneAdjustment : " + adjustmentDone);
                        }
                        if (!adjustmentDone) {
                            adjustmentDone = true;
                            adjustmentCallback(mtbBaseLayout, iconView);
                        }
                    }
                } else {
                    if (logEnabled) {
                        LogUtils.logInfo("CircleIconAdjust", "[adjustmentDfpIconView] run post, isDoneAdjustment : " + adjustmentDone);
                    }
                    if (!adjustmentDone) {
                        adjustmentDone = true;
                        adjustmentCallback(mtbBaseLayout, iconView);
                    }
                }
            }
        });
    }

    private void adjustmentCallback(final MtbBaseLayout mtbBaseLayout, final View iconView) {
        Context context = mtbBaseLayout.getContext();
        // 适配图标
        boolean isAdjustSuccess = adjustIcon(mtbBaseLayout, iconView);
        if (logEnabled) {
            LogUtils.logWarning("CircleIconAdjust", "[adjustmentCallback] isAdjustmentSuccess : " + isAdjustSuccess);
        }
        if (isAdjustSuccess) {
            FrameLayout container = new FrameLayout(context);
            container.addView(controlStrategy.getAdView());
            // The ad text label depends on a per-layout setting. When it is enabled, the label
            // goes inside the container after the ad view.
            if (mtbBaseLayout.isDfpIconShowAdLogo()) {
                if (logEnabled) {
                    LogUtils.logDebug("CircleIconAdjust", "[DfpIconGenerator][adjustmentCallback] mtbBaseLayout.isDfpIconShowAdLogo()");
                }
                container.addView(new AdTextViewLayoutGenerator().generateAdTextLayout(mtbBaseLayout, container));

            }
            mtbBaseLayout.setVisibility(View.VISIBLE);
            if (logEnabled) {
                LogUtils.logWarning("CircleIconAdjust", "[DfpIconGenerator][adjustmentCallback] mtbBaseLayout.isNeedRenderNew : " + mtbBaseLayout.isAdAgentReady());
            }

            // When the agent is ready, the container goes to AdsAnimatorAgent. Otherwise the base
            // layout is cleared and the container is attached directly, after any parent it
            // already has is emptied.
            if (mtbBaseLayout.isAdAgentReady()) {
                // 扩展交互动画
                AdsAnimatorAgent.playAnimator(mtbBaseLayout, container, adjustData.getDspBean());
            } else {
                mtbBaseLayout.removeAllViews();
                ViewParent parentView = container.getParent();
                if (parentView != null) {
                    ((ViewGroup) parentView).removeAllViews();
                }
                mtbBaseLayout.addView(container);
            }
            // onRecycle is reached on both attach paths, once the container has been handed over.
            callback.onRecycle(controlStrategy);

        } else {
            onGeneratorFail();
        }
    }

    /**
     * 适配dfp广告的icon图标，将其适配等比缩放至mtbbaselayout的大小
     *
     * @param mtbBaseLayout
     * @param iconView
     * @return
     */
    private boolean adjustIcon(final MtbBaseLayout mtbBaseLayout, final View iconView) {
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

        // The measured height is preferred. A height of 0 falls back to the layout params height,
        // and missing params call onGeneratorFail.
        int baseHeight = mtbBaseLayout.getHeight();
        if(baseHeight == 0) {
            ViewGroup.LayoutParams baseParams = mtbBaseLayout.getLayoutParams();
            if(baseParams != null) {
                baseHeight = baseParams.height;
                if(logEnabled) {
                    LogUtils.logWarning("CircleIconAdjust", "[adjustmentCallback] icon baseHeight == 0, use params " +
                            "height : " + baseHeight);
                }
            } else {
                if(logEnabled) {
                    LogUtils.logError("CircleIconAdjust", "[adjustmentCallback] icon params is null!! call onGeneratorFail().");
                }

                onGeneratorFail();
            }
        }
        int iconHeight = layoutParams.height;
        // Only the height sets the factor, and the width is multiplied by the same factor to keep
        // the icon's proportions. For example, a base height of 120 turns an icon 60 wide and 80
        // high into one 90 wide and 120 high, with a scale of 1.5.
        float scale = baseHeight / (float) iconHeight;

        if (logEnabled) {
            LogUtils.logDebug("CircleIconAdjust", "[adjustmentCallback] icon 适配开始" + "\n" + "baseHeight : " + baseHeight + "\n" + "iconHeight : " + iconHeight + "\n" + "scale      : " + scale);
        }
        layoutParams.height = Math.round(layoutParams.height * scale);
        layoutParams.width = Math.round(layoutParams.width * scale);
        // Passing the edited params back requests a relayout at the new size.
        iconView.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * 广告位生成失败时回调
     */
    public void onGeneratorFail() {
        callback.onBind(controlStrategy);
    }
}
