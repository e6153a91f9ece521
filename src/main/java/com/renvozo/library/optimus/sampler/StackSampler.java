/*
 * Captures the current call stack of one target thread. The thread is held weakly so the sampler
 * does not keep a finished thread alive, and sample returns null once the thread has been
 * collected.
 */
package com.renvozo.library.optimus.sampler;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.element.ThreadInfo;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 采集指定线程调用栈的采样器
 */

public class StackSampler implements Sampler {
    private WeakReference<Thread> threadRef;

    public StackSampler(Thread targetThread) {
        threadRef = new WeakReference<>(targetThread);
    }

    @Override
    public Element sample() {
        Logger.debug("StackSampler", "sample");
        Thread targetThread = threadRef == null ? null : threadRef.get();
        if (targetThread == null) {
            Logger.error("StackSampler", "thread is null");
            return null;
        }
        // getStackTrace returns an empty array for a thread that has terminated or has not yet
        // started.
        return new ThreadInfo(targetThread.getStackTrace());
    }

    @Override
    public String getName() {
        return "StackSampler";
    }
}
