/*
 * Watches /data/anr/ for trace files closed after writing and turns them into at most one ANR
 * report per burst. The observer callback passes trace paths to onTraceFile. That method lets only
 * one dump run at a time, reads the file's timestamp to drop traces within 10 s of the last
 * handled one, and then waits up to 10 s for ActivityManager to list this process as not
 * responding. The report carries stacks parsed from the trace file for this process when found,
 * otherwise the in-process stacks from AnrUtil, and is sent with dispatchStart. The strategy
 * argument of start is not used.
 */
package com.renvozo.library.optimus.sampler.monitor.anr.fileobserver;

import android.app.Application;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;

import com.renvozo.library.optimus.sampler.element.AnrInfo;
import com.renvozo.library.optimus.sampler.element.ThreadInfo;
import com.renvozo.library.optimus.sampler.config.rules.MonitorStrategy;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.anr.ElementStringConverter;
import com.renvozo.library.optimus.sampler.monitor.anr.AnrMonitor;
import com.renvozo.library.optimus.sampler.monitor.anr.AnrUtil;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.TraceParser;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过监听 /data/anr/ 目录下 trace 文件的写入感知ANR
 */

public class FileObserverAnrMonitor extends AnrMonitor<AnrInfo> {

    /**
     * anr 采样任务控制标记
     */
    private AtomicInteger dumping = new AtomicInteger(0);

    /**
     * Held weakly; when the referent is gone, onTraceFile stops before querying ActivityManager.
     */
    private WeakReference<Context> contextRef;

    /**
     * Non-null exactly while watching; startMonitor and stopMonitor use it as the started flag.
     */
    private FileObserver observer;

    /**
     * 上一次dump的时间
     */
    private long lastDumpTime = -1L;

    /**
     * The same instance is returned from every createCollector call.
     */
    private ElementStringConverter recorder = new ElementStringConverter();


    /**
     * Fully parses the trace file and keeps the section for the given process name; returns null
     * when the parse yields nothing or no threads, so the caller keeps its own stacks.
     */
    private static Map<String, ThreadInfo> readThreadStacks(String watchAnrFileName, String source) {
        Logger.error("AnrFileObserverMonitorImpl", "#-------- dumpAnrErrorInfo detail begin --------#");

        AnrInfo errorInfo = TraceParser.parse(source, watchAnrFileName, true);
        if (errorInfo == null || null == errorInfo.getThreadTraces() || errorInfo.getThreadTraces().size() <= 0) {
            Logger.error("AnrFileObserverMonitorImpl", "not found trace dump for" + source);
            return null;
        }
        Logger.error("AnrFileObserverMonitorImpl", "#-------- dumpAnrErrorInfo detail end --------#");
        return errorInfo.getThreadTraces();

    }


    private synchronized void startMonitor() {
        if (isStarted()) {
            Logger.debug("AnrFileObserverMonitorImpl", "start when started!");
            return;
        }
        Logger.debug("AnrFileObserverMonitorImpl", "start monitor!");
        // CLOSE_WRITE fires when a writer closes the file, so a trace is complete before it is
        // parsed; events arrive on the observer's own thread, not the main thread.
        observer = new FileObserver("/data/anr/", FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                Logger.debug("AnrFileObserverMonitorImpl", "event:" + event + "anr file " + path);
                if (path == null) {
                    Logger.debug("AnrFileObserverMonitorImpl", "anr changed file path null");
                    return;
                } else if (!path.contains("trace")) {
                    Logger.debug("AnrFileObserverMonitorImpl", "not anr file ");
                    return;
                }
                String anrPath = "/data/anr/" + path;
                Logger.debug("AnrFileObserverMonitorImpl", "anr file " + anrPath);
                onTraceFile(anrPath);
            }
        };
        try {
            observer.startWatching();
            Logger.debug("AnrFileObserverMonitorImpl", "start anr monitor!");
        } catch (Throwable e) {
            // Clearing the observer on failure keeps isStarted false, so a later start can try
            // again.
            observer = null;
            Logger.error("AnrFileObserverMonitorImpl", "start anr monitor failed!");
            Logger.logException("AnrFileObserverMonitorImpl", e);
        }
    }

    private boolean isStarted() {
        return observer != null;
    }

    private synchronized void stopMonitor() {
        if (!isStarted()) {
            Logger.debug("AnrFileObserverMonitorImpl", "destroy when stopped!");
            return;
        }
        try {
            Logger.debug("AnrFileObserverMonitorImpl", "close anr monitor!");
            observer.stopWatching();
            observer = null;
        } catch (Throwable e) {
            Logger.error("AnrFileObserverMonitorImpl", "destroy anr monitor failed!");
            Logger.logException("AnrFileObserverMonitorImpl", e);
        }
    }


    @Override
    public void start(MonitorStrategy strategy, Handler controller, Application context) {
        // The strategy and controller are ignored; only the context is kept.
        contextRef = new WeakReference<Context>(context);
        startMonitor();
    }

    @Override
    public void stop() {
        stopMonitor();
    }

    /**
     * 收到 trace 文件变化后采集一次 ANR 信息
     */
    public final void onTraceFile(final String logPath) {
        // Events that arrive while a dump is running return here, for example several files
        // written for one ANR.
        synchronized (this) {
            if (dumping.get() != 0) {
                Logger.debug("AnrFileObserverMonitorImpl", "trace started return ");
                return;
            } else {
                dumping.set(1);
            }
        }
        try {
            Logger.error("AnrFileObserverMonitorImpl", "#-------- dumpAnrErrorInfo begin --------# callback thread name:" + Thread.currentThread().getName());
            long dumpTime = -1;
            Logger.debug("AnrFileObserverMonitorImpl", "read trace first dump for create time!");
            // 第一次轻便解析是为了获取ANR 发生的时间
            AnrInfo anrInfo = TraceParser.parse(logPath, false);
            if (anrInfo != null) {
                dumpTime = anrInfo.getCrashTime();
            }
            // With no parsable time the current clock is used, which still throttles back-to-back
            // files.
            if (dumpTime == -1) {
                Logger.error("AnrFileObserverMonitorImpl", "trace dump fail could not get time!");
                dumpTime = System.currentTimeMillis();
            }

            // If the last handled trace was stamped 100000, one stamped 105000 differs by 5000,
            // under 10000, and is dropped, while one stamped 111000 is handled; Math.abs also
            // drops traces stamped up to 10 s earlier.
            if (Math.abs(dumpTime - lastDumpTime) < 10000L) {
                Logger.error("AnrFileObserverMonitorImpl", "should not process ANR too Fre in 10000");
                return;
            }
            // Recorded before the context and error-state checks, so a trace that fails them still
            // blocks others within 10 s.
            lastDumpTime = dumpTime;


            Context context = (contextRef == null) ? null : contextRef.get();
            if (context == null) {
                return;
            }

            // Blocks this callback thread for up to 10 s of 500 ms polls; trace events arriving
            // meanwhile hit the dumping guard.
            AnrInfo dumpInfo = AnrUtil.waitForAnr(context, 10000L);
            if (dumpInfo == null) {
                Logger.debug("AnrFileObserverMonitorImpl", "tryWatchingAnrInfo is null");
                return;
            } else {
                //尝试采集
                Map<String, ThreadInfo> monitorEntry = readThreadStacks(logPath, dumpInfo.getProcessName());
                if (monitorEntry != null && !monitorEntry.isEmpty()) {
                    dumpInfo.setThreadTraces(monitorEntry);
                }
                dispatchStart(dumpInfo);
            }
            Logger.error("AnrFileObserverMonitorImpl", "#-------- dumpAnrErrorInfo end --------#");
        } catch (Throwable e) {
            Logger.logException("AnrFileObserverMonitorImpl", e);
        } finally {
            dumping.set(0);
        }
    }

    @Override
    protected Converter createCollector() {
        return recorder;
    }

    @Override
    public String getName() {
        return "[ANR]";
    }
}
