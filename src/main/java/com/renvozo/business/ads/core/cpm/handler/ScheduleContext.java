/*
 * Bundles the NetworkDispatcher with the schedule that a NetworkCommand acts on; both are set in
 * the constructor and never changed afterwards.
 */
package com.renvozo.business.ads.core.cpm.handler;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.dispatch.NetworkDispatcher;

/**
 * 调度上下文
 *
 */
public class ScheduleContext {

    // 调度器
    private NetworkDispatcher scheduler;
    // 当前排期
    private DspScheduleInfo.DspSchedule schedule;

    /**
     * EXECUTE reads only the dispatcher from this context, while the other commands also use the
     * schedule.
     */
    public ScheduleContext(NetworkDispatcher scheduler, DspScheduleInfo.DspSchedule schedule) {
        this.scheduler = scheduler;
        this.schedule = schedule;
    }

    public NetworkDispatcher getScheduler() {
        return this.scheduler;
    }

    public DspScheduleInfo.DspSchedule getSchedule() {
        return this.schedule;
    }

}
