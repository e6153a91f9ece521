/*
 * Supplies the log-upload variant of the report uploader. collectFiles looks up the exception log
 * through AppenderLogger.findLogFile and puts it at the front of the report's files with a byte
 * limit. It also appends a heap-dump file whose path is kept in preferences. getLogFile repeats
 * the same lookup with the same arguments. onUploadComplete later deletes that log and the stored
 * heap dump, then clears the stored path.
 */
package com.renvozo.library.optimus.upload;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志上传处理器
 */
public class LogUploader extends ReportUploader {

    private final static String TAG = LogUploader.class.getName();

    @Override
    public File getLogFile(String logDir, int minLogNum, int lastLogNum, int logCount) {
        return AppenderLogger.findLogFile(logDir, "exception_file_name", minLogNum, lastLogNum, logCount);
    }

    @Override
    public List<ReportFile> collectFiles(Context context, List<ReportFile> fileList, String logDir, int minLogNum, int lastLogNum, int logCount) {
        List<ReportFile> resultList;
        // The caller's list is reused and changed in place when one is given; only a null list
        // gets a fresh one.
        if (fileList == null) {
            resultList=new ArrayList<>();
        } else {
            resultList = fileList;
        }
        // Same lookup and arguments as getLogFile; upload() calls both, and the file from
        // getLogFile is the one onUploadComplete deletes.
        File logFile = AppenderLogger.findLogFile(logDir, "exception_file_name", minLogNum, lastLogNum, logCount);
        if (logFile == null || !logFile.exists()) {
            Logger.error(TAG, logDir);
        } else {
            ReportFile logApmFile = new ReportFile("logApm", logFile);
            // The uploader limit is in MB, so 2.5 becomes 2.5 * 1024 * 1024 = 2621440 bytes;
            // upload() sets the field before calling collectFiles, so this reads the current run's
            // value.
            logApmFile.setSizeLimit((long) (getUploadLimitSize() * 1024 * 1024));
            // Putting the log at index 0 means the size trimming in onFilesPrepared, which keeps
            // files in list order, considers it before every other file.
            if (resultList.isEmpty()) {
                resultList.add(logApmFile);
            } else {
                try {
                    //放在第一个上传
                    resultList.add(0, logApmFile);
                } catch (Exception e) {
                    OptimusLog.logException(TAG, e);
                }
            }
        }
        String hprofPath = PreferenceHelper.getHprofFilePath(context);
        if (!TextUtils.isEmpty(hprofPath)) {
            ReportFile reportFile = new ReportFile("logApm", new File(hprofPath));
            // The heap dump gets the sticky flag but no size limit of its own.
            reportFile.setSticky(true);
            resultList.add(reportFile);
        }
        return resultList;
    }

    @Override
    public void onUploadComplete(@Nullable File logFile, Context context) {
        // UploadCallback.onFinish calls this after success and failure alike, so the files are
        // removed even when the upload failed.
        if (logFile != null && logFile.exists()) {
            boolean logCombineFileDeleted = logFile.delete();
            if (!logCombineFileDeleted) {
                Logger.error(TAG, "MLog File delete error.");
            }
        } else {
            Logger.error(TAG, "logFile do not exist.please check, path is " + (logFile != null ? logFile.getAbsolutePath() : "null"));
        }

        String hprofPath = PreferenceHelper.getHprofFilePath(context);
        if (!TextUtils.isEmpty(hprofPath)) {
            File logApmFile = new File(hprofPath);
            if (logApmFile.exists()) {
                logApmFile.delete();
            }
        }
        // The stored path is cleared even when none was set or deletion failed, so a later
        // collectFiles does not add it again.
        PreferenceHelper.setHprofFilePath(context, null);
    }
}
