/*
 * Scales an ad icon's image to cover the base layout, center-crop style, once the base has a size.
 * It then wraps the ad's root view in a new FrameLayout, with an optional ad logo, and shows it in
 * the base either directly or through the animator. adjust stores its arguments in fields, takes
 * adapter view 0 and posts a runnable on the base. The runnable checks the base's size and calls
 * applyAdjustment, which runs adjustForCenterCrop. Success ends in onRecycle; a missing view, a
 * zero size or a failed crop ends in onBind through onGeneratorFail, and a render without a layout
 * gets no callback.
 */
package com.renvozo.business.ads.core.adjust2;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.AdTextViewLayoutGenerator;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 调整正方形icon
 *
 */
public class SquareIconAdjust implements Adjuster {

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Reset at the start of adjustIconView and set just before applyAdjustment runs. If several
     * runnables are pending before it is set, only the first one to run applies the adjustment.
     */
    private boolean isDoneAdjustment = false; // 标识广告数据是否适配完成
    /**
     * Kept in fields because the posted runnable and onGeneratorFail run later. A second adjust
     * call overwrites them before an earlier runnable runs.
     */
    private DspData presenterArgs;
    private AdData displayView;
    private DisplayCallback callback;

    @Override
    public void adjust(DspData presenterArgs, AdData displayView, DisplayCallback callback) {
        // These are stored before any check, so onGeneratorFail and the posted runnable act on
        // whichever call stored them last.
        this.presenterArgs = presenterArgs;
        this.displayView = displayView;
        this.callback = callback;
        final DspRender dspBean = presenterArgs.getDspBean();

        // Without a layout, the method returns without calling any callback.
        if (dspBean.hasLayout()) {
            // 获取ImageView
            SparseArray<View> iconAdapterViews = displayView.getAdapterViews();

            // Without adapter views nothing is posted, and onBind is reported straight away.
            if (iconAdapterViews == null) {
                callback.onBind(displayView);
                return;
            }

            // View 0 must be an ImageView, because the runnable casts it; any other View type
            // throws ClassCastException there.
            View view = iconAdapterViews.get(0);

            if (view != null) {
                adjustIconView(dspBean.getMtbBaseLayout(), view);
            } else {
                callback.onBind(displayView);
            }

        }
    }

    /**
     * Reports onBind for the stored displayView, which is the most recent one when adjust calls
     * overlap.
     */
    public void onGeneratorFail() {
        callback.onBind(displayView);
    }

    /**
     * 在广告位布局完成后调整icon的尺寸，只调整一次。
     *
     */
    private void adjustIconView(final MtbBaseLayout mtbBaseLayout, final View iconImageView) {
        isDoneAdjustment = false;
        // A GONE view is not laid out, so its width and height would stay 0. INVISIBLE lets it be
        // measured while hidden, and applyAdjustment makes it VISIBLE only on success.
        if (mtbBaseLayout.getVisibility() == View.GONE) {
            if (DEBUG) {
                LogUtils.w("SquareIconAdjust", "[adjustmentIconView] base is GONE, set INVISIBLE.");
            }
            mtbBaseLayout.setVisibility(View.INVISIBLE);
        }
        // Posting defers the size check to the view's UI queue, which gives a layout pass queued
        // before it the chance to size the base first.
        mtbBaseLayout.post(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.d("SquareIconAdjust", "[adjustmentIconView] post Runnable, baseLayout getHeight:"
                            + mtbBaseLayout.getHeight() + ",  getWidth:" + mtbBaseLayout.getWidth());
                }

                // Only when both measured sides are 0 does it look at the layout params; a single
                // nonzero side counts as laid out.
                if (mtbBaseLayout.getHeight() == 0 && mtbBaseLayout.getWidth() == 0) {

                    int paramsHeight = mtbBaseLayout.getLayoutParams().height;
                    int paramsWidth = mtbBaseLayout.getLayoutParams().width;
                    if (DEBUG) {
                        LogUtils.e("SquareIconAdjust", "[adjustmentIconView] post Runnable, use params :\n"
                                + "params height : " + paramsHeight + "\n"
                                + "params width  : " + paramsWidth);
                    }

                    // Only two zero params fail here; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
                    // nonzero, so they go on to the adjustment.
                    if (paramsHeight == 0 && paramsWidth == 0) {
                        if (DEBUG) {
                            LogUtils.e("SquareIconAdjust",
                                    "[adjustmentIconView] params width height is 0, call onGeneratorFail().");
                        }
                        onGeneratorFail();
                    } else {
                        if (DEBUG) {
                            LogUtils.d("SquareIconAdjust",
                                    "[adjustmentIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                        }
                        // 获取尺寸成功后，只做一次调整
                        if (!isDoneAdjustment) {
                            isDoneAdjustment = true;
                            applyAdjustment(mtbBaseLayout, (ImageView) iconImageView);
                        }
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d("SquareIconAdjust",
                                "[adjustmentIconView] run post, isDoneAdjustment : " + isDoneAdjustment);
                    }
                    // 获取尺寸成功后，只做一次调整
                    if (!isDoneAdjustment) {
                        isDoneAdjustment = true;
                        applyAdjustment(mtbBaseLayout, (ImageView) iconImageView);
                    }
                }
            }
        });
    }

    private void applyAdjustment(MtbBaseLayout mtbBaseLayout, ImageView iconImageView) {
        Context context = mtbBaseLayout.getContext();
        // 按CenterCrop方式适配图片
        boolean isAdjustmentSuccess = adjustForCenterCrop(mtbBaseLayout, iconImageView);
        if (DEBUG) {
            LogUtils.w("SquareIconAdjust", "[adjustmentCallback] "
                    + "SquareIconAdjust isAdjustmentSuccess : "
                    + isAdjustmentSuccess);
        }

        if (isAdjustmentSuccess) {
            // A new container holds the ad root view. The logo is added after it, so FrameLayout
            // draws the logo on top of the image.
            FrameLayout imageContainer = new FrameLayout(context);
            // addView throws IllegalStateException if the root view already has a parent, so it
            // must be detached at this point.
            imageContainer.addView(displayView.getRootView());

            // 向适配后的ImageView容器中添加广告标识
            if (mtbBaseLayout.isDfpIconShowAdLogo()) {
                if (DEBUG) {
                    LogUtils.i("SquareIconAdjust",
                            "[SquareIconAdjust][adjustmentCallback] mtbBaseLayout.isDfpIconShowAdLogo()");
                }
                AdTextViewLayoutGenerator adTextLayout = new AdTextViewLayoutGenerator();
                View adLogoView = adTextLayout.generateAdTextLayout(mtbBaseLayout, imageContainer);
                imageContainer.addView(adLogoView);
            }

            // 展示生成的布局
            mtbBaseLayout.setVisibility(View.VISIBLE);
            if (DEBUG) {
                LogUtils.w("SquareIconAdjust", "[SquareIconAdjust]"
                        + "[adjustmentCallback] mtbBaseLayout.isNeedRenderNew : "
                        + mtbBaseLayout.isAdAgentReady());
            }

            // When the agent is ready, the animator receives the container; otherwise the
            // container replaces the base's children directly.
            if (mtbBaseLayout.isAdAgentReady()) {
                AdsAnimatorAgent.playAnimator(mtbBaseLayout, imageContainer, presenterArgs.getDspBean());
            } else {
                // Clears the base's current children so the container becomes its only child.
                mtbBaseLayout.removeAllViews();

                ViewParent imageParent = imageContainer.getParent();
                if (imageParent != null) {
                    ((ViewGroup) imageParent).removeAllViews();
                }
                mtbBaseLayout.addView(imageContainer);
            }
            // onRecycle is reported after either the animator path or the direct path.
            callback.onRecycle(displayView);
        } else {
            onGeneratorFail();
        }
    }

    /**
     * CenterCrop方式适配广告元素图片
     */
    private boolean adjustForCenterCrop(MtbBaseLayout mtbBaseLayout, ImageView iconImageView) {
        // Center crop: scales by the larger of the two ratios so the image covers the base on both
        // axes, then centers it. Example: base 300x200, image 100x100: yScale 2, xScale 3, scale 3
        // gives 300x300. Width becomes MATCH_PARENT, and the extra 100px of height is cropped
        // evenly. MATCH_PARENT or WRAP_CONTENT params (the icon layout's) make both ratios
        // negative; the larger in size is taken all the same.
        boolean isAdjustmentSuccess;
        if (iconImageView == null || mtbBaseLayout == null) {
            isAdjustmentSuccess = false;
            if (DEBUG) {
                LogUtils.e("SquareIconAdjust",
                        "adjustmentForCenterCrop iconImageView or mtbBaseLayout is null! return !");
            }
            return isAdjustmentSuccess;
        }

        // These are the base's measured sides at the moment the runnable runs, not its layout
        // params.
        int baseHeight = mtbBaseLayout.getHeight();
        int baseWidth = mtbBaseLayout.getWidth();
        if (DEBUG) {
            LogUtils.d("SquareIconAdjust", "adjustment style 4: "
                    + "outWidth:" + baseWidth + " "
                    + "outHeight:" + baseHeight);
        }
        // Only width and height carry over, because the static type selects the
        // ViewGroup.LayoutParams constructor. Margins start at 0 and gravity is set below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                resolveLayoutParams((ViewGroup) mtbBaseLayout, iconImageView));
        // The division is in float, so a param of 0 gives Infinity or NaN instead of throwing.
        float yScale = baseHeight / (float) (params.height);
        float xScale = baseWidth / (float) (params.width);
        float scale = Math.abs(yScale) > Math.abs(xScale) ? yScale : xScale;
        if (DEBUG) {
            LogUtils.d("SquareIconAdjust",
                    "elementContent pre adjustment scale : " + scale + ", width : " + params.width + ", height : "
                            + params.height);
        }
        params.height = Math.round(params.height * scale);
        params.width = Math.round(scale * params.width);

        if (DEBUG) {
            LogUtils.d("SquareIconAdjust",
                    "elementContent scaled width:" + params.width + " height:" + params.height);
        }

        // 如果元素的尺寸和广告位的尺寸相等，使用MATCH_PARENT
        if (baseHeight == params.height) {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        if (baseWidth == params.width) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        params.gravity = Gravity.CENTER;

        iconImageView.setLayoutParams(params);

        isAdjustmentSuccess = true;
        return isAdjustmentSuccess;
    }

    /**
     * Returns the image's own params, or the container's params when the image has none. It
     * returns null when either argument is null.
     */
    private static ViewGroup.LayoutParams resolveLayoutParams(ViewGroup viewContainer, ImageView elementContent) {
        ViewGroup.LayoutParams params = null;
        if (viewContainer != null && elementContent != null) {
            params = elementContent.getLayoutParams();
            if (params == null) {
                params = viewContainer.getLayoutParams();
            }
        }
        return params;
    }
}
