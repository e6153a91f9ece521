/*
 * Returns a string's hashCode as decimal text; null content throws.
 */
package com.renvozo.makeup.util;

public class HashUtils {
    public static String hashOf(final String content) {
        return String.valueOf(content.hashCode());
    }
}
