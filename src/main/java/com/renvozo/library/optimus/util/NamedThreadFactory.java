/*
 * Creates non-daemon, normal-priority threads in a fixed group, named from the prefix, a number
 * from a counter shared by all factories, "-thread-" and a per-factory counter.
 */
package com.renvozo.library.optimus.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带名称前缀的线程工厂
 */
public class NamedThreadFactory implements ThreadFactory{

    /**
     * Static and bumped on every newThread call, not once per factory, so one factory's names run
     * prefix1-thread-1, prefix2-thread-2 and so on.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private String namePrefix;

    public NamedThreadFactory(@NonNull String prefix) {
        SecurityManager securityManager = System.getSecurityManager();
        // The group is fixed at construction: the security manager's group if one is installed,
        // else the constructing thread's group.
        group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuffer namebuffer = new StringBuffer();
        namebuffer.append(namePrefix).append(String.valueOf(POOL_NUMBER.getAndIncrement()))
                .append("-thread-").append(String.valueOf(threadNumber.getAndIncrement()));
        // A stack size of 0 lets the platform choose its default.
        Thread thread = new Thread(group, runnable, namebuffer.toString(), 0);
        // A new thread inherits daemon status and priority from the thread creating it, so both
        // are reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

}
