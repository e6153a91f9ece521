package com.renvozo.makeup.beauty.v3.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The editor's loading dialog while the picture is read and faces are found: a progress bar and
 * its percentage.
 */
public class BeautyLoadingDialog extends Dialog {
    public static final int PROGRESS_0 = 0;
    public static final int PROGRESS_100 = 100;

    private ProgressBar progressBar;
    private TextView progressText;
    private int progress = PROGRESS_0;

    public BeautyLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(PROGRESS_100);
        progressText = new TextView(getContext());
        root.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (200 * getContext().getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(progressText);
        setContentView(root);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (progressBar == null) {
            onCreate(null);
        }
    }

    /** Drops the views; the dialog can be shown again afterwards. */
    public void release() {
        progressBar = null;
        progressText = null;
    }
}
