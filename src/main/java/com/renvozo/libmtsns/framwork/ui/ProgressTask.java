package com.renvozo.libmtsns.framwork.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Runs process() on a worker thread behind a progress dialog on the activity.
 */
public abstract class ProgressTask {
    private final Activity activity;
    private final boolean cancelable;

    public ProgressTask(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    public abstract void process();

    public void execute() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    process();
                } finally {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }, "ProgressTask").start();
    }
}
