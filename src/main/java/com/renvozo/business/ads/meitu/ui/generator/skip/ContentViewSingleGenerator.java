/*
 * Turns an ad's render_info into a MtbAdSingleMediaViewGroup built on the activity that hosts the
 * given MtbBaseLayout. generateNativeView creates the group, gives it a share dialog and the ad
 * data, and sizes it from content_base_size through setContentSize when possible. It then builds
 * each element in list order with the Director matching element_type. On failure it empties the
 * group and the base layout, marks the layout as recently failed, reports error 204 when it can,
 * and returns null. On success it resumes any media view and returns the group.
 */
package com.renvozo.business.ads.meitu.ui.generator.skip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MtbResource;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.listener.AdBackgroundTask;
import com.renvozo.business.ads.meitu.ui.generator.builder.BuilderParams;
import com.renvozo.business.ads.meitu.ui.generator.builder.Director;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.MtbAdSingleMediaViewGroup;

import java.util.List;

/**
 * Builds an MtbAdSingleMediaViewGroup from render_info.elements. The first element that fails to
 * build fails the whole ad.
 */
public final class ContentViewSingleGenerator {
    private static final boolean logEnabled = LogUtils.enabled;
    /**
     * Passed to setAdData and to every BuilderParams as the presenter. Its getRequestConfig
     * supplies the callback used for load errors.
     */
    private KitRequest adContext;
    private final AdLoadParams loadParams;

    public ContentViewSingleGenerator(KitRequest context, AdLoadParams loadParams) {
        this.adContext = context;
        this.loadParams = loadParams;
    }

    /**
     * 设置广告内容大小
     */
    private boolean setContentSize(final AdsInfoBean adsInfoBean, final ViewGroup adViewContainer) {
        // Applies a size only when content_base_size is non-empty and the parser yields a positive
        // width and height. Otherwise the container's layout params are left as they were and the
        // method returns false.
        if (logEnabled) {
            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "set element content size");
        }
        boolean isSetContentSize = false;
        if (!TextUtils.isEmpty(adsInfoBean.render_info.content_base_size)) {
            SizeParser parser = SizeParser.fromSpec(adsInfoBean.render_info.content_base_size);
            if (parser.getWidth() > 0 && parser.getHeight() > 0) {
                if (logEnabled) {
                    LogUtils.logInfo("MtbAdContentViewSingleGenerator", "content_base_size dp size(w*h):" + adsInfoBean.render_info.content_base_size);
                }
                if (logEnabled) {
                    LogUtils.logInfo("MtbAdContentViewSingleGenerator", "content_base_size px size(w*h):" + parser.getWidth() + "x" + parser.getHeight());
                }

                // The parser's width and height are used directly as the FrameLayout params. These
                // replace any params the container had before.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parser.getWidth(), parser.getHeight());

                adViewContainer.setLayoutParams(layoutParams);

                isSetContentSize = true;
            } else {
                if (logEnabled) {
                    LogUtils.logInfo("MtbAdContentViewSingleGenerator", "content_base_size format error!");
                }
            }
        }
        return isSetContentSize;
    }

    /**
     * 将组件化广告转为可显示的View
     *
     * @param adsInfoBean         解析返回的广告数据
     * @param mtbBaseLayout       view的父view
     * @param adBackgroundTaskSet 统计背景线程
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ViewGroup generateNativeView(final AdsInfoBean adsInfoBean, final MtbBaseLayout mtbBaseLayout, final AdBackgroundTask adBackgroundTaskSet) {
        if (logEnabled) {
            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic start render");
        }
        boolean isResultSuccess = true;
        Activity activity;
        try {
            // The cast throws ClassCastException when the context is not an Activity, and a null
            // layout throws NullPointerException. Both are caught and return null without telling
            // the LoadCallback.
            activity = (Activity) mtbBaseLayout.getContext();
        } catch (Exception e) {
            LogUtils.logException(e);
            if (logEnabled) {
                LogUtils.logError("MtbAdContentViewSingleGenerator", "context null or context is not an activity");
            }
            return null;
        }

        // 自定义的渲染视图父类，用于管理渲染视图
        MtbAdSingleMediaViewGroup adSingleMediaViewGroup = new MtbAdSingleMediaViewGroup(activity);
        adSingleMediaViewGroup.setMtbShareDialogUtil(new ShareDialog(activity)); //设置ShareDialog实例，用于分享

        adSingleMediaViewGroup.setAdData(adContext, adsInfoBean, loadParams);

        // The result is ignored. When no size is parsed, the group keeps its default params and
        // rendering continues.
        setContentSize(adsInfoBean, adSingleMediaViewGroup);

        List<RenderInfoBean.ElementsBean> elementsBeanList = adsInfoBean.render_info.elements;

        // A null list counts as failure. An empty list skips the loop, leaves isResultSuccess true
        // and returns an empty group.
        if (elementsBeanList == null) {
            isResultSuccess = false;
            if (logEnabled) {
                LogUtils.logInfo("MtbAdContentViewSingleGenerator", "ad view generation error,did not begin to render");
            }
        } else {
            long begin = System.currentTimeMillis();
            isResultSuccess = true;
            // The loop condition stops at the first failure. For elements [image, type 9, text],
            // the image is built, type 9 sets false, and the text is never visited.
            for (int index = 0; index < elementsBeanList.size() && isResultSuccess; ++index) {
                RenderInfoBean.ElementsBean elementsBean = elementsBeanList.get(index);

                // A new BuilderParams is built for every element, all sharing the same parent
                // group, layout and listener.
                BuilderParams builderParams = new BuilderParams.Builder().setParent(adSingleMediaViewGroup)
                        .setElement(elementsBean)
                        .setAdInfo(adsInfoBean)
                        .setLayout(mtbBaseLayout)
                        .setAdPresenter(adContext)
                        .setAdLoadParams(loadParams)
                        .setAdListener(adBackgroundTaskSet)
                        .build();

                switch (elementsBean.element_type) {
                    case 1:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_VIDEO");
                        }
                        isResultSuccess = Director.VideoDirector.direct(builderParams);
                        break;

                    case 2:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_IMAGE, elementBean：" + elementsBean.toString());
                        }
                        // The GIF director is chosen when ".gif" appears anywhere in the resource,
                        // in any letter case. For example, "a.GIF?x=1" matches.
                        if (elementsBean.resource.toLowerCase().contains(".gif")) {
                            isResultSuccess = Director.GifImageDirector.direct(builderParams);
                        } else {
                            isResultSuccess = Director.ImageDirector.direct(builderParams);
                        }
                        break;

                    case 3:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_TEXT");
                        }
                        isResultSuccess = Director.TextDirector.direct(builderParams);
                        break;

                    case 4:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_BUTTON");
                        }
                        isResultSuccess = Director.ButtonDirector.direct(builderParams);
                        break;

                    case 5:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element_type is ELEMENT_RES_TYPE_HOTSPOT");
                        }
                        isResultSuccess = Director.HotspotDirector.direct(builderParams);
                        break;
                    // An element type outside 1 to 5 fails the whole ad, not just that element.
                    default:
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "Unknown element type");
                        }
                        isResultSuccess = false;
                        break;
                }
            }

            if (logEnabled) {
                LogUtils.logInfo("MtbAdContentViewSingleGenerator", "create child view total time = " + (System.currentTimeMillis() - begin));
            }
        }

        if (logEnabled) {
            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "element view create :" + isResultSuccess);
        }

        // Read before the branch, but used only on the failure path.
        LoadCallback loadCallback = adContext.getRequestConfig();
        if (!isResultSuccess) {
            if (logEnabled) {
                LogUtils.logInfo("MtbAdContentViewSingleGenerator", "one element load fail,remove all view,and render fail");
            }
            // Both containers are emptied, so no partly built element views remain on screen.
            adSingleMediaViewGroup.removeAllViews();
            mtbBaseLayout.removeAllViews();
            mtbBaseLayout.setRecentRenderFailed(true);

            Application context = MtbGlobalAdConfig.getApplication();
            // Without a callback or an application context, the failure shows only as the null
            // return value.
            if (loadCallback == null || context == null) {
                return null;
            }
            if (logEnabled) {
                LogUtils.logInfo("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic onAdLoadFail");
            }

            // Error code 204 goes out with the localized request-failure string.
            loadCallback.onError(204, UIUtils.getStringSafe(context, MtbResource.ResourceStrings.mtb_request_fail));
            return null;
        } else {
            mtbBaseLayout.setRecentRenderFailed(false);
        }

        // A video element starts playing as soon as the view is built, before the caller attaches
        // or adjusts it.
        if (adSingleMediaViewGroup.getAdMediaView() != null) {
            PlayerBaseView adMediaView = adSingleMediaViewGroup.getAdMediaView();
            if (logEnabled) {
                LogUtils.logInfo("MtbAdContentViewSingleGenerator", "[PlayerTest] Start the video when created!");
            }
            adMediaView.resumePlayer();
        }
        if (logEnabled) {
            LogUtils.logInfo("MtbAdContentViewSingleGenerator", "generateNativeViewDynamic end render");
        }
        return adSingleMediaViewGroup;
    }
}
