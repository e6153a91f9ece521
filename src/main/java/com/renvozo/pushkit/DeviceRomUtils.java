/*
 * Static probes of the device: the version codes of two vendor packages, an integer system
 * property read through the hidden SystemProperties class, the build display string, whether this
 * app may post notifications, and whether a reflectively loaded push manager reports support. The
 * methods share no state and can be called in any order, and most of them return a default (0,
 * empty string, true or false) when a lookup or reflective call fails.
 */
package com.renvozo.pushkit;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceRomUtils {

    /**
     * Lowercased once at class initialization, so any comparison against these must lowercase the
     * other string too.
     */
    public static final String MANUFACTURER_HUAWEI = "Huawei".toLowerCase();
    public static final String MANUFACTURER_HONOR = "Honor".toLowerCase();

    /**
     * Returns the versionCode of the package named below, or 0 when that package is not installed;
     * other exceptions are not caught.
     */
    public static int getHwIdVersionCode(Context context) {
        int ver = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                ver = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return ver;
        }
        return ver;
    }

    public static int getEmuiApiLevel(Context context) {
        int emuiApiLevel = 0;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties"); // obtain the system properties class.
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class); // obtain the get funciton.
            // SystemProperties.get is static, so the class passed as the receiver is ignored. A
            // missing class or method, or a value that is not a decimal integer, lands in the
            // catch and yields 0.
            emuiApiLevel = Integer.parseInt((String) getMethod.invoke(systemPropertiesClass, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            return emuiApiLevel;
        }
        return emuiApiLevel;
    }


    /**
     * Same lookup as getHwIdVersionCode for a different package: its versionCode, or 0 if it is
     * absent.
     */
    public static int getXmsfVersionCode(Context context) {
        int ver = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.xiaomi.xmsf", 0);
            if (info != null) {
                ver = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return ver;
        }
        return ver;
    }


    /**
     * 判断某个APP的通知栏是否被打开
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // From API 24 the platform answers directly. On 19 to 23 the answer comes from the app-op
        // check below, and below 19 the method assumes notifications are on.
        if (Build.VERSION.SDK_INT >= 24) {//判断24以上是否支持禁用消息通知
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();//true为没有禁用哦
        } else if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            int notiOp;
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Field field = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored.
                // The op number, this app's uid and its package are then handed to checkOpNoThrow,
                // and only MODE_ALLOWED counts as enabled.
                notiOp = (int) field.get(Integer.class);
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{int.class,
                        int.class, String.class});
                Object result = checkOpNoThrowMethod.invoke(mAppOps, new Object[]{notiOp, uid, pkg});
                int value = (int) result;
                return value == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // If the hidden API cannot be reached, the method reports notifications as
                // enabled.
                return true;
            }
        } else {
            return true;
        }
    }

    public static String getDisplayVersion(Context context) {
        String version = "";
        try {
            version = Build.DISPLAY;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return version;
    }

    public static boolean isOppoPushSupported(Context context) {
        boolean isSupported = false;
        try {
            // The class is loaded through PushChannelProxy, which logs a failed load.
            // isSupportPush is then called as a static method, and a missing class, a missing
            // method or any exception in the call leaves the result false.
            Class oppoPushManagerClass = PushChannelProxy.loadPushChannelClass("com.coloros.mcssdk.PushManager");
            if (oppoPushManagerClass != null) {
                Method initMethod = oppoPushManagerClass.getMethod("isSupportPush", Context.class);
                Object result = initMethod.invoke(null, context);
                isSupported = (boolean) result;
            }
        } catch (Exception e) {
        }
        return isSupported;
    }
}
