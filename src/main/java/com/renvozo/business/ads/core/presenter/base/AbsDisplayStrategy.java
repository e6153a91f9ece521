/*
 * Base for per-format display strategies that share the work every style needs on success or
 * failure. The constructor stores the render bean, the ad view and the DSP name, and takes the
 * container from the view. The base layout and UI callback are resolved lazily on the first
 * displaySuccess or displayFailure through validate and initialize. Only when that yields a base
 * layout do the subclass hooks run, and subclasses report through invokeCallback, which asks the
 * activity's callback to show or skip the default UI with the preferred and minimum heights.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 每个样式都需要共同完成的任务
 */
public abstract class AbsDisplayStrategy<V extends AdData> implements DisplayStrategy<V> {
    private static final boolean debug = LogUtils.enabled;

    protected DspRender dspBean;
    protected MtbBaseLayout mtbBaseLayout;
    protected DefaultUiCallback callback;
    protected String dspName;

    protected V adView;
    protected int preferHeight = 0;
    protected int miniHeight = 0;
    protected ViewGroup container;

    public AbsDisplayStrategy(DspRender dspRender, V view, String dspName) {
        this.dspBean = dspRender;
        this.adView = view;
        this.dspName = dspName;
        // A null view throws here; a null container is stored and later makes validate skip
        // initialization.
        this.container = view.getContainer();

        if (debug) {
            LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] AbsDisplayStrategy(): " +
                    "mDspName = " + this.dspName);
        }
    }

    /**
     * While mtbBaseLayout stays null, every call retries validate, so a missing bean, container or
     * layout is checked again on the next display event.
     */
    private void ensureDspRender() {
        if (debug) {
            LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] ensureDspRender()");
        }
        if (mtbBaseLayout == null) {
            validate();
        }
    }

    protected abstract void onDisplaySuccess();

    @Override
    public void displaySuccess() {
        if (debug) {
            LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] displaySuccess()");
        }
        ensureDspRender();
        // With no resolved layout the subclass hook is skipped silently and no callback fires.
        if (mtbBaseLayout != null) {
            if (debug) {
                LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] displaySuccess(): " +
                        "mtbBaseLayout is not null");
            }
            onDisplaySuccess();
        }
    }

    // The default UI is requested when the display did not succeed
    protected void invokeCallback(boolean success) {
        // callback stays null until initialize has run, so calls before the first display event do
        // nothing.
        if (callback != null) {
            if (debug) {
                LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] invokeCallback(): " +
                        "dspName = " + dspName + ", showDefault = " + !success +
                        ", preferHeight = " + preferHeight + ", miniHeight = " + miniHeight);
            }
            // showDefault is the inverse of success: invokeCallback(false) passes true along with
            // preferHeight and miniHeight, which are both 0 unless a subclass sets them.
            callback.showDefaultUi(dspName, !success, preferHeight, miniHeight);
        }
    }

    protected abstract void onDisplayFailure();

    @Override
    public void displayFailure() {
        if (debug) {
            LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] displayFailure()");
        }
        ensureDspRender();
        if (mtbBaseLayout != null) {
            if (debug) {
                LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] displayFailure(): " +
                        "mtbBaseLayout is not null");
            }
            onDisplayFailure();
        }
    }

    protected void validate() {
        // Each early return leaves mtbBaseLayout null, so displaySuccess and displayFailure skip
        // their hooks.
        if (dspBean == null || container == null) {
            if (debug) {
                LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }
        if (!dspBean.hasLayout()) {
            if (debug) {
                LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] validate(): return");
            }
            return;
        }

        initialize();
    }

    protected void initialize() {
        if (debug) {
            LogUtils.logInfo("AbsDisplayStrategy", "[AbsDisplayStrategy] initialize()");
        }
        mtbBaseLayout = dspBean.getMtbBaseLayout();
        // Requires getMtbBaseLayout to be non-null whenever hasLayout is true, and its context to
        // be an Activity; any other context makes this cast throw ClassCastException.
        callback = mtbBaseLayout.getActivityCallback((Activity) mtbBaseLayout.getContext());
    }

}
