package com.renvozo.library.util.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renvozo.library.application.BaseApplication;

/**
 * Screen metrics, dp conversions and device identity. Methods without a Context read the running
 * Application (or the system resources for metrics before it exists).
 */
public class ScreenUtil {

    protected ScreenUtil() {
    }

    private static Context appContext() {
        return BaseApplication.getCurrentApplication();
    }

    private static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : null;
        if (res == null) {
            Application app = BaseApplication.getCurrentApplication();
            res = app != null ? app.getResources() : Resources.getSystem();
        }
        return res.getDisplayMetrics();
    }

    private static float toPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    private static int toPxInt(Context context, float dp) {
        return (int) (toPx(context, dp) + 0.5f);
    }

    // ---- dp to px

    public static int dip2px(float dp) {
        return toPxInt(null, dp);
    }

    public static float dip2fpx(float dp) {
        return toPx(null, dp);
    }

    public static int dipToPx(float dp) {
        return toPxInt(null, dp);
    }

    public static float dipToPxFloat(float dp) {
        return toPx(null, dp);
    }

    public static int dp2px(float dp) {
        return toPxInt(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPxInt(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPxInt(null, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return toPx(context, dp);
    }

    /** Pixels in one dp. */
    public static float dpToPx(Context context) {
        return toPx(context, 1f);
    }

    public static float dpToPxFloat(float dp) {
        return toPx(null, dp);
    }

    public static int dpToPxOffset(float dp) {
        return toPxInt(null, dp);
    }

    public static int toPixels(float dp) {
        return toPxInt(null, dp);
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    // ---- screen

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getResolution() {
        DisplayMetrics dm = metrics(null);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Diagonal of the screen in inches, one decimal, e.g. "5.2". */
    public static String getScreenSize() {
        DisplayMetrics dm = metrics(null);
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return String.format(java.util.Locale.US, "%.1f", Math.sqrt(w * w + h * h));
    }

    // ---- device

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Model, Android version and resolution, comma separated. */
    public static String getDeviceInfo() {
        return getDeviceModel() + "," + getOsVersion() + "," + getResolution();
    }

    /** The IMEI, or "" when the phone can't tell it (no telephony or no permission). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        Context context = appContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            if (tm != null) {
                imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            }
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = appContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei();
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    /** The hardware serial number, else the device id. */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getHardwareDeviceId() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            return getDeviceId();
        }
        return serial;
    }
}
