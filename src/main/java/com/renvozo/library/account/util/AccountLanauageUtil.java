package com.renvozo.library.account.util;

import java.util.Locale;

/**
 * The language of the account pages: simplified or traditional Chinese, else the ISO 639-1 code.
 */
public final class AccountLanauageUtil {
    public static final String SIMPLIFIED_CHINESE = "zh-Hans";
    public static final String TRADITIONAL_CHINESE = "zh-Hant";

    private AccountLanauageUtil() {
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            return "CN".equals(country) || "SG".equals(country) ? SIMPLIFIED_CHINESE : TRADITIONAL_CHINESE;
        }
        return locale.getLanguage();
    }
}
