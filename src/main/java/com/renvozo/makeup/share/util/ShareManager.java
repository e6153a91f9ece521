/*
 * Runs share requests for the current screen. One process-wide instance is rebound to a caller
 * activity and statistics module on each getInstance call, then shareWithTitle or shareWithUrl
 * turns text, links and image locations into ShareParams for a platform's ShareHandler. Remote
 * images are first downloaded inside a BackgroundTaskDialog into the cache directory, under a name
 * derived from the URL, and a cached copy is reused when ShareRecords reports a recent share.
 * Every handler call goes through shareWithProcessor on the UI thread, and its callback drives a
 * shared progress dialog and the activity's ShareProgressListener hooks. The activity, module,
 * dialog and imagePath all live on the single instance, so a later getInstance call changes what
 * earlier pending downloads and callbacks see.
 */
package com.renvozo.makeup.share.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.libmtsns.framwork.SnsShareManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.share.ShareRecords;
import com.renvozo.makeup.share.platform.ShareHandler;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.util.HashUtils;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.callback.HttpDownloadListener;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 分享的入口类
 */
public class ShareManager {

    /**
     * Tag for the Debug.info calls in this class; the download paths log under their own "share_"
     * tag instead.
     */
    private static final String LOG_TAG = "Debug_" + ShareManager.class.getSimpleName();

    /**
     * The single shared instance, created lazily in getInstance; release does not clear it.
     */
    private static ShareManager instance;

    //调用分享的界面
    private WeakReference<Activity> activityRef;

    //分享结果回调
    private ShareTargetListener resultListener;

    /**
     * Built against the activity that shows progress, then reused until another activity shows it.
     */
    private SafeDialog progressDialog;

    //构建进度框时的界面
    private WeakReference<Activity> progressOwnerRef;

    /**
     * Private so instances come only from getInstance.
     */
    private ShareManager() {
    }

    /**
     * 获取分享管理类实例
     *
     * @param module   所属模块
     */
    public static ShareManager getInstance(Activity activity, SharePlatformStatistics.Module
            module) {
        // Creates the instance on first use with a second null check under the class lock. Every
        // call then overwrites the activity and module, so the returned object serves the most
        // recent caller until the next call.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        ShareManager shareClient = instance;
        shareClient.setActivity(activity);
        shareClient.setModule(module);
        return shareClient;
    }

    /**
     * Statistics module handed to each ShareHandler; it may be null when the caller passed null.
     */
    private SharePlatformStatistics.Module module;

    /**
     * A null module is mapped to UNDEFINE, so handlers always receive a value.
     */
    private SharePlatformStatistics.Module getStatisticsModule() {
        return module == null ? SharePlatformStatistics.Module.UNDEFINE : module;
    }

    /**
     * Shows the processing dialog over the current activity and tells the activity, if it
     * implements ShareProgressListener, that sharing started. Nothing happens if the activity was
     * collected or is finishing.
     */
    private void showProgress() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // The dialog is rebuilt when none exists, after release cleared its owner, or when the
            // current activity is not the one it was built with. For example, sharing from screen
            // A and then from screen B builds a second dialog owned by B.
            if (progressDialog == null || progressOwnerRef == null
                    || progressOwnerRef.get() != activity) {
                SafeDialog.SafeDialogBuilder builder = new SafeDialog.SafeDialogBuilder(activity);
                progressDialog = builder.setCanceledOnTouchOutside(false)
                        .setMessage(R.string.processing)
                        .create();
                progressOwnerRef = new WeakReference<>(activity);
            }
            // Skipping show() on a visible dialog makes repeated onStart calls harmless. Any
            // exception from show() is printed and swallowed, and the start hook below still runs.
            if (!progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // The hook fires on every showProgress call, even when the dialog was already showing.
            if (activity instanceof ShareProgressListener) {
                ((ShareProgressListener) activity).onShareStart();
            }
        }
    }

    /**
     * Counterpart of showProgress: it calls onShareEnd and hides the dialog, but only while the
     * current activity is alive. When the activity is gone or finishing, the dialog is left as it
     * is here.
     */
    private void dismissProgress() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof ShareProgressListener) {
                ((ShareProgressListener) activity).onShareEnd();
            }
            dismissProgressDialog();
        }
    }

    /**
     * Hides the dialog whichever activity is current. Any exception from dismiss() is only
     * printed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Tears down share state: it reinitializes the SNS platforms, unregisters this object from the
     * default EventBus, and ends progress. It then drops the dialog and its owner so the next
     * showProgress builds a fresh one.
     */
    public void release() {
        SharePlatformManager.getInstance().initSns();
        EventBus.getDefault().unregister(this);
        dismissProgress();
        // Called directly as well because dismissProgress skips the dialog when the activity is
        // gone or finishing.
        dismissProgressDialog();
        progressDialog = null;
        progressOwnerRef = null;
    }

    /**
     * SSO授权回调
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result to the SNS SSO callback first, then ends any progress shown
        // for the share.
        SnsShareManager.ssoAuthorizeCallBack(requestCode, resultCode, data);
        dismissProgress();
        Debug.info(LOG_TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
    }

    /**
     * 设置分享时调用的界面
     */
    public void setActivity(Activity activity) {
        // Only a weak reference is kept, so the singleton does not hold a closed screen; each use
        // reads it again and checks for null.
        this.activityRef = new WeakReference<>(activity);
    }

    public void setModule(SharePlatformStatistics.Module module) {
        this.module = module;
    }


    /**
     * 根据分享平台和参数分享
     */
    public void shareWithProcessor(final SharePlatform platform, final ShareParams params) {
        // Hands params to the platform's ShareHandler on the UI thread, so it can be called from
        // background threads. Without a live activity the request is dropped silently.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareHandler shareProcessor = platform.getShareProcessor();
                    // A platform without a processor is only logged; no progress or listener call
                    // follows.
                    if (shareProcessor == null) {
                        Debug.info(LOG_TAG, "share: shareProcessor is null;sharePlatform=" + platform);
                    } else {
                        // The handler's onStart and onFinish drive the progress UI around its own
                        // work.
                        shareProcessor.setCallback(new ShareHandler.ShareCallback() {
                            @Override
                            public void onStart() {
                                showProgress();
                            }

                            @Override
                            public void onFinish(boolean success) {
                                dismissProgress();
                                // The result listener hears only successful shares, with the
                                // platform that was used; it is skipped on failure or when unset.
                                if (success && resultListener != null) {
                                    resultListener.onPlatformSelected(platform);
                                }
                            }
                        });
                        // The module is set before process so the handler already has it when it
                        // runs.
                        shareProcessor.setModule(getStatisticsModule());
                        // Read again because the posted runnable may run after the activity was
                        // collected or rebound by getInstance.
                        if (activityRef.get() != null) {
                            shareProcessor.process(activityRef.get(), params);
                        }

                    }
                }
            });
        }
    }

    /**
     * 按平台和url分享
     *
     * @param platform
     * @param content
     * @param url 本地图片路径或网络图片地址
     */
    public void shareWithUrl(final SharePlatform platform, String content, final String url) {
        // Shares text plus an image given as a local path or an http(s) URL. Platform endings are
        // appended first: content "Hi" for SINA becomes "Hi" followed by the miji_share_end_sina
        // string, while other platforms keep the text unchanged. For LINK nothing further happens
        // here, and nothing happens at all without a live activity.
        final Activity activity = activityRef.get();
        if (activity != null) {
            if (platform == SharePlatform.SINA) {
                content += activity.getString(R.string.miji_share_end_sina);
            } else if (platform == SharePlatform.FACEBOOK) {
                content += activity.getString(R.string.miji_share_end_fb);
            } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
                content += activity.getString(R.string.miji_share_end_qq);
            }

            // Copied into a final local so the anonymous task and callbacks can capture the
            // appended text.
            final String shareContent = content;

            // The remaining work runs inside the BackgroundTaskDialog task, and UI work within it
            // is posted back through runOnUiThread.
            if (platform != SharePlatform.LINK) {
                new BackgroundTaskDialog(activity) {
                    @Override
                    public void doInBackground() {
                        try {
                            if (TextUtils.isEmpty(url) || (!url.startsWith("http://")
                                    && !url.startsWith("https://"))) {
                                shareWithProcessor(platform, ShareParams.ShareParamsFactory
                                        .fromContentAndPath(shareContent, url));
                            } else if (!TextUtils.isEmpty(url) && (!TextUtils.isEmpty("qzone"))) {
                                //若分享path为http则下载至本地
                                File saveDir = StorageUtils.getCacheDirectory(MakeupApplication
                                        .getCurrentApplication());
                                // The cache name depends only on the URL, so the same URL always
                                // maps to the same file (hashOf(url) plus ".jpg" in the app cache
                                // directory). That is what lets a previous download be reused.
                                String fileName = HashUtils.hashOf(url) + ".jpg";
                                File imageFile = new File(saveDir, fileName);
                                final String resolvedImagePath = imageFile.getAbsolutePath();

                                // Reuse path: taken only when ShareRecords reports a recent
                                // "qzone" share and the cached file exists. Otherwise the download
                                // branch runs, even if the file is present.
                                if (ShareRecords.wasSharedRecently("qzone") && imageFile
                                        .exists()) {
                                    imagePath = imageFile.getAbsolutePath();

                                    // Second existence check through FileUtils; a miss shows the
                                    // network error toast instead of sharing.
                                    if (!FileUtils.isFileExist(imagePath)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.show(R.string.error_network);
                                            }
                                        });
                                    } else {
                                        shareWithProcessor(platform, ShareParams
                                                .ShareParamsFactory.fromContentAndPath
                                                (shareContent, resolvedImagePath));
                                    }
                                } else {
                                    // Download path: progress is shown on the UI thread before any
                                    // file or network work.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress();
                                        }
                                    });

                                    imagePath = imageFile.getAbsolutePath();
                                    // Deleting first means only a completed download can recreate
                                    // the file, so the existence check in onFinish reflects this
                                    // download.
                                    FileUtils.deleteFile(imagePath);//先删除以前文件
                                    Debug.info("share_", "imagePath===" + imagePath);
                                    // Without a network only the error toast is posted; the
                                    // request below is still enqueued, and its callbacks end the
                                    // progress.
                                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.show(R.string.error_network);
                                            }
                                        });
                                    }
                                    // The callbacks read the path resolved for this share, not
                                    // the shared imagePath field.
                                    HttpRequestUtil.getInstance().enqueueRequest(url, new
                                            HttpDownloadListener(imagePath) {

                                                @Override
                                                public void onStart(long currentTime, long
                                                        totalTime) {
                                                }

                                                @Override
                                                public void onException(HttpRequest httpRequest, int
                                                        httpError, Exception e) {

                                                    // Reads activityRef again rather than using the
                                                    // captured activity; on failure only the progress
                                                    // ends, with no toast.
                                                    final Activity activity = activityRef
                                                            .get();
                                                    if (activity != null) {
                                                        activity.runOnUiThread(new Runnable
                                                                () {
                                                            @Override
                                                            public void run() {
                                                                dismissProgress();
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onProgress(long currentTime, long
                                                        totalTime, long sampleTime) {
                                                }

                                                @Override
                                                public void onFinish(long currentTime, long
                                                        totalTime, long sampleTime) {

                                                    // On finish, progress ends first; then the presence
                                                    // of the file at resolvedImagePath decides between
                                                    // the error toast and sharing it.
                                                    final Activity activity = activityRef
                                                            .get();
                                                    if (activity != null) {
                                                        activity.runOnUiThread(new Runnable
                                                                () {
                                                            @Override
                                                            public void run() {
                                                                dismissProgress();
                                                            }
                                                        });
                                                        if (!FileUtils.isFileExist(resolvedImagePath)) {
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ToastHelper.show(R.string.error_network);
                                                                }
                                                            });
                                                        } else {
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // shareWithProcessor posts to the UI thread again,
                                                                    // so the handler runs in a second posted runnable.
                                                                    shareWithProcessor(platform,
                                                                            ShareParams.ShareParamsFactory
                                                                                    .fromContentAndPath(shareContent, resolvedImagePath));
                                                                }
                                                            });
                                                        }

                                                    }
                                                }
                                            });
                                }

                            }
                        } catch (Exception e) {
                            // Any exception in the task is logged and dropped; progress shown
                            // earlier stays until another call dismisses it.
                            Debug.error(">>>error");
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Last resolved cache path, written by both download paths and passed to the
     * HttpDownloadListener constructor. It is package-visible and shared by all shares on the
     * singleton.
     */
    String imagePath = null;

    /**
     * Shares a titled link with an optional image. An empty link falls back to shareWithUrl with
     * the content untouched, and shareWithUrl appends the platform ending itself, so the ending is
     * added once. LINK sends only the trimmed link with empty content, and QQ platforms pass
     * imageUrl directly. Every other platform downloads the image as shareWithUrl does and shares
     * the local path together with title, content and link.
     */
    public void shareWithTitle(final SharePlatform platform, final String title, String
            content, final String link, final String imageUrl) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            if (TextUtils.isEmpty(link)) {
                // 分享链接为空，转到纯文本/有图片时的处理逻辑
                shareWithUrl(platform, content, imageUrl);
            } else {
                if (platform == SharePlatform.SINA) {
                    content += activity.getString(R.string.miji_share_end_sina);
                } else if (platform == SharePlatform.FACEBOOK) {
                    content += activity.getString(R.string.miji_share_end_fb);
                } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform
                        .QQ_ZONE) {
                    content += activity.getString(R.string.miji_share_end_qq);
                }

                final String shareContent = content;

                if (platform == SharePlatform.LINK) {
                    if (!TextUtils.isEmpty(link)) {
                        shareWithProcessor(platform, ShareParams.ShareParamsFactory
                                .fromContentAndLink("", link.trim()));
                    }
                } else {
                    // QQ platforms get the remote imageUrl itself through
                    // fromTitleContentLinkImage, so no cache file or progress dialog is involved.
                    if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
                        shareWithProcessor(platform, ShareParams.ShareParamsFactory
                                .fromTitleContentLinkImage(title, shareContent, link, imageUrl));
                    } else {
                        new BackgroundTaskDialog(activity) {
                            @Override
                            public void doInBackground() {
                                try {
                                    // With an empty imageUrl the task does nothing, so no share
                                    // happens for these platforms.
                                    if (!TextUtils.isEmpty(imageUrl) && (!TextUtils.isEmpty
                                            ("qzone"))) {
                                        File saveDir = StorageUtils
                                                .getCacheDirectory(MakeupApplication.getCurrentApplication());
                                        String fileName = HashUtils.hashOf(imageUrl) + ".jpg";
                                        File imageFile = new File(saveDir, fileName);
                                        final String resolvedImagePath = imageFile.getAbsolutePath();
                                        // Same reuse rule as shareWithUrl: a recent "qzone" share
                                        // plus an existing cache file skips the download, but here
                                        // even the cached share is posted to the UI thread.
                                        if (ShareRecords.wasSharedRecently("qzone") && imageFile
                                                .exists()) {
                                            imagePath = imageFile.getAbsolutePath();
                                            if (!FileUtils.isFileExist(imagePath)) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastHelper.show(R.string.error_network);
                                                    }
                                                });
                                            } else {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        shareWithProcessor(platform, ShareParams
                                                                .ShareParamsFactory
                                                                .fromTitleContentLinkPath(title,
                                                                        shareContent, link,
                                                                        resolvedImagePath));
                                                    }
                                                });
                                            }

                                        } else {
                                            // Progress is shown before the old file is deleted and
                                            // the download starts.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showProgress();
                                                }
                                            });

                                            imagePath = imageFile.getAbsolutePath();
                                            // The old file is removed so only this download can
                                            // recreate it.
                                            FileUtils.deleteFile(imagePath);//先删除以前文件
                                            Debug.info("share_", "imagePath===" + imagePath);
                                            // The network check only warns; the request is still
                                            // enqueued.
                                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastHelper.show(R.string.error_network);
                                                    }
                                                });
                                            }
                                            // These callbacks use the activity captured when
                                            // shareWithTitle was called, not a fresh read of
                                            // activityRef as in shareWithUrl.
                                            HttpRequestUtil.getInstance().enqueueRequest
                                                    (imageUrl, new HttpDownloadListener
                                                            (imagePath) {

                                                        @Override
                                                        public void onStart(long currentTime, long
                                                                totalTime) {
                                                        }

                                                        @Override
                                                        public void onException(HttpRequest httpRequest, int
                                                                httpError, Exception e) {

                                                            // Failure prints the exception and ends progress; no
                                                            // toast is shown.
                                                            ThrowableExtension.printStackTrace(e);
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dismissProgress();
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onProgress(long currentTime, long
                                                                totalTime, long sampleTime) {
                                                        }

                                                        @Override
                                                        public void onFinish(long currentTime, long
                                                                totalTime, long sampleTime) {

                                                            // Progress ends before the file check; then either
                                                            // the error toast or the share with the downloaded
                                                            // path follows.
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dismissProgress();
                                                                }
                                                            });
                                                            if (!FileUtils.isFileExist(resolvedImagePath)) {
                                                                activity.runOnUiThread(new
                                                                        Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ToastHelper.show(R.string
                                                                                .error_network);
                                                                    }
                                                                });
                                                            } else {
                                                                activity.runOnUiThread(new
                                                                        Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        shareWithProcessor(platform,
                                                                                ShareParams
                                                                                        .ShareParamsFactory
                                                                                        .fromTitleContentLinkPath
                                                                                                (title, shareContent, link, resolvedImagePath));
                                                                    }
                                                                });
                                                            }

                                                        }
                                                    });
                                        }

                                    }
                                } catch (Exception e) {
                                    Debug.error(">>>error");
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }

                        }.execute();

                    }
                }
            }
        }
    }

    /**
     * Notified with the platform after a handler reports success.
     */
    public interface ShareTargetListener {
        void onPlatformSelected(SharePlatform sp);
    }

    /**
     * An activity gets these start and end hooks by implementing the interface; showProgress and
     * dismissProgress detect it with instanceof rather than through registration.
     */
    public interface ShareProgressListener {
        void onShareStart();

        void onShareEnd();
    }
}
