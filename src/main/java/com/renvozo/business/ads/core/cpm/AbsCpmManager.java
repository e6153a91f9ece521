/*
 * Keeps at most one CpmAgent per ad position in a concurrent map and forwards status queries and
 * cancellation to it, while subclasses decide when agents are created and stored. A position
 * without an agent reads as not running and not successful, and cancelling it does nothing.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

class AbsCpmManager {
    /**
     * Debug开关
     */
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Keyed by position; as an instance field, each subclass singleton has its own map, so
     * prefetch agents and immediate-load agents are kept apart even for the same position.
     */
    protected ConcurrentHashMap<Integer, CpmAgent> agents = new ConcurrentHashMap<>();

    /**
     * 移除持有的CpmAgent对象
     *
     * @param position 广告位ID
     */
    public void removeAgent(final int position) {
        // Only drops the reference; the agent itself is neither cancelled nor destroyed here, so a
        // load still in progress keeps going.
        agents.remove(position);
    }

    public boolean isRunning(final int position) {
        CpmAgent cpmAgent = agents.get(position);
        boolean result = false;
        if (cpmAgent != null) {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] isRunning() for position = " + position);
            }
            result = cpmAgent.isRunning();
        } else {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] isRunning() NO CpmAgent for position = " + position);
            }
        }
        return result;
    }

    public boolean isSuccess(final int position) {
        CpmAgent cpmAgent = agents.get(position);
        boolean result = false;
        if (cpmAgent != null) {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] isSuccess() for position = " + position);
            }
            result = cpmAgent.isSuccess();
        } else {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] isSuccess() NO CpmAgent for position = " + position);
            }
        }
        return result;
    }

    public void cancel(final int position) {
        CpmAgent cpmAgent = agents.get(position);
        if (cpmAgent != null) {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] cancel() for position = " + position);
            }
            cpmAgent.cancel();
        } else {
            if (DEBUG) {
                LogUtils.logInfo("AbsCpmManager", "[CPMTest] cancel() NO CpmAgent for position = " + position);
            }
        }
    }
}
