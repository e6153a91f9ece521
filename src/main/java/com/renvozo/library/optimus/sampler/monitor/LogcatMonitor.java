/*
 * Streams the device log into the monitor pipeline. A single background thread runs logcat with
 * time-stamped output and reads it line by line. Each line the tag filter accepts, or every line
 * when no filter is set, goes to dispatchStart. start stores the filter and launches the thread;
 * stop clears the shared running flag and interrupts it.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.ToStringConverter;
import com.renvozo.library.optimus.sampler.config.rules.TagFilterConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * logcat监控
 */
public class LogcatMonitor extends BaseMonitor<String, TagFilterConfig> {

    private static final String TAG = LogcatMonitor.class.getName();

    private TagFilterConfig config;
    /**
     * Volatile because it is written by the start and stop callers and read by the reader thread
     * on every loop turn.
     */
    private volatile boolean running = false;

    private ToStringConverter<String> collector = new ToStringConverter<>();

    private Thread logcatThread = new Thread(new Runnable() { // 后台线程，读取logcat

        @Override
        public void run() {
            Process p = null;
            BufferedReader br = null;
            try {
                p = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
                br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                while (running) {
                    String line;
                    // running is checked before each readLine, so after stop the thread leaves
                    // once the current read returns; a null line means the logcat stream has
                    // ended.
                    while (running && (line = br.readLine()) != null) {
                        if (config == null || config.matchesTag(line)) { // 满足规则才发送出去
                            dispatchStart(line);
                        }
                    }
                    // Either running was cleared or the logcat stream has ended.
                    break;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (p != null) {
                    p.destroy();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }, "Optimus-LogcatMonitor");

    @Override
    public void start(TagFilterConfig config, Handler workHandler, Application application) {
        this.config = config;
        startLogcat();
    }

    @Override
    public void stop() {
        stopLogcat();
    }

    @Override
    protected Converter<String> createCollector() {
        return collector;
    }

    @Override
    public String getName() {
        return TAG;
    }

    // 开始log收集
    public void startLogcat() {
        // A Thread can be started only once, so only the NEW state starts it; any later call,
        // including one after stop, does nothing.
        if (logcatThread.getState() == Thread.State.NEW) {
            running = true;
            logcatThread.start();
        }
    }

    // 停止log收集
    public void stopLogcat() {
        try {
            running = false;
            if (logcatThread.isAlive()) {
                logcatThread.interrupt();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
