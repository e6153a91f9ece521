/*
 * Runs one CPM ad fetch for one position through a small state machine. The static factories
 * validate the input, turn the DSP names into ConfigArgs and let the builder wire a ConfigInfo, a
 * DspScheduleInfo, a NetworkDispatcher loader and a renderer dispatcher. loadCpm moves the agent
 * to loading and starts the loader's first round; dispatchNetSuccess or dispatchNetFailed then
 * record the outcome, hand it to the renderer and notify the listener. cancel, shutdown and
 * destroy end the agent, after which canDispatch blocks further loads and results. The load and
 * result timestamps are static and shared by all agents.
 */
package com.renvozo.business.ads.core.cpm;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.dispatch.Dispatcher;
import com.renvozo.business.ads.core.cpm.dispatch.NetworkDispatcher;
import com.renvozo.business.ads.core.cpm.dispatch.NoOpDispatcher;
import com.renvozo.business.ads.core.cpm.dispatch.RenderDispatcher;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CPM代理
 * <p>此对象在拉取CPM广告前创建，其构造类为{@link CpmAgentBuilder}
 * <p>一个广告位对应一个CpmAgent，即一个CpmAgent持有一份ConfigInfo和renderer和scheduleInfo和loader的引用</p>
 * <p>CpmAgent负责将ConfigInfo、renderer、scheduleInfo和loader构建起来</p>
 */
@MainThread
public final class CpmAgent {
    /**
     * Debug开关
     */
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Start time of the most recent loadCpm in any agent, in epoch milliseconds; being static,
     * every agent overwrites the same value.
     */
    private static volatile long lastLoadTime;
    /**
     * Time of the most recent network success or failure in any agent, paired with lastLoadTime by
     * getElapsedTime.
     */
    private static volatile long lastResultTime;
    /**
     * 0 初始, 1 加载中, 2 取消, 3 成功, 4 失败, 5 已停止
     */
    private volatile int state = 0;
    /**
     * 配置信息，包含广告位和优先级列表
     */
    private ConfigInfo config;

    /**
     * 待加载的schedule的列表
     */
    private DspScheduleInfo scheduleInfo;
    /**
     * 异步拉取cpm广告
     */
    private NetworkDispatcher loader;
    /**
     * 若在拉取前cpm广告可以准备渲染，在同步拉取cpm时使用此字段
     */
    private Dispatcher renderer;
    /**
     * 拉取cpm结果（网络结果+渲染结果）回调
     */
    private ICpmListener listener;
    /**
     * 拉取cpm成功的schedule
     */
    private DspScheduleInfo.DspSchedule successSchedule;

    private CpmAgent() {
    }

    /**
     * Returns the result time minus the load time, or 0 when no result has come after the latest
     * load. Example: a load at 1000 and a result at 1350 give 350, and a new load at 2000 with no
     * result yet gives 0.
     */
    public static long getElapsedTime() {
        long elapsedTime = 0;
        if (lastResultTime > lastLoadTime) {
            elapsedTime = lastResultTime - lastLoadTime;
        }
        return elapsedTime;
    }

    /**
     * Builds a preload agent without starting it. It returns null when validation fails, when
     * CpmHelper yields no ConfigArgs, or when filtering leaves no DSP, and unlike createCpmAgent
     * it does not report these failures to the listener. The config is both marked preload and set
     * to use preload data, so the builder always gives this agent a NoOpDispatcher renderer.
     */
    @Nullable
    public static CpmAgent createPrefetchAgent(final int position, final double timeout, final List<String> dspNames, final ICpmListener listener) {
        CpmAgent result = null;
        if (validateParams(timeout, dspNames) == false) {
            return result;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] getPrefetchAgent() for position = " + position + ", dspNames = " + dspNames
                    + ", timeout = " + timeout);
        }
        // A copy, so the list handed on does not depend on the caller's list.
        List<String> validDspNames = new ArrayList<>(dspNames);

        // 针对主广告预加载
        List<DspConfigNode> dspConfigNodeList = DspConfigManager.getMainAdNodes();
        if (!CollectionUtils.isEmpty(dspConfigNodeList)) {
            boolean isMainPrefetch = false;
            for (DspConfigNode node : dspConfigNodeList) {
                if (node.position == position && node.isMainAd) {
                    isMainPrefetch = true;
                    break;
                }
            }

            // For a position configured as a main ad, names listed in AbTestRegistry.dfpDspNames
            // are dropped from the prefetch. Example: dspNames [a, b] with only b in that set
            // leaves [a]; if every name is in the set the list ends up empty and null is returned
            // below.
            if (isMainPrefetch) {
                if (DEBUG) {
                    LogUtils.logInfo("CpmAgent", "[CpmAgent] getPrefetchAgent(): " + position + " is main ad and prefetch, remove all dfp");
                }
                validDspNames = new ArrayList<>();
                for (String dspName : dspNames) {
                    if (!AbTestRegistry.dfpDspNames.contains(dspName)) {
                        validDspNames.add(dspName);
                    }
                }
                if (DEBUG) {
                    LogUtils.logInfo("CpmAgent", "[CpmAgent] getPrefetchAgent(): new dspList = " + validDspNames);
                }
            }
        }

        if (CollectionUtils.isEmpty(validDspNames)) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "[CpmAgent] getPrefetchAgent(): prefetch main ad " + position + " all cpm dsp are dfp!!");
            }
            return result;
        }

        List<ConfigArgs> argsList = CpmHelper.initConfigArgs(position, timeout, validDspNames);
        if (CollectionUtils.isEmpty(argsList)) {
            return result;
        }
        // The maximum schedule count comes from the per-position setting in
        // DataManager.SettingsManager.
        result = new CpmAgentBuilder().preload(true).usePreload().maxScheduleCount(DataManager.SettingsManager.getMaxRequestNum(position))
                .position(position).priorityList(argsList).listener(listener).build();
        return result;
    }

    /**
     * 获取CPM代理对象
     *
     * @param position  广告位ID
     * @param timeout   Native超时时间
     * @param dspNames  配置的CPM DSP列表
     * @param usePreload 是否用预加载的CPM数据
     * @param dspRender CPM Dsp渲染器，可为null
     * @param listener  回调监听器，可为null
     * @return 成功：返回CpmAgent，失败：返回null
     */
    @Nullable
    public static CpmAgent createCpmAgent(final int position, final double timeout, @NonNull final List<String> dspNames, final boolean usePreload,
                                          @Nullable final DspRender dspRender, @Nullable final ICpmListener listener) {
        CpmAgent result = null;
        if (validateParams(timeout, dspNames) == false) {
            // Failing validation reports both a network failure, with the shared elapsed time, and
            // a render failure to the listener before returning null; a null listener hears
            // nothing.
            reportFailure(listener);
            return result;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] getCpmAgent() for position = " + position + ", dspNames = " + dspNames + ", usePreload = "
                    + usePreload + ", timeout = " + timeout);
        }
        List<ConfigArgs> argsList = CpmHelper.initConfigArgs(position, timeout, dspNames);
        if (CollectionUtils.isEmpty(argsList)) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "getCpmAgent CollectionUtils.isEmpty(configArgsList)");
            }
            reportFailure(listener);
            return result;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] getCpmAgent() SUCCESS for position = " + position + ", dspNames = " + dspNames);
        }
        CpmAgentBuilder builder = new CpmAgentBuilder().preload(false).position(position)
                .maxScheduleCount(DataManager.SettingsManager.getMaxRequestNum(position)).priorityList(argsList).listener(listener).dspRender(dspRender);
        // usePreload only sets the config flag. Because preload is false here, the renderer is a
        // RenderDispatcher when dspRender is given and a NoOpDispatcher when it is null.
        if (usePreload) {
            builder.usePreload();
        }
        result = builder.build();
        return result;
    }

    /**
     * When DEBUG is on, the old and new states are looked up by index in
     * Constants.CPM_AGENT_STATE, so state values are used as array indexes there.
     */
    private void setPreloadState(int state) {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] CpmAgent old preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + config.getPosition());
        }
        this.state = state;
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] CpmAgent new preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + config.getPosition());
        }
    }

    /**
     * 上报cpm网络失败和渲染失败
     */
    private static void reportFailure(final ICpmListener listener) {
        if (listener != null) {
            // Network failure is reported first, then render failure.
            listener.onCpmNetFailure(getElapsedTime());
            listener.onCpmRenderFailure();
        }
    }

    /**
     * 验证参数是否合理
     *
     * @param timeout      Native超时时间
     * @param dspNames     配置的CPM DSP列表
     * @return 验证都有效返回true，否则返回false
     */
    public static boolean validateParams(final double timeout, final List<String> dspNames) {
        // The checks run in order and stop at the first failure: an empty list, any DSP that
        // CpmHelper does not support, a timeout of zero or less, then no network connection.
        if (CollectionUtils.isEmpty(dspNames)) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "[CPMTest] validate() for dspNames = " + dspNames);
            }
            return false;
        }
        for (String dspName : dspNames) {
            if (CpmHelper.isSupportedDsp(dspName) == false) {
                if (DEBUG) {
                    LogUtils.logInfo("CpmAgent", "[CPMTest] validate() for dspName = " + dspName);
                }
                return false;
            }
        }
        if (timeout <= 0) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "[CPMTest] validate() for timeout = " + timeout);
            }
            return false;
        }
        if (NetUtils.isNetworkConnected() == false) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "[CPMTest] validate() for NetUtils.isNetEnable() = " + NetUtils.isNetworkConnected());
            }
            return false;
        }
        return true;
    }

    private void notifyNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
        if (listener != null) {
            listener.onCpmNetSuccess(dspSchedule);
        }
    }

    /**
     * Cancelled (2) and stopped (5) are terminal: once either is reached, loads and results are
     * ignored. Success (3) and failure (4) are not, so an agent in those states can load again.
     */
    private boolean canDispatch() {
        return state != 2 && state != 5;
    }

    private void notifyNetFailure() {
        if (listener != null) {
            listener.onCpmNetFailure(getElapsedTime());
        }
    }

    /**
     * 渲染CPM广告
     */
    public void renderCpm(AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] start renderCpm() adLoadParams adLoadParams = [" + adLoadParams + "]");
        }
        // adLoadParams is only logged; rendering starts the same load that prefetchCpm does.
        loadCpm();
    }

    /**
     * 加载CPM广告成功
     *
     * @param dspSchedule schedule
     */
    public void dispatchNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
        // A result that arrives after cancel, shutdown or destroy is dropped without touching the
        // renderer or the listener.
        if (canDispatch() == false) {
            return;
        }

        // The renderer sees the schedule before the state turns to success and before the listener
        // is told. The schedule is kept so that a later setDspRender can replay it to a new
        // renderer.
        renderer.handleSchedule(dspSchedule);
        this.successSchedule = dspSchedule;
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] dispatchNetSuccess() mSuccessSchedule = " + successSchedule);
        }
        setPreloadState(3);
        notifyNetSuccess(dspSchedule);
        // Marks the end of this load for getElapsedTime; this happens after the listener has
        // already been called.
        lastResultTime = System.currentTimeMillis();
    }

    /**
     * @param dspRender 如果dsp渲染层成功返回，调用NativeDspRender的回调方法。
     * @param listener  渲染结果的回调
     */
    public void setDspRender(DspRender dspRender, ICpmListener listener) {
        if (canDispatch() == false) {
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] setDspRender() for dspRender = " + dspRender + ", cpmListener = " + listener);
        }

        // Only a render that has a layout replaces the renderer; otherwise the call has no effect.
        // The new RenderDispatcher receives the schedule kept by dispatchNetSuccess, or onFailure
        // when there is none, which is the case both while a load is still running and after a
        // failure.
        if (dspRender != null && dspRender.hasLayout()) {
            renderer = new RenderDispatcher(dspRender, listener);
            if (successSchedule == null) {
                if (DEBUG) {
                    LogUtils.logInfo("CpmAgent", "[CPMTest] setDspRender() mSuccessSchedule is null");
                }
                renderer.onFailure();
            } else {
                if (DEBUG) {
                    LogUtils.logInfo("CpmAgent", "[CPMTest] setDspRender() mSuccessSchedule = " + successSchedule);
                }
                renderer.handleSchedule(successSchedule);
            }
        }
    }

    public void prefetchCpm() {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] start prefetchCpm() ");
        }
        loadCpm();
    }

    /**
     * Only a loading agent is cancelled: the loader is destroyed and the state becomes 2, so
     * canDispatch refuses any later result. In every other state the call does nothing.
     */
    public void cancel() {
        if (isRunning()) {
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent",
                        "[CPMTest] cancel() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
            }
            loader.destroy();
            state = 2;
        }
    }

    /**
     * True only in state 1, that is between loadCpm and the first result, cancel or stop.
     */
    public boolean isRunning() {
        boolean result = state == 1;
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent",
                    "[CPMTest] isRunning() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
        }
        return result;
    }

    /**
     * True only in state 3; a new loadCpm resets it to 1, and destroy or shutdown sets it to 5.
     */
    public boolean isSuccess() {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent",
                    "[CPMTest] isSuccess() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
        }
        return state == 3;
    }

    /**
     * 析构
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] destroy()");
        }
        // State 5 is set before the references are cleared, so canDispatch keeps loadCpm and the
        // dispatch methods away from the now null loader and renderer. cancel is also a no-op
        // afterwards because isRunning is false.
        setPreloadState(5);
        if (loader != null) {
            loader.destroy();
        }
        if (renderer != null) {
            renderer.reset();
        }
        successSchedule = null;
        loader = null;
        renderer = null;
        scheduleInfo = null;
        listener = null;
    }

    /**
     * Like destroy, this ends the agent in state 5, but it stops the loader instead of destroying
     * it. It keeps the loader, renderer, schedule info and listener references and drops only the
     * success schedule.
     */
    public void shutdown() {
        setPreloadState(5);
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] shutdown()");
        }
        if (loader != null) {
            loader.stop();
        }
        if (renderer != null) {
            renderer.reset();
        }
        successSchedule = null;
    }

    public void loadCpm() {
        if (canDispatch() == false) {
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] start loadCpm()");
        }
        // The state turns to loading and the start time is stamped before the first round begins,
        // so isRunning is already true and the managers won't replace this agent while it loads.
        setPreloadState(1);
        lastLoadTime = System.currentTimeMillis();
        loader.startFirstRound();
    }

    public void dispatchNetFailed() {
        if (canDispatch() == false) {
            return;
        }
        // The renderer is told of the failure and any earlier success schedule is dropped, so a
        // later setDspRender also reports failure.
        renderer.onFailure();
        successSchedule = null;
        if (DEBUG) {
            LogUtils.logInfo("CpmAgent", "[CPMTest] dispatchNetFailed()");
        }
        setPreloadState(4);
        // Stamped before notifying, so the elapsed time passed to onCpmNetFailure covers this
        // load. Example: a load at 1000 that fails at 1400 reports 400.
        lastResultTime = System.currentTimeMillis();
        notifyNetFailure();
    }

    /**
     * {@link CpmAgent}的构建器
     */
    static class CpmAgentBuilder {
        /**
         * 配置信息构建器
         */
        private ConfigInfo.Builder configBuilder = new ConfigInfo.Builder();
        /**
         * 用于监听网络和渲染结果
         */
        private ICpmListener listener;
        /**
         * Native渲染器
         */
        private DspRender dspRender;

        public CpmAgentBuilder() {
        }

        public CpmAgentBuilder usePreload() {
            configBuilder.setUsePreload();
            return this;
        }

        public CpmAgentBuilder position(final int position) {
            configBuilder.setPosition(position);
            return this;
        }

        public CpmAgentBuilder listener(final ICpmListener listener) {
            this.listener = listener;
            return this;
        }

        public CpmAgentBuilder dspRender(final DspRender dspRender) {
            this.dspRender = dspRender;
            return this;
        }

        public CpmAgentBuilder priorityList(List<ConfigArgs> requestArgsList) {
            configBuilder.setPriorityList(requestArgsList);
            return this;
        }

        public CpmAgentBuilder preload(boolean preload) {
            configBuilder.setIsPreload(preload);
            return this;
        }

        public CpmAgentBuilder maxScheduleCount(int maxScheduleCount) {
            configBuilder.setMaxScheduleCount(maxScheduleCount);
            return this;
        }

        /**
         * A preload config or a missing dspRender gives a NoOpDispatcher; otherwise a
         * RenderDispatcher is bound to the same listener as the agent. The loader is created last
         * and receives the agent itself together with the schedule info built from the config.
         */
        public CpmAgent build() {
            CpmAgent cpmAgent = new CpmAgent();
            cpmAgent.config = configBuilder.build();
            cpmAgent.listener = listener;
            cpmAgent.scheduleInfo = DspScheduleInfo.getInstance(cpmAgent.config);
            if (cpmAgent.config.isPreload() || dspRender == null) {
                cpmAgent.renderer = new NoOpDispatcher();
            } else {
                cpmAgent.renderer = new RenderDispatcher(dspRender, listener);
            }
            cpmAgent.loader = new NetworkDispatcher(cpmAgent.scheduleInfo, cpmAgent);
            if (DEBUG) {
                LogUtils.logInfo("CpmAgent", "[CPMTest] build cpmAgent for preload = " + cpmAgent.config.isPreload());
            }
            return cpmAgent;
        }
    }
}
