/*
 * Supplies one shared background thread pool, built on first use through a nested holder class
 * whose static fields initialise when getExecutor first touches it. Threads are numbered by name
 * and lower their own priority before running work.
 */
package com.renvozo.makeupcore.util;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {

    public static Executor getExecutor() {
        return PoolHolder.executor;
    }

    public static void execute(Runnable command) {
        getExecutor().execute(command);
    }

    private static final class PoolHolder {
        private static final int cpuCount = Runtime.getRuntime().availableProcessors();
        /**
         * 8 cores give 7 core threads and 17 maximum; one or two cores still get 2 core threads.
         */
        private static final int corePoolSize = Math.max(2, cpuCount - 1);
        private static final int maxPoolSize = 2 * cpuCount + 1;
        /**
         * With this unbounded queue the pool does not grow past corePoolSize, and extra tasks wait
         * here.
         */
        private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        private static final ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "Makeup-ExecutorUtil #" + threadNumber.getAndIncrement()) {
                    @Override
                    public void run() {
                        // Set inside run so it applies to the worker thread and not to the thread
                        // that created it.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        };
        private static Executor executor=new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30,
                TimeUnit.SECONDS, workQueue, threadFactory
        );
    }
}
