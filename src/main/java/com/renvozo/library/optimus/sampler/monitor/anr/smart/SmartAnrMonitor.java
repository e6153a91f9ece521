/*
 * Picks one concrete ANR monitor from the strategy's monitor type on start and re-publishes the
 * delegate's events as its own through an inner listener. start creates the delegate and stop
 * releases it. A non-null delegate is the started flag, so stop followed by start builds a fresh
 * one.
 */
package com.renvozo.library.optimus.sampler.monitor.anr.smart;

import android.app.Application;
import android.os.Handler;

import com.renvozo.library.optimus.sampler.config.rules.MonitorStrategy;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.ToStringConverter;
import com.renvozo.library.optimus.sampler.monitor.anr.AnrMonitor;
import com.renvozo.library.optimus.sampler.monitor.anr.fileobserver.FileObserverAnrMonitor;
import com.renvozo.library.optimus.sampler.monitor.anr.watchdog.WatchDogAnrMonitor;
import com.renvozo.library.optimus.sampler.util.Dispatcher;
import com.renvozo.library.optimus.sampler.util.Listener;
import com.renvozo.library.optimus.sampler.util.Logger;

/**
 * 根据监控策略选择具体的 ANR 监控实现并转发其事件
 */

public class SmartAnrMonitor extends AnrMonitor<String> {

    /**
     * The default, used when start receives null.
     */
    private MonitorStrategy strategy = new MonitorStrategy();
    private SmartListener listener = new SmartListener();

    /**
     * Non-null only between start and stop; it also supplies getName.
     */
    private AnrMonitor delegate;

    private boolean isStarted() {
        return delegate != null;
    }

    @Override
    public void setStrategy(MonitorStrategy strategy) {
        super.setStrategy(strategy);
        // Before start only the base class receives the strategy; the delegate created later gets
        // the argument passed to start.
        if (delegate != null) {
            delegate.setStrategy(strategy);
        }
    }

    @Override
    public void start(MonitorStrategy strategy, Handler controller, Application context) {
        if (isStarted()) {
            Logger.debug("AnrSmartMonitorImpl", "start when started!");
            return;
        }

        if (strategy == null) {
            Logger.debug("AnrSmartMonitorImpl", "monitorStrategy is null, use default strategy");
        } else {
            this.strategy = strategy;
        }

        int monitorType = this.strategy.getMonitorType();
        Logger.debug("AnrSmartMonitorImpl", "monitorType: " + monitorType);
        // Type 2 selects the main-thread watchdog; 1 and every other value use the trace file
        // observer.
        switch (monitorType) {
            case 1:
                // 监听 trace 文件
                delegate = new FileObserverAnrMonitor();
                break;
            case 2:
                // 主线程看门狗
                delegate = new WatchDogAnrMonitor();
                break;
            default:
                delegate = new FileObserverAnrMonitor();
                break;
        }

        // The external listener is attached to the delegate directly, alongside the forwarding
        // listener.
        if (externalListener != null) {
            delegate.addListener(externalListener);
        }
        delegate.addListener(listener);

        // The argument is passed as given, possibly null; the watchdog then keeps its own default
        // and the file observer ignores it.
        delegate.start(strategy, controller, context);
    }

    @Override
    public void stop() {
        if (delegate != null) {
            // The forwarding listener is removed after release so the old delegate stops
            // forwarding; the external listener is not removed here.
            delegate.release();
            delegate.removeListener(listener);
            delegate = null;
        }
    }

    @Override
    protected Converter createCollector() {
        return new ToStringConverter<String>();
    }

    @Override
    public String getName() {
        return delegate == null ? "[ANR]" : delegate.getName();
    }

    /**
     * Forwards start, stop and start-message events from the delegate; start events first mark
     * this monitor as dispatching.
     */
    private class SmartListener extends Listener {

        @Override
        protected void onStart(Dispatcher dispatcher, Object o) {
            markDispatching();
            dispatchStart(o);
        }

        @Override
        protected void onStop(Dispatcher dispatcher, Object o) {
            dispatchStop(o);
        }

        @Override
        protected void onStartMessage(Dispatcher dispatcher, String s) {
            markDispatching();
            dispatchStartMessage(s);
        }
    }

}
