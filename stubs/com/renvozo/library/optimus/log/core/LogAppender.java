// Stand-in for the native log appender (the app's JNI library behind com.renvozo.library.optimus.log.core,
// not available here). It writes plain text lines, one file per day named <prefix>_yyyyMMdd.mtlog in the
// directory it is opened on, keeps that directory under the disk limit by deleting the oldest logs, and
// echoes to logcat when the console log is open. There is no encryption: the security level is only kept.
package com.renvozo.library.optimus.log.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class LogAppender {
    private static final int LEVEL_DEBUG = 0;
    private static final int LEVEL_WARN = 1;
    private static final int LEVEL_ERROR = 2;
    private static volatile int debugLogLevel = 0;

    private File dir;
    private String prefix;
    private String day;
    private Writer writer;
    private LogMode mode = LogMode.ASYNC;
    private int logLevel = LEVEL_DEBUG;
    private long maxDiskSize = 0;
    private int securityLevel = 0;
    private boolean consoleLogOpen = false;

    /** There is no native library to load. */
    public static void loadLibrariesOnce(Context context) {
    }

    /** Level of the appender's own diagnostics in logcat. */
    public static void setDebugLogLevel(int level) {
        debugLogLevel = level;
    }

    public synchronized void open(LogMode mode, int async, String logDir, String prefix) {
        this.mode = mode;
        this.dir = new File(logDir);
        this.prefix = prefix;
        if (!dir.exists() && !dir.mkdirs() && debugLogLevel <= LEVEL_ERROR) {
            Log.e("LogAppender", "can't create " + logDir);
        }
        trimDisk();
    }

    public synchronized void appenderClose() {
        closeWriter();
        dir = null;
    }

    public synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    public synchronized void setMaxDiskSize(long maxSize) {
        maxDiskSize = maxSize;
        trimDisk();
    }

    public synchronized void setSecurityLevel(int level) {
        securityLevel = level;
    }

    public synchronized void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public void logD(String tag, String msg) {
        write(LEVEL_DEBUG, "D", tag, msg);
    }

    public void logW(String tag, String msg) {
        write(LEVEL_WARN, "W", tag, msg);
    }

    public void logE(String tag, String msg) {
        write(LEVEL_ERROR, "E", tag, msg);
    }

    public synchronized void flush(boolean sync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.e("LogAppender", "flush", e);
            }
        }
    }

    private synchronized void write(int level, String levelName, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        if (consoleLogOpen) {
            Log.println(level == LEVEL_ERROR ? Log.ERROR : level == LEVEL_WARN ? Log.WARN : Log.DEBUG, tag, msg);
        }
        if (dir == null) {
            return;
        }
        Date now = new Date();
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (writer == null || !today.equals(day)) {
                closeWriter();
                day = today;
                writer = new FileWriter(new File(dir, prefix + "_" + today + ".mtlog"), true);
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + levelName + "/" + tag + ": " + msg + "\n");
            if (mode == LogMode.SYNC) {
                writer.flush();
            }
        } catch (IOException e) {
            Log.e("LogAppender", "write", e);
        }
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    /** Deletes the oldest log files while the directory holds more than the disk limit. */
    private void trimDisk() {
        if (dir == null || maxDiskSize <= 0) {
            return;
        }
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".mtlog"));
        if (logs == null) {
            return;
        }
        Arrays.sort(logs, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File log : logs) {
            total += log.length();
        }
        for (int i = 0; i < logs.length - 1 && total > maxDiskSize; i++) {
            total -= logs[i].length();
            logs[i].delete();
        }
    }
}
