/*
 * Concrete uploader that runs each report as a background task. The task scans and collects the
 * caller's log files if any were given, packs the header bytes and file entries with
 * DataProcessor, and posts the result through HttpUploader. Callbacks run in this order: onStart,
 * onFilesPrepared (only when files were given), onProgress, then the HTTP result. Instead of the
 * HTTP result, onFinish(false) is called immediately when uploading is disabled and no entries
 * were collected. A CancelToken is checked between steps, and the collector and the uploader
 * register on it while they work. When the task runs to its end, the files returned by the scan
 * are deleted.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.file.LogFileCollector;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.apm.util.LogFileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 可供外部调用的统计上报的类，用于管理统计上传的相关参数配置以及提供上传的能力。<br/>
 * 最重要的是  {@link #uploadBytes(String, byte[], List, UploadCallback)}，用于上传 Log 到服务器。<br/>
 * 使用方法：
 * 请配置 app 的 AndroidManifest.xml 的 application label 内，添加如下信息：<br/>
 * <pre> {@code
 *  <meta-data
 *      android:name="APM_APP_KEY"
 *      android:value="YOUR_APP_KEY" />
 *  <meta-data
 *      android:name="APM_CHANNEL"
 *      android:value="AliYunOS" />
 *  <meta-data
 *      android:name="APM_PASSWORD"
 *      android:value="YOUR_PASSWORD" />
 *  <meta-data
 *      android:name="APM_VERSION"
 *      android:value="2" />
 *  <meta-data
 *      android:name="APM_RSA_KEY"
 *      android:value="YOUR_RSA_PUBLIC_KEY" />
 * }</pre>
 *
 */

public class ApmUploadManager extends AbstractApm {

    /**
     * The native libraries are loaded through ReLinker on first construction;
     * DataProcessor.process depends on them. This runs before the builder sets params, so it needs
     * no configuration.
     */
    public ApmUploadManager(Context context) {
        // relinker load so
        DataProcessor.loadLibrariesOnce(context);
    }

    @Override
    public void uploadBytes(String logType, byte[] customHeaderMaps, List<ReportFile> files, UploadCallback callback) {
        // Null bytes become an empty array so the native processing always receives a non-null
        // log.
        if (customHeaderMaps == null) {
            customHeaderMaps = "".getBytes();
        }
        // Each call gets its own token, shared by the runnable and by the collector and uploader
        // that register on it.
        CancelToken token = new CancelToken();
        execute(new UploadRunnable(token, logType, customHeaderMaps, files, callback));
    }

    /**
     * Falls back to "apm" when no folder was set or it is empty.
     */
    private String getFolder() {
        return TextUtils.isEmpty(folder) ? "apm" : folder;
    }

    private class UploadRunnable implements Runnable {

        /**
         * Guards upload so that one runnable posts at most once.
         */
        private boolean finished = false;
        private CancelToken cancelToken;
        private String logType;
        private byte[] data;
        private List<ReportFile> files;
        private UploadCallback callback;

        public UploadRunnable(CancelToken cancelToken, String logType, byte[] data, List<ReportFile> files, UploadCallback callback) {
            this.cancelToken = cancelToken;
            this.logType = logType;
            this.data = data;
            this.files = files;
            this.callback = callback;
        }

        /**
         * finished is set before any callback so a second entry returns early. content is null
         * when no files were given; it is an empty list when files were given but none were
         * collected.
         */
        private void upload(ArrayList<JSONObject> content, CancelToken token) {
            if (finished || token.isCancelled()) {
                return;
            }
            finished = true;
            if (files != null && callback != null) {
                callback.onProgress(files.size(), content == null ? 0 : content.size());
            }
            // A disabled manager still uploads when files produced entries. Only a disabled call
            // with nothing collected is answered locally, with a failed result and a message.
            if (!enabled && (content == null || content.isEmpty())) {
                if (callback != null) {
                    ApmResult result = new ApmResult();
                    result.setMessage("upload without file : false");
                    callback.onFinish(false, result);
                }
            } else {
                // process calls params.initialize through LogJsonBuilder, so device values are
                // gathered on this background thread, not on the caller's thread.
                byte[] result = DataProcessor.process(params, logType, data, content);
                HttpUploader httpUploader = new HttpUploader();
                httpUploader.upload(params, token, result, callback);
            }
        }

        @Override
        public void run() {
            List<File> filteredFiles = null;
            if (cancelToken.isCancelled()) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            if (files == null || files.size() == 0) {
                upload(null, cancelToken);
            } else {
                filteredFiles = LogFileScanner.scan(files, true, cancelToken);
                // Cancellation during the scan returns before onFilesPrepared and skips the
                // deletion loop below, so the scanned files stay in place.
                if (cancelToken.isCancelled()) {
                    return;
                }
                if (callback != null) {
                    // Passes the original list, not the scanned files.
                    callback.onFilesPrepared(files);
                }
                LogFileCollector collector = new LogFileCollector(files, getFolder());
                // The collector is the token's listener only while collect runs. It is cleared
                // before the HTTP step registers the uploader.
                cancelToken.setListener(collector);
                if (!cancelToken.isCancelled()) {
                    ArrayList<JSONObject> content = collector.collect(debugMode);
                    cancelToken.clearListener();
                    upload(content, cancelToken);
                }
            }
            // 删除扫描返回的文件
            if (filteredFiles != null) {
                // Return values of delete are ignored; a file that cannot be removed stays.
                for (int i = 0; i < filteredFiles.size(); i++) {
                    filteredFiles.get(i).delete();
                }
            }
        }
    }
}
