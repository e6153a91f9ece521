/*
 * Runs a fixed sequence of steps that turns one ad's data into views inside a layout container.
 * generate first stores the ad data, the container and the callback in the protected fields. Then,
 * only when canRender and isContainerValid both return true, it calls initRoot, bindContent,
 * createViews and showIfReady in that order. Subclasses implement each step and read the shared
 * fields, so the stores must happen first. hide and release are declared for subclasses, but
 * generate calls neither.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 广告生成器的基类
 */

public abstract class AbsAdGenerator {

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 广告信息
     */
    protected AdsInfoBean adInfo;

    /**
     * 广告的展示和容器
     */
    protected MtbBaseLayout container;

    /**
     * 在广告渲染后的回调
     */
    protected GeneratorCallback adCallback;

    /**
     * 开始生成一个广告
     */
    public void generate(AdsInfoBean adInfoBean, final MtbBaseLayout adContainer, GeneratorCallback adCallback) {
        // Fields are set before any step runs because subclass steps such as canRender read adInfo
        // and container.
        this.adCallback = adCallback;
        this.container = adContainer;
        this.adInfo = adInfoBean;
        if (DEBUG) {
            LogUtils.logInfo("AbsAdGenerator",
                    "[generator] adInfoBean = " + adInfoBean + " adContainer = " + adContainer);
        }
        if (DEBUG) {
            LogUtils.logInfo("AbsAdGenerator", "adContainer.getHeight()" + adContainer.getHeight());
        }
        // When either check fails, nothing is built and no later step, including onRenderFailed,
        // runs from here.
        if (canRender() && isContainerValid()) {
            initRoot();
            bindContent();
            createViews();
            boolean isShowImmediately = showIfReady();
            // onRenderFailed runs whenever showIfReady returns false, i.e. the ad is not shown.
            if (!isShowImmediately) {
                onRenderFailed();
            }
        }
    }

    /**
     * 是否可以展示这个广告，如果不可以，不做展示
     */
    protected abstract boolean canRender();

    /**
     * @return true if this container can be used to render ad views.
     */
    protected abstract boolean isContainerValid();

    /**
     * 初始化根视图信息
     */
    protected abstract void initRoot();

    /**
     * 根据广告数据直接填充视图与容器
     */
    protected abstract void bindContent();

    /**
     * 需要创建视图层。
     */
    protected abstract void createViews();

    /**
     * 是否已经展示
     */
    protected abstract boolean isShown();

    /**
     * 展示
     */
    protected abstract void show();


    protected abstract void onRenderFailed();

    /**
     * 隐藏
     */
    protected abstract void hide();

    /**
     * 释放资源。
     */
    protected abstract void release();

    /**
     * 先展示，再返回是否已展示。
     */
    protected boolean showIfReady() {
        // The default assumes show takes effect at once; subclasses override this to skip showing
        // again when the ad is already shown.
        show();
        return isShown();
    }

}
