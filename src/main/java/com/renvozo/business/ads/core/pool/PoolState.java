/*
 * Three commands over one shared ThreadPoolExecutor and a map of task futures. Execute recreates
 * the pool if it is no longer alive, submits the runnable and records its future under the tag
 * followed by the runnable's hashCode. Cancel cancels, with interrupt, and removes every recorded
 * future whose key StringUtils.isPrefix matches against the given tag. Shutdown calls shutdownNow,
 * and the next Execute builds a fresh pool; futures stay in the map until a Cancel removes them.
 */
package com.renvozo.business.ads.core.pool;

import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

enum PoolState {
    Execute {
        @Override
        public void process(PoolParameters params) {
            if (DEBUG) {
                LogUtils.logDebug("PoolState", "Execute process, parameters : " + params);
            }
            if (params != null) {
                if (DEBUG) {
                    LogUtils.logDebug("PoolState", "Execute process, parameters.getTag : " + params.getTag());
                }
                if (!TextUtils.isEmpty(params.getTag()) && params.getRunnable() != null) {
                    Runnable runnable = params.getRunnable();
                    Future future;
                    // The liveness check and submit share the class lock, so Shutdown cannot stop
                    // the pool between them and two callers cannot both create a pool.
                    synchronized (PoolState.class) {
                        if (!isAlive(threadPool)) {
                            threadPool = createThreadPool();
                        }
                        future = threadPool.submit(runnable);
                    }
                    if (DEBUG) {
                        LogUtils.logDebug("PoolState", "Execute process, FUTURES : " + futures);
                    }
                    if (!futures.containsValue(future)) {
                        synchronized (this) {
                            // Key example: tag splash with a runnable whose hashCode is 1234 gives
                            // splash1234, which a later Cancel with tag splash matches. Submitting
                            // the same runnable under the same tag replaces the earlier entry.
                            futures.put(params.getTag() + runnable.hashCode(), future);
                        }
                    }
                }
            }
        }
    }, Cancel {
        @Override
        public void process(PoolParameters params) {
            if (DEBUG) {
                LogUtils.logDebug("PoolState",
                        "Cancel process, parameters : " + params + "\nmThreadPool : " + threadPool);
            }
            // Nothing is cancelled while the pool is not alive.
            if (isAlive(threadPool) && !TextUtils.isEmpty(params.getTag())) {
                synchronized (this) {
                    cancelFutures(params, futures.entrySet());
                }
            }
        }
    }, Shutdown {
        @Override
        public void process(PoolParameters params) {
            if (DEBUG) {
                LogUtils.logDebug("PoolState",
                        "Shutdown process, parameters : " + params + "\nmThreadPool : " + threadPool);
            }
            // shutdownNow interrupts running workers and drops the tasks still queued.
            if (isAlive(threadPool)) {
                synchronized (PoolState.class) {
                    threadPool.shutdownNow();
                }
            }
        }
    };
    private static final boolean DEBUG = LogUtils.isEnabled;

    abstract void process(PoolParameters params);

    private static ThreadFactory createThreadFactory(int priority) {
        return new MtbThreadFactory(priority);
    }

    static final Map<String, Future> futures = new ConcurrentHashMap<>();
    /**
     * Created eagerly when the enum loads. It is volatile so the unlocked isAlive checks in Cancel
     * and Shutdown see a pool that Execute has replaced.
     */
    static volatile ThreadPoolExecutor threadPool = createThreadPool();

    /**
     * Advances the iterator by exactly one entry per call, so the hasNext loop in cancelFutures
     * visits each entry once; matching entries are cancelled with interrupt and removed through
     * the iterator.
     */
    private static void cancelFuture(PoolParameters params, Iterator<Map.Entry<String, Future>> it) {
        if (params != null && it != null) {
            Map.Entry<String, Future> entry = it.next();
            if (StringUtils.isPrefix(entry.getKey(), params.getTag())) {
                Future future = entry.getValue();
                if (future != null) {
                    future.cancel(true);
                }
                it.remove();
            }
        }
    }

    private static void cancelFutures(PoolParameters params, Set<Map.Entry<String, Future>> entries) {
        if (params != null && entries != null && !entries.isEmpty()) {
            for (Iterator<Map.Entry<String, Future>> it = entries.iterator(); it.hasNext(); ) {
                cancelFuture(params, it);
            }
        }
    }

    /**
     * Alive means created and not shut down, terminating or terminated.
     */
    private static boolean isAlive(ThreadPoolExecutor execute) {
        return execute != null && !execute.isShutdown() && !execute.isTerminating() && !execute.isTerminated();
    }

    /**
     * The deque is unbounded, so the executor can always queue and never starts threads beyond the
     * 4 core ones. The 10-thread limit, the 1000 ms keep-alive for extra threads and
     * CallerRunsPolicy only matter when a task is rejected.
     */
    private static ThreadPoolExecutor createThreadPool() {
        return new ThreadPoolExecutor(
                /*核心线程数量*/
                4,
                /*最大允许创建的线程*/
                10,
                /*keep alive time时间值，保持空闲状态*/
                1000, TimeUnit.MILLISECONDS,
                /*采用双端阻塞队列*/
                new MtbTaskQueue(),
                /*线程生成工厂，线程优先级*/
                createThreadFactory(7),
                /*拒绝策略*/
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
    }
}
