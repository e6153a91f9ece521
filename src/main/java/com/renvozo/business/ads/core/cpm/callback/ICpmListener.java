package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;

/**
 * Result of a CPM load: the network result first, then the render result.
 */
public interface ICpmListener {
    /**
     * @param elapsedTime time from the load to the result, see CpmAgent#getElapsedTime
     */
    void onCpmNetFailure(long elapsedTime);

    void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule);

    void onCpmRenderFailure();

    void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule);
}
