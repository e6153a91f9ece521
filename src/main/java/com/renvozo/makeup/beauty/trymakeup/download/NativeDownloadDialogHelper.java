/*
 * Wraps BinsDownloader.requestBins with UI: a non-cancelable loading dialog while bins download,
 * toasts for readiness and for network errors, and a confirm dialog offering a retry after a
 * failure. downloadBin is the entry point, and its error path opens showDownloadConfirm. That
 * dialog's positive button issues a second request, while its negative button and its cancel
 * listener report onCancel. Both dialogs are built lazily once and kept in fields, so they keep
 * the context and callback they were first built with.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.content.Context;
import android.content.DialogInterface;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * Try makeup native 下载帮助类 Helpers for dialogs
 */
public class NativeDownloadDialogHelper {
    /**
     * Built on the first failure and reused; its listeners keep the context and callback captured
     * at that first build, so later calls with another callback still notify the first one.
     */
    private CommonAlertDialog confirmDialog;
    /**
     * Shared by both request paths, so onBinsStart or onBinsError on either path can dismiss what
     * onBinsDownloading showed.
     */
    private SafeDialog loadingDialog;

    /**
     * A null context skips the prompt entirely, so no callback method fires at all.
     */
    private void showDownloadConfirm(final Context context, final DownloadCallback callback) {
        if (context == null) {
            return;
        }
        if (confirmDialog == null) {
            // The message is read through the application rather than the passed context.
            String msgPrefix = (String) MakeupApplication.getCurrentApplication().getText
                    (R.string.native_online_undownloaded);
            confirmDialog = new CommonAlertDialog.Builder(context).setMessage(msgPrefix)
                    .setPositiveButton(R.string.download_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry request: unlike downloadBin it never calls onStart, reports
                            // failure as onCancel instead of onError, and does not reopen this
                            // prompt.
                            BinsDownloader.getInstance().requestBins(new BinsDownloader.BinsCallback() {
                                @Override
                                public void onBinsStart() {
                                    // onBinsStart is where the bins count as usable: the loading
                                    // dialog closes and onSuccess fires.
                                    dismissLoadingDialog();
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onBinsDownloading() {
                                    showLoadingDialog(context);
                                }

                                @Override
                                public void onBinsReady() {
                                    // Only a toast; the loading dialog stays up until onBinsStart
                                    // or onBinsError.
                                    ToastHelper.showLongToast(R.string.native_onlinedown_loading);
                                }

                                @Override
                                public void onBinsError(int errorCode) {
                                    dismissLoadingDialog();
                                    // Only NO_NETWORK_ERROR gets a toast; other codes are only
                                    // logged.
                                    if (errorCode == BinsDownloader.NO_NETWORK_ERROR) {
                                        ToastHelper.showLongToast(R.string.error_network);
                                    }
                                    Debug.log("dev_", "onError====下载异常");
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    }).setCancelable(false).create();
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        // Shown on every call; the cached listeners stay bound to the first callback.
        confirmDialog.show();
    }

    /**
     * A no-op while no loading dialog has been built yet.
     */
    public void dismissLoadingDialog() {
        Debug.log("dev_", "dismissLoadingDialog");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(Context context) {
        if (context == null) {
            return;
        }
        if (loadingDialog == null) {
            // Built non-cancelable so the user cannot close it while the download runs.
            loadingDialog = new SafeDialog.SafeDialogBuilder(context).setCancelable(false)
                    .buildDialog(3, 0);
        }
        Debug.log("dev_", "showLoadingDialog");
        loadingDialog.show();
    }

    /**
     * 下载bin
     */
    public void downloadBin(final Context context, final DownloadCallback callback) {
        // callback must be non-null: onBinsStart and onBinsDownloading call it without a check.
        BinsDownloader.getInstance().requestBins(new BinsDownloader.BinsCallback() {
            @Override
            public void onBinsStart() {
                dismissLoadingDialog();
                callback.onSuccess();
            }

            @Override
            public void onBinsDownloading() {
                // onStart fires before the loading dialog appears; repeated onBinsDownloading
                // calls show the same cached dialog again.
                callback.onStart();
                showLoadingDialog(context);
            }

            @Override
            public void onBinsReady() {
                ToastHelper.showLongToast(R.string.native_onlinedown_loading);
            }

            @Override
            public void onBinsError(int errorCode) {
                if (errorCode == BinsDownloader.NO_NETWORK_ERROR) {
                    ToastHelper.showLongToast(R.string.error_network);
                }
                Debug.print("dev_", "下载bin异常");
                dismissLoadingDialog();
                if (callback != null) {
                    callback.onError();
                }
                // After onError the user gets the retry prompt, whose outcome arrives on the same
                // callback as onSuccess or onCancel, so one failure can be followed by a second
                // result.
                showDownloadConfirm(context, callback);
            }
        });
    }

    public interface DownloadCallback {

        void onSuccess();

        void onCancel();

        void onError();

        void onStart();
    }
}
