package com.renvozo.library.util.net;

import android.os.Build;
import android.os.LocaleList;

import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * Region and language of the device, from the locale list the Application hands in
 * ({@link #setLocaleList}) or else the default locale; plus network checks on the running app.
 */
public class NetworkUtil {

    private static volatile LocaleList sLocaleList;

    public static void setLocaleList(LocaleList localeList) {
        sLocaleList = localeList;
    }

    private static Locale locale() {
        LocaleList list = sLocaleList;
        if (Build.VERSION.SDK_INT >= 24 && list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return Locale.getDefault();
    }

    private static boolean isChinese() {
        return "zh".equalsIgnoreCase(locale().getLanguage());
    }

    private static String country() {
        return locale().getCountry();
    }

    /** The device's region is mainland China. */
    public static boolean isChinaMainland() {
        return "CN".equalsIgnoreCase(country());
    }

    public static boolean isMainlandRegion() {
        return isChinaMainland();
    }

    public static boolean isChinaRegion() {
        return isChinaMainland();
    }

    public static boolean isTaiwanRegion() {
        return "TW".equalsIgnoreCase(country());
    }

    /** Outside mainland China. */
    public static boolean isOverseasVersion() {
        return !isChinaMainland();
    }

    public static boolean isSimplifiedChinese() {
        if (!isChinese()) {
            return false;
        }
        String script = locale().getScript();
        if ("Hans".equalsIgnoreCase(script)) {
            return true;
        }
        if ("Hant".equalsIgnoreCase(script)) {
            return false;
        }
        String c = country();
        return c.isEmpty() || "CN".equalsIgnoreCase(c) || "SG".equalsIgnoreCase(c);
    }

    public static boolean isTraditionalChinese() {
        return isChinese() && !isSimplifiedChinese();
    }

    /** Buttons drawn as images carry simplified-Chinese text, so they are used only in that language. */
    public static boolean shouldUseImageButton() {
        return isSimplifiedChinese();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication());
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isConnected(BaseApplication.getCurrentApplication());
    }
}
