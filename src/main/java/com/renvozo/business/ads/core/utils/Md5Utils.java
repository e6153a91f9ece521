/*
 * Turns a string into a digest string. The UTF-8 bytes are fed to a MessageDigest, and each
 * resulting byte is written as two characters looked up in HEX_DIGITS, then upper-cased. Null or
 * empty input, and any exception during hashing, give an empty string.
 */
package com.renvozo.business.ads.core.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;

public class Md5Utils {
    private static final boolean DEBUG = LogUtils.enabled;

    private static final char[] HEX_DIGITS = {};

    public static String generateMd5(String data) {
        String result = "";
        if (TextUtils.isEmpty(data)) {
            if (DEBUG) {
                LogUtils.logInfo("", "generateMD5 TextUtils.isEmpty(data)");
            }
            return result;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(data.getBytes("UTF-8"));
            result = toHexString(digest.digest());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (DEBUG) {
                LogUtils.logException(e);
            }
            if (DEBUG) {
                LogUtils.logInfo("", "generateMD5 Exception " + e.toString());
            }
        }
        return result;
    }

    /**
     * 把字节数组转换成大写的十六进制字符串
     */
    private static String toHexString(byte[] b) {
        // 把摘要转换成十六进制的字符串形式
        final StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte b1 : b) {
            // The high nibble comes first. Masking with 0xf0 before the unsigned shift keeps a
            // sign-extended negative byte in the range 0 to 15: byte -1 gives index 15 for both
            // characters.
            sb.append(HEX_DIGITS[(b1 & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b1 & 0xf]);
        }
        if (DEBUG) {
            LogUtils.logInfo("", "toHexString sb.toString().toUpperCase() " + sb.toString().toUpperCase());
        }
        return sb.toString().toUpperCase();
    }
}
