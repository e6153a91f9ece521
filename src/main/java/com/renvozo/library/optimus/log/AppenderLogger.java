/*
 * Adapts a LogAppender to the LogSink interface so the logging front end can write through it. The
 * create method loads the appender's libraries once and then builds the instance. The open method
 * starts output into a directory with a file-name prefix, and the level, disk-size, security and
 * console setters pass straight through. Static helpers locate a dated log file by building its
 * name from a prefix and a date.
 */
package com.renvozo.library.optimus.log;

import android.content.Context;

import com.renvozo.library.optimus.log.base.LogSink;
import com.renvozo.library.optimus.log.core.LogAppender;
import com.renvozo.library.optimus.log.core.LogMode;
import com.renvozo.library.optimus.log.core.SecurityLevel;

import java.io.File;
import java.util.Calendar;

/**
 * LogAppender包装
 */
public class AppenderLogger implements LogSink {
    /**
     * Every instance method forwards to this appender, which is set once in the constructor.
     */
    private LogAppender appender;

    public AppenderLogger() {
        appender = new LogAppender();
    }

    public static AppenderLogger create(Context context) {
        // Libraries are loaded before the constructor builds its LogAppender.
        LogAppender.loadLibrariesOnce(context);
        return new AppenderLogger();
    }

    public static File findLogFile(String logParentDir, String logname, int year, int month, int day) {
        String path = logParentDir + "/" + logname;
        // Month and day are zero-padded, so prefix app with year Y, month 3 and day 5 gives the
        // path app_Y0305.mtlog under the directory.
        String date = String.format("_%d%02d%02d.mtlog", year, month, day);
        path += date;
        File file1 = new File(path);
        // Returns null instead of a File when nothing exists at the built path.
        if (!file1.exists()) {
            return null;
        }
        return file1;
    }

    public static void setDebugLogLevel(int level) {
        LogAppender.setDebugLogLevel(level);
    }

    /**
     * @param logDir  日志目录
     * @param logname 日志前缀
     * @return 日志文件
     */
    public static File findTodayLogFile(String logDir, String logname) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that findLogFile
        // formats.
        return findLogFile(logDir, logname, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void close() {
        appender.appenderClose();
    }

    @Override
    public void setLevel(int level) {
        appender.setLogLevel(level);
    }

    public void open(int async, String logDir, String pre) {
        // The mode is always LogMode.ASYNC, and the int argument is passed beside it unchanged.
        appender.open(LogMode.ASYNC, async, logDir, pre);
    }

    public void setMaxDiskSize(long maxSize) {
        appender.setMaxDiskSize(maxSize);
    }

    public void setSecurityLevel(SecurityLevel level) {
        // The appender receives the enum's ordinal, so reordering the SecurityLevel constants
        // changes the value it gets.
        appender.setSecurityLevel(level.ordinal());
    }

    @Override
    public void debug(String tag, String msg) {
        appender.logD(tag, msg);
    }

    public void flush(boolean sync) {
        appender.flush(sync);
    }

    @Override
    public void warn(String tag, String msg) {
        appender.logW(tag, msg);
    }

    public void setConsoleLogOpen(boolean isOpen) {
        appender.setConsoleLogOpen(isOpen);
    }

    @Override
    public void error(String tag, String msg) {
        appender.logE(tag, msg);
    }

}
