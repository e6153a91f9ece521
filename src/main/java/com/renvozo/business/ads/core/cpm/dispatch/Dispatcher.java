/*
 * Contract for render-phase events: a reset, a schedule to handle, layout and render-notify
 * results carrying a RenderContext, and a bare failure.
 */
package com.renvozo.business.ads.core.cpm.dispatch;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.handler.RenderContext;

public interface Dispatcher {
    void reset();

    void handleSchedule(DspScheduleInfo.DspSchedule schedule);

    void onLayout(RenderContext context);

    void onFailure();

    void onRenderNotifySuccess(RenderContext context);

    void onRenderNotifyFailure(RenderContext context);
}
