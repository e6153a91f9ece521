/*
 * Detects main-thread stalls by installing itself as the main Looper's message-logging Printer. A
 * line starting with the dispatch prefix marks the start of a message, and any other line marks
 * its end. While a message runs, a task on the work handler samples CPU, memory and the main
 * thread's stack once per sampling interval. If the message ends, or runs past the maximum
 * sampling time, and took longer than the block threshold, the samples from its time window are
 * joined into one string and dispatched.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import com.renvozo.library.optimus.sampler.CachedSampler;
import com.renvozo.library.optimus.sampler.CpuSampler;
import com.renvozo.library.optimus.sampler.MemCacheSampler;
import com.renvozo.library.optimus.sampler.MemorySampler;
import com.renvozo.library.optimus.sampler.Sampler;
import com.renvozo.library.optimus.sampler.StackSampler;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.ToStringConverter;
import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.config.rules.PerformanceConfig;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 性能监控
 */
public class PerformanceMonitor extends BaseMonitor<String, PerformanceConfig> implements Printer {
    /**
     * 抽样检测任务类
     */
    private class SamplingTask implements Runnable {
        @Override
        public void run() {
            // Runs on the work handler's thread, so samples are taken while the main thread is
            // still inside the message. endDispatch is consulted only once over time; it returns
            // false if println already ended this dispatch, and the reschedule then stops because
            // inDispatch is cleared.
            sampleAll();
            // 判断是否超过采样时长
            if (isOverTime() && endDispatch()) {
                Logger.debug(TAG, "over sampler time");
                stopSampling();
                reportBlock();
            } else {
                scheduleSampling();
            }
        }
    }

    private static final String TAG = "PerformanceMonitor";
    private PerformanceConfig strategy = new PerformanceConfig();
    private Handler workHandler;
    private SamplingTask samplerTask;
    private boolean started = false;
    private volatile boolean inDispatch = false;
    private volatile long dispatchStartTime = 0;

    private final List<CachedSampler> samplers = new ArrayList<>();
    private Converter collector = new ToStringConverter<>();
    private boolean initialized = false;

    /**
     * Each sampler's entries between the two times are appended one per line, and the sampler is
     * then cleared so the next report starts fresh. A sampler that returns null is left uncleared.
     */
    private String collectSamples(long startTime, long endTime) {
        StringBuilder stringBuilder = new StringBuilder();
        for (CachedSampler sampler : samplers) {
            List<Element> list = sampler.getSamples(startTime, endTime);
            if (list != null) {
                for (Element sample : list) {
                    if (sample != null) {
                        Object value = sample.toValue();
                        if (value != null) {
                            stringBuilder.append(value.toString()).append("\r\n");
                        }
                    }
                }
                sampler.clear();
            }
        }
        return stringBuilder.toString();
    }

    private boolean isBlocked(long time) {
        // The comparison is strictly greater. With a start at 1,000 ms and a check at 1,350 ms,
        // the cost of 350 counts as blocked for a threshold of 300 but not for 350.
        long taskCost = time - dispatchStartTime;
        if (taskCost > strategy.getBlockThreshold()) {
            Log.d("PerformanceMonitor", "isBlock cost:" + taskCost);
            return true;
        } else {
            return false;
        }
    }

    private void initSamplers(Handler workHandler, Application application) {
        // The flag keeps a later start from adding a second set of the three samplers.
        if (!initialized) {
            MemCacheSampler cpuSampler = new MemCacheSampler(new CpuSampler());
            samplers.add(cpuSampler);
            MemCacheSampler memSampler = new MemCacheSampler(new MemorySampler(application));
            samplers.add(memSampler);
            Thread mainThread = Looper.getMainLooper().getThread();
            MemCacheSampler stackSampler = new MemCacheSampler(new StackSampler(mainThread));
            samplers.add(stackSampler);
            samplerTask = new SamplingTask();
            initialized = true;
        }
    }

    private void reportBlock() {
        long currentTime = System.currentTimeMillis();
        // 判断是否卡顿
        if (isBlocked(currentTime)) {
            String sampleString = collectSamples(dispatchStartTime, currentTime);
            Logger.debug(TAG, sampleString);
            dispatchStart(sampleString);
        }
    }

    private void stopSampling() {
        // 取消轮询
        workHandler.removeCallbacks(samplerTask);
    }

    private void startSampling() {
        scheduleSampling();
    }

    private void scheduleSampling() {
        // Reschedules only while a message is in dispatch; removing first keeps at most one
        // pending task.
        if (inDispatch) {
            workHandler.removeCallbacks(samplerTask);
            workHandler.postDelayed(samplerTask, strategy.getSamplingInterval());
        }
    }

    private boolean isOverTime() {
        return System.currentTimeMillis() - dispatchStartTime >= strategy.getMaxSamplingTime();
    }

    private void startMonitoring() {
        if (!isStarted()) {
            // The Looper holds one printer, so this replaces any existing one, and stop later sets
            // it back to null.
            Looper.getMainLooper().setMessageLogging(PerformanceMonitor.this);
            started = true;
        } else {
            Logger.debug(TAG, "monitor was started");
        }
    }

    private boolean isStarted() {
        return started;
    }

    /**
     * Synchronized so that the main thread's println and the sampling task cannot both see true
     * and report the same dispatch twice.
     */
    private synchronized boolean endDispatch() {
        boolean wasInDispatch = inDispatch;
        inDispatch = false;
        return wasInDispatch;
    }

    private void sampleAll() {
        for (Sampler sampler : samplers) {
            sampler.sample();
        }
    }

    @Override
    public void start(PerformanceConfig config, Handler workHandler, Application application) {
        if (config == null) {
            Logger.debug(TAG, "monitorStrategy is null, use default strategy");
        } else {
            strategy = config;
        }
        // Without a handler nothing is sampled or installed, though the config chosen above is
        // still kept.
        if (workHandler == null) {
            Logger.debug(TAG, "work thread handler must not null");
        } else {
            this.workHandler = workHandler;
            initSamplers(workHandler, application);
            startMonitoring();
        }
    }

    @Override
    public void stop() {
        if (isStarted()) {
            stopSampling();
            Looper.getMainLooper().setMessageLogging(null);
            started = false;
        } else {
            Logger.debug(TAG, "destroy when stopped!");
        }
    }

    @Override
    public Converter createCollector() {
        return collector;
    }

    @Override
    public String getName() {
        return "[卡顿]";
    }

    @Override
    public void println(String content) {
        if (content != null && content.startsWith(">>>>> Dispatching to")) {
            inDispatch = true;
            dispatchStartTime = System.currentTimeMillis();
            startSampling(); // 消息开始处理
        } else {
            // Called on the main thread. Every non-prefix line ends the dispatch, and a report
            // happens only if the sampling task has not already ended it.
            boolean wasInDispatch = endDispatch();
            stopSampling(); // 消息处理结束
            if (wasInDispatch) {
                reportBlock();
            }
        }
    }
}
