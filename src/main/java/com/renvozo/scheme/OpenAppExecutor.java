/*
 * Opens or installs the app named by a URI's query parameters. parseModel copies the parameters
 * into an ExecutorModel, and execute branches on it. With no package it returns false. When
 * needsInstall is true it downloads the url, hands a non-download url to onUrlFallback, or starts
 * the app, and reports true. When the app is installed and a scheme is given, it views that scheme
 * in a new task; otherwise it returns launchApp's result. setAutoDownload and setDownloadListener
 * must be called before execute to take effect.
 */
package com.renvozo.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.scheme.util.SchemeLog;
import com.renvozo.scheme.download.DownloadListener;
import com.renvozo.scheme.download.Downloader;

class OpenAppExecutor extends BaseExecutor {
    /**
     * When false, a download url makes execute start the app instead of downloading.
     */
    private boolean autoDownload = true;
    private DownloadListener downloadListener;

    public OpenAppExecutor(Context context, String uri) {
        super(context, Uri.parse(uri));
    }

    /**
     * A version of 0 skips the version check; getIntParam gives 0 when the parameter is missing or
     * not numeric. With version=300 and an installed version code of 250, the app still needs
     * installing.
     */
    private boolean needsInstall(ExecutorModel model) {
        return !SchemeLog.isInstalled(getContext(), model.packageName) ||
                (model.version > 0 &&
                        SchemeLog.getVersionCode(getContext(), model.packageName) < model.version);
    }

    private ExecutorModel parseModel() {
        final ExecutorModel model = new ExecutorModel();
        model.packageName = getQueryParam("package");
        model.url = getQueryParam("url");
        model.scheme = getQueryParam("scheme");
        model.version = getIntParam("version");
        model.pushTitle = getQueryParam("push_title");
        model.pushInstalled = getQueryParam("push_installed");
        model.pushNotInstalled = getQueryParam("push_not_installed");
        SchemeLog.logInfo("BaseExecutor", "parseModel " + model);
        return model;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean execute() {
        boolean handled = false;
        ExecutorModel model = parseModel();
        if (TextUtils.isEmpty(model.packageName)) {
            SchemeLog.logError("BaseExecutor", "execute failure, packageName is empty");
            return false;
        }
        Context context = getContext();
        if (needsInstall(model)) {
            if (!TextUtils.isEmpty(model.url)) {
                if (SchemeLog.isDownloadUrl(model.url)) {
                    if (autoDownload) {
                        Downloader.download(context, model.url, downloadListener);
                    } else {
                        SchemeLog.startApp(context, model.packageName);
                    }
                } else {
                    onUrlFallback(model.url);
                }
            } else {
                SchemeLog.startApp(context, model.packageName);
            }
            // True here even when onUrlFallback does nothing, as it does in this base class.
            handled = true;
        } else if (context != null && !TextUtils.isEmpty(model.scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed because the context may not be an Activity, and Android requires this
                // flag to start an activity from such a context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(model.scheme));
                context.startActivity(intent);
                // Set only after startActivity returns, so a thrown exception leaves handled
                // false.
                handled = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            handled = SchemeLog.launchApp(context, model.packageName);
        }
        return handled;
    }

    // Called with a url that is not a download link; subclasses decide how to open it
    protected void onUrlFallback(String uri) {

    }

    /**
     * Plain holder filled by parseModel; toString exists for the parse log.
     */
    private static class ExecutorModel {
        String packageName;
        String scheme;
        String url;
        int version;
        String pushTitle;
        String pushInstalled;
        String pushNotInstalled;

        @Override
        public String toString() {
            return "Model{" +
                    "packageName='" + packageName + '\'' +
                    ", scheme='" + scheme + '\'' +
                    ", url='" + url + '\'' +
                    ", version=" + version +
                    ", push_title='" + pushTitle + '\'' +
                    ", push_installed='" + pushInstalled + '\'' +
                    ", push_not_installed='" + pushNotInstalled + '\'' +
                    '}';
        }


    }


}
