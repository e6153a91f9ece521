/*
 * Dispatcher whose every method does nothing, so a caller holding it can raise any Dispatcher
 * event with no effect; reset has no state to clear because the class keeps none.
 */
package com.renvozo.business.ads.core.cpm.dispatch;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.handler.RenderContext;

public class NoOpDispatcher implements Dispatcher {
    @Override
    public void reset() {

    }

    @Override
    public void handleSchedule(DspScheduleInfo.DspSchedule schedule) {

    }

    @Override
    public void onLayout(RenderContext context) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onRenderNotifySuccess(RenderContext context) {

    }

    @Override
    public void onRenderNotifyFailure(RenderContext context) {

    }
}
