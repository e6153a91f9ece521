package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * What a CPM DSP reports about the request of one config.
 */
public interface ICpmCallback {
    void onSuccess(ConfigInfo.Config config);

    void onFailure(ConfigInfo.Config config, int errorCode);

    /**
     * @return true when the result is taken by the callback and goes no further
     */
    boolean onIntercept(ConfigInfo.Config config);
}
