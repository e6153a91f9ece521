/*
 * Builds the view layers for an ad and reports how the build went. A padding frame gets margins, a
 * size and a background colour. The container gets a background image, either now or through a
 * deferred task when the ad has video. Content views are then generated into the frame, fitted by
 * an adjustment step, and shown through an animation. The order matters: `initRoot` must create
 * `paddingLayout` before the colour is set. `backgroundTask` must exist before content generation,
 * which hands it to the renderer. Fitting needs the `adLayout` that content generation produced.
 * Every failure path calls `onGeneratorFail` and `notifyAdLoadFail`, which update the default UI,
 * the startup show record and the callbacks.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.SplashImageHelper;
import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.MtbResource;
import com.renvozo.business.ads.meitu.listener.AdBackgroundTask;
import com.renvozo.business.ads.meitu.stats.AdReporter;
import com.renvozo.business.ads.meitu.ui.generator.skip.AdjustmentSingleGenerator;
import com.renvozo.business.ads.meitu.ui.generator.skip.ContentViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.parser.PaddingParser;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.core.dsp.bean.DspRender;

/**
 * 美图广告生成器基类：负责生成美图广告各层级视图的容器，
 * 包括背景、边距、内容视图、适配与动画。
 */
public abstract class BaseAdGenerator extends AbsAdGenerator {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "BaseAdGenerator";
    protected DspRender dspRender;
    protected KitRequest kitRequest;
    /**
     * Created by `generatorPaddingFrame`. It carries the margins and sized layout params, and it
     * receives the background colour and the adjusted content.
     */
    protected PaddingFrameLayout paddingLayout;
    /**
     * Left null here. When a subclass sets it, it replaces `paddingLayout` as the view that is
     * shown, animated and removed.
     */
    protected ViewGroup customContainer;
    /**
     * Result of content generation. It stays null until `generatorContentView` succeeds, and
     * `show`, `isShown` and `onRenderFailed` treat null as "no content built".
     */
    protected ViewGroup adLayout;
    /**
     * Height reported to the default UI on success. It comes from the preferred ad size when the
     * container matches width and wraps height, otherwise from the container's layout height, and
     * stays 0 if neither branch runs.
     */
    protected int preHeight;

    private ContentViewSingleGenerator renderer;

    private AdjustmentSingleGenerator adjustmentGenerator;

    /**
     * Set only when the ad has a video element. It is then passed to the content renderer instead
     * of building the background right away.
     */
    protected AdBackgroundTask backgroundTask;

    public BaseAdGenerator(KitRequest kitRequest, DspRender dspRender) {
        this.kitRequest = kitRequest;
        this.dspRender = dspRender;
    }

    /**
     * 通知默认 UI：加载广告成功
     */
    private void showSuccessUi() {
        // The callback is looked up through the container's context cast to `Activity`, so the
        // container must live in an activity.
        DefaultUiCallback defaultUiCallback = container.getActivityCallback((Activity) container.getContext());

        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        if (defaultUiCallback != null) {
            String dspName;
            // For the "mt-cpm" sale type the network id names the DSP. Otherwise the fixed
            // request-name literal maps to a short label, and any other request name is used as it
            // is.
            if ("mt-cpm".equals(kitRequest.getSaleType())) {
                dspName = kitRequest.getAdNetworkId();
                if (DEBUG) {
                    LogUtils.i(TAG,
                            "onGeneratorSuccess, 美图广告渲染回调, 是cpm广告, 用adNetworkId当做dspName : "
                                    + dspName);
                }
            } else {
                if (DEBUG) {
                    LogUtils.i(TAG, "onGeneratorSuccess, 美图广告渲染回调, 非cpm广告.");
                }
                if ("com.renvozo.business.ads.meitu.Meitu".equals(kitRequest.getRequestName())) {
                    dspName = "meitu";
                } else {
                    dspName = kitRequest.getRequestName();
                }
            }
            if (DEBUG) {
                LogUtils.i(TAG, "onGeneratorSuccess, 美图广告渲染回调 showDefaultUi dspName : " + dspName);
            }
            /*显示默认UI*/
            showDefaultUi(defaultUiCallback, dspName);
        }
    }

    private void notifyAdLoadSuccess() {
        // The request's load callback has no success event (it hears only onStart and onError),
        // so success is only logged.
        if (DEBUG) {
            LogUtils.d(TAG, "[generator] onAdLoadCallBackSuccess, load callback : "
                    + (kitRequest == null ? null : kitRequest.getRequestConfig()));
        }
    }

    /**
     * Passes `preHeight` as both height arguments with the failure flag false. Subclasses may
     * override this to report other sizes.
     */
    protected void showDefaultUi(DefaultUiCallback defaultUiCallback, String dspName) {
        defaultUiCallback.showDefaultUi(dspName, false, preHeight, preHeight);
    }

    @Override
    protected boolean canRender() {
        return true;
    }

    @Override
    protected boolean isContainerValid() {
        boolean result = false;
        //判断是否有video素材
        if (DataManager.AdsInfoUtils.hasVideoElement(adInfo)) {
            //异步处理generateBackground
            backgroundTask = new AdBackgroundTask() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.d(TAG, "asyn generatorBackground");
                    }
                    generateBackground();
                }
            };

            result = true;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "generatorBackground");
            }
            result = generateBackground();
        }

        // A failed synchronous background build fires both failure paths before returning false.
        if (!result) {
            onGeneratorFail();
            notifyAdLoadFail();
        }
        return result;
    }

    @Override
    protected void initRoot() {
        generatorPaddingFrame();
        generatorBackgroundColor();
    }

    /**
     * Builds the content views, then fits them into the padding frame; a failed content build
     * has already reported the failure.
     */
    @Override
    protected void bindContent() {
        if (generatorContentView()) {
            // Fitting runs only after content exists, because it needs `adLayout` and an already
            // configured `paddingLayout`.
            generatorAdjustment();
        }
    }

    /**
     * The view that goes into the container: the subclass's custom container, else the padding
     * frame.
     */
    private View shownView() {
        return customContainer != null ? customContainer : paddingLayout;
    }

    /**
     * Plays the ad's animation, which puts the ad into the container; without built content
     * nothing is shown.
     */
    @Override
    protected void show() {
        View view = shownView();
        if (adLayout == null || view == null) {
            return;
        }
        playAnimation();
    }

    @Override
    protected boolean isShown() {
        View view = shownView();
        // The ad counts as shown only while the shown view is a direct child of `container`. This
        // is what the animation's insertion and `hide`'s removal toggle.
        return adLayout != null && view != null && view.getParent() == container;
    }

    /**
     * Built content that could not be shown fails like the other steps. A failed content build
     * was reported when it failed.
     */
    @Override
    protected void onRenderFailed() {
        if (adLayout != null) {
            onGeneratorFail();
            notifyAdLoadFail();
        }
    }

    @Override
    protected void hide() {
        View view = shownView();
        // Removes the view only while `container` still holds it, so calling `hide` twice, or
        // before `show`, does nothing.
        if (view != null && view.getParent() == container) {
            container.removeView(view);
        }
    }

    @Override
    protected void release() {
        // Detaches the view first, then drops the helper objects and the deferred task. `release`
        // does not clear `adLayout` or `paddingLayout`.
        hide();
        renderer = null;
        adjustmentGenerator = null;
        backgroundTask = null;
    }

    protected void generatorPaddingFrame() {
        // Margins default to 0, which keeps the frame full size when `render_info` is missing.
        // `bottom` is only assigned and read inside the branch.
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (adInfo != null && adInfo.render_info != null) {
            PaddingParser paddingParser = PaddingParser.fromSpec(adInfo.render_info.adjustment_padding);
            top = paddingParser.getPaddingTop();
            left = paddingParser.getPaddingLeft();
            bottom = paddingParser.getPaddingBottom();
            // 右边距与左边距取同一个值
            right = paddingParser.getPaddingLeft();
            if (DEBUG) {
                LogUtils.i(TAG, "[BaseAdGenerator] generatorPaddingFrame(): paddingParser = " + paddingParser);
            }

            lp.setMargins(left, top, right, bottom);

            if (container != null && container.isMatchWidthWrapHeight()) {
                // In the match-width, wrap-height mode any previous children are cleared before
                // the new frame is sized.
                container.removeAllViews();

                /*获取当前广告窗口 尺寸 */
                String adSize = adInfo.render_info.preferred_ad_size;
                String screenSize = UIUtils.getScreenSize(container.getContext());

                SizeParser adSizeParser = SizeParser.fromSpec(adSize);
                if (DEBUG) {
                    LogUtils.i(TAG, "adInfoBean.render_info.preferred_ad_size " + adInfo.render_info.preferred_ad_size + adSizeParser);
                }

                SizeParser screenSizeParser = SizeParser.fromSpec(screenSize);
                if (DEBUG) {
                    LogUtils.i(TAG, "[BaseAdGenerator] generatorPaddingFrame(): screenSizeParser = " + screenSizeParser);
                }

                // A preferred size with a zero or negative side leaves the frame at MATCH_PARENT
                // and `preHeight` unchanged.
                if (adSizeParser.getWidth() > 0 && adSizeParser.getHeight() > 0) {

                    int adWidth = adSizeParser.getWidth();
                    float hw = (float) adSizeParser.getHeight() / (float) adWidth;//根据广告设置的尺寸计算高宽比

                    lp.width = screenSizeParser.getWidth() - lp.leftMargin - lp.rightMargin;

                    // 根据提供的高宽比值来设置广告位的高度

                    lp.height = Math.round(lp.width * hw);//重新设置view的高度

                    // `preHeight` uses the full screen width, without margins, so it is taller
                    // than the frame itself whenever there are side margins.
                    preHeight = Math.round(screenSizeParser.getWidth() * hw);

                }
            } else if (container != null && container.getLayoutParams() != null) {
                preHeight = container.getLayoutParams().height;
                if (DEBUG) {
                    LogUtils.i(TAG, "not adaptive preHeight:" + preHeight);
                }
            }
        }

        // Always replaces any earlier frame. The layout params built above, default or sized, are
        // attached here.
        paddingLayout = new PaddingFrameLayout(container.getContext());
        paddingLayout.setLayoutParams(lp);

    }

    protected void generatorBackgroundColor() {
        AdsInfoBean adsInfo = adInfo;
        //获取颜色
        int backgroundColor;

        // Relies on `generatorPaddingFrame` having run. Without `render_info` no colour is set at
        // all.
        PaddingFrameLayout paddingLayout = this.paddingLayout;
        if (adsInfo != null && adsInfo.render_info != null) {
            backgroundColor = UIUtils.parseColor(adsInfo.render_info.background_color);
            if (DEBUG) {
                LogUtils.d(TAG, "backgroundColor : " + backgroundColor);
            }
            // Compares against the value this code treats as "no colour given" (the log calls it
            // empty). In that case the frame is set to transparent instead.
            if (backgroundColor != -4352) {
                //设置背景颜色
                if (DEBUG) {
                    LogUtils.d(TAG, "adInfoBean.render_info.background_color not empty backgroundColor : " + backgroundColor);
                }
                paddingLayout.setBackgroundColor(backgroundColor);
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "adInfoBean.render_info.background_color is empty Color.TRANSPARENT backgroundColor : " + backgroundColor);
                }
                paddingLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    protected boolean generatorContentView() {
        boolean isSuccess = true;

        if (DEBUG) {
            LogUtils.i(TAG, "MtbBaseLayout.getHeight animator after" + container.getHeight());
        }

        // A new renderer is made for each build, using the render's load params. `backgroundTask`
        // may be null here when the ad has no video.
        renderer = new ContentViewSingleGenerator(kitRequest, dspRender.getLoadParams());
        adLayout = renderer.generateNativeView(adInfo, container, backgroundTask);
        // A null layout means content generation failed. Both failure paths fire here, so
        // `bindContent` skips fitting and `onRenderFailed` stays silent.
        if (adLayout == null) {
            onGeneratorFail();
            notifyAdLoadFail();
            isSuccess = false;
        } else {
            if (DEBUG) {
                LogUtils.w(TAG,
                        "generator onAdjustSuccess， 回调渲染成功 mMtbBaseLayout.getAdConfigId() + "
                                + container.getAdConfigId());
            }

            // The success UI and impression report fire as soon as content exists, before fitting.
            // A later fitting failure then also fires the failure paths.
            onGeneratorSuccess();

            notifyAdLoadSuccess();
        }
        return isSuccess;
    }

    protected void playAnimation() {
        if (customContainer != null) {
            AdsAnimatorAgent.playAnimator(container, customContainer, dspRender);
        } else {
            AdsAnimatorAgent.playAnimator(container, paddingLayout, dspRender);
        }
    }

    protected void generatorAdjustment() {
        // Fitting works on the padding frame and content together. Its failure fires both failure
        // paths asynchronously through the callback, while its success is only logged.
        adjustmentGenerator = new AdjustmentSingleGenerator(kitRequest);

        adjustmentGenerator.adjust(adInfo, paddingLayout, adLayout, container.getAdConfigId(), new
                AdjustmentSingleGenerator.AdjustmentCallback() {

                    @Override
                    public void onAdjustSuccess() {
                        if (DEBUG) {
                            LogUtils.w(TAG,
                                    "generator adjustment onAdjustSuccess， 适配成功 mMtbBaseLayout.getAdConfigId() + "
                                            + container.getAdConfigId());
                        }
                    }

                    @Override
                    public void onAdjustFailure() {
                        if (DEBUG) {
                            LogUtils.e(TAG,
                                    "generator adjustment onAdjustFailed !!! 回调渲染失败 mMtbBaseLayout.getAdConfigId() + "
                                            + container.getAdConfigId());
                        }
                        onGeneratorFail();
                        notifyAdLoadFail();
                    }
                });
    }

    protected void onGeneratorSuccess() {
        if (DEBUG) {
            LogUtils.i(TAG, "onGeneratorSuccess");
        }

        // Order: the container is made visible and the default UI updated first, then the
        // impression is logged. Next the startup show success is recorded, and the generator
        // callback hears last.
        showSuccessUi();

        /*发起渲染成功上报*/
        if (DEBUG) {
            LogUtils.i(TAG, "onGeneratorSuccess, 美图广告渲染回调，" +
                    " 准备上报impression， 当前 mMtbDspRender : " + dspRender);
        }
        if (dspRender != null) {
            AdReporter.ReportDelegate.logMeituImpression(kitRequest, adInfo, dspRender.getLoadParams());
        }

        if (DEBUG) {
            LogUtils.i(TAG, "onGeneratorSuccess, 美图广告渲染回调，" +
                    " mMtbDspRender : " + dspRender + "\n params : "
                    + (dspRender == null ? "null" : dspRender.getLoadParams()));
        }

        // Only a render whose position id equals the startup client's position counts as a startup
        // show. Other positions leave the cached show status untouched.
        if (dspRender != null && dspRender.getLoadParams() != null
                && dspRender.getLoadParams().getPositionId() ==
                StartupAdClient.getInstance().getPositionId()) {
            //开屏展示成功
            if (DEBUG) {
                LogUtils.i(TAG, "onGeneratorSuccess, 美图广告渲染回调，" +
                        " 开屏展示成功，记录 recordShowSuccess(true)");
            }
            DataManager.getCache().recordShowStatus(true);
        }
        // The generator callback hears of success last, as it hears of failure in onGeneratorFail.
        if (adCallback != null) {
            adCallback.onGeneratorSuccess();
        }
    }

    protected void onGeneratorFail() {
        if (DEBUG) {
            LogUtils.i(TAG, "onGeneratorFail");
        }
        // On failure the default UI gets the failure flag true and zero heights, with the same
        // name mapping as on success but without the cpm case.
        DefaultUiCallback defaultUiCallback = container.getActivityCallback((Activity) container.getContext());

        if (defaultUiCallback != null) {
            String mtbLastDspName = "com.renvozo.business.ads.meitu.Meitu".equals(kitRequest.getRequestName())
                    ? "meitu" : kitRequest.getRequestName();
            defaultUiCallback.showDefaultUi(mtbLastDspName, true, 0, 0);
        }

        if (DEBUG) {
            LogUtils.i(TAG, "onGeneratorFail, 美图广告渲染回调，" +
                    " mMtbDspRender : " + dspRender + "\n params : "
                    + (dspRender == null ? "null" : dspRender.getLoadParams()));
        }

        if (dspRender != null && dspRender.getLoadParams() != null
                && dspRender.getLoadParams().getPositionId() ==
                StartupAdClient.getInstance().getPositionId()) {
            //开屏展示失败
            if (DEBUG) {
                LogUtils.i(TAG, "onGeneratorFail, 美图广告渲染回调，" +
                        " 开屏展示失败，记录 recordShowSuccess(false)");
            }
            DataManager.getCache().recordShowStatus(false);
        }
        if (adCallback != null) {
            adCallback.onGeneratorFail();
        }
    }

    /**
     * 渲染背景,背景渲染失败返回false，成功返回true
     */
    protected boolean generateBackground() {
        boolean isSuccess = true;

        if (DEBUG) {
            LogUtils.i(TAG, "generatorBackground");
        }
        final AdsInfoBean info = adInfo;

        // No `render_info` or an empty background URL is treated as success, so the container
        // keeps its current background.
        if (info == null || info.render_info == null || TextUtils.isEmpty(info.render_info.background)) {
            if (DEBUG) {
                LogUtils.i(TAG, "generatorBackground 没有background信息, 不设置容器背景");
            }
            return isSuccess;
        }//没有背景的情况下直接返回true

        if (DEBUG) {
            LogUtils.i(TAG, "start to set background");
        }

        String backgroundUrl = info.render_info.background;

        Drawable drawable = SplashImageHelper.getInstance().get(backgroundUrl);

        boolean hasCache = drawable != null;

        // An in-memory drawable is used once and then evicted, so the next build goes through the
        // file cache.
        if (hasCache) {
            container.setBackgroundDrawable(drawable);
            SplashImageHelper.getInstance().remove(backgroundUrl);
        } else {
            boolean isCached = DataManager.ImageCacheHelper.hasCachedFile(backgroundUrl);
            // A background that is neither in memory nor in the file cache is reported as a broken
            // resource, and the build fails synchronously.
            if (!isCached) {//没有该资源
                ReportEvents.reportBrokenResource(kitRequest.getAdSubType(),
                        kitRequest.getAdNetworkId(), kitRequest.getSaleType(), info);

                if (DEBUG) {
                    LogUtils.i(TAG, "generatorBackground error，" +
                            "resource was not cached :" + backgroundUrl);
                }
                isSuccess = false;
                return isSuccess;
            }

            if (DEBUG) {
                LogUtils.i(TAG, "generatorBackground 加载图片渲染背景");
            }

            // The return value reflects only whether loading could start. A later async failure is
            // reported as broken but does not change the result already returned.
            isSuccess = DataManager.ImageCacheHelper.loadImage(container, backgroundUrl,
                    false, true, new ImageLoadListeners.ImageLoadCallback() {
                        @Override
                        public void onFailure(Throwable throwable, String url) {
                            if (kitRequest != null) {
                                ReportEvents.reportBrokenResource(kitRequest.getAdSubType(), kitRequest.getAdNetworkId(), kitRequest.getSaleType(), info);
                            }
                        }
                    });

            if (DEBUG) {
                LogUtils.i(TAG, "generatorBackground isSuccess:" + isSuccess + ",backgroundUrl:" + backgroundUrl);
            }
        }

        return isSuccess;
    }

    /**
     * 通知广告请求回调：广告请求失败
     */
    protected void notifyAdLoadFail() {
        if (DEBUG) {
            LogUtils.w(TAG, "[generator] onAdLoadCallBackFail 回调");
        }
        // Without a request config there is no one to notify, so the failure is only logged.
        if (kitRequest != null && kitRequest.getRequestConfig() != null) {

            if (DEBUG) {
                LogUtils.w(TAG, "[generator] onGeneratorFail， 回调getAdLoadCallBack().adLoadFail");
            }
            String tip = null;
            if (container != null) {
                tip = UIUtils.getStringSafe(container.getContext(), MtbResource.ResourceStrings.mtb_request_fail);
            }
            // Error code 0 with a localized request-failure text. The text is null when there is
            // no container to supply a context.
            kitRequest.getRequestConfig().onError(0, tip);
        } else {
            if (DEBUG) {
                LogUtils.w(TAG, "[generator] onAdLoadCallBackFail 回调，但是 mKitRequest is null : "
                        + (kitRequest == null));
            }
        }
    }

}
