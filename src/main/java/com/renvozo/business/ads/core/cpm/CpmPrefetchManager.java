/*
 * Singleton that holds the prefetch CPM agents per position, kept apart from CpmAgentManager.
 * startPrefetch leaves a loading agent alone; otherwise it destroys the old agent, builds a new
 * one through createPrefetchAgent and starts it with prefetchCpm. Status queries and cancel come
 * from AbsCpmManager.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

public final class CpmPrefetchManager extends AbsCpmManager {
    /**
     * Debug开关
     */
    private static final boolean DEBUG = LogUtils.enabled;

    private CpmPrefetchManager() {
    }

    public static CpmPrefetchManager getInstance() {
        return CpmPrefetchManager.CpmPrefetchManagerHolder.INSTANCE;
    }

    public void startPrefetch(final int position, final double timeout, final List<String> dspNames, final ICpmListener listener) {
        if (DEBUG) {
            LogUtils.logInfo("CpmPrefetchManager", "[CPMTest] startPrefetch() for position = [" + position + "]");
        }

        CpmAgent cpmAgent = agents.get(position);
        if (cpmAgent == null || cpmAgent.isRunning() == false) {
            if (cpmAgent != null) {
                cpmAgent.destroy();
            }
            // Returns null without notifying the listener when validation, DSP filtering or config
            // building leaves nothing to load; in that case the destroyed agent stays mapped in
            // state 5.
            cpmAgent = CpmAgent.createPrefetchAgent(position, timeout, dspNames, listener);
            if (cpmAgent != null) {
                agents.put(position, cpmAgent);
                cpmAgent.prefetchCpm();
            }
        } else {
            if (DEBUG) {
                LogUtils.logInfo("CpmPrefetchManager", "[CPMTest] startPrefetch() for " + position + " isRunning() or isSuccess()");
            }
        }
    }

    /**
     * 单例持有者静态内部类-实现延迟加载
     */
    private static class CpmPrefetchManagerHolder {
        private static CpmPrefetchManager INSTANCE = new CpmPrefetchManager();
    }
}
