/*
 * Shows a non-cancelable progress dialog as soon as it is constructed, runs the subclass's
 * doInBackground on a new thread when execute is called, and dismisses the dialog when that work
 * ends. The dialog is only built when the activity is present and not finishing. Otherwise
 * activity and progressDialog stay null and dismissProgress does nothing.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.Activity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;

public abstract class BackgroundTaskDialog {
    private static final String TAG = BackgroundTaskDialog.class.getName();
    private SafeDialog progressDialog;
    private Activity activity;
    private String message;

    public BackgroundTaskDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            this.activity = activity;
            this.progressDialog = new SafeDialog.SafeDialogBuilder(this.activity).setCancelable(false).setCanceledOnTouchOutside(false).setMessage(R.string.processing).create();
            this.progressDialog.show();
        }
    }

    public BackgroundTaskDialog(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            this.activity = activity;
            this.message = message;
            this.progressDialog = new SafeDialog.SafeDialogBuilder(this.activity).setCancelable(false).setCanceledOnTouchOutside(false).setMessage(this.message).create();
            this.progressDialog.show();
        }
    }

    public abstract void doInBackground();

    /**
     * Each call starts a fresh thread. An exception from doInBackground is logged, and the finally
     * block dismisses the dialog on that worker thread whether the work succeeded or failed.
     */
    public void execute() {
        new Thread() {
            @Override
            public void run() {
                try {
                    doInBackground();
                } catch (Exception e) {
                    Debug.logThrowable(TAG, e);
                } finally {
                    dismissProgress();
                }
            }
        }.start();
    }

    /**
     * The activity is checked again because it may have started finishing while the work ran. Any
     * exception thrown while dismissing is caught and printed.
     */
    public void dismissProgress() {
        try {
            if (activity != null && !activity.isFinishing()
                    && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
