/*
 * Manages the appender log that stores init-exception text for later upload, using the process
 * name as its directory and a fixed file prefix. The constructor opens the logger once, with the
 * configured disk cap and security level. writeLogToFile adds entries and flushToFile forces
 * buffered text to disk before an upload. The file methods look up, test and delete the log file
 * by directory and prefix.
 */
package com.renvozo.library.optimus.report.service;

import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.File;

public class MLogController {
    
    private com.renvozo.library.optimus.log.AppenderLogger mLog;
    private String logDirectory;

    public MLogController(OptimusConfig optimusConfig) {
        logDirectory = optimusConfig.getProcessName();
        initMLog(optimusConfig);
    }

    private void initMLog(OptimusConfig optimusConfig) {
        Logger.debug("MLogController", "initMLog");
        if (mLog != null) {
            Logger.debug("MLogController", "initMLog was inited, return");
            return;
        }
        if (optimusConfig == null) {
            Logger.debug("MLogController", "initMLog param error! config is null");
            return;
        }
        mLog = AppenderLogger.create(optimusConfig.getApplication());
        float storageSize = optimusConfig.getStorageSize();
        if (storageSize > 0) {
            // The configured size is in megabytes; for example 2.5 becomes 2621440 bytes. A zero
            // or negative size leaves the logger's own limit in place.
            storageSize = storageSize * 1024 * 1024;
            Logger.debug("MLogController", "storageSize:" + storageSize);
            mLog.setMaxDiskSize((long) storageSize);
        }
        // This local shadows the field but holds the same value, read through the getter.
        String logDirectory = getLogDirectory();
        mLog.open(0, logDirectory, "AppInitException");
        mLog.setSecurityLevel(optimusConfig.getSecurityLevel());
    }

    public void flushToFile() {
        if (mLog == null) {
            Logger.error("MLogController", "flushToFile error! mLog is null");
            return;
        }
        mLog.flush(true);
    }

    public void writeLogToFile(String LOG_TAG, String logString) {
        if (mLog == null) {
            Logger.error("MLogController", "writeLogToFile error m log is null");
            return;
        }
        mLog.error(LOG_TAG, logString);
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public boolean hasLogFile() {
        File file = getLogFile();
        // An empty file counts as no log, so shouldReportPreviousException does not resend a
        // zero-length file.
        return file != null && file.exists() && file.length() > 0;
    }

    public File getLogFile() {
        // Looked up by the same directory and prefix used in open, so it finds the file this
        // logger writes.
        return AppenderLogger.findTodayLogFile(logDirectory, "AppInitException");
    }

    public void deleteLogFile() {
        File todayFile = getLogFile();
        if (todayFile != null && todayFile.exists()) {
            try {
                // A failed delete is logged but not retried, so the file remains for the next
                // hasLogFile check.
                boolean isDeleted = todayFile.delete();
                OptimusLog.debug("MLogController", "reportSuccessAsync isDeleted: " + isDeleted);
            } catch (Exception e) {
                OptimusLog.logException("MLogController", e);
            }
        }
    }
}
