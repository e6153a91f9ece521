/*
 * Submits tagged tasks to the shared pool by handing them to PoolState.Execute. The tag becomes
 * the prefix of the key under which PoolState keeps the task's future, which is what Cancel
 * matches against.
 */
package com.renvozo.business.ads.core.pool;

import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.LogUtils;

public final class AsyncPool {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * An empty tag or a null runnable is dropped without running or logging anything.
     */
    public static void execute(String tag, Runnable runnable) {
        if (!TextUtils.isEmpty(tag) && runnable != null) {
            PoolParameters parameters = PoolParameters.create().setTag(tag).setRunnable(runnable);
            if (DEBUG) {
                LogUtils.logDebug("AsyncPool", "AsyncPool execute tag : " + tag);
            }
            dispatch(PoolState.Execute, parameters);
        }
    }

    private static void dispatch(PoolState state, PoolParameters parameters) {
        if (state != null) {
            state.process(parameters);
        }
    }
}
