package com.renvozo.library.util.ui.toast;

import android.content.Context;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;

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
     * The one toast of the app, made on the running Application the first time it is needed.
     */
    private static Toast toast() {
        if (toast == null && BaseApplication.getCurrentApplication() != null) {
            toast = Toast.makeText(BaseApplication.getCurrentApplication(), "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * Before the Application exists the null dereference is caught and logged, so the message is
     * simply not shown.
     */
    public static void showToast(int msgId) {
        try {
            Toast toast = toast();
            toast.setText(msgId);
            toast.show();
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Durations outside 0..1 fall back to 0. Nothing is shown before the Application exists.
     */
    public static void showToast(String msg, int showTime) {
        if (showTime < 0 || showTime > 1) {
            showTime = 0;
        }
        Toast toast = toast();
        if (toast != null) {
            toast.setDuration(showTime);
            toast.setText(msg);
            toast.show();
        }
    }

    public static void showToastRes(int msgId) {
        showToast(msgId);
    }
}
