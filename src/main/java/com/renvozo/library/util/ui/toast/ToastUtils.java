package com.renvozo.library.util.ui.toast;

import android.content.Context;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

/**
 * Toast,改变显示消息。
 */
public class ToastUtils {
    private static Toast toast = null;
    private static WeakReference<Context> contextRef = null;

    public static int DURATION_SHORT = Toast.LENGTH_SHORT;
    public static int DURATION_LONG = Toast.LENGTH_LONG;

    /**
     * If no toast has been created yet, the null dereference is caught and logged, so the message
     * is simply not shown.
     */
    public static void showToast(int msgId) {
        try {
            toast.setText(msgId);
            toast.show();
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Durations outside 0..1 fall back to 0. Nothing is shown while no toast exists.
     */
    public static void showToast(String msg, int showTime) {
        if (showTime < 0 || showTime > 1) {
            showTime = 0;
        }
        if (toast != null) {
            toast.setDuration(showTime);
            toast.setText(msg);
            toast.show();
        }
    }
}
