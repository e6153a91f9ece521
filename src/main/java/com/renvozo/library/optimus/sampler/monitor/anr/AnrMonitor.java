/*
 * Common base for the ANR monitors: it fixes the strategy type to MonitorStrategy and reports the
 * name "[ANR]" unless a subclass overrides it.
 */
package com.renvozo.library.optimus.sampler.monitor.anr;

import com.renvozo.library.optimus.sampler.config.rules.MonitorStrategy;
import com.renvozo.library.optimus.sampler.monitor.BaseMonitor;

/**
 * ANR 监控
 */

public abstract class AnrMonitor<ElementType> extends BaseMonitor<ElementType, MonitorStrategy> {

    @Override
    public String getName() {
        return "[ANR]";
    }
}
