/*
 * Drives the network phase of a cpm schedule. Public notify and start methods post typed messages
 * carrying a ScheduleContext to a handler on DispatchThread's looper, and NetworkHandler runs the
 * NetworkCommand for each type unless the dispatcher has shut down. The callback accepts an ad
 * result only when it belongs to the running schedule at its priority index; it posts success or
 * failure for that schedule, and otherwise posts a cpm failure with no schedule. renderSchedule
 * and handlePreloadFailure pass the outcome to CpmAgent and then stop, which sets shutdown,
 * removes pending network messages and drops the renderer and callback. destroy also cancels and
 * clears the schedule info.
 */
package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.handler.NetworkCommand;
import com.renvozo.business.ads.core.cpm.handler.ScheduleContext;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

public class NetworkDispatcher {
    private static final boolean debugEnabled = LogUtils.isEnabled;

    /**
     * Bound to DispatchThread's looper by initialize, so every command posted here runs on that
     * thread rather than on the caller's.
     */
    private Handler handler;
    private DspScheduleInfo scheduleInfo;

    /**
     * Both flags are volatile so a change made on one thread is seen by the dispatch thread's
     * handler; shutdown starts true and turns false only in initialize.
     */
    private volatile boolean initialized = false;
    private volatile boolean shutdown = true;

    private CpmAgent renderer;
    private ICpmCallback callback;

    public NetworkDispatcher(DspScheduleInfo scheduleInfo, CpmAgent renderer) {
        // Built before the fields are assigned; it reads the constructor parameter scheduleInfo,
        // which is the same object later stored in the field.
        callback = new ICpmCallback() {
            @Override
            public void onSuccess(ConfigInfo.Config config) {
                List<DspScheduleInfo.DspSchedule> schedules = scheduleInfo.getScheduleList();
                // The config's priority serves as its index in the schedule list: with 3
                // schedules, priority 2 selects schedules.get(2), while 3 or -1 is treated as
                // wrong data and becomes a cpm failure with a null schedule.
                if (config.getPriority() < schedules.size() && config.getPriority() >= 0) {
                    DspScheduleInfo.DspSchedule schedule = schedules.get(config.getPriority());
                    // The identity comparison and isRunning reject a result whose config is not
                    // the very object of the running schedule at that index, so it counts as wrong
                    // data rather than success.
                    if (schedule != null && schedule.isRunning() && schedule.getConfig() == config) {
                        if (debugEnabled) {
                            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives SUCCESS data config = " + config + ", scheduleList = " + schedules);
                        }
                        notifySuccess(schedule);
                    } else {
                        if (debugEnabled) {
                            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives WRONG data config = " + config + ", scheduleList = " + schedules);
                        }
                        notifyCpmFailure(null);
                    }
                } else {
                    if (debugEnabled) {
                        LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives WRONG data config = " + config + ", scheduleList = " + schedules);
                    }
                    notifyCpmFailure(null);
                }
            }

            @Override
            public void onFailure(ConfigInfo.Config config, int errorCode) {
                List<DspScheduleInfo.DspSchedule> schedules = scheduleInfo.getScheduleList();
                if (config.getPriority() < schedules.size() && config.getPriority() >= 0) {
                    DspScheduleInfo.DspSchedule schedule = schedules.get(config.getPriority());
                    if (schedule != null && schedule.isRunning() && schedule.getConfig() == config) {
                        if (debugEnabled) {
                            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives FAILURE data config = " + config + ", scheduleList = " + schedules);
                        }
                        notifyFailure(schedule);
                    } else {
                        if (debugEnabled) {
                            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives WRONG data config = " + config + ", scheduleList = " + schedules);
                        }
                        notifyCpmFailure(null);
                    }
                } else {
                    notifyCpmFailure(null);
                    if (debugEnabled) {
                        LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher receives WRONG data config = " + config + ", scheduleList = " + schedules);
                    }
                }
            }

            @Override
            public boolean onIntercept(ConfigInfo.Config config) {
                if (debugEnabled) {
                    LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher callback intercept ");
                }
                // Returns false for every config, so this callback never claims a result as
                // intercepted.
                return false;
            }
        };
        this.scheduleInfo = scheduleInfo;
        this.renderer = renderer;
        // Run last so the handler exists before the constructor returns; every post method depends
        // on it.
        initialize();
    }

    private static class NetworkHandler extends Handler {
        private NetworkDispatcher dispatcher;

        public NetworkHandler(Looper looper, NetworkDispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shutdown is checked when a message is handled as well as when it is posted, so
            // messages already queued before stop are dropped here.
            if (dispatcher.isShutdown()) {
                return;
            }
            // Every post in this class puts a ScheduleContext in obj, which this cast relies on.
            NetworkCommand.getCommand(msg.what).execute((ScheduleContext) msg.obj);
        }
    }

    private void postMessage(int messageType, ScheduleContext scheduleContext) {
        // Message.obtain takes a message from Android's pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = messageType;
        message.obj = scheduleContext;
        handler.sendMessage(message);
    }

    private void initialize() {
        // Guards against a second setup, which would otherwise create another handler.
        if (initialized) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher has been initialized, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher initialized.");
        }
        handler = new NetworkHandler(DispatchThread.getInstance().getLooper(), this);
        initialized = true;
        shutdown = false;
    }

    public void startRound() {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher execute new round!");
        }
        // A new round is posted as type 0 with no schedule in its context.
        postMessage(0, new ScheduleContext(this, null));
    }

    public void startFirstRound() {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher execute first round!");
        }
        startRound();
    }

    public void scheduleTimeout(DspScheduleInfo.DspSchedule currentSchedule) {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher sends timeout message!");
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = new ScheduleContext(this, currentSchedule);
        // The timeout is in seconds: 1.5 gives 1500 ms, and the long cast drops any fraction below
        // one millisecond. Type 1 arrives after that delay unless release removes it first.
        handler.sendMessageDelayed(message, (long) (currentSchedule.getConfig().getTimeout() * 1000.0));
    }

    public void notifySuccess(DspScheduleInfo.DspSchedule schedule) {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher sends success message for " + schedule);
        }
        postMessage(2, new ScheduleContext(this, schedule));
    }

    /**
     * Unlike the notify methods, this does not check shutdown; it reports the failure to CpmAgent
     * if one is still attached, then stops.
     */
    public void handlePreloadFailure() {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher preload and cpm failure!");
        }
        if (renderer != null) {
            renderer.dispatchNetFailed();
        }
        stop();
    }

    public void notifyFailure(DspScheduleInfo.DspSchedule schedule) {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher sends failure message for " + schedule);
        }
        postMessage(3, new ScheduleContext(this, schedule));
    }

    public void notifyCpmSuccess(DspScheduleInfo.DspSchedule schedule) {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher sends cpm_success message for " + schedule);
        }
        postMessage(4, new ScheduleContext(this, schedule));
    }

    /**
     * The callback passes null here when a result matches no running schedule.
     */
    public void notifyCpmFailure(DspScheduleInfo.DspSchedule schedule) {
        if (isShutdown()) {
            if (debugEnabled) {
                LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown, do nothing!");
            }
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher sends cpm_failure message for " + schedule);
        }
        postMessage(5, new ScheduleContext(this, schedule));
    }

    public void release() {
        // Only the types in Constants.NETWORK_MESSAGES are removed; the handler itself is kept.
        for (int msg : Constants.NETWORK_MESSAGES) {
            handler.removeMessages(msg);
        }
        // After this, renderSchedule and handlePreloadFailure no longer reach CpmAgent, and
        // getCallback returns null.
        renderer = null;
        callback = null;
    }

    public void stop() {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher shutdown");
        }
        // Setting shutdown makes every guarded post and the handler ignore further work; release
        // runs even if the flag was already set.
        if (initialized && !shutdown) {
            shutdown = true;
        }
        release();
    }

    public void destroy() {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher destroy");
        }
        stop();
        // Stops first, then has the schedule info cancel and clear its schedules.
        scheduleInfo.cancelAndClear(null);
    }

    /**
     * Logs on every call when debug logging is on, including once per handled message.
     */
    public boolean isShutdown() {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] is network dispatcher shutdown = " + shutdown);
        }
        return shutdown;
    }

    public DspScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    public ICpmCallback getCallback() {
        return callback;
    }

    public void renderSchedule(DspScheduleInfo.DspSchedule schedule) {
        if (debugEnabled) {
            LogUtils.d("NetworkDispatcher", "[CPMTest] network dispatcher cpm success, begin to render for " + schedule);
        }
        // Hands the chosen schedule to CpmAgent and then stops, so one render hand-off ends the
        // network phase.
        if (renderer != null) {
            renderer.dispatchNetSuccess(schedule);
        }
        stop();
    }
}
