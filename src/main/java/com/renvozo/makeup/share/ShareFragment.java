/*
 * Hosts share actions for an activity: callers pass a platform plus text, link, title or image,
 * and the methods build ShareParams and hand them to the platform's ShareHandler through
 * shareWithProcessor. shareWithTitle falls back to shareWithDescription when the title is empty,
 * and that falls back to shareWithImageUrl when the link is empty. Remote images are cached in the
 * app image directory under a hashed .jpg name; a cached copy is reused only while the qzone
 * record in ShareRecords is under 60 seconds old, otherwise it is deleted and downloaded again.
 * One lazily built progress dialog is shared by all share calls, and an activity implementing
 * ShareProgressListener is told of each show and hide.
 */
package com.renvozo.makeup.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.share.event.ShareEvent;
import com.renvozo.makeup.share.platform.DialogShareProcessor;
import com.renvozo.makeup.share.platform.ShareHandler;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.util.HashUtils;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.callback.HttpDownloadListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareFragment extends BaseFragment {

    private static final String LOG_TAG = "Debug_" + ShareFragment.class.getSimpleName();

    /**
     * Statistics module read from the arguments in onCreate; it stays null when no argument was
     * stored, and getModule maps that null to UNDEFINE.
     */
    private SharePlatformStatistics.Module module;

    /**
     * Built on the first showProgress and then reused, so every share call, including overlapping
     * ones, shows and hides this same dialog.
     */
    private SafeDialog progressDialog;

    /**
     * Kept in a field so that onDestroy unregisters the very instance onCreate registered with the
     * default EventBus.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * Stores the module as a Serializable under the key "module", the same key loadArguments reads
     * back; a null module is stored as null and later read as UNDEFINE through getModule.
     */
    public static ShareFragment newInstance(final SharePlatformStatistics.Module module) {
        ShareFragment shareFragment = new ShareFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("module", module);
        shareFragment.setArguments(arguments);
        return shareFragment;
    }

    /**
     * Runs from onCreate, before the fragment can receive events or share calls, so later reads of
     * module see the argument.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            module = (SharePlatformStatistics.Module) bundle.getSerializable("module");
        }
    }

    /**
     * Never returns null, so each handler's setModule receives a real module value even when no
     * argument was given.
     */
    private SharePlatformStatistics.Module getModule() {
        return module == null ? SharePlatformStatistics.Module.UNDEFINE : module;
    }

    /**
     * Optional for the host activity: both progress methods test it with instanceof and call it
     * only when the activity implements it.
     */
    public interface ShareProgressListener {
        void showShareProgress();

        void hideShareProgress();
    }

    /**
     * Does nothing while the activity is missing or finishing, so no dialog is built for a window
     * that is going away. The dialog cannot be closed by touching outside it and shows the
     * processing string.
     */
    private void showProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new SafeDialog.SafeDialogBuilder(getActivity()).setCanceledOnTouchOutside(false)
                    .setMessage(com.renvozo.makeup.R.string.processing).create();
        }

        // The isShowing test stops repeated calls from calling show again; show can still throw,
        // and the exception is only printed so the share itself goes on.
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // The listener is told on every call, even when the dialog was already showing, so it may
        // see several show calls for one hide.
        if (getActivity() instanceof ShareProgressListener) {
            ((ShareProgressListener) getActivity()).showShareProgress();
        }
    }

    /**
     * Uses the same detach guard as showProgress for the listener only. Once the activity is
     * finishing, the listener is not told, but a showing dialog is still dismissed.
     */
    private void hideProgress() {
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof ShareProgressListener) {
            ((ShareProgressListener) getActivity()).hideShareProgress();
        }
        // The isShowing test makes repeated hides harmless, for example onFinish followed later by
        // onActivityResult or onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Callers include background task bodies and download callbacks, so all work is moved to the
     * UI thread. getActivity() is dereferenced before anything else, so the fragment must still be
     * attached when this is called.
     */
    public void shareWithProcessor(@NonNull final SharePlatform platform, @NonNull final ShareParams params) {
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it to that thread's queue.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ShareHandler shareProcessor = platform.getShareProcessor();
                // A platform without a handler is only logged: no progress is shown and the caller
                // receives no signal of the failure.
                if (shareProcessor == null) {
                    Debug.log(LOG_TAG, "share: shareProcessor is null;sharePlatform=" + String.valueOf(platform));
                    return;
                }

                // If the platform hands out the same handler each time, this callback replaces the
                // previous one, so only the latest share drives the dialog; onFinish hides
                // progress whether or not the share succeeded.
                shareProcessor.setCallback(new ShareHandler.ShareCallback() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish(final boolean isSuccess) {
                        hideProgress();
                    }
                });
                // The module is set before process is called, so the handler has it from the start
                // of processing.
                shareProcessor.setModule(getModule());
                // Dialog-based handlers run inside a BackgroundTaskDialog showing the processing
                // message; every other handler is called directly on the UI thread.
                if (shareProcessor instanceof DialogShareProcessor) {
                    BackgroundTaskDialog task = new BackgroundTaskDialog(getActivity(), getString(R.string.processing)) {

                        @Override
                        public void doInBackground() {
                            shareProcessor.process(getActivity(), params);
                        }
                    };
                    task.execute();
                } else {
                    shareProcessor.process(getActivity(), params);
                }
            }
        });
    }

    /**
     * Local path of the last cached or downloaded image. All three share methods overwrite it, so
     * a newer share replaces an older one's value; download callbacks use their own share's file.
     */
    String imagePath = null;


    /**
     * @description 分享文字和图片(本地路径或网络地址)
     */
    public void shareWithImageUrl(final SharePlatform platform, String shareText, final String imageUrl) {
        // SINA, FACEBOOK and both QQ platforms get their own closing string appended; all other
        // platforms keep shareText unchanged. Plain concatenation is used, so a null shareText
        // becomes the text null followed by the suffix.
        final String shareContent;
        if (platform == SharePlatform.SINA) {
            shareContent = shareText + getString(R.string.miji_share_end_sina);
        } else if (platform == SharePlatform.FACEBOOK) {
            shareContent = shareText + getString(R.string.miji_share_end_fb);
        } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            shareContent = shareText + getString(R.string.miji_share_end_qq);
        } else {
            shareContent = shareText;
        }

        // LINK shares nothing through this method; when shareWithDescription routes a LINK share
        // here because its url is empty, the share ends silently.
        if (platform == SharePlatform.LINK) {
            return;
        }

        // All image resolution happens in doInBackground, and an exception anywhere inside is
        // logged and swallowed, so the caller gets no error back.
        BackgroundTaskDialog task = new BackgroundTaskDialog(getActivity()) {
            @Override
            public void doInBackground() {
                try {
                    // 本地图片直接分享
                    if (!TextUtils.isEmpty(imageUrl)
                            && !imageUrl.startsWith("http://")
                            && !imageUrl.startsWith("https://")) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareWithProcessor(platform,
                                            ShareParams.ShareParamsFactory.fromContentAndPath(shareContent, imageUrl));
                                }
                            });
                        }
                    } else if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty("qzone")) {
                        // 检查该远程图片是否已经下载过, 如下载过 直接拿
                        File imageDir = StorageUtils.getImageDir(MakeupApplication.getCurrentApplication());

                        // The cache file name is the URL's hash plus .jpg, so the same URL always
                        // maps to the same file in the image directory.
                        String hashCode = HashUtils.hashOf(imageUrl) + ".jpg";
                        final File imageFile = new File(imageDir, hashCode);

                        // The cached file is reused only when ShareRecords says the fixed qzone
                        // key was written within the last 60 seconds and the file exists, whatever
                        // the platform; otherwise the file is deleted and downloaded again.
                        if (ShareRecords.wasSharedRecently("qzone") && imageFile.exists()) {
                            // The field is set before the second existence check, which decides
                            // between sharing the file and a network error toast.
                            imagePath = imageFile.getAbsolutePath();
                            if (FileUtils.isFileExist(imagePath)) {
                                // Called from the background task; shareWithProcessor moves itself
                                // onto the UI thread.
                                shareWithProcessor(platform,
                                        ShareParams.ShareParamsFactory.fromContentAndPath(shareContent, imagePath));
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                        } else {
                            // Progress is posted before the download starts and is hidden again in
                            // onFailure or onComplete.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });
                            imagePath = imageFile.getAbsolutePath();
                            // Deleting first means the existence check in onComplete cannot pass
                            // because of a file left from an earlier attempt.
                            FileUtils.deleteFile(imagePath);
                            Debug.log("hsl_", "imagePath===" + imagePath);
                            // With no network only a toast is shown; the request below is still
                            // enqueued.
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                            // The listener is given the cache path as its target, and the outcome
                            // arrives through the callbacks below rather than in this method.
                            HttpRequestUtil.getInstance().enqueueRequest(imageUrl, new HttpDownloadListener(imagePath) {

                                @Override
                                public void onFailure(HttpRequest httpRequest, int i, Exception e) {
                                    // A failed download only hides progress: nothing is shared and
                                    // no toast is shown from here.
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                    }
                                }

                                // Start and progress reports are ignored, so the dialog never
                                // shows a percentage.
                                @Override
                                public void onStart(long l, long l1) {

                                }

                                @Override
                                public void onProgress(long l, long l1, long l2) {

                                }

                                @Override
                                public void onComplete(long l, long l1, long l2) {
                                    // If the fragment has detached, nothing happens: progress is
                                    // not hidden from here and the share is dropped.
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                        // This reads this call's own cache file, not the field,
                                        // which a later share call may already have replaced.
                                        if (FileUtils.isFileExist(imageFile.getAbsolutePath())) {
                                            shareWithProcessor(platform,
                                                    ShareParams.ShareParamsFactory.fromContentAndPath(shareContent,
                                                            imageFile.getAbsolutePath()));
                                        } else {
                                            // A completed request that left no file is reported
                                            // with the same network error toast as a missing
                                            // connection.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showToast(R.string.error_network);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Exceptions are logged and swallowed, so a failure here ends the task without
                    // a share or a message to the user.
                    Debug.logError(">>>error");
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        };
        task.execute();
    }

    /**
     * @param shareText 分享的文字
     * @param url       分享的链接
     * @param imagePath 分享的图片
     */
    public void shareWithDescription(final SharePlatform platform, String shareText, String url,
                                      final String imagePath) {

        // With no link this is an image share, so all arguments go to shareWithImageUrl, which
        // adds the platform suffix itself; the suffix is therefore added only once.
        if (TextUtils.isEmpty(url)) {
            shareWithImageUrl(platform, shareText, imagePath);
            return;
        }

        // Same suffix choice as shareWithImageUrl: SINA, FACEBOOK and the QQ platforms get their
        // closing string appended.
        String shareContent;
        if (platform == SharePlatform.SINA) {
            shareContent = shareText + getString(R.string.miji_share_end_sina);
        } else if (platform == SharePlatform.FACEBOOK) {
            shareContent = shareText + getString(R.string.miji_share_end_fb);
        } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            shareContent = shareText + getString(R.string.miji_share_end_qq);
        } else {
            shareContent = shareText;
        }

        // LINK shares only the trimmed URL with empty content, dropping shareText and the image;
        // the inner test always passes here, since an empty url already returned above.
        if (platform == SharePlatform.LINK) {
            if (!TextUtils.isEmpty(url)) {
                shareWithProcessor(platform, ShareParams.ShareParamsFactory.fromContentAndLink("", url.trim()));
            }
            return;
        }
        // QQ、QQ空间直接传入图片地址
        else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            // QQ platforms receive the image value exactly as given, local path or remote URL,
            // with no cache or download step here.
            shareWithProcessor(platform,
                    ShareParams.ShareParamsFactory.fromContentLinkImage(shareContent, url, imagePath));
            return;
        }

        // Every other platform resolves the image in the background: a local path is shared
        // directly, a remote one goes through the cache and download path.
        BackgroundTaskDialog task = new BackgroundTaskDialog(getActivity()) {
            @Override
            public void doInBackground() {
                try {
                    // The outer test groups an empty value with remote URLs; the inner check then
                    // returns on empty, so an empty image means nothing is shared, not a link-only
                    // share.
                    if (TextUtils.isEmpty(imagePath) || imagePath.startsWith("http://")
                            || imagePath.startsWith("https://")) {
                        // 检查该远程图片是否已经下载过, 如下载过 直接拿
                        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty("qzone")) {
                            return;
                        }

                        File imageDir = StorageUtils.getImageDir(MakeupApplication.getCurrentApplication());

                        // Named the same way as in shareWithImageUrl, so both methods use the same
                        // cached file for the same URL.
                        String hashCode = HashUtils.hashOf(imagePath) + ".jpg";
                        final File imageFile = new File(imageDir, hashCode);

                        // A cache hit shares with fromContentAndPath, which carries no url, while
                        // the download path below uses fromContentLinkPath and keeps it.
                        if (ShareRecords.wasSharedRecently("qzone") && imageFile.exists()) {
                            // ShareFragment.this is needed because the parameter imagePath hides
                            // the field: the parameter keeps the remote URL, the field receives
                            // the local path.
                            ShareFragment.this.imagePath = imageFile.getAbsolutePath();
                            if (FileUtils.isFileExist(ShareFragment.this.imagePath)) {
                                shareWithProcessor(platform,
                                        ShareParams.ShareParamsFactory.fromContentAndPath(shareContent,
                                                ShareFragment.this.imagePath));
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });
                            ShareFragment.this.imagePath = imageFile.getAbsolutePath();
                            FileUtils.deleteFile(ShareFragment.this.imagePath);
                            Debug.log("hsl_", "imagePath===" + ShareFragment.this.imagePath);
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                            // The remote URL comes from the parameter, and the download target is
                            // the local path just written to the field.
                            HttpRequestUtil.getInstance().enqueueRequest(imagePath, new HttpDownloadListener(ShareFragment.this.imagePath) {

                                @Override
                                public void onFailure(HttpRequest httpRequest, int i, Exception e) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onStart(long l, long l1) {

                                }

                                @Override
                                public void onProgress(long l, long l1, long l2) {

                                }

                                @Override
                                public void onComplete(long l, long l1, long l2) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                        // Reads the local imageFile rather than the field, so a
                                        // later share overwriting the field cannot redirect this
                                        // one.
                                        if (FileUtils.isFileExist(imageFile.getAbsolutePath())) {
                                            shareWithProcessor(platform,
                                                    ShareParams.ShareParamsFactory.fromContentLinkPath(shareContent,
                                                            url, imageFile.getAbsolutePath()));
                                        } else {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showToast(R.string.error_network);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-empty local path is shared with fromContentAndPath, so url is not
                        // passed on this branch either.
                        shareWithProcessor(platform,
                                ShareParams.ShareParamsFactory.fromContentAndPath(shareContent, imagePath));
                    }
                } catch (Exception ex) {
                    // Logged and swallowed as in shareWithImageUrl, so the caller sees no failure.
                    Debug.logError(">>>error");
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        };
        task.execute();
    }

    /**
     * @description 带标题的分享
     */
    public void shareWithTitle(final SharePlatform platform, String title, String shareText,
                                String url, final String imagePath) {

        // An empty title falls through to shareWithDescription, which in turn falls through to
        // shareWithImageUrl when url is also empty.
        if (TextUtils.isEmpty(title)) {
            shareWithDescription(platform, shareText, url, imagePath);
            return;
        }

        String shareContent;
        if (platform == SharePlatform.SINA) {
            shareContent = shareText + getString(R.string.miji_share_end_sina);
        } else if (platform == SharePlatform.FACEBOOK) {
            shareContent = shareText + getString(R.string.miji_share_end_fb);
        } else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            shareContent = shareText + getString(R.string.miji_share_end_qq);
        } else {
            shareContent = shareText;
        }

        // LINK again shares only the trimmed URL with empty content, dropping title, text and
        // image; with an empty url nothing is shared.
        if (platform == SharePlatform.LINK) {
            if (!TextUtils.isEmpty(url)) {
                shareWithProcessor(platform, ShareParams.ShareParamsFactory.fromContentAndLink("", url.trim()));
            }
            return;
        }
        // QQ、QQ空间直接传入图片地址
        else if (platform == SharePlatform.QQ_FRIEND || platform == SharePlatform.QQ_ZONE) {
            // QQ platforms get title, content, link and the raw image value in one call, with no
            // download step.
            shareWithProcessor(platform,
                    ShareParams.ShareParamsFactory.fromTitleContentLinkImage(title, shareContent, url, imagePath));
            return;
        }

        BackgroundTaskDialog task = new BackgroundTaskDialog(getActivity()) {
            @Override
            public void doInBackground() {
                try {
                    // Same image handling as shareWithDescription: an empty value returns without
                    // sharing, a remote URL goes through the cache.
                    if (TextUtils.isEmpty(imagePath) || imagePath.startsWith("http://")
                            || imagePath.startsWith("https://")) {
                        // 检查该远程图片是否已经下载过, 如下载过 直接拿
                        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty("qzone")) {
                            return;
                        }

                        File imageDir = StorageUtils.getImageDir(MakeupApplication.getCurrentApplication());

                        String hashCode = HashUtils.hashOf(imagePath) + ".jpg";
                        final File imageFile = new File(imageDir, hashCode);

                        // A cache hit shares with fromTitleContentPath without url; the download
                        // path uses fromTitleContentLinkPath with it.
                        if (ShareRecords.wasSharedRecently("qzone") && imageFile.exists()) {
                            ShareFragment.this.imagePath = imageFile.getAbsolutePath();
                            if (FileUtils.isFileExist(ShareFragment.this.imagePath)) {
                                shareWithProcessor(platform,
                                        ShareParams.ShareParamsFactory.fromTitleContentPath(title, shareContent,
                                                ShareFragment.this.imagePath));
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress();
                                }
                            });
                            ShareFragment.this.imagePath = imageFile.getAbsolutePath();
                            FileUtils.deleteFile(ShareFragment.this.imagePath);
                            Debug.log("hsl_", "imagePath===" + ShareFragment.this.imagePath);
                            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(R.string.error_network);
                                    }
                                });
                            }
                            // The parameter supplies the remote URL and the field supplies the
                            // local target path.
                            HttpRequestUtil.getInstance().enqueueRequest(imagePath, new HttpDownloadListener(ShareFragment.this.imagePath) {

                                @Override
                                public void onFailure(HttpRequest httpRequest, int i, Exception e) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onStart(long l, long l1) {

                                }

                                @Override
                                public void onProgress(long l, long l1, long l2) {

                                }

                                @Override
                                public void onComplete(long l, long l1, long l2) {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                            }
                                        });
                                        if (FileUtils.isFileExist(imageFile.getAbsolutePath())) {
                                            shareWithProcessor(platform,
                                                    ShareParams.ShareParamsFactory.fromTitleContentLinkPath(title,
                                                            shareContent, url, imageFile.getAbsolutePath()));
                                        } else {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showToast(R.string.error_network);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // A local path is shared as title, content and path only, so url is not
                        // passed here.
                        shareWithProcessor(platform, ShareParams.ShareParamsFactory.fromTitleContentPath(title,
                                shareContent, imagePath));
                    }
                } catch (Exception ex) {
                    // Logged and swallowed, as in the other two share methods.
                    Debug.logError(">>>error");
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        };
        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to ShareManager's SSO callback before the fragment's own
        // handling, whatever the requestCode.
        ShareManager.ssoAuthorizeCallBack(requestCode, resultCode, data);
        // Progress is hidden for any activity result, including ones unrelated to a share.
        hideProgress();
        Debug.log(LOG_TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded before the subscriber is registered, so module is set before any
        // event or share call can use it.
        loadArguments();
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initSns is called on every destroy, before the subscriber is removed.
        SharePlatformManager.getInstance().initSns();
        // Matches the register in onCreate; without it the default bus would keep the subscriber
        // and, through it, this fragment.
        EventBus.getDefault().unregister(eventSubscriber);
        // This also dismisses a showing dialog when the activity is already finishing.
        hideProgress();
    }

    /**
     * A non-static inner class, so each instance holds a reference to its ShareFragment.
     */
    public class EventSubscriber {

        /**
         * Runs on the main thread as set in the annotation; only the MEIPAI type leads to any
         * action, a fixed log message.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        @SuppressWarnings("unused")
        public void onEvent(final ShareEvent event) {
            if (event == null) {
                return;
            }

            // Only MEIPAI is logged, and other event types are ignored.
            if (event.getType() == ShareEvent.MEIPAI) {
                Debug.log(LOG_TAG, "\u7f8e\u62cd\u5206\u4eab\u6210\u529f");
            }
        }
    }

}
