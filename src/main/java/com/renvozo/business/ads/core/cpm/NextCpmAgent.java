/*
 * Builds a preloading agent for one ad position and uses it to fetch the next ads of the dsps that
 * CpmHelper classifies as cpm. getNextCpmAgent validates the timeout and dsp names and turns them
 * into config args. Only then does it build an agent through AgentBuilder, whose build fills
 * configInfo before deriving scheduleInfo from it. loadNext asks that schedule info for its next
 * schedules, keeps the cpm ones, and starts a load on each executable that has no cached ad.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.callback.ProgressCallback;
import com.renvozo.business.ads.core.cpm.callback.DefaultCpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Preloads the next ads of the cpm dsps for a position.
 */
public class NextCpmAgent {
    private static final boolean debugEnabled = LogUtils.isEnabled;

    /**
     * Set only by AgentBuilder.build; scheduleInfo below is derived from this config.
     */
    ConfigInfo configInfo;
    DspScheduleInfo scheduleInfo;

    /**
     * Private so agents come only from AgentBuilder, which can reach it because it is a nested
     * class.
     */
    private NextCpmAgent() {
    }

    static class AgentBuilder {
        private ConfigInfo.Builder builder = new ConfigInfo.Builder();

        public AgentBuilder withPosition(int position) {
            builder.setPosition(position);
            return this;
        }

        public AgentBuilder withPriorityList(List<ConfigArgs> configArgsList) {
            builder.setPriorityList(configArgsList);
            return this;
        }

        public AgentBuilder withMaxScheduleCount(int maxScheduleCount) {
            builder.setMaxScheduleCount(maxScheduleCount);
            return this;
        }

        public NextCpmAgent build() {
            NextCpmAgent agent = new NextCpmAgent();
            agent.configInfo = builder.build();
            // Must come after the configInfo assignment, since the schedule info is obtained from
            // that config.
            agent.scheduleInfo = DspScheduleInfo.getInstance(agent.configInfo);
            return agent;
        }
    }

    /**
     * Returns null when validation fails or when no config args come out of the dsp names, so
     * callers must check the result before calling loadNext.
     */
    public static NextCpmAgent getNextCpmAgent(int position, double cpmSmartTime, List<String> dspName) {
        if (debugEnabled) {
            LogUtils.d("NextCpmAgent", "[CPMTest] getNextCpmAgent() position = " + position + ", dspNames = " + dspName + ", timeout = " + cpmSmartTime);
        }
        NextCpmAgent nextAgent = null;
        boolean validate = CpmAgent.validateParams(cpmSmartTime, dspName);
        if (validate) {
            List<ConfigArgs> configArgsList = CpmHelper.initConfigArgs(position, cpmSmartTime, dspName);
            if (!CollectionUtils.isEmpty(configArgsList)) {
                // The max schedule count is read per position from the settings, so two positions
                // can allow different request counts.
                nextAgent = new AgentBuilder().withPosition(position).withMaxScheduleCount(DataManager
                        .SettingsManager.getMaxRequestNum(position)).withPriorityList(configArgsList).build();
            }
        }
        return nextAgent;
    }

    public void loadNext(final int position, ProgressCallback callback) {
        // An empty or missing next list ends the call with no load and no callback.
        List<DspScheduleInfo.DspSchedule> scheduleList = scheduleInfo.getNextScheduleList();
        if (CollectionUtils.isEmpty(scheduleList)) {
            return;
        }
        if (debugEnabled) {
            LogUtils.d("NextCpmAgent", "[CPMTest] loadNext() first step for position = " + position + ", dspNames = " + scheduleList);
        }

        List<DspScheduleInfo.DspSchedule> specialDspSchedules = new ArrayList<>();
        for (DspScheduleInfo.DspSchedule dspSchedule : scheduleList) {
            if (CpmHelper.isCpmDsp(dspSchedule.getConfig().getDspName())) {
                specialDspSchedules.add(dspSchedule);
            }
        }
        if (!CollectionUtils.isEmpty(specialDspSchedules)) {
            for (DspScheduleInfo.DspSchedule specialDspSchedule : specialDspSchedules) {
                if (debugEnabled) {
                    LogUtils.d("NextCpmAgent", "[CPMTest] loadNext() for position = " + position
                            + ", specialDspSchedule = " + specialDspSchedule);
                }
                // Each executable gets its own DefaultCpmCallback and a one-element list holding
                // only its dsp name.
                IExecutable mExecutable = specialDspSchedule.initExecutable(new DefaultCpmCallback(), Arrays.asList(specialDspSchedule.getConfig().getDspName()));
                // A dsp that yields no executable, or whose executable already has a cached ad, is
                // skipped, so loads go out only for missing ads.
                if (mExecutable != null && !mExecutable.isCacheAvailable()) {
                    mExecutable.loadNext(position, specialDspSchedule.getConfig().getDspName(), callback);
                }
            }
        }
    }
}
