/*
 * Holds the immediate-load CPM agents, at most one per position, in a lazily created singleton.
 * startLoad leaves a loading agent untouched and otherwise replaces it with a fresh one that
 * starts at once. getCpmAgent hands out an agent only after it has succeeded. Prefetch agents are
 * kept in the separate map of CpmPrefetchManager.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

/**
 * <p>通过单例持有所有位置的CpmAgent，如果该位置正在加载，不重复请求</p>
 * <p>与{@link CpmPrefetchManager}继承相同的父类，即对预加载和立即加载分开管理</p>
 */
public final class CpmAgentManager extends AbsCpmManager {
    /**
     * Debug开关
     */
    private static final boolean DEBUG = LogUtils.enabled;

    private CpmAgentManager() {
    }

    public static CpmAgentManager getInstance() {
        return CpmAgentManagerHolder.INSTANCE;
    }

    public void startLoad(final int position, final double timeout, final List<String> dspNames, final ICpmListener listener) {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgentManager", "[CPMTest] startLoad() for " + position);
        }

        CpmAgent cpmAgent = agents.get(position);
        // Any existing agent not in state 1, including one that has already succeeded, is
        // destroyed and replaced. Example: a successful agent for position 3 is discarded and a
        // new load begins for that position.
        if (cpmAgent == null || cpmAgent.isRunning() == false) {
            if (cpmAgent != null) {
                cpmAgent.destroy();
            }
            // No preload data and no render are used here, so the agent gets a NoOpDispatcher. On
            // null, the listener has already been told of the failure, nothing new is stored, and
            // the map keeps the destroyed agent, whose state 5 makes isRunning and isSuccess
            // false.
            cpmAgent = CpmAgent.createCpmAgent(position, timeout, dspNames, false, null, listener);
            if (cpmAgent != null) {
                agents.put(position, cpmAgent);
                cpmAgent.loadCpm();
            }
        } else {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgentManager", "[CPMTest] startLoad() for " + position + " isRunning() or isSuccess()");
            }
        }
    }

    public CpmAgent getCpmAgent(final int position) {
        CpmAgent cpmAgent = agents.get(position);
        if (DEBUG) {
            LogUtils.logInfo("CpmAgentManager", "[CPMTest] getCpmAgent() for " + position);
        }
        // Returns null unless the agent is in state 3, so a loading, failed, cancelled or stopped
        // agent is never handed out.
        if (cpmAgent == null || cpmAgent.isSuccess() == false) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgentManager", "[CPMTest] getCpmAgent() for " + position + ", cpmAgent is RUNNING or FAILURE or doesn't exist");
            }
            return null;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgentManager", "[CPMTest] getCpmAgent() for " + position + ", cpmAgent is SUCCESS");
        }
        return cpmAgent;
    }

    /**
     * 单例持有者静态内部类-实现延迟加载
     */
    private static class CpmAgentManagerHolder {
        /**
         * Created when the holder class is first used, which is the first getInstance call; class
         * initialization guarantees a single instance.
         */
        private static CpmAgentManager INSTANCE = new CpmAgentManager();
    }
}
