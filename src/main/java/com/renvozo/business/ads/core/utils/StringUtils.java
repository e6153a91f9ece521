package com.renvozo.business.ads.core.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * string的公共类
 */
public final class StringUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * parse integer string
     *
     * @param string         string
     * @param defaultInteger defaultInt
     * @return integer
     */
    public static int parseIntOrDefault(@NonNull String string, int defaultInteger) {
        int integer;
        try {
            integer = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            integer = defaultInteger;
            LogUtils.logException(e);
        }
        return integer;
    }

    /**
     * @param value Double
     * @return formatted string
     */
    public static String formatDecimal(double value) {
        // Uses the default locale, so 3.14159 gives "3.14" or, in a German locale, "3,14". This is
        // not meant for machine parsing.
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * 去掉字符串中的空白字符
     *
     * @param string 源字符串
     * @return 去掉空白后的字符串，为空时返回""
     */
    public static String removeWhitespace(String string) {
        if (!TextUtils.isEmpty(string)) {
            // \s already covers tab, CR and LF. Every whitespace character anywhere in the string
            // is removed, not only at the ends.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(string);
            string = matcher.replaceAll("");
            return string;
        } else {
            return "";
        }
    }

    /**
     * Test an integer whether exist in the integers.
     *
     * @param value    integer value to be tested
     * @param integers the integers
     * @return return true if integer value exist in the integers.
     */
    public static boolean containsInt(int value, int... integers) {
        for (int integer : integers) {
            if (value == integer) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param src:ABCDEF
     * @param prefix:ABC
     * @return boolean
     */
    public static boolean isPrefix(String src, String prefix) {
        boolean result = false;
        if (!TextUtils.isEmpty(src)
                && !TextUtils.isEmpty(prefix)
                && prefix.length() <= src.length()) {
            char[] charPre = prefix.toCharArray();
            for (int i = 0; i < charPre.length; i++) {
                result = src.charAt(i) == charPre[i];
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * parse boolean string
     *
     * @param string         string
     * @param defaultBoolean defaultBoolean
     * @return boolean
     */
    public static boolean parseBooleanOrDefault(@NonNull String string, boolean defaultBoolean) {
        boolean b;
        try {
            b = "true".equalsIgnoreCase(string) || (!"false".equalsIgnoreCase(string) && defaultBoolean);
            if (DEBUG) LogUtils.logInfo("StringUtils", "parseBoolean : " + b);
        } catch (NumberFormatException e) {
            b = defaultBoolean;
            if (DEBUG) LogUtils.logException(e);
        }
        return b;
    }

    /**
     * 检查值是否为空
     *
     * @param str 待检查的字符串
     * @return true if one or more of these strings are empty,other return false;
     */
    public static boolean isAnyEmpty(String... str) {
        for (String cs : str) {
            if (cs == null || cs.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按分隔符拆分字符串
     *
     * @param string    源字符串
     * @param delimiter 分隔符
     * @return 拆分结果，字符串为空时返回null
     */
    public static String[] split(String string, char delimiter) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        List<String> strings = new ArrayList<String>();
        int offset = 0;
        int length = string.length();
        for (int i = 0; i < length; i ++) {
            if (string.charAt(i) == delimiter) {
                if (offset < i) {
                    String subStr = string.substring(offset, i);
                    strings.add(subStr);
                } else {
                    strings.add("");

                }
                offset = i + 1;
            } else if (i == length - 1) {
                String subStr = string.substring(offset, length);
                strings.add(subStr);
            }
        }

        String[] array = new String[strings.size()];
        strings.toArray(array);
        return array;
    }

    /**
     * 检验字符串中是否含有字符
     *
     * @param source 源字符串
     * @param aChar  待查找的字符
     * @return 含有时返回true
     */
    public static boolean containsChar(String source, char aChar) {
        if (!TextUtils.isEmpty(source)) {
            for (char sourceChar : source.toCharArray()) {
                if (aChar == sourceChar) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
