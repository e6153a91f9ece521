package com.renvozo.makeupcore.util;

/**
 * Number parsing that does not throw.
 */
public class ParseUtils {
    /**
     * @return the number in text, or 0 when text is null or not a whole number
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
