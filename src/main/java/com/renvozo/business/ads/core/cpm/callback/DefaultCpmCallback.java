package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;

/**
 * Ignores every result: used where a DSP is created only to look at or fill its cache.
 */
public class DefaultCpmCallback implements ICpmCallback {
    @Override
    public void onSuccess(ConfigInfo.Config config) {
    }

    @Override
    public void onFailure(ConfigInfo.Config config, int errorCode) {
    }

    @Override
    public boolean onIntercept(ConfigInfo.Config config) {
        return false;
    }
}
