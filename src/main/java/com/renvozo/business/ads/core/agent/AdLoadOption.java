package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;

/**
 * How an {@link AdLoadSession} loads: as a prefetch or not, for the startup splash or not, and
 * with the DSP config of its position.
 */
public class AdLoadOption {
    private final boolean isPrefetch;
    private final boolean isStartup;
    private boolean isColdStartup;
    private DspConfigNode dspConfig;

    public AdLoadOption(boolean isPrefetch, boolean isStartup) {
        this.isPrefetch = isPrefetch;
        this.isStartup = isStartup;
    }

    public boolean isPrefetch() {
        return isPrefetch;
    }

    public boolean isStartup() {
        return isStartup;
    }

    public boolean isColdStartup() {
        return isColdStartup;
    }

    public void setColdStartup(boolean isColdStartup) {
        this.isColdStartup = isColdStartup;
    }

    public void setDspConfig(DspConfigNode dspConfig) {
        this.dspConfig = dspConfig;
    }

    /**
     * @return true when the ad is shown only after its load ends (the config's wait_load, true when
     * there is no config)
     */
    public boolean isWaitLoad() {
        return dspConfig == null || dspConfig.waitLoad;
    }

    @Override
    public String toString() {
        return "AdLoadOption{" + "isPrefetch=" + isPrefetch + ", isStartup=" + isStartup + ", isColdStartup="
                + isColdStartup + ", isWaitLoad=" + isWaitLoad() + '}';
    }
}
