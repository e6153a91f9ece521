package com.renvozo.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the web view: logs (debug and info only when CommonWebView writes logs), toasts,
 * media scan, the page language, the user-agent tag.
 */
public final class Utils {

    private Utils() {
    }

    public static void d(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void showToast(final String text) {
        UIHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getCurrentApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Lets the media store see a saved file. */
    public static void scanFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        BaseApplication.getCurrentApplication().sendBroadcast(intent);
    }

    /** The ISO 639-1 code of the current language, e.g. "en". */
    public static String getCurrentIso639LanguageStr() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The language sent to pages: the ISO 639-1 code, Chinese as "zh-Hans" (mainland, Singapore)
     * or "zh-Hant" (elsewhere).
     */
    public static String getHttpLangParam() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "CN".equals(country) || "SG".equals(country) ? "zh-Hans" : "zh-Hant";
        }
        return language;
    }

    /** Turns \\uXXXX escapes back into characters; other text is kept. */
    public static String unicodeDecode(String text) {
        if (text == null || !text.contains("\\u")) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                String hex = text.substring(i + 2, i + 6);
                if (hex.matches("[0-9a-fA-F]{4}")) {
                    sb.append((char) Integer.parseInt(hex, 16));
                    i += 6;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** Whether the url's path names an .apk file. */
    public static boolean isApkFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    /** The tag added to the web view's user agent: the app, its version and the page language. */
    public static String getMeituUATag(Context context, String language) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        return "MTWebView/" + context.getPackageName() + "/" + versionName + " lang/" + language;
    }
}
