/*
 * Removes every whitespace character from a string by regex replacement, returning an empty string
 * for null or empty input.
 */
package com.renvozo.library.optimus.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 去除字符串中的空白字符
 */
public class WhitespaceUtil {

    public static String removeWhitespace(String content){
        if(!TextUtils.isEmpty(content)){
            // \s* also matches empty runs, which are replaced with nothing, and \s already covers
            // tab, CR and LF, so " a b\n" becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            return m.replaceAll("");
        }else {
            return "";
        }

    }
}
