package com.renvozo.makeup.camera.common.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a short message in a text view of a popup and hides it after two seconds.
 */
public class ToastHelper {
    private static final long SHOW_TIME = 2000L;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            textView.setVisibility(View.GONE);
        }
    };

    public ToastHelper(TextView textView) {
        this.textView = textView;
    }

    public void show(CharSequence message) {
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
        restartTimer();
    }

    /**
     * Starts the two seconds again while the message shows.
     */
    public void restartTimer() {
        handler.removeCallbacks(hideTask);
        if (textView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(hideTask, SHOW_TIME);
        }
    }
}
