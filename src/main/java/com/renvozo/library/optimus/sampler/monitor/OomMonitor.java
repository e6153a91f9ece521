/*
 * Listens for uncaught exceptions through the shared CrashHandler. When the config is enabled and
 * an OutOfMemoryError appears in the cause chain, it writes a heap dump on the work handler's
 * thread and dispatches the file path. start must run first, since it supplies the config and the
 * handler. Every exception reaching uncaughtException is dispatched once as a throwable, whether
 * or not it is an OOM.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;

import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.throwable.StackTraceConverter;
import com.renvozo.library.optimus.sampler.core.CrashHandler;
import com.renvozo.library.optimus.sampler.config.rules.OomConfig;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.File;
import java.io.IOException;

public class OomMonitor extends BaseMonitor<Throwable, OomConfig> implements Thread.UncaughtExceptionHandler {

    private static final String TAG = OomMonitor.class.getName();
    private OomConfig config;
    private Handler handler;

    @Override
    public void start(OomConfig config, Handler workHandler, Application application) {
        this.config = config;
        this.handler = workHandler;
        CrashHandler.getInstance().addHandler(this);
    }

    @Override
    public void stop() {
        CrashHandler.getInstance().removeHandler(this);
    }

    @Override
    public Converter<Throwable> createCollector() {
        return new StackTraceConverter();
    }

    @Override
    public String getName() {
        return "[闪退]";
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        if (config != null && config.isEnabled()) {
            if (isOutOfMemory(e)) {
                // 如果是OOM异常
                final String dumpDir = config.getDumpDir();
                final String fileName = config.getDumpFileName();
                // With no dump directory the throwable is dispatched here and the method returns
                // early, so the dispatch at the end is not reached as well.
                if (TextUtils.isEmpty(dumpDir)) {
                    Logger.error(TAG, "OOMDumpDir is null.");
                    dispatchStart(e);
                    return;
                }

                try {
                    File dumpDirFile = new File(dumpDir);
                    if (!dumpDirFile.exists()) {
                        // mkdir creates only the last path segment, so the parent of dumpDir must
                        // already exist for the dump to be written.
                        dumpDirFile.mkdir();
                    }

                    // The dump is posted rather than run inline, so the throwable dispatch below
                    // happens without waiting for the hprof file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            File hprofFile = new File(dumpDir, fileName);
                            try {
                                String path = hprofFile.getAbsolutePath();
                                Debug.dumpHprofData(path);
                                dispatchStartMessage(path);

                                Logger.debug(TAG, "hprofFilePath: " + path);
                            } catch (IOException e2) {
                                Logger.error(TAG, "fail to dump hprof Data to file.");
                            }
                        }
                    });
                } catch (Exception e2) {
                    Logger.error(TAG, e2.getMessage());
                }
            }
        }
        dispatchStart(e);
    }

    private static boolean isOutOfMemory(Throwable t) {
        // Compares the exact class name and recurses through getCause. An OOM wrapped in other
        // exceptions is found this way, but a subclass of OutOfMemoryError is not.
        return "java.lang.OutOfMemoryError".equals(t.getClass().getName()) || (t.getCause() != null && isOutOfMemory(t.getCause()));
    }

}
