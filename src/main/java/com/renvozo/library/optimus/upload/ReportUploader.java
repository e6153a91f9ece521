/*
 * Base for report uploaders. upload() builds a JSON object from the report's type, phone and
 * comment and records the strategy's size limit. It then asks the subclass for the file list and
 * the summary log file and hands both to the APM uploader with an UploadCallback. The callback
 * trims the file list to the limit once files are prepared. On finish it calls the subclass's
 * onUploadComplete before telling the caller's callback the result. uploadLimitSize is instance
 * state rewritten on every upload() and read by subclasses through getUploadLimitSize.
 */
package com.renvozo.library.optimus.upload;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.OptimusManager;
import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmResult;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.model.Report;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告上传处理器
 */
public abstract class ReportUploader {

    private final static String TAG = ReportUploader.class.getName();
    /**
     * 上传大小限制（MB）
     */
    private float uploadLimitSize;

    public float getUploadLimitSize() {
        return uploadLimitSize;
    }

    public abstract File getLogFile(String logDir, int minLogNum, int lastLogNum, int logCount);

    /**
     * 上传报告
     */
    public void upload(Context context, Report report, String logDir, AbstractApm apm,
                       UploadStrategy strategy, OptimusManager.ReportCallback callback) {
        JSONObject mcAttrJson = new JSONObject();
        try {
            mcAttrJson.put("type", report.getType());
            mcAttrJson.put("phone",report.getPhone());
            mcAttrJson.put("comment",report.getComment());
            // Reset to 0 so a null strategy means no limit; onFilesPrepared skips trimming when
            // the limit is not positive.
            uploadLimitSize = 0;
            if (strategy != null) {
                uploadLimitSize = strategy.getLimitSize();
            }
            OptimusLog.debug(TAG, "mUploadLimitSize:" + uploadLimitSize);
            // The report's own file list is passed in, so the subclass may modify and reorder that
            // same list.
            List<ReportFile> fileList = collectFiles(context,report.getFiles(), logDir, report.getMinLogNum(), report.getLastLogNum(), report.getLogCount());
            // Looked up apart from collectFiles and given to the callback so onUploadComplete can
            // delete it when the upload ends.
            File logFile = getLogFile(logDir, report.getMinLogNum(), report.getLastLogNum(), report.getLogCount());
            // The limit is copied into the callback, so a later upload() changing the field does
            // not alter this run's trimming.
            apm.upload(report.getCategory().getValue(), mcAttrJson, fileList,
                    new UploadCallback(context, this, callback, logFile, uploadLimitSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract List<ReportFile> collectFiles(Context context, List<ReportFile> fileList, String logDir, int minLogNum, int lastLogNum, int logCount);

    /**
     * 上传结束后要做的事情
     *
     * @param logFile 日志汇总文件
     */
    public abstract void onUploadComplete(@Nullable File logFile, Context context);

    /**
     * Holds the context, owner, caller callback, log file and limit as fields so each upload run
     * keeps its own values.
     */
    private static class UploadCallback implements AbstractApm.UploadCallback {

        private OptimusManager.ReportCallback callback;

        private ReportUploader owner;

        private Context context;

        private File file;

        private float uploadLimitSize;

        public UploadCallback(Context context, ReportUploader owner,
                              OptimusManager.ReportCallback callback, File file,
                              float uploadLimitSize) {
            this.owner = owner;
            this.callback = callback;
            this.context = context;
            this.file = file;
            this.uploadLimitSize = uploadLimitSize;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int current, int total) {

        }

        @Override
        public void onFilesPrepared(List<ReportFile> fileList) {
            // A null list or a limit of zero or less leaves the list exactly as prepared.
            if (fileList == null || uploadLimitSize <= 0f) {
                return;
            }
            List<ReportFile> newFileList = new ArrayList<>();
            // 限制上传大小
            long totalFileSize = 0;
            // Greedy first fit in list order. With a 1 MB limit (1048576 bytes) and files of
            // 614400, 512000 and 307200 bytes, the first is kept, the second is skipped (1126400
            // exceeds the limit) and the third is kept (total 921600).
            long mUploadLimitSize = (long) (uploadLimitSize * 1024 * 1024);
            for (int i = 0; i < fileList.size(); i++) {
                ReportFile file = fileList.get(i);
                // Null entries, entries without a file and missing files are dropped from the
                // result without stopping the loop.
                if (file == null) {
                    Logger.error(TAG, "apmFile is null.");
                    continue;
                }
                File apmFile = file.getFile();
                if (apmFile == null) {
                    Logger.error(TAG, "apmFile getFile() return null.");
                    continue;
                }

                //file do not exists.
                if (!apmFile.exists()) {
                    Logger.error(TAG, "file do not exists, path is " + apmFile.getAbsolutePath());
                    continue;
                }

                long fileSize = apmFile.length();
                if (totalFileSize + fileSize > mUploadLimitSize) {
                    Logger.debug(TAG, "totalFileSize + fileSize > mUploadLimitSize :" + apmFile.getPath());
                } else {
                    totalFileSize += fileSize;
                    newFileList.add(file);
                    // Once the total reaches the limit exactly, no later file could fit, so the
                    // loop stops early.
                    if (totalFileSize >= mUploadLimitSize) {
                        Logger.debug(TAG, "totalFileSize > mUploadLimitSize");
                        break;
                    }
                }
            }
            // The list is edited in place so the APM uploader sees the trimmed version; if nothing
            // fits it ends up empty.
            fileList.clear();
            if (!newFileList.isEmpty()) {
                fileList.addAll(newFileList);
            }
        }

        @Override
        public void onFinish(boolean success, ApmResult result) {
            if (owner != null && context != null) {
                // Cleanup runs before the caller learns the result, for success and failure alike.
                owner.onUploadComplete(file, context);
            }
            if (callback != null) {
                if (success) {
                    callback.onSuccess();
                } else {
                    // Every failure is reported with code 1 and the message from the ApmResult.
                    final int errcode = 1;
                    callback.onFailure(errcode, result.getMessage());
                }
            }
        }
    }

}
