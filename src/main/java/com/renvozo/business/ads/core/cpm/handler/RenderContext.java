/*
 * Holds the schedule, the DspRender, the result listener and the Dispatcher that each
 * RenderCommand works on. Every field is final and set once in the constructor.
 */
package com.renvozo.business.ads.core.cpm.handler;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.dispatch.Dispatcher;
import com.renvozo.business.ads.core.dsp.bean.DspRender;

public class RenderContext {
    private final DspScheduleInfo.DspSchedule schedule;
    private final DspRender dspBean;
    private final ICpmListener listener;
    /**
     * RenderCommand calls back through this Dispatcher with onLayout and the render success and
     * failure notifications.
     */
    private final Dispatcher renderer;

    public RenderContext(DspScheduleInfo.DspSchedule schedule, DspRender dspBean, ICpmListener listener, Dispatcher renderer) {
        this.schedule = schedule;
        this.dspBean = dspBean;
        this.listener = listener;
        this.renderer = renderer;
    }

    public DspScheduleInfo.DspSchedule getSchedule() {
        return schedule;
    }

    public DspRender getDspBean() {
        return dspBean;
    }

    public ICpmListener getListener() {
        return listener;
    }

    public Dispatcher getRenderer() {
        return renderer;
    }
}
