/*
 * Builds a signature over request parameters. signParams sorts the keys and joins the values in
 * key order with no separators. digest hashes the joined string as UTF-8 and returns the result as
 * upper-case hex. Failures inside digest are caught and become an empty string.
 */
package com.renvozo.business.ads.analytics.server;

import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DigestUtil {

    private static final char[] HEX_DIGITS = {};

    private static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder ret = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble first, then low nibble, so each byte becomes two characters.
                ret.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
                ret.append(HEX_DIGITS[b & 0xf]);
            }

            return ret.toString().toUpperCase();
        } else {
            return null;
        }
    }

    public static String signParams(Map<String, String> params) {
        // A null map gives an empty string, as does a map whose values join to an empty string.
        if (params == null) {
            return "";
        }
        List<String> keyList = new ArrayList();
        keyList.addAll(params.keySet());
        Collections.sort(keyList);
        StringBuilder sb = new StringBuilder();
        for (String key : keyList) {
            if (params.containsKey(key))
                sb.append(params.get(key));
        }
        sb.append("");
        return digest(sb.toString());
    }

    public static String digest(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(str.getBytes("UTF-8"));
            byte bytes[] = messageDigest.digest();
            return toHex(bytes);
        } catch (Exception e) {
            a_2.a(e);
        }
        return "";
    }
}
