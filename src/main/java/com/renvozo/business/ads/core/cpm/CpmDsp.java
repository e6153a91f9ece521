/*
 * Base for CPM DSP implementations; it tracks one run's state and reports the outcome to an
 * ICpmCallback at most once. execute moves the run to running when mConfig and mConfigInfo are
 * set, and subclasses end the run through onDspSuccess or onDspFailure, which act only while
 * running. cancel and onTimeout mark the run without calling the callback. The request, loading
 * and preload hooks inherited from AbsDsp are empty here, and getRequest returns null.
 */
package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.callback.ProgressCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.dsp.AbsDsp;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

public abstract class CpmDsp extends AbsDsp implements IExecutable, IRenderable {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * 0 初始, 1 运行中, 2 取消, 3 失败, 4 成功, 5 超时
     */
    private volatile int state = 0;
    /**
     * Config of the DSP being run; execute, cancel and onTimeout do nothing unless both it and
     * mConfigInfo are set.
     */
    protected ConfigInfo.Config mConfig;
    /**
     * Receives the single success or failure report of a run; without it the outcome methods
     * change nothing.
     */
    protected ICpmCallback mCpmCallback;
    protected ConfigInfo mConfigInfo;

    private void setState(int state) {
        this.state = state;
    }

    @Override
    public AbsRequest getRequest() {
        return null;
    }

    @Override
    public boolean isCacheOwnLoaded() {
        return true;
    }

    /**
     * Moves to state 5 without notifying the callback; a success or failure that arrives later is
     * ignored because the run is no longer running.
     */
    @Override
    public void onTimeout() {
        if (mConfig != null && mConfigInfo != null) {
            setState(5);
            if (DEBUG) {
                LogUtils.logInfo("CpmDsp", "[CPMTest] onTimeout() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                        + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    @Override
    public void renderNativePage(DspRender dspRender, final LoadCallback callback) {
    }

    @Override
    public void clear() {
        if (mConfig != null && mConfigInfo != null && DEBUG) {
            LogUtils.logInfo("CpmDsp", "[CPMTest] clear() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                    + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
        }
    }

    /**
     * Moves to state 2 and, like onTimeout, needs both configs set and sends nothing to the
     * callback.
     */
    @Override
    public void cancel() {
        if (mConfig != null && mConfigInfo != null) {
            setState(2);
            if (DEBUG) {
                LogUtils.logInfo("CpmDsp", "[CPMTest] cancel() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                        + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }

    public boolean isRunning() {
        return state == 1;
    }

    public boolean isTimeout() {
        return state == 5;
    }

    @Override
    public void buildRequest(int position, String dspName, DspNode dspNode) {
    }

    @Override
    public void loadNext(int position, String dspName, ProgressCallback progressCallback) {
    }

    public void preload(int position, DspNode dspNode) {
    }

    public void preloadMainAds(int position, int delayTime, String dspName) {
    }

    public ConfigInfo.Config getConfig() {
        return mConfig;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public boolean isCancel() {
        return state == 2;
    }

    /**
     * Reports only from state 1 and only when a callback and mConfig are set. Switching to state 3
     * before calling back means a repeated or late report is ignored, so the callback hears at
     * most one outcome per execute.
     */
    public void onDspFailure(int errorCode) {
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.logInfo("CpmDsp", "[CPMTest] onDspFailure() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                        + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            setState(3);
            mCpmCallback.onFailure(mConfig, errorCode);
        }
    }

    /**
     * Same guard as onDspFailure, but the run ends in state 4 and onSuccess is called.
     */
    public void onDspSuccess() {
        if (isRunning() && mCpmCallback != null && mConfig != null) {
            if (DEBUG) {
                LogUtils.logInfo("CpmDsp", "[CPMTest] onDspSuccess() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                        + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
            setState(4);
            mCpmCallback.onSuccess(mConfig);
        }
    }

    /**
     * Starts a run by setting state 1. If mConfig or mConfigInfo is missing, the state stays as it
     * was, so later success or failure reports are ignored unless the run was already running.
     */
    @Override
    public void execute() {
        if (mConfig != null && mConfigInfo != null) {
            setState(1);
            if (DEBUG) {
                LogUtils.logInfo("CpmDsp", "[CPMTest] execute() for position = " + mConfigInfo.getPosition() + ", isPreload = "
                        + mConfigInfo.isPreload() + ", dspName = " + mConfig.getDspName());
            }
        }
    }
}
