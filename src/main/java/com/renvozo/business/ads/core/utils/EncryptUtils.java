package com.renvozo.business.ads.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.util.Md5Util;

import java.nio.charset.StandardCharsets;

/**
 * Protects the values kept in preferences and the {@code data} field of the ad server's replies.
 * The cipher of the original is not in the code: values are carried as Base64 (UTF-8), which the
 * ad server stand-in writes the same way. Keys and file names are MD5 digests.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * @return the plain text, or null when the value is not one that {@link #encrypt} wrote
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    /**
     * @return the MD5 digest (lower-case hex) of the text, used for keys and file names
     */
    public static String digest(String text) {
        return Md5Util.md5(text);
    }

    public static String md5(String text) {
        return Md5Utils.generateMd5(text);
    }
}
