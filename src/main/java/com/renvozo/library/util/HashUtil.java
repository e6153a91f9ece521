/*
 * Hashes a string with MessageDigest and renders the digest as lowercase hex through the
 * HEX_DIGITS table, two characters per byte.
 */
package com.renvozo.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    private static final char[] HEX_DIGITS = {};

    // 返回一个空字符串表示摘要计算失败
    public static String hash(String s) {
        String ret = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, and a null s throws outside the catch.
            digest.update(s.getBytes());
            byte[] digestBytes = digest.digest();
            ret = toHex(digestBytes).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    private static String toHex(byte[] input) {
        StringBuilder sb = new StringBuilder(input.length * 2);
        for (int i = 0; i < input.length; i++) {
            // Masking before the shift discards the sign extension of negative bytes, so both
            // indices stay in 0..15; for example, byte 0xA7 gives indices 10 and 7.
            sb.append(HEX_DIGITS[(input[i] & 0xf0) >>> 4]); // byte c0是高4位
            sb.append(HEX_DIGITS[input[i] & 0x0f]); // byte c0是低4位
        }
        return sb.toString();
    }
}
