/*
 * Looks up strings, colors and drawables by resource id through the current application's
 * Resources; the single-argument getColor and getDrawable resolve without any theme.
 */
package com.renvozo.library.util.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renvozo.library.application.BaseApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static Resources getResources() {
        return BaseApplication.getCurrentApplication().getResources();
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }
}
