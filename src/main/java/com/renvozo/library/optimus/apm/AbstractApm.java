/*
 * Defines the reporting API and a builder that creates a configured ApmUploadManager. upload turns
 * an optional JSON header object into bytes in the platform default charset and hands them to the
 * subclass's uploadBytes. Subclasses run their work through execute. The protected fields folder,
 * params, debugMode and enabled are set by Builder.build and read by the subclass while an upload
 * runs.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.apm.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * API 类的抽象
 */

public abstract class AbstractApm {
    protected String folder;
    protected ApmParams params;
    protected boolean debugMode = false;
    protected boolean enabled = true;
    private ExecutorService executor;

    /**
     * 统计上报
     * @param logType          必填，日志类型
     * @param customHeaderMaps 可选，日志内容
     * @param files            可选，文件
     * @param callback         可选，上传状态回调
     */
    public void upload(String logType, JSONObject customHeaderMaps, List<ReportFile> files, UploadCallback callback) {
        // A null header object becomes an empty JSONObject, so uploadBytes here always receives
        // the bytes of "{}" at least.
        if (customHeaderMaps == null) {
            customHeaderMaps = new JSONObject();
        }
        uploadBytes(logType, customHeaderMaps.toString().getBytes(), files, callback);
    }

    /**
     * 统计上报
     * @param logType          必填，日志类型
     * @param customHeaderMaps 可选，日志内容
     * @param files            可选，文件
     * @param callback         可选，上传状态回调
     */
    public abstract void uploadBytes(String logType, byte[] customHeaderMaps, List<ReportFile> files, UploadCallback callback);

    public ApmParams getParams() {
        return params;
    }

    /**
     * debugMode is only recorded, and the connectivity receiver only registered, when context is
     * non-null. The receiver is registered with the application context rather than the caller's
     * context.
     */
    public void enableConnectListener(Context context, boolean debugMode) {
        if (context != null) {
            this.debugMode = debugMode;
            if (this.debugMode) {
                ConnectStateReceiver.register(context.getApplicationContext());
            }
        }
    }

    /**
     * Uses the executor given to Builder.setExecutor when one was set, otherwise the shared
     * TaskExecutor.
     */
    protected void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            TaskExecutor.execute(runnable);
        }
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 上报状态回调
     */
    public interface UploadCallback {
        void onStart();

        /**
         * ApmUploadManager passes the caller's own list here after scanning, not the scanned
         * files.
         */
        void onFilesPrepared(List<ReportFile> validatedFiles);

        /**
         * fileCount is the size of the caller's list; filteredFileCount is the number of collected
         * file entries, 0 when none were collected.
         */
        void onProgress(int fileCount, int filteredFileCount);

        void onFinish(boolean isFilesClean, ApmResult result);
    }

    /**
     * Builder
     */
    public static class Builder {

        private Application app;
        private String baseUrl;
        private String folderName;
        private boolean debugMode = false;
        private boolean enabled = true;
        private ExecutorService executor;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Params are built first, which reads manifest metadata through ApmConfig.init and can
         * throw, before folder, listener, enabled flag and executor are applied. A null baseUrl
         * leaves getUrl on the UrlProvider address.
         */
        public AbstractApm build() {
            // Constructing the manager loads the native libraries once per process.
            AbstractApm apm = new ApmUploadManager(app);
            apm.params = new ApmParams(app);
            apm.params.setCustomUrl(baseUrl);
            apm.setFolder(folderName);
            apm.enableConnectListener(app, debugMode);
            apm.setEnabled(enabled);
            apm.executor = executor;
            return apm;
        }
    }
}
