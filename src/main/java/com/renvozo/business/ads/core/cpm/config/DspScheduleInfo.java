package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.cpm.s2s.S2SCpmDsp;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The schedules of one CPM load: one {@link DspSchedule} per config of the {@link ConfigInfo}, run
 * in rounds of at most {@link ConfigInfo#getMaxScheduleCount()} schedules, in priority order.
 */
public class DspScheduleInfo {
    private static final boolean DEBUG = LogUtils.isEnabled;

    private final ConfigInfo configInfo;
    private final List<DspSchedule> scheduleList;
    private List<DspSchedule> currentScheduleList = Collections.emptyList();
    private int nextIndex = 0;

    private DspScheduleInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
        List<DspSchedule> list = new ArrayList<>();
        for (ConfigInfo.Config config : configInfo.getConfigList()) {
            list.add(new DspSchedule(config));
        }
        this.scheduleList = Collections.unmodifiableList(list);
    }

    public static DspScheduleInfo getInstance(ConfigInfo configInfo) {
        return new DspScheduleInfo(configInfo);
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * @return every schedule; the index of a schedule is its config's priority
     */
    public List<DspSchedule> getScheduleList() {
        return scheduleList;
    }

    /**
     * @return the schedules of the round that runs now
     */
    public synchronized List<DspSchedule> getCurrentScheduleList() {
        return currentScheduleList;
    }

    /**
     * Starts the next round: its schedules become the current list.
     */
    public synchronized List<DspSchedule> getNextScheduleList() {
        int count = Math.max(1, configInfo.getMaxScheduleCount());
        int end = Math.min(scheduleList.size(), nextIndex + count);
        currentScheduleList = new ArrayList<>(scheduleList.subList(Math.min(nextIndex, end), end));
        nextIndex = end;
        if (DEBUG) {
            LogUtils.logInfo("DspScheduleInfo", "[CPMTest] next schedule list = " + currentScheduleList);
        }
        return currentScheduleList;
    }

    /**
     * @return true when every schedule of the current round failed or timed out
     */
    public synchronized boolean isCurrentScheduleFailed() {
        if (currentScheduleList.isEmpty()) {
            return false;
        }
        for (DspSchedule schedule : currentScheduleList) {
            if (!schedule.isFailed() && !schedule.isTimeout()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true once every schedule has had its round
     */
    public synchronized boolean isScheduleOver() {
        return nextIndex >= scheduleList.size();
    }

    /**
     * Cancels and clears the requests of every schedule but the one kept (null: all of them). A
     * request that the kept schedule shares (a batch) is left alone.
     */
    public void cancelAndClear(DspSchedule keep) {
        IExecutable kept = keep == null ? null : keep.getExecutable();
        for (DspSchedule schedule : scheduleList) {
            if (schedule == keep) {
                continue;
            }
            IExecutable executable = schedule.getExecutable();
            if (executable != null && executable != kept) {
                executable.cancel();
                executable.clear();
            }
        }
    }

    @Override
    public String toString() {
        return "DspScheduleInfo{" + "scheduleList=" + scheduleList + ", nextIndex=" + nextIndex + '}';
    }

    /**
     * The run of one config: its state and the CPM DSP that executes its request.
     */
    public static class DspSchedule {
        /**
         * 0 初始, 1 运行中, 2 成功, 3 失败, 4 超时
         */
        private volatile int state = 0;
        private final ConfigInfo.Config config;
        private volatile IExecutable executable;
        private volatile List<DspSchedule> otherDsp;

        DspSchedule(ConfigInfo.Config config) {
            this.config = config;
        }

        public ConfigInfo.Config getConfig() {
            return config;
        }

        public IExecutable getExecutable() {
            return executable;
        }

        /**
         * @return the executable when it can also render, else null
         */
        public IRenderable getRenderable() {
            IExecutable e = executable;
            return e instanceof IRenderable ? (IRenderable) e : null;
        }

        /**
         * Creates the CPM DSP of this schedule once, and shares it with the other schedules of its
         * batch. A name of the server-side bidding (CpmHelper#isNameMatch) gets one
         * {@link S2SCpmDsp} asking for all the names; any other gets the class of the config's
         * path (e.g. {@code Custom} for a custom_ DSP).
         *
         * @param dspNames the names this request asks for (several for a batch)
         * @return the executable, or null when it could not be created
         */
        public synchronized IExecutable initExecutable(ICpmCallback callback, List<String> dspNames) {
            if (executable == null) {
                String name = config.getDspName();
                if (CpmHelper.isNameMatch(name)) {
                    executable = new S2SCpmDsp(dspNames, config, callback);
                } else {
                    executable = CpmHelper.createCpmDsp(config, callback, config.getDspPath());
                }
                List<DspSchedule> others = otherDsp;
                if (others != null) {
                    for (DspSchedule other : others) {
                        other.executable = executable;
                    }
                }
            }
            return executable;
        }

        public boolean isExecutableExist() {
            return executable != null;
        }

        public List<DspSchedule> getOtherDsp() {
            return otherDsp;
        }

        public void setOtherDsp(List<DspSchedule> otherDsp) {
            this.otherDsp = otherDsp == null ? null : new ArrayList<>(otherDsp);
        }

        /**
         * @return true when this schedule asks for several DSPs in one request
         */
        public boolean isBatch() {
            List<DspSchedule> others = otherDsp;
            return others != null && !others.isEmpty();
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isRunning() {
            return state == 1;
        }

        public boolean isSuccess() {
            return state == 2;
        }

        public boolean isFailed() {
            return state == 3;
        }

        public boolean isTimeout() {
            return state == 4;
        }

        @Override
        public String toString() {
            return "DspSchedule{" + "state=" + state + ", config=" + config + ", batch=" + isBatch() + '}';
        }
    }
}
