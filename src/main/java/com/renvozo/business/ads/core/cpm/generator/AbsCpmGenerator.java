/*
 * Base for generators that turn a fetched CPM ad into views inside the host's MtbBaseLayout. A
 * caller runs generate, which returns early once the generator is destroyed. It also returns early
 * when the ad data, config or request is missing, or the render has no layout. Otherwise it stores
 * the callback, clears the layout when needed and calls the subclass's displayView. The subclass
 * later reports the outcome through onGeneratorSuccess or onGeneratorFailure, which reach the
 * stored callback if there is one.
 */
package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * R is the request type, E the raw ad data and V the AdData for success; generate validates, then
 * runs initialize and displayView, and destroy drops every reference.
 */
public abstract class AbsCpmGenerator<R extends AbsRequest, E, V extends AdData> implements CpmGenerator<V> {

    private static final boolean DEBUG = LogUtils.isEnabled;

    protected MtbBaseLayout layout;
    protected R request;
    protected ConfigInfo.Config config;
    protected DspRender dspRender;
    protected E data;

    /**
     * Set only by destroy and never reset, so a destroyed generator cannot be reused.
     */
    private boolean destroyed = false;

    /**
     * Null until a generate call passes validation, and null again after destroy or
     * generateWithoutCallback. While it is null, the notify methods do nothing.
     */
    protected GeneratorCallback generatorCallback;

    public AbsCpmGenerator(ConfigInfo.Config config, R request, DspRender dspRender, E data) {
        this.config = config;
        this.request = request;
        this.destroyed = false;
        this.dspRender = dspRender;
        this.data = data;
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] AbsCpmGenerator(): config = " + config + ", request = " + request + ", dspRender = " + dspRender + ", data = " + data);
        }
    }


    protected void initialize() {
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] initialize(): start");
        }
        // validate has already confirmed the render has a layout.
        layout = dspRender.getMtbBaseLayout();
        // Only a match-width, wrap-height layout is emptied first. Other layouts keep their
        // existing children alongside the new ad views.
        if (layout.isMatchWidthWrapHeight()) {
            layout.removeAllViews();
        }
    }

    @Override
    public void generate(GeneratorCallback callback) {

        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] generator(): callback = " + callback);
        }

        // Checked before validation because destroy sets to null the fields validate reads.
        if (isDestroyed()) {
            if (DEBUG) {
                LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] generator(): destroyed");
            }
            return;
        }

        if (!validate()) {
            if (DEBUG) {
                LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] generator(): invalid");
            }
            return;
        }

        // The callback is kept only after validation passes, so a rejected call leaves any earlier
        // callback in place.
        generatorCallback = callback;
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] generator(): initialize");
        }
        initialize();

        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] generator(): displayView()");
        }
        displayView();
    }

    /**
     * The ad data is not forwarded; the callback only learns that rendering succeeded.
     */
    public void onGeneratorSuccess(V adData) {
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] onGeneratorSuccess(): mGeneratorCallback = " + generatorCallback);
        }
        if (generatorCallback != null) {
            generatorCallback.onGeneratorSuccess();
        }
    }

    /**
     * 解析创意并展示创意
     */
    protected abstract void displayView();

    public void onGeneratorFailure() {
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] onGeneratorFailure(): mGeneratorCallback = " + generatorCallback);
        }
        if (generatorCallback != null) {
            generatorCallback.onGeneratorFail();
        }
    }

    @Override
    public void destroy() {
        // The flag is set before the fields are nulled. Subclass code that runs later must check
        // isDestroyed before reading config, request or layout, as reportBrokenResource does.
        destroyed = true;
        config = null;
        request = null;
        dspRender = null;
        data = null;
        layout = null;
        generatorCallback = null;
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] destroy(): " + destroyed);
        }
    }

    @Override
    public void generateWithoutCallback() {
        // Runs the same generation with a null callback, so success and failure notifications are
        // dropped.
        generate(null);
    }

    protected boolean validate() {
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] validate(): start");
        }
        // All five conditions must hold. For example, a render without a layout fails even when
        // data, config and request are all set.
        if (data != null && config != null && request != null && dspRender != null
                && dspRender.hasLayout()) {
            if (DEBUG) {
                LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] validate(): true");
            }
            return true;
        }
        if (DEBUG) {
            LogUtils.e("AbsCpmGenerator", "You lost one of them when layout nativeAd = "
                    + data
                    + " mDspRender = " + dspRender
                    + " mConfig = " + config);
        }
        return false;
    }

    public boolean isDestroyed() {
        if (DEBUG) {
            LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] isDestroyed(): " + destroyed);
        }
        return destroyed;
    }

    /**
     * 上报物料数据的异常情况
     */
    public void reportBrokenResource() {
        // Skipped after destroy because config is null by then.
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.i("AbsCpmGenerator", "[AbsCpmGenerator] reportBrokenResource(): position = " + config.getConfigInfo().getPosition() + ", dspName = " + config.getDspName());
            }
            // Reports the config's position and DSP name under the "cpm" type, with no extra
            // detail.
            ReportEvents.reportBrokenResource(config.getConfigInfo().getPosition(), config.getDspName(), "cpm", null);
        }
    }
}
