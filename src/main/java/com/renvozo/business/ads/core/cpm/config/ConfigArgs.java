package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.core.AbsRequest;

/**
 * What one DSP of a CPM priority list is built from.
 */
public class ConfigArgs {
    /**
     * Request timeout of the DSP, in seconds.
     */
    final double timeout;
    final AbsRequest request;
    /**
     * Class path of the CPM DSP created for it by reflection.
     */
    final String dspPath;
    final String dspName;

    public ConfigArgs(double timeout, AbsRequest request, String dspPath, String dspName) {
        this.timeout = timeout;
        this.request = request;
        this.dspPath = dspPath;
        this.dspName = dspName;
    }

    @Override
    public String toString() {
        return "ConfigArgs{" + "timeout=" + timeout + ", dspPath='" + dspPath + '\'' + ", dspName='" + dspName + '\''
                + '}';
    }
}
