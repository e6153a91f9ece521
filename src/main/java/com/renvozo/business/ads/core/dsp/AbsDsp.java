/*
 * Base class for DSPs that keeps the callback passed to render and passes render outcomes to it
 * until rendering finishes. onDspRenderFinished is the only place that sets isFinished, and after
 * that the failure, success and finish relays all stay silent. destroy drops the callback, so any
 * relay after it does nothing. getStartupRequest ignores execType and returns getRequest().
 */
package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

public abstract class AbsDsp implements Dsp {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private TimerCallback renderCallback;

    /**
     * Public and volatile, and never reset here, so a finished instance ignores any later render
     * outcome.
     */
    public volatile boolean isFinished = false;
    @Override
    public AbsRequest getStartupRequest(String execType) {
        return getRequest();
    }

    @Override
    public void render(DspRender dspRender, TimerCallback callback) {
        this.renderCallback = callback;
    }

    protected final void onDspRenderFailed() {
        if (this.renderCallback != null && !isFinished) {
            // A failed render is passed to the callback through onStart.
            this.renderCallback.onStart();
        }
    }

    protected final void onDspRenderFinished() {
        if (DEBUG)
            LogUtils.logInfo("AbsDsp", "onDspRenderFinished isFinished : " + isFinished + ", mRenderCallBack : " + renderCallback);
        if (this.renderCallback != null && !isFinished) {
            this.renderCallback.onStop();
        }
        // Set even when no callback was present, so a callback registered later through render is
        // never notified.
        this.isFinished = true;
        if (DEBUG)
            LogUtils.logInfo("AbsDsp", "onDspRenderFinished set isFinished = true.");
    }

    protected final void onDspRenderSuccess(long startDuration) {
        if (this.renderCallback != null && !isFinished) {
            this.renderCallback.onDelay(startDuration);
        }
    }

    @Override
    public void destroy(){
        this.renderCallback = null;
    }

}
