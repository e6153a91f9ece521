package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.AbsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The CPM configuration of one ad position: its DSPs in priority order (one {@link Config} each)
 * and how many of them run in one round.
 */
public class ConfigInfo {
    /**
     * The value of {@link #getUsePreload()} when preloaded (prefetched) data is used. It is also the
     * key part under which prefetched ads are cached, see MemCache.
     */
    public static final String USE_PRELOAD = "preload";

    private int position;
    private boolean isPreload;
    private String usePreload = "";
    private int maxScheduleCount;
    private List<Config> configList = Collections.emptyList();

    private ConfigInfo() {
    }

    public int getPosition() {
        return position;
    }

    /**
     * @return true for a prefetch: the ad is loaded into the cache and not rendered
     */
    public boolean isPreload() {
        return isPreload;
    }

    /**
     * @return "preload" when the prefetched data is to be used, else ""
     */
    public String getUsePreload() {
        return usePreload;
    }

    /**
     * @return how many DSPs run side by side in one round
     */
    public int getMaxScheduleCount() {
        return maxScheduleCount;
    }

    /**
     * @return the configs in priority order; a config's priority is its index here
     */
    public List<Config> getConfigList() {
        return configList;
    }

    @Override
    public String toString() {
        return "ConfigInfo{" + "position=" + position + ", isPreload=" + isPreload + ", usePreload='" + usePreload + '\''
                + ", maxScheduleCount=" + maxScheduleCount + ", configList=" + configList + '}';
    }

    public static class Builder {
        private int position;
        private boolean isPreload;
        private String usePreload = "";
        private int maxScheduleCount = 1;
        private List<ConfigArgs> priorityList;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setIsPreload(boolean isPreload) {
            this.isPreload = isPreload;
            return this;
        }

        public Builder setUsePreload() {
            this.usePreload = USE_PRELOAD;
            return this;
        }

        public Builder setMaxScheduleCount(int maxScheduleCount) {
            this.maxScheduleCount = maxScheduleCount;
            return this;
        }

        public Builder setPriorityList(List<ConfigArgs> priorityList) {
            this.priorityList = priorityList;
            return this;
        }

        public ConfigInfo build() {
            ConfigInfo info = new ConfigInfo();
            info.position = position;
            info.isPreload = isPreload;
            info.usePreload = usePreload;
            info.maxScheduleCount = maxScheduleCount;
            List<Config> configs = new ArrayList<>();
            if (priorityList != null) {
                for (int i = 0; i < priorityList.size(); i++) {
                    ConfigArgs args = priorityList.get(i);
                    if (args != null) {
                        configs.add(new Config(info, configs.size(), args));
                    }
                }
            }
            info.configList = Collections.unmodifiableList(configs);
            return info;
        }
    }

    /**
     * One DSP of the priority list.
     */
    public static class Config {
        /**
         * How long, in seconds, an ad loaded for this config stays in the memory cache.
         */
        public static final int EXPIRE_TIME = 60 * 60;

        private final ConfigInfo configInfo;
        private final int priority;
        private final AbsRequest absRequest;
        private final String dspPath;
        private final String configDsp;
        private final double timeout;
        private volatile String dspName;
        private volatile String dspType;
        private volatile int dataType = -1;

        Config(ConfigInfo configInfo, int priority, ConfigArgs args) {
            this.configInfo = configInfo;
            this.priority = priority;
            this.absRequest = args.request;
            this.dspPath = args.dspPath;
            this.configDsp = args.dspName;
            this.dspName = args.dspName;
            this.timeout = args.timeout;
        }

        public ConfigInfo getConfigInfo() {
            return configInfo;
        }

        /**
         * @return the index of this config in the priority list; lower runs first
         */
        public int getPriority() {
            return priority;
        }

        public AbsRequest getAbsRequest() {
            return absRequest;
        }

        /**
         * @return the class path of the CPM DSP created for this config
         */
        public String getDspPath() {
            return dspPath;
        }

        /**
         * @return the DSP name as configured in the priority list
         */
        public String getConfigDsp() {
            return configDsp;
        }

        /**
         * @return the DSP name; a server-side (S2S) bid replaces it with the network that won
         */
        public String getDspName() {
            return dspName;
        }

        public void setDspName(String dspName) {
            this.dspName = dspName;
        }

        /**
         * @return the original network type of a server-side (S2S) bid, null before
         */
        public String getDspType() {
            return dspType;
        }

        public void setDspType(String dspType) {
            this.dspType = dspType;
        }

        /**
         * @return the request timeout in seconds
         */
        public double getTimeout() {
            return timeout;
        }

        /**
         * @return 1 realtime, 2 from the cache, -1 unknown
         */
        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int getExpireTime() {
            return EXPIRE_TIME;
        }

        @Override
        public String toString() {
            return "Config{" + "priority=" + priority + ", dspName='" + dspName + '\'' + ", configDsp='" + configDsp + '\''
                    + ", dspType='" + dspType + '\'' + ", timeout=" + timeout + ", dataType=" + dataType + '}';
        }
    }
}
