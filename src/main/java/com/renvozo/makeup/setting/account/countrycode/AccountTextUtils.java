/*
 * Text helpers for account forms. One counts length with ASCII as 1 and other characters as 2, one
 * zero-pads two numbers into a joined pair, and one checks nicknames using that length.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.text.TextUtils;

public class AccountTextUtils {

    /**
     * Characters 1 to 126 count 1. Anything else, including code 0, 127 and each UTF-16 unit of
     * non-ASCII text, counts 2. For example, "ab中" gives 4.
     */
    public static long getByteLength(final CharSequence text) {
        int size = text.length();
        long byteLength = 0;
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            if (ch > 0 && ch < 127) {
                byteLength++;
            } else {
                byteLength += 2;
            }
        }
        return byteLength;
    }

    /**
     * Values below 10 are padded to two digits: (5, 9, ":") gives "05:09", and with an empty
     * splitter the result is "0509".
     */
    public static String formatPair(int p1, int p2, String splitter) {
        String s1 = p1 + "";
        String s2 = p2 + "";
        if (p1 < 10) {
            s1 = "0" + p1;
        }
        if (p2 < 10) {
            s2 = "0" + p2;
        }

        if (TextUtils.isEmpty(splitter)) {
            return s1 + s2;
        }
        return s1 + splitter + s2;
    }

    /**
     * A nickname is valid if its getByteLength is between 4 and 20 and it holds only letters,
     * digits, underscore or CJK ideographs. Two Chinese characters count 4 and pass; "abc" counts
     * 3 and fails.
     */
    public static boolean isValidNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return false;
        } else {
            long byteLength = getByteLength(nickname);
            if (byteLength < 4 || byteLength > 20) {
                return false;
            }
            return nickname.matches("[A-Z0-9a-z_\\u4e00-\\u9fa5]*");
        }
    }

}
