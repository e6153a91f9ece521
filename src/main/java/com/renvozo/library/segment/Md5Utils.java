/*
 * Computes the lowercase 32-digit hex MD5 of a stream's content, reading it in 8192-byte chunks
 * and closing it afterwards; SegmentDetector uses the result to name a model's shader cache file.
 */
package com.renvozo.library.segment;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Md5Utils {

    @Nullable
    public static String md5Hex(@Nullable InputStream in) {
        // A null stream, as ResourceUtils.openStream returns for a missing resource, gives null.
        if (in == null) {
            return null;
        }
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] bytes = new byte[8192];
        int byteCount;
        String hex = null;
        try {
            // Reads until read reports no bytes; an IOException mid-read skips to closing and
            // leaves hex null.
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            // Signum 1 keeps the value positive, so a first byte of 0x80 or above gives no minus
            // sign.
            BigInteger bigInt = new BigInteger(1, digest);
            // toString drops leading zero digits; they are added back up to the 32 hex digits of
            // an MD5.
            hex = bigInt.toString(16);
            // Example: a digest starting with byte 0x0a prints as 31 digits, so one '0' is
            // inserted.
            if (hex.length() < 32) {
                StringBuilder builder = new StringBuilder(hex);
                for (int i = hex.length(); i < 32; i++) {
                    builder.insert(0, '0');
                }
                hex = builder.toString();
            }
        } catch (IOException ignore) {
            // ignored
        } finally {
            try {
                in.close();
            } catch (IOException ignore) {
                // ignored
            }
        }
        return hex;
    }
}
