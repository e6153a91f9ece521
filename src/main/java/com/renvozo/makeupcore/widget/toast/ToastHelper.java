package com.renvozo.makeupcore.widget.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * The app's toasts: one at a time (a new one replaces the one showing), made on the running
 * Application and shown on the main thread whatever thread asks. Nothing shows before the
 * Application exists.
 */
public class ToastHelper {
    private static Toast toast;

    public static void show(int resId) {
        showText(resId, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    /** Shown at the top, top pixels down. */
    public static void showToast(CharSequence text, int top) {
        showAtTop(text, top);
    }

    public static void showAtTop(CharSequence text, int top) {
        showText(text, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, top);
    }

    public static void showCenter(int resId) {
        showText(resId, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    public static void showLongToast(int resId) {
        showText(resId, Toast.LENGTH_LONG, 0, 0);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showAlert(int resId) {
        show(resId);
    }

    public static void showSuccessToast(int resId) {
        show(resId);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showToastText(CharSequence text) {
        show(text);
    }

    /** Hides the toast showing, if any. */
    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }

    private static void showText(int resId, int duration, int gravity, int yOffset) {
        Application app = BaseApplication.getCurrentApplication();
        if (app != null) {
            showText(app.getText(resId), duration, gravity, yOffset);
        }
    }

    private static void showText(final CharSequence text, final int duration, final int gravity, final int yOffset) {
        final Application app = BaseApplication.getCurrentApplication();
        if (app == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(app, text, duration);
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, yOffset);
                }
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
