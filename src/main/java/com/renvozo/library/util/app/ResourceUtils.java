package com.renvozo.library.util.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renvozo.library.application.BaseApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return getResources2().getString(resId);
    }

    public static int getColor3(int resId) {
        return getResources2().getColor(resId);
    }

    public static Resources getResources2() {
        return BaseApplication.getCurrentApplication().getResources();
    }

    public static Drawable getDrawable2(int resId) {
        return getResources2().getDrawable(resId);
    }
}
