/*
 * Runs one round of DSP ad requests and reacts to each outcome. getCommand maps an integer status
 * code to a constant, and that constant's execute runs against a ScheduleContext holding the
 * NetworkDispatcher and the schedule concerned. EXECUTE starts the next group of schedules, either
 * one by one or bundled into a single batch request, and arms a timeout for each. SUCCESS, FAILURE
 * and TIMEOUT update schedule states and then call determine, which ranks the current group and
 * either reports a winner, asks the dispatcher for another round, or waits for more results.
 * CPMSUCCESS and CPMFAILURE end the process by clearing pending work, then rendering or handling
 * the preload failure.
 */
package com.renvozo.business.ads.core.cpm.handler;

import android.text.TextUtils;

import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.dispatch.NetworkDispatcher;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 调度命令
 *
 */
public enum NetworkCommand {

    /**
     * Starts work for the group returned by getNextScheduleList, or ends the process with
     * notifyCpmFailure once isScheduleOver reports true.
     */
    EXECUTE {
        @Override
        public void execute(ScheduleContext context) {
            NetworkDispatcher dispatcher = context.getScheduler();

            // 对当前分析调度：可能串行，可能并行，可能其他
            DspScheduleInfo dispatcherScheduleInfo = dispatcher.getScheduleInfo();

            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start round ");
            }

            // 如果调度还没有结束则继续执行
            if (!dispatcherScheduleInfo.isScheduleOver()) {
                // Two passes follow: the first decides which schedules of this group may run, and
                // the second starts them in list order.
                List<DspScheduleInfo.DspSchedule> scheduleList = dispatcherScheduleInfo.getNextScheduleList();
                List<DspScheduleInfo.DspSchedule> executableList = new ArrayList<DspScheduleInfo.DspSchedule>();

                // Non-CPM schedules are always kept. A CPM schedule is kept and its executable is
                // created at once. If that executable already has a usable cache, the loop stops,
                // so every schedule after it is left out of executableList and later gets state 3.
                // Example: for [X, C, Y], where C is a CPM DSP with a cache, executableList is [X,
                // C] and Y is dropped.
                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
                    if (!CpmHelper.isCpmDsp(schedule.getConfig().getDspName())) {
                        executableList.add(schedule);
                        if (DEBUG) {
                            LogUtils.logInfo(TAG, "[CPMTest] network start add executable list schedule = " + schedule);
                        }
                    } else {//需要执行第一位有缓存才给出，没有缓存继续串行执行
                        executableList.add(schedule);
                        // The executable created here is reused by startSchedule, which skips
                        // initExecutable when isExecutableExist is already true.
                        IExecutable executable = schedule.initExecutable(dispatcher.getCallback(), Arrays.asList(schedule.getConfig().getDspName()));
                        if (schedule.isExecutableExist() && executable.isCacheAvailable()) {
                            if (DEBUG) {
                                LogUtils.logInfo(TAG, "[CPMTest] network start SPECIAL_DSP = " + schedule.getConfig().getDspName() + " has cached!");
                            }
                            break;//有缓存只给出第一位
                        }
                    }
                }

                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start executableList = " + executableList + ", scheduleList = " + scheduleList);
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start executableList Size = " + executableList.size() + ", scheduleList Size = " + scheduleList.size() + ", scheduleCount = " + dispatcherScheduleInfo.getConfigInfo().getMaxScheduleCount());
                }

                // Names that isNameMatch accepts are collected in list order into one batch
                // instead of being started on their own. The two lists are filled together, so
                // names and schedules correspond by index.
                List<String> batchSchedules = new ArrayList<>();
                List<DspScheduleInfo.DspSchedule> scheduleList2Batch = new ArrayList<>();
                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {//strict by single Sequence
                    if (executableList.contains(schedule)) {//customize
                        if (CpmHelper.isNameMatch(schedule.getConfig().getDspName())) {//加入AdNetNameList中
                            scheduleList2Batch.add(schedule);
                            batchSchedules.add(schedule.getConfig().getDspName());//没有初始化的先做好列表，最后做批次执行
                        } else {
                            if (DEBUG) {
                                LogUtils.logInfo(TAG, "[CPMTest] network start executable = " + schedule);
                            }
                            // A true result means the executable could not be created and
                            // notifyCpmFailure has already been sent, so the round stops here and
                            // the batch is never started.
                            if (startSchedule(dispatcher, schedule, Arrays.asList(schedule.getConfig().getDspName()))) {
                                return;
                            }
                        }
                    } else {//not customize
                        // Schedules cut off by the cached CPM entry get state 3, the same value
                        // FAILURE assigns, so determine ranks them behind live ones.
                        schedule.setState(3);
                    }
                }

                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start batch S2S = " + batchSchedules + ", scheduleList = " + scheduleList2Batch);
                }
                // Runs only after every single request has been started, and does nothing when no
                // name matched.
                startBatch(dispatcher, batchSchedules, scheduleList2Batch);

                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start executableList = " + executableList + ", scheduleList = " + scheduleList);
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start executableList Size = " + executableList.size() + ", scheduleList Size = " + scheduleList.size() + ", scheduleCount = " + dispatcherScheduleInfo.getConfigInfo().getMaxScheduleCount());
                }
            } else {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network schedule over!");
                }
                // No group remains to try, so the process ends as a failure with no schedule
                // passed.
                dispatcher.notifyCpmFailure(null);// 调度完成后结束这次cpm
            }
        }

        /**
         * 批处理
         */
        private void startBatch(NetworkDispatcher scheduler, List<String> names, List<DspScheduleInfo.DspSchedule> scheduleList) {
            // Both lists must be non-empty. The first schedule becomes the carrier: it receives
            // the remaining schedules as otherDsp and the full name list, so one executable
            // requests every DSP. Example: names [A, B, C] give carrier A with others [B, C]. The
            // result of startSchedule is not checked, because the batch is the last step of
            // EXECUTE anyway.
            if (!CollectionUtils.isEmpty(names) && !CollectionUtils.isEmpty(scheduleList)) {
                DspScheduleInfo.DspSchedule first = scheduleList.get(0);
                if (scheduleList.size() > 1) {//其他的进行捆绑处理
                    first.setOtherDsp(scheduleList.subList(1, scheduleList.size()));
                }
                startSchedule(scheduler, first, names);
            }
        }

        // Creates the executable if needed, marks the schedule and any bundled others as running,
        // starts the request and arms one timeout per schedule. Returns true only when the
        // executable could not be created.
        private boolean startSchedule(NetworkDispatcher dispatcher, DspScheduleInfo.DspSchedule schedule, List<String> dspNames) {
            // The condition below short-circuits. An existing executable is used as is; otherwise
            // initExecutable is called, and either a null return or a still-missing executable
            // counts as failure.
            boolean stop = false;
            //请求可执行执行对象
            if (!schedule.isExecutableExist() && (schedule.initExecutable(dispatcher.getCallback(), dspNames) == null || !schedule.isExecutableExist())) {//执行器实例化异常
                stop = true;
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start getExecutable failed for " + schedule);
                }
                dispatcher.notifyCpmFailure(null);//执行失败止损
            } else {
                // States are set before execute is called, so outcomes handled afterwards find
                // these schedules running. SUCCESS, FAILURE and TIMEOUT act only on running
                // schedules.
                schedule.setState(1);//状态设定为执行中
                //同时中行批次中的其他DSP执行
                List<DspScheduleInfo.DspSchedule> others = schedule.getOtherDsp();
                if (!CollectionUtils.isEmpty(others)) {
                    for (DspScheduleInfo.DspSchedule other : others) {
                        other.setState(1);//状态设定为执行中
                    }
                }
                schedule.getExecutable().execute();//执行
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start execute for " + schedule);
                }
                // Each schedule, including bundled others, gets its own timeout, so TIMEOUT may
                // later arrive separately for each of them.
                dispatcher.scheduleTimeout(schedule);//设定超时
                if (!CollectionUtils.isEmpty(others)) {
                    for (DspScheduleInfo.DspSchedule other : others) {
                        dispatcher.scheduleTimeout(other);//批次中的其他的DSP一起设定超时
                    }
                }
            }
            return stop;
        }


    },

    /**
     * Marks the failed schedule with state 3, along with the bundled others of a batch carrier,
     * then ranks the group. A failure for a schedule that is no longer running changes nothing and
     * skips determine, so duplicate or late failures have no effect.
     */
    FAILURE {
        @Override
        public void execute(ScheduleContext context) {
            DspScheduleInfo.DspSchedule scheduleInfo = context.getSchedule();
            boolean needDetermine = false;
            if (scheduleInfo.isBatch()) {
                List<DspScheduleInfo.DspSchedule> others = scheduleInfo.getOtherDsp();
                // The check is on the carrier, not on each other. While the carrier runs, every
                // bundled schedule is set to 3 whatever its own state.
                for (DspScheduleInfo.DspSchedule other : others) {
                    if (scheduleInfo.isRunning()) {
                        if (DEBUG) {
                            LogUtils.logInfo(TAG, "[CPMTest] network start receive FAILURE for " + scheduleInfo);
                        }
                        other.setState(3);
                        needDetermine = true;
                    }
                }
            }
            if (scheduleInfo.isRunning()) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start receive FAILURE for " + scheduleInfo);
                }
                scheduleInfo.setState(3);
                needDetermine = true;
            }
            if (needDetermine) {
                determine(context);
            }
        }

    },

    /**
     * Settles states after a success and then ranks the group. For a single schedule, a success
     * that arrives after it stopped running is ignored.
     */
    SUCCESS {
        @Override
        public void execute(ScheduleContext context) {
            DspScheduleInfo.DspSchedule scheduleInfo = context.getSchedule();
            if (scheduleInfo.isBatch()) {
                ConfigInfo.Config config = scheduleInfo.getConfig();
                // The configured DSP equals the carrier's own name or type, so the carrier itself
                // answered. Running others are set to 3, and the carrier gets state 2 only if it
                // is still running. If it already timed out or failed, the method returns without
                // calling determine.
                if (TextUtils.equals(config.getConfigDsp(), config.getDspName()) || TextUtils.equals(config.getConfigDsp(), config.getDspType())) {
                    List<DspScheduleInfo.DspSchedule> others = scheduleInfo.getOtherDsp();
                    for (DspScheduleInfo.DspSchedule other : others) {//根据实际的返回状态取消其他的调用
                        if (other.isRunning()) {
                            other.setState(3);
                        }
                    }
                    if (!scheduleInfo.isRunning()) {
                        return;
                    }
                    scheduleInfo.setState(2);
                } else {
                    // The answer came from a DSP other than the carrier. The carrier gets 3; each
                    // running other gets 2 when its configured DSP equals the carrier's name or
                    // type, and 3 otherwise. In this branch determine runs even if no state
                    // changed.
                    if (scheduleInfo.isRunning()) {
                        scheduleInfo.setState(3);
                    }
                    List<DspScheduleInfo.DspSchedule> others = scheduleInfo.getOtherDsp();
                    for (DspScheduleInfo.DspSchedule other : others) {//对其他DSP，其他已返回，或者能匹配当前DSP，则设定状态为success
                        if (other.isRunning()) {
                            boolean isSame = TextUtils.equals(other.getConfig().getConfigDsp(), config.getDspName()) || TextUtils.equals(other.getConfig().getConfigDsp(), config.getDspType());
                            if (isSame) {
                                other.setState(2);
                            } else {
                                other.setState(3);
                            }
                        }
                    }
                }
            } else {
                if (scheduleInfo.isRunning()) {
                    scheduleInfo.setState(2);
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[CPMTest] network start receive SUCCESS for " + scheduleInfo);
                    }
                } else {
                    return;
                }
            }
            determine(context);
        }

    },
    /**
     * Only a running schedule is timed out. State 4 is set first, then the executable gets
     * onTimeout followed by cancel, and determine picks the next step. A timeout for a finished
     * schedule does nothing.
     */
    TIMEOUT {
        @Override
        public void execute(ScheduleContext context) {
            DspScheduleInfo.DspSchedule scheduleInfo = context.getSchedule();
            if (scheduleInfo.isRunning()) {
                // 超时状态
                scheduleInfo.setState(4);
                //取消请求
                if (scheduleInfo.isExecutableExist()) {
                    IExecutable executable = scheduleInfo.getExecutable();
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[CPMTest] network start receive TIMEOUT cancel request");
                    }
                    executable.onTimeout();
                    executable.cancel();//移除当前的请求
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start receive TIMEOUT for " + scheduleInfo);
                }
                //决定下一个DSP
                determine(context);
            }
        }
    },

    /**
     * Final success: the winning schedule is handed to cancelAndClear so the others are dropped,
     * and the dispatcher then renders it.
     */
    CPMSUCCESS {
        @Override
        public void execute(ScheduleContext context) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive CPM_SUCCESS for " + context.getSchedule());
            }
            NetworkDispatcher dispatcher = context.getScheduler();
            DspScheduleInfo dispatcherScheduleInfo = dispatcher.getScheduleInfo();
            DspScheduleInfo.DspSchedule successSchedule = context.getSchedule();
            // 取消并移除其它超时终止调度
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive CPM_SUCCESS cancel and clear others!");
            }
            dispatcherScheduleInfo.cancelAndClear(successSchedule);
            dispatcher.renderSchedule(context.getSchedule());
        }
    },

    /**
     * Final failure: cancelAndClear gets null, so no schedule is spared, and handlePreloadFailure
     * takes over.
     */
    CPMFAILURE {
        @Override
        public void execute(ScheduleContext context) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive CPM_FAILURE for " + context.getSchedule());
            }
            NetworkDispatcher dispatcher = context.getScheduler();
            DspScheduleInfo dispatcherScheduleInfo = dispatcher.getScheduleInfo();
            // 取消并移除其它超时终止调度
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive CPM_FAILURE cancel and clear all!");
            }
            dispatcherScheduleInfo.cancelAndClear(null);
            dispatcher.handlePreloadFailure();
        }
    },

    /**
     * Target of unknown status codes; it does nothing.
     */
    NULL {
        @Override
        public void execute(ScheduleContext context) {
            // noop
        }
    };

    private static final String TAG = "NetworkCommand";

    /**
     * Read once when the enum is initialised; every log call in this file is guarded by it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Maps 0 to EXECUTE, 1 to TIMEOUT, 2 to SUCCESS, 3 to FAILURE, 4 to CPMSUCCESS and 5 to
     * CPMFAILURE. The code 7 and every other value, 6 included, give NULL, so an unknown code is
     * silently ignored.
     */
    public static NetworkCommand getCommand(final int status) {
        switch (status) {
            case 0:
                return EXECUTE;
            case 1:
                return TIMEOUT;
            case 2:
                return SUCCESS;
            case 3:
                return FAILURE;
            case 4:
                return CPMSUCCESS;
            case 5:
                return CPMFAILURE;
            case 7:
                return NULL;
        }
        return NULL;
    }

    public abstract void execute(ScheduleContext context);

    // 决策过程
    private static void determine(final ScheduleContext context) {
        // Picks the best schedule of the current group. An empty current list ends the process
        // with notifyCpmFailure for the context's schedule. Otherwise the head of the queue below
        // decides: success is reported up, an all-failed group starts a new round, and in any
        // other case nothing happens, leaving the answer to a later SUCCESS, FAILURE or TIMEOUT.
        NetworkDispatcher networkDispatcher = context.getScheduler();
        DspScheduleInfo dspScheduleInfo = networkDispatcher.getScheduleInfo();
        List<DspScheduleInfo.DspSchedule> scheduleList = dspScheduleInfo.getCurrentScheduleList();// 总是当前的队列
        if (CollectionUtils.isEmpty(scheduleList)) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network determine currentList is null");
            }
            networkDispatcher.notifyCpmFailure(context.getSchedule());
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[CPMTest] network determine currentList = " + scheduleList);
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[CPMTest] network determine scheduleList = " + dspScheduleInfo.getScheduleList());
        }

        // Timed-out or failed schedules sort last; the rest sort by ascending priority value.
        // Example: live schedules with priorities 2 and 5 give 2 - 5 = -3, so the priority-2
        // schedule is polled first.
        PriorityQueue<DspScheduleInfo.DspSchedule> priorityQueue = new PriorityQueue<DspScheduleInfo.DspSchedule>(scheduleList.size(), new Comparator<DspScheduleInfo.DspSchedule>() {
            @Override
            public int compare(DspScheduleInfo.DspSchedule dspSchedule, DspScheduleInfo.DspSchedule dspSchedule2) {
                if (dspSchedule.isTimeout() || dspSchedule.isFailed()) {
                    return 1;
                } else if (dspSchedule2.isTimeout() || dspSchedule2.isFailed()) {
                    return -1;
                } else {
                    return dspSchedule.getConfig().getPriority() - dspSchedule2.getConfig().getPriority();
                }
            }
        });

        for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
            priorityQueue.offer(schedule);
        }
        // 选取获胜方
        DspScheduleInfo.DspSchedule maxSchedule = priorityQueue.poll();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[CPMTest] network determine priority queue max = " + maxSchedule);
        }
        // 向上层返回结果
        if (maxSchedule.isSuccess()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network determine priority queue max success for " + maxSchedule);
            }
            // Only the head is checked. A successful schedule ranked behind a higher-ranked one
            // that is still running is not reported yet, and waits for that one to finish.
            networkDispatcher.notifyCpmSuccess(maxSchedule);
        } else if (dspScheduleInfo.isCurrentScheduleFailed()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network determine priority queue max all failed for " + maxSchedule);
            }
            // Every schedule of the current group has failed, so the dispatcher starts the next
            // round.
            networkDispatcher.startRound();
        }
        if (DEBUG) {
            // The queue is local, so draining it here only serves logging and changes nothing
            // else.
            while (!priorityQueue.isEmpty()) {
                DspScheduleInfo.DspSchedule debugSchedule = priorityQueue.poll();
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network determine priority queue schedule = " + debugSchedule);
                }
            }
        }
    }
}
