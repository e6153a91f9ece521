/*
 * Runs an open-app command string. A SchemeRunnerBuilder takes the context and the command, plus
 * an optional callback and noDownload flag, and build copies them into a runner. execute rejects a
 * null context, an empty string, or one that does not start with the required prefix. It then
 * hands the string to an OpenAppExecutor whose URL fallback is routed to the callback and whose
 * auto-download is the inverse of noDownload.
 */
package com.renvozo.scheme;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.scheme.util.SchemeLog;
import com.renvozo.scheme.download.DownloadListener;

/**
 * host: openapp
 * path: /  参数:  package，version，url，scheme
 * package :包名
 * version：如果已经安装的app的版本号低于此版本，则还是走url下载
 * url：	如果未安装此app，则走此下载链接
 * scheme：如果已安装此app，则走此跳转链接
 */


public class SchemeRunner {
    private static final String TAG = SchemeRunner.class.getSimpleName();
    private Context context;
    private String scheme;
    private SchemeCallback callback;
    private DownloadListener downloadListener;
    private boolean noDownload;

    /**
     * Private so that runners come only from the builder; the fields are copied, so changing the
     * builder afterwards does not affect this runner.
     */
    private SchemeRunner(SchemeRunnerBuilder builder) {
        this.scheme = builder.scheme;
        this.context = builder.context;
        this.callback = builder.callback;
        this.downloadListener = builder.downloadListener;
        this.noDownload = builder.noDownload;
    }

    private boolean verify() {
        if (context == null) {
            SchemeLog.logError(TAG, "verify failure, context is null");
            return false;
        }
        if (TextUtils.isEmpty(scheme)) {
            SchemeLog.logError(TAG, "verify failure, scheme is empty");
            return false;
        }
        // A plain prefix test, so any string that begins with it passes, including one with a
        // longer host.
        if (!scheme.startsWith("mtcommand://openapp")) {
            SchemeLog.logError(TAG, "verify failure, scheme is not mtcommand://openapp");
            return false;
        }
        return true;
    }

    public boolean execute() {
        SchemeLog.logInfo(TAG, "execute");
        if (!verify()) {
            return false;
        }
        final OpenAppExecutor executor = new OpenAppExecutor(context, scheme) {
            @Override
            protected void onUrlFallback(String uri) {
                // With no callback the fallback url is dropped, yet execute still reports true.
                if(callback != null) {
                    callback.onFallback(context, uri);
                }
            }
        };
        executor.setAutoDownload(!noDownload);
        executor.setDownloadListener(downloadListener);
        return executor.execute();
    }

    public interface SchemeCallback {
        void onFallback(Context context, String uri);
    }

    public static final class SchemeRunnerBuilder {
        private Context context;
        private String scheme;
        private SchemeCallback callback;
        private DownloadListener downloadListener;
        private boolean noDownload;

        public SchemeRunnerBuilder(Context context, String scheme) {
            this.context = context;
            this.scheme = scheme;
        }

        public SchemeRunner build() {
            return new SchemeRunner(this);
        }


        /**
         * Setters return void, so they cannot be chained before build.
         */
        public void setCallback(SchemeCallback callback) {
            this.callback = callback;
        }

        public void setNoDownload(boolean noDownload) {
            this.noDownload = noDownload;
        }
    }
}
