/*
 * Screen, resource and main-thread helpers that take a Context. The screen queries share
 * getDisplayMetrics, which fills a new DisplayMetrics from the default display, and report it
 * either as pixels or through px2dp; each returns null or -1 when no metrics can be obtained. The
 * shared mainHandler, created on the main looper when the class loads, carries work from
 * runOnUiThread and runAtFrontOfQueue onto the UI thread. The colour helpers fall back to one
 * fixed colour value when they have nothing to resolve.
 */
package com.renvozo.business.ads.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * UI相关的工具类
 *
 */
public final class UIUtils {
    public static final String TAG = "Mtb_UIUtils";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Bound to the main looper at class initialisation, so posts from any thread run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * dp转像素
     *
     * @param context 上下文
     * @param dp      dp值
     * @return px
     */
    public static int dp2px(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5 and becomes 28 px. The context must be non-null.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static int getColor(Context context, @ColorRes int colorId) {
        // A null context gets the same fallback colour value as an empty string in parseColor
        // instead of an exception.
        if(context != null)
            return context.getResources().getColor(colorId);
        else
            return -4352;
    }

    /**
     * 得到资源ID 比如layout xml等资源ID,比如 button的ID等
     *
     * @param context     页面的上下文
     * @param resourceId  xml的名字，比如 :"layout_demo"
     * @param resourcType 类型，比如 :"layout","id"
     * @return 资源ID，找不到时返回0
     */
    public static int getResourceId(Context context, String resourceId, String resourcType) {
        int resId = 0;
        // Looks the name up in this app's own package; an empty argument, missing package name or
        // unmatched name leaves 0, which getIdentifier also returns when nothing matches.
        if (context != null && !TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(resourcType)) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo != null) {
                String pkgName = appInfo.packageName;
                if (!TextUtils.isEmpty(pkgName)) {
                    try {
                        resId = context.getResources().getIdentifier(resourceId, resourcType, pkgName);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
        return resId;
    }

    /**
     * 将16进制的颜色字符串转为颜色值
     *
     * @param colorString like "#ffffff" or "#FF000000"
     * @return color value
     */
    public static int parseColor(@NonNull final String colorString) {
        final int color;
        // A non-empty string that Color.parseColor cannot read throws IllegalArgumentException,
        // which is not caught here; null and empty strings take the fallback.
        if (!TextUtils.isEmpty(colorString)) {
            color = Color.parseColor(colorString);
            if (DEBUG) LogUtils.logDebug("Mtb_UIUtils", "[parseColor] colorString : " + colorString + ", color : " + color);
        } else {
            color = -4352;
            if (DEBUG) LogUtils.logDebug("Mtb_UIUtils", "[parseColor] -1, colorString : " + colorString);
        }

        return color;
    }

    /**
     * 获取屏幕尺寸(dp)
     *
     * @param context 上下文
     * @return 屏幕尺寸xy(dp), 宽x高
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return null;
        }
        if (DEBUG) {
            int xdip = px2dp(context, dm.widthPixels);
            int ydip = px2dp(context, dm.heightPixels);
            LogUtils.logDebug("Mtb_UIUtils", "xdip : " + xdip + ", ydip : " + ydip);
        }

        // Width and height stay in current orientation order, unlike getScreenResolution; a
        // 1080x1920 screen at density 3 gives "360x640".
        return px2dp(context, dm.widthPixels) + "x" + px2dp(context, dm.heightPixels);
    }


    /**
     * 在UI线程中执行Runnable
     *
     * @param runnable 待执行的任务
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is queued behind pending messages.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * 检查是否Activity是否已经关闭 (*****注意这里只需要在有可能被回收的Activity中检测，单独Activity没必要这样检测******)
     *
     * @param context 待检查的Activity
     * @return 返回：true ，还活 ；false ，已死
     */
    public static boolean isActivityAlive(Activity context) {
        if (DEBUG) LogUtils.logInfo("Mtb_UIUtils", "The activity = " + context);
        boolean result = true;
        // A null or finishing activity counts as dead; otherwise isDestroyed is consulted only
        // when CompatUtils.isJellyBeanMr1OrLater() is true.
        if (context != null && !context.isFinishing()) {
            if (CompatUtils.isJellyBeanMr1OrLater()) {
                try {
                    if (context.isDestroyed()) {
                        result = false;
                    }
                } catch (NoSuchMethodError e) {
                    LogUtils.logException(e);
                    if (DEBUG) LogUtils.logInfo("Mtb_UIUtils", "bugfix umeng 三星SM-w2014 4.3 系统 NoSuchMethodError 崩溃");
                }
            }
        } else {
            if (DEBUG) LogUtils.logInfo("Mtb_UIUtils", "The activity is null!");
            result = false;
        }
        return result;
    }

    /**
     * 获取屏幕宽度（像素）
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            // -1 means no metrics were available; the width follows the current orientation.
            return -1;
        }
        if (DEBUG) {
            LogUtils.logDebug("Mtb_UIUtils", "getWidthPixels   widthPixels : " + dm.widthPixels + ", heightPixels : " + dm.heightPixels);
        }
        return dm.widthPixels;
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context  上下文
     * @param pxValue  像素值
     * @return 转换后的尺寸，单位dp
     */
    public static int px2dp(Context context, float pxValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The reverse of dp2px with the same rounding: 1080 px at density 3 gives 360 dp.
        return (int) (pxValue / displayMetrics.density + 0.5f);
    }

    public static String getStringSafe(Context context, @StringRes int resId)  {
        String string;
        try {
            // A null context or any lookup failure, such as an unknown resource ID, yields the
            // empty string.
            string = context != null ? context.getString(resId) : "";
        } catch (Exception e) {
            LogUtils.logException(e);
            string = "";
        }

        return string;
    }

    public static void runAtFrontOfQueue(@NonNull Runnable runnable) {
        // Always posts, even from the main thread, ahead of messages already queued, so it never
        // runs synchronously.
        mainHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * 获取屏幕分辨率(像素)
     *
     * @param context 上下文
     * @return 屏幕分辨率, 较小的一边在前, 如："1080x1920"
     */
    public static String getScreenResolution(Context context) {

        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null) {
            return null;
        }
        if (DEBUG) {
            LogUtils.logDebug("Mtb_UIUtils", "widthPixels : " + metrics.widthPixels + ", heightPixels : " + metrics.heightPixels);
        }

        // The smaller side comes first, so portrait 1080x1920 and landscape 1920x1080 both give
        // "1080x1920".
        if (metrics.widthPixels < metrics.heightPixels) {
            return metrics.widthPixels + "x" + metrics.heightPixels;
        } else {
            return metrics.heightPixels + "x" + metrics.widthPixels;
        }
    }

    /**
     * 获取屏幕尺寸(pixel)
     *
     * @param context 上下文
     * @return DisplayMetrics对象
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }

        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return null;
        }

        // A new DisplayMetrics is filled on each call, so the result does not follow later
        // rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics;
    }

}
