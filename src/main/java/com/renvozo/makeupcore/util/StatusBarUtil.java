/*
 * Measures, colors and offsets the status bar across API levels and two vendor systems.
 * setStatusBarStyle is the main entry: on API 21 and later it tries the API 23 light-bar flag and
 * then reflective vendor flags to switch icon color. It picks the bar color from whether any of
 * these succeeded and hands it to applyStatusBarColor, which also lays window content under the
 * bar. The padding and margin helpers push views back below the bar.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtil {
    private static String TAG = StatusBarUtil.class.getSimpleName();
    /**
     * 状态栏字体为白色(或亮色)时的背景
     */
    public static int statusBarColor = 0;
    /**
     * 无法改变状态栏字色或要求半透明时的背景
     */
    public static int translucentColor = Color.parseColor("#3F000000");

    /**
     * 获得statusBar的高度(px)
     *
     * @param context context
     * @return 状态栏的高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        // The platform dimen is looked up by name; if it is absent, 24dp in system metrics is
        // used, e.g. 72px at density 3.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24, Resources.getSystem().getDisplayMetrics());
        }
        return statusBarHeight;
    }

    /**
     * Does nothing below API 21. A true colorIsBright sets the light-bar flag on API 23 and later,
     * giving dark icons, and asks for a white bar; userTranslucent forces translucentColor
     * regardless.
     */
    public static void setStatusBarStyle(Activity activity, boolean colorIsBright,
                                         boolean userTranslucent) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean invoked = false;
            int color = statusBarColor;
            Window window = activity.getWindow();
            //6.0以上才生效
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarIcons(activity.getWindow(), colorIsBright);
                invoked = true;
                //设置白色背景时用黑色字体
                if (colorIsBright) {
                    color = Color.WHITE;
                }
            }
            //判断是否Flyme系统
            if (isFlymeOs()) {
                invoked = setFlymeDarkMode(window, colorIsBright);
                if (colorIsBright) {
                    color = Color.WHITE;
                }
            } else if (isMiui()) {
                invoked = setMiuiDarkMode(activity.getWindow(), colorIsBright);
            }

            //非常规系统（无法改变状态栏字色）
            // 或者要求透明时，设为透明色，否则设置常规背景色
            if (!invoked || userTranslucent) {
                color = translucentColor;
            }
            applyStatusBarColor(window, color);
        }
    }

    /**
     * Adds to the current top padding, so each call stacks another bar height.
     */
    public static void addPaddingForStatusBar(View decorView) {
        if (decorView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setPadding(decorView.getPaddingLeft(),
                    decorView.getPaddingTop() + getStatusBarHeight(decorView.getContext())
                    , decorView.getPaddingRight(), decorView.getPaddingBottom());
        }
    }

    private static void applyStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only shows once the translucent flag is cleared and system bar
            // backgrounds are enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // The layout flags let content extend under the bar, and the other visibility bits are
            // kept.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }


    /**
     * Sets or clears only the light-bar bit; with it set, the platform draws dark icons.
     */
    @RequiresApi(23)
    private static void setLightStatusBarIcons(Window window, boolean lightIcons) {
        final int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int newVisibility = lightIcons ? systemUiVisibility | flag : systemUiVisibility & ~flag;
        window.getDecorView().setSystemUiVisibility(newVisibility);
    }

    /**
     * 是否为Flyme系统
     *
     * @return {@code true} yes, {@code false} no
     */
    private static boolean isFlymeOs() {
        // Calls the hidden SystemProperties.get(key, default) by reflection and checks the build
        // display id for the text; reflection failures leave false.
        boolean result = false;
        try {
            Class clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = clzSystemProperties.getMethod("get", String.class, String.class);
            String romName = (String) getMethod
                    .invoke(clzSystemProperties, "ro.build.display.id", "");
            result = romName.toLowerCase().contains("flyme");
        } catch (ClassNotFoundException e) {
            // ignore
        } catch (NoSuchMethodException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        } catch (IllegalArgumentException e) {
            // ignore
        } catch (InvocationTargetException e) {
            // ignore
        }
        return result;
    }

    private static boolean isMiui() {
        // A value such as 'V12' becomes 12 and counts, since only versions 6 and above pass;
        // anything that fails to parse is caught and yields false.
        boolean isMiUI = false;
        try {
            final Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method getMethod = cls.getMethod("get", String.class);
            final String version = (String) getMethod.invoke(null, "ro.miui.ui.version.name");
            int versionCode = Integer.parseInt(version.replaceAll("[vV]", ""));
            isMiUI = versionCode >= 6;
        } catch (Exception ignored) {
        }
        return isMiUI;
    }

    /**
     * 去除状态栏对实际界面的影响
     */
    public static void addTopMarginForStatusBar(View marginTop) {
        // Stacks another bar height onto topMargin on each call; setLayoutParams then requests
        // layout so the change applies.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.LayoutParams layoutParams = marginTop.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int statusBarHeight = getStatusBarHeight(marginTop.getContext());
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += statusBarHeight;
            }
            marginTop.setLayoutParams(layoutParams);
        }
    }

    /**
     * Passes the dark-mode bit as the second argument of setExtraFlags and either that bit or 0 as
     * the first, according to darkMode. Any missing class, field or method is logged and returns
     * false.
     */
    private static boolean setMiuiDarkMode(Window window, boolean darkMode) {
        boolean result = true;
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            //开启黑色字体，关闭黑色字体
            extraFlagField.invoke(window, darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            Debug.b(TAG, "darkModeForFlyme4: failed");
            result = false;
        }
        return result;
    }

    /**
     * Sets or clears the vendor dark-icon bit in the meizuFlags field of the window's current
     * attributes, found by reflection. It then writes them back with setAttributes so the window
     * picks up the change. A null window or any reflection failure returns false.
     */
    private static boolean setFlymeDarkMode(Window window, boolean darkModeFlag) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field, hence the null receiver; meizuFlags is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkModeFlag) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                Debug.b(TAG, "darkModeForFlyme4: failed");
            }
        }
        return result;
    }

}
