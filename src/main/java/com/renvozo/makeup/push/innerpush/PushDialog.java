/*
 * Builds the in-app push dialog from a PushData and runs the action the user picks. createDialog
 * stores the listener, the application context and the data in static fields. It then builds a
 * layout from the number of button labels. One label gives a single confirm button. Two labels
 * give cancel plus a positive button whose action depends on openType: download a file, update
 * through the market or a download, open an in-app link or web page, or send a plain view intent.
 * showDialog shows the dialog and records the push through PushManager2. dismissDialog closes it
 * and clears the static context. Because that state is static, the most recent createDialog call
 * decides the listener and the data that showDialog records.
 */
package com.renvozo.makeup.push.innerpush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.stats.StatConstants;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.HashMap;

public class PushDialog {
    /**
     * Stays null when btnTextList is null, empty or has more than two entries. showDialog and
     * dismissDialog then do nothing.
     */
    private Dialog dialog = null;

    private static String TAG = "push";
    /**
     * Static: the application context from the latest createDialog, set back to null by
     * dismissDialog. The click handlers do not read it, because the createDialog parameter of the
     * same name shadows it.
     */
    private static Context context = null;
    private static PushData pushData;

    public interface PushDialogListener {
        public void onConfirm();

        public void onCancel();

        public void onSingleConfirm();
    }

    /**
     * Static and read at click time, so a later createDialog call redirects the callbacks of a
     * dialog that is still showing.
     */
    private static PushDialogListener listener;

    /**
     * Returns null only when pushData is null. Even then the listener has already been replaced.
     * In every other case it returns a PushDialog, which may hold no dialog, so callers must still
     * call showDialog to show anything.
     */
    public static PushDialog createDialog(final Context context, final PushData pushData, PushDialogListener returnListener) {
        listener = returnListener;

        if (pushData == null) {
            Debug.e("when create PushDialog, pushData is empty!");
            return null;
        }

        // Only the application context is kept in the static field. The builder and the handlers
        // below use the caller's context, which must be an Activity for the network tip's cast to
        // succeed.
        PushDialog.context = context.getApplicationContext();
        PushDialog.pushData = pushData;
        final PushDialog pushDialog = new PushDialog();

        // With two labels only the second is used, as the positive button text. The negative
        // button always shows R.string.cancel, so labels such as [cancel, update now] from
        // UpdateController.parseUpdateData map onto the two buttons.
        if (pushData.btnTextList != null && pushData.btnTextList.size() > 0) {
            if (pushData.btnTextList.size() == 1) {
                pushDialog.dialog = new CommonAlertDialog.Builder(context)
                        .setTitle(pushData.title)
                        .setMessage(pushData.content)
                        .setSubtitle(pushData.subtitle)
                        .setPositiveButton(pushData.btnTextList.get(0), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is not cancelable, so this button is the only way to
                                // close it. It logs the push id as confirmed, notifies
                                // onSingleConfirm and dismisses.
                                Debug.d(TAG, "onclick single");
                                HashMap<String, String> eventMap = new HashMap<String, String>();
                                eventMap.put(StatConstants.INPUSH_CONFIRM, "" + pushData.id);
                                AnalyticsAgent.logEvent(StatConstants.INPUSH_YES, eventMap);
                                if (listener != null) {
                                    listener.onSingleConfirm();
                                }
                                dismissDialog(pushDialog);
                            }
                        })
                        .setCancelable(false)
                        .create();
            } else if (pushData.btnTextList.size() == 2) {
                pushDialog.dialog = new CommonAlertDialog.Builder(context)
                        .setTitle(pushData.title)
                        .setMessage(pushData.content)
                        .setSubtitle(pushData.subtitle)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel goes through the cancel listener below, which frees the prompt slot.
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(pushData.btnTextList.get(1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirm event and onConfirm fire before the openType action,
                                // so they are reported even when the action then fails or is held
                                // back by the network tip.
                                Debug.d(TAG, "onclick ok");
                                HashMap<String, String> eventMap = new HashMap<String, String>();
                                eventMap.put(StatConstants.INPUSH_CONFIRM, "" + pushData.id);
                                AnalyticsAgent.logEvent(StatConstants.INPUSH_YES, eventMap);
                                if (listener != null) {
                                    listener.onConfirm();
                                }

                                // With no URL there is nothing to open, so confirm only closes the
                                // dialog.
                                if (TextUtils.isEmpty(pushData.url)) {
                                    dismissDialog(pushDialog);
                                } else {
                                    // openType 3 downloads the URL. When the network state is
                                    // anything other than 1 or -5 and the URL is http or https, a
                                    // network tip is shown instead, and the dialog stays open so
                                    // that the user can confirm again.
                                    if (pushData.openType == 3) {
                                        int networkType = NetworkUtils.getNetworkState(context);
                                        if (networkType != 1 && networkType != -5 && URLUtil.isNetworkUrl(pushData.url)) {
                                            try {
                                                // If the caller's context is not an Activity, the
                                                // cast throws ClassCastException. It is only logged,
                                                // and the dialog stays open.
                                                NetworkUtils.showNetworkTip((Activity) context, networkType);
                                            } catch (Exception e) {
                                                Debug.w(e);
                                            }
                                        } else {
                                            try {
                                                // The download directory is created first, with a
                                                // trailing slash so that the file name can be
                                                // appended. Download errors are only printed, and
                                                // the dialog closes either way.
                                                String savePath = PathUtil.DOWNLOAD_DIR + "/";
                                                FileUtil.createDir(savePath);
                                                Debug.d(TAG, " url=" + pushData.url + " savePath=" + savePath);
                                                AppUtils.startDownload(context, pushData.url, savePath);
                                            } catch (Exception e) {
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                            dismissDialog(pushDialog);
                                        }
                                    } else if (pushData.openType == 4) {
                                        int networkType = NetworkUtils.getNetworkState(context);
                                        if (networkType != 1 && networkType != -5 && URLUtil.isNetworkUrl(pushData.url)) {
                                            try {
                                                NetworkUtils.showNetworkTip((Activity) context, networkType);
                                            } catch (Exception e) {
                                                Debug.w(e);
                                            }
                                        } else {
                                            if (UpdateChecker.isGoogleChannel()) {
                                                AppUtils.openMarket(context, context.getString(R.string.google_update_url), PackageUtils.getPackageName());
                                            } else {
                                                try {
                                                    String savePath = PathUtil.DOWNLOAD_DIR + "/";
                                                    FileUtil.createDir(savePath);
                                                    Debug.d(TAG, " url=" + pushData.url + " savePath=" + savePath);
                                                    AppUtils.startDownload(context, pushData.url, savePath);
                                                } catch (Exception e) {
                                                    ThrowableExtension.printStackTrace(e);
                                                }
                                            }
                                            dismissDialog(pushDialog);
                                        }
                                    } else if (pushData.openType == 1) {
                                        int networkType = NetworkUtils.getNetworkState(context);
                                        if (networkType != 1 && networkType != -5 && URLUtil.isNetworkUrl(pushData.url)) {
                                            try {
                                                NetworkUtils.showNetworkTip((Activity) context, networkType);
                                            } catch (Exception e) {
                                                Debug.w(e);
                                            }
                                        } else {
                                            // This check always passes here, because an empty URL
                                            // already returned at the isEmpty check above.
                                            if (!TextUtils.isEmpty(pushData.url)) {
                                                if (PushProtocol.isMakeupScheme(pushData.url)) {
                                                    Uri uri = Uri.parse(pushData.url);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    context.startActivity(intent);
                                                } else {
                                                    context.startActivity(MakeupCommonWebViewActivity.createIntentForUrl(context, pushData.url));
                                                }
                                            }
                                            dismissDialog(pushDialog);
                                        }
                                    } else {
                                        // openType 2, like any other type, opens the link.
                                        try {
                                            // Any failure to parse the URI or start an activity
                                            // for it shows the push data error toast. The finally
                                            // block closes the dialog in both cases.
                                            Uri uri = Uri.parse(pushData.url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            ToastHelper.show(R.string.push_data_error);
                                        } finally {
                                            dismissDialog(pushDialog);
                                        }
                                    }
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                // This fires only through the negative button's dialog.cancel(), because
                // setCancelable(false) blocks back presses and outside touches. It logs the push
                // id as cancelled, notifies onCancel and dismisses.
                pushDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Debug.d(TAG, "onclick cancel");
                        HashMap<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put(StatConstants.INPUSH_CANCEL, "" + pushData.id);
                        AnalyticsAgent.logEvent(StatConstants.INPUSH_NO, eventMap);
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismissDialog(pushDialog);
                    }
                });
            }
        } else {
            // No dialog is built here, and the caller still gets a PushDialog whose showDialog
            // does nothing. More than two labels skips this log and also builds nothing.
            Debug.d(TAG, "no btnText info~!");
        }

        return pushDialog;
    }

    /**
     * 关闭对话框
     */
    public static void dismissDialog(PushDialog pushDialog) {
        // The static context is cleared only when a dialog exists, so dismissing a PushDialog
        // without a dialog leaves it in place.
        if (pushDialog.dialog != null) {
            pushDialog.dialog.dismiss();
            context = null;
        }
    }

    /**
     * A failure in show() is only logged, and the push is still recorded as shown. The record uses
     * the static context and data from the latest createDialog. If any dismissDialog has run since
     * then, the context passed is null, so call this before dismissing.
     */
    public void showDialog() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                Debug.w(e);
            }
            PushManager2.recordPushedData(context, pushData);
        }
    }
}
