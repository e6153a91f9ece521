/*
 * Makes the pool's worker threads. Each goes in the security manager's thread group, or the
 * creating thread's group when there is none, is made non-daemon and gets the priority passed in.
 */
package com.renvozo.business.ads.core.pool;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class MtbThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final int priority;

    MtbThreadFactory(int priority) {
        this.priority = priority;

        SecurityManager securityManager = System.getSecurityManager();
        group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Thread thread = new Thread(group, runnable);
        // Name example: thread id 17 gives mtb-thread-17-pool.
        thread.setName("mtb-thread-" + thread.getId() + "-pool");
        // A new Thread inherits daemon status from the thread creating it, so it is reset here to
        // keep workers non-daemon.
        if (thread.isDaemon()) thread.setDaemon(false);
        thread.setPriority(priority);
        return thread;
    }
}
