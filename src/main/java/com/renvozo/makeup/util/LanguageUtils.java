/*
 * Forwards to the webview Utils helper; getLangParam and getIso639Lang are aliases for
 * getHttpLangParam and getCurrentIsoLanguage.
 */
package com.renvozo.makeup.util;

import com.renvozo.webview.utils.Utils;

/**
 * 语言处理的工具类
 */
public class LanguageUtils {

    public static String getLangParam() {
        return getHttpLangParam();
    }

    public static String getIso639Lang() {
        return getCurrentIsoLanguage();
    }

    public static String getHttpLangParam() {
        return Utils.getHttpLangParam();
    }

    public static String getCurrentIsoLanguage() {
        return Utils.getCurrentIso639LanguageStr();
    }
}
