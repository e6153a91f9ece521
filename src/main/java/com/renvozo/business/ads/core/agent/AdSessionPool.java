package com.renvozo.business.ads.core.agent;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 广告会话池
 * 广告会话池重用机制
 */
public class AdSessionPool {
    /**
     * 是否调试 类似BuildConfig.DEBUG
     */
    public static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 加载线程池
     */
    private static final ExecutorService loadExecutor = Executors.newFixedThreadPool(10, new NamedThreadFactory("load"));
    /**
     * 缓存Future
     */
    private static final SparseArray<Future<?>> loadFutures = new SparseArray<>();
    /**
     * Prefetch has its own 4-thread pool, so prefetches never occupy the 10 load threads.
     */
    private static final ExecutorService prefetchExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory("prefetch"));
    private static final SparseArray<Future<?>> prefetchFutures = new SparseArray<>();

    /**
     * 加载广告
     * @param positionId 广告位id
     * @param loadSession
     */
    public static void runLoad(int positionId, AdLoadSession loadSession) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runLoad  position: " + positionId);
        }
        // The newest load per position wins. The previous Future is forgotten and interrupted
        // through cancel(true), and it only stops early if the session reacts to interruption.
        Future<?> f = loadFutures.get(positionId);
        if (f != null) {
            // 取消该广告位上一次的加载
            loadFutures.delete(positionId);
            f.cancel(true);
            if (DEBUG) {
                LogUtils.d("AdSessionPool", "runLoad  position: " + positionId + " delete =" + f);
            }
        }
        //提交本次要执行的
        f = loadExecutor.submit(loadSession);
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runLoad  position: " + positionId + " put f=" + f);
        }
        loadFutures.put(positionId, f);
    }

    /**
     * 是否加载完成
     * @param positionId 广告位id
     * @return
     */
    public static boolean isLoadDone(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "hasDone  position: [" + positionId + "]");
        }
        Future<?> f = loadFutures.get(positionId);
        // A position with no recorded load counts as done. So does a cancelled one, because a
        // cancelled Future reports isDone true.
        return f == null || f.isDone();
    }

    /**
     * 预加载广告
     * @param positionId 广告位id
     * @param loadSession 广告数据加载会话
     */
    public static void runPrefetch(int positionId, AdLoadSession loadSession) {
        if (DEBUG) {
            LogUtils.d("AdSessionPool", "runPrefetch  position: " + positionId);
        }
        Future<?> f = prefetchFutures.get(positionId);
        // Unlike runLoad, a prefetch still running for the position is kept, and the new session
        // is dropped without running.
        if (f == null || f.isDone() || f.isCancelled()) {
            f = prefetchExecutor.submit(loadSession);
            prefetchFutures.put(positionId, f);
            if (DEBUG) {
                LogUtils.d("AdSessionPool", "runPrefetch  position: " + positionId + " put f=" + f);
            }
        }
    }

    /**
     * Tasks go through submit(), which captures their exceptions in the Future. So this handler
     * sees only throwables that escape the thread outside a task.
     */
    private static class LoadSessionExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Method invoked when the given thread terminates due to the
         * given uncaught exception.
         * @param t The thread.
         * @param e The exception.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (DEBUG) {
                LogUtils.e("AdSessionPool", "LoadSessionExceptionHandler uncaughtException : \nthread : " + t + "\ne : " + e);
            }
            // Nothing is reported to logException when either argument is null.
            if (t == null || e == null) {
                return;
            }
            if (DEBUG) {
                LogUtils.d("AdSessionPool", "This is:" + t.getName() + ", Message:" + e.getMessage());
            }
            LogUtils.logException(e);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String threadName;

        NamedThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        /**
         * Constructs a new {@code Thread}.  Implementations may also initialize
         * priority, name, daemon status, {@code ThreadGroup}, etc.
         * @param runnable a runnable to be executed by new thread instance
         * @return constructed thread, or {@code null} if the request to create a
         * thread is rejected
         */
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread t = new Thread(runnable);
            // The thread id makes names unique, e.g. "mtb-thread-42-load".
            t.setName("mtb-thread-" + t.getId() + "-" + threadName);
            t.setUncaughtExceptionHandler(new LoadSessionExceptionHandler());
            return t;
        }
    }
}
