package com.renvozo.makeup.material.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;

/**
 * The download button of the material detail page: "download" before, a progress bar with the
 * percentage while downloading, "use now" once the category is downloaded.
 */
public class DownLoadCombineLayout extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public DownLoadCombineLayout(Context context) {
        this(context, null);
    }

    public DownLoadCombineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDownLoadState(MaterialDownloadStatus.INIT);
    }

    public void setDownLoadState(MaterialDownloadStatus status) {
        switch (status) {
            case DOWNLOADING:
                setStateLoading(0);
                break;
            case FINISHED:
                progressBar.setVisibility(GONE);
                textView.setText(R.string.material_download_use_now);
                break;
            default:
                progressBar.setVisibility(GONE);
                textView.setText(R.string.material_download_one_click);
                break;
        }
    }

    /** progress in percent. */
    public void setStateLoading(int progress) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
        textView.setText(progress + "%");
    }

    /** Plays the short "done" animation for a category whose download just finished. */
    public void setStateFinished(ThemeMakeupCategory category) {
        progressBar.setVisibility(GONE);
        textView.setText(R.string.material_download_use_now);
        ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f).setDuration(300).start();
    }
}
