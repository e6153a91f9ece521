package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;

/**
 * Empty {@link ICpmListener}: callers override the results they need.
 */
public class CpmCallback implements ICpmListener {
    @Override
    public void onCpmNetFailure(long elapsedTime) {
    }

    @Override
    public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
    }

    @Override
    public void onCpmRenderFailure() {
    }

    @Override
    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule) {
    }
}
