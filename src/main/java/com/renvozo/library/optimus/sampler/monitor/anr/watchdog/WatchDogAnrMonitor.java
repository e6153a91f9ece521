/*
 * Detects main-thread stalls using a ticker posted to the front of the main looper's queue and a
 * check task that repeats on the controller handler every intervalMs. When the ticker has waited
 * longer than timeoutMs, the check asks ActivityManager once whether this process is not
 * responding and dispatches the AnrInfo. A stall is reported only once until the main thread
 * catches up. The ticker state and the report flag are touched only from the check task, except
 * idle, which the main thread resets.
 */
package com.renvozo.library.optimus.sampler.monitor.anr.watchdog;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.optimus.sampler.element.AnrInfo;
import com.renvozo.library.optimus.sampler.config.rules.MonitorStrategy;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.anr.ElementStringConverter;
import com.renvozo.library.optimus.sampler.monitor.anr.AnrMonitor;
import com.renvozo.library.optimus.sampler.monitor.anr.AnrUtil;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 定时向主线程队列头部投递任务，任务超时未执行时判定可能发生 ANR
 */

public class WatchDogAnrMonitor extends AnrMonitor<AnrInfo> {
    /**
     * Held weakly; if cleared, the check task returns without rescheduling, which ends checking.
     */
    private WeakReference<Context> contextRef;

    private Handler mainHandler;

    private AnrTicker ticker;

    /**
     * The controller handler passed to start; check tasks run on its thread, and stopWatchDog sets
     * it to null.
     */
    private Handler handler;

    private CheckTask checkTask;

    private boolean started;


    /**
     * True after a stall was reported; cleared when the ticker has run and is posted again, or
     * when the query finds nothing.
     */
    private boolean anrReported = false;

    private MonitorStrategy strategy = new MonitorStrategy();

    private ElementStringConverter recorder = new ElementStringConverter();


    private void startWatchDog() {
        Logger.debug("AnrWatchDogMonitorImpl", "to start");
        // Removing first leaves a single pending check.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        started = true;
    }

    private boolean isStarted() {
        return started;
    }


    private void scheduleCheck() {
        handler.removeCallbacks(checkTask);
        // Each run reschedules itself, so only one check is pending at a time; the interval comes
        // from the strategy chosen in start.
        handler.postDelayed(checkTask, strategy.getIntervalMs());
    }

    @Override
    public void start(MonitorStrategy strategy, Handler controller, Application context) {
        if (isStarted()) {
            Logger.debug("AnrWatchDogMonitorImpl", "start when started!");
            return;
        }

        if (strategy == null) {
            Logger.debug("AnrWatchDogMonitorImpl", "monitorStrategy is null, use default strategy");
        } else {
            this.strategy = strategy;
        }

        this.contextRef = new WeakReference<Context>(context);

        this.mainHandler = new Handler(Looper.getMainLooper());

        // The timeout is fixed when the ticker is built, and each start builds a new ticker.
        ticker = new AnrTicker(mainHandler, "main thread", this.strategy.getTimeoutMs());

        this.handler = controller;

        this.checkTask = new CheckTask();

        startWatchDog();
    }

    @Override
    public void stop() {
        if (!isStarted()) {
            Logger.debug("AnrWatchDogMonitorImpl", "destroy when stopped!");
            return;
        }

        stopWatchDog();
    }

    @Override
    protected Converter createCollector() {
        return recorder;
    }

    @Override
    public String getName() {
        return super.getName();
    }


    public void stopWatchDog() {
        Logger.debug("AnrWatchDogMonitorImpl", "to destroy");
        // Pending checks are removed, but a ticker already posted stays in the main queue.
        handler.removeCallbacks(checkTask);
        handler = null;
        started = false;
    }


    /**
     * Records when it was posted and becomes idle again when the main thread runs it; while it is
     * not idle no new post is made, so at most one ticker is queued.
     */
    public static final class AnrTicker implements Runnable {

        private final long timeoutMs;
        private final String threadName;
        private final Handler handler;
        private volatile boolean idle;
        private long lastPostTime;


        AnrTicker(Handler handler, String threadName, long timeoutMs) {
            this.handler = handler;
            this.threadName = threadName;
            this.timeoutMs = timeoutMs;
            this.idle = true;
        }


        /**
         * Posting at the front of the queue measures how long the main thread takes to reach its
         * next message, not how long the queue is.
         */
        public boolean tryPost() {
            if (idle) {
                idle = false;
                lastPostTime = System.currentTimeMillis();
                handler.postAtFrontOfQueue(this);
                return true;
            }
            return false;
        }

        /**
         * The comparison is strict: with timeoutMs 5000 and a post at 0, a check at 5000 is not a
         * timeout, but one at 5001 is.
         */
        public boolean isTimeout() {
            return !idle && (System.currentTimeMillis() > lastPostTime + timeoutMs);
        }

        @Override
        public void run() {
            synchronized (this) {
                idle = true;
            }
        }
    }


    private class CheckTask implements Runnable {

        @Override
        public void run() {
            // With intervalMs 1000 and timeoutMs 5000, the first run posts the ticker at t=0, and
            // runs at 1000 to 5000 find it pending but not late; at 6000, if the main thread still
            // hasn't run it, this branch is taken.
            if (ticker.isTimeout()) {
                if (anrReported) {
                    Logger.debug("AnrWatchDogMonitorImpl", "anr occur,but msg had record");
                    scheduleCheck();
                } else {

                    Context context = (contextRef == null) ? null : contextRef.get();
                    if (context == null) {
                        Logger.debug("AnrWatchDogMonitorImpl", "context is null");
                        // Returning here skips scheduleCheck, so no further checks are scheduled.
                        return;
                    }

                    // detectAnr queries once without waiting; if the system has not flagged the
                    // process yet, anrReported stays false and the next check retries.
                    AnrInfo anrInfo = AnrUtil.detectAnr(context);

                    if (anrInfo != null) {
                        Logger.debug("AnrWatchDogMonitorImpl", "found ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING info ");
                        anrReported = true;
                        dispatchStart(anrInfo);
                    } else {
                        Logger.debug("AnrWatchDogMonitorImpl", "not found ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING info ");
                        anrReported = false;
                    }

                    scheduleCheck();

                }
            } else {
                // A successful post means the previous ticker ran, so the main thread recovered
                // and a new stall may be reported.
                if (ticker.tryPost()) {
                    anrReported = false;
                }
                scheduleCheck();
            }
        }
    }
}
