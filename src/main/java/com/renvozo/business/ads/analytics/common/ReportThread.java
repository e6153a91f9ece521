/*
 * Background HandlerThread, built lazily as a singleton, that runs analytics tasks posted with a
 * delay. The handler is created in onLooperPrepared, so postDelayed returns false and drops the
 * task until the thread has started and its looper is ready. Each post with a positive delay
 * records when it was made and how long it waits, and hasDelayedMessage uses that record to tell
 * whether the wait is still running.
 */
package com.renvozo.business.ads.analytics.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runnable Report Handler Thread
 */

public class ReportThread extends HandlerThread {
    /**
     * volatile because it is assigned on the looper thread and read by the threads that post.
     */
    private volatile ReportHandler handler;
    /**
     * Only the latest post with a positive delay is recorded; a later one overwrites this even if
     * the earlier task is still waiting.
     */
    private long delayMillis;
    private long lastPostTime;

    /**
     * The holder class delays creating the thread until getInstance is first called; creating it
     * does not start it.
     */
    private static class InstanceHolder {
        private static ReportThread INSTANCE = new ReportThread("mtb-thread-report");
    }

    private static class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs the message as usual, then logs its runnable if it has one.
         */
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.getCallback() != null) {
                AnalyticsLog.info("StatThreadPool", "runnable=" + msg.getCallback());
            }
        }
    }

    public ReportThread(String name) {
        super(name);
    }

    public static ReportThread getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean postDelayed(Runnable action, long delay) {
        boolean result = false;
        if (delay > 0) {
            this.delayMillis = delay;
            this.lastPostTime = DeviceInfoUtils.getCurrentTime();
        }
        if (action != null) {
            AnalyticsLog.info("StatThreadPool", "runnable=" + action + " delay=" + delay);
        }
        if (this.handler != null) {
            result = this.handler.postDelayed(action, delay);
        }
        return result;
    }

    public boolean hasDelayedMessage() {
        // Example: a 60,000 ms post made at time 1,000 keeps this true until time 61,000. Before
        // any post with a positive delay both fields are 0, so it returns false.
        if (DeviceInfoUtils.getCurrentTime() < this.lastPostTime + this.delayMillis) {
            return true;
        }
        return false;
    }

    protected void onLooperPrepared() {
        if (this.handler == null) {
            this.handler = new ReportHandler(getLooper());
        }
    }
}
