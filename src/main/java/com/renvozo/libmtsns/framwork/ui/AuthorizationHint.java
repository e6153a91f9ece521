package com.renvozo.libmtsns.framwork.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short hints during authorization, shown as toasts on the main thread.
 */
public final class AuthorizationHint {
    private static Context appContext;

    private AuthorizationHint() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(int textId) {
        if (appContext != null) {
            show(appContext.getString(textId));
        }
    }

    public static void show(final String text) {
        if (appContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
