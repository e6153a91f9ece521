/*
 * Turns possibly null wrapper values into primitives, so callers avoid a NullPointerException from
 * auto-unboxing. When the argument is null, each method substitutes zero, false or a default
 * supplied by the caller.
 */
package com.renvozo.makeupcore.util;

/**
 * -*- 解包装的工具类 -*-
 *
 */
public class UnboxUtils {

    /**
     * 给一个 float 的初始默认值
     */
    public static float floatOrDefault(Float value, float def) {
        // A non-null value is returned unchanged. For example, floatOrDefault(null, 1.5f) gives
        // 1.5f, while floatOrDefault(2f, 1.5f) gives 2f.
        if (value == null) {
            value = def;
        }
        return value;
    }

    /**
     * 给一个 int 的初始默认值 0
     */
    public static int intOrZero(Integer value) {
        if (value == null) {
            value = 0;
        }
        return value;
    }

    /**
     * 给一个 int 的初始默认值 def
     */
    public static int intOrDefault(Integer value, int def) {
        if (value == null) {
            value = def;
        }
        return value;
    }

    /**
     * 给一个 long 的初始默认值 0
     */
    public static long longOrZero(Long value) {
        if (value == null) {
            value = 0L;
        }
        return value;
    }

    /**
     * 给一个 long 的初始默认值 def
     */
    public static long longOrDefault(Long value, int def) {
        // The default is an int that is widened to long, so a default outside the int range cannot
        // be passed here.
        if (value == null) {
            value = (long) def;
        }
        return value;
    }

    /**
     * 给一个 boolean 的初始默认值 false
     */
    public static boolean booleanOrFalse(Boolean value) {
        if (value == null) {
            value = false;
        }
        return value;
    }

    /**
     * 给一个 boolean 的初始默认值 def
     */
    public static boolean booleanOrDefault(Boolean value, boolean def) {
        if (value == null) {
            value = def;
        }
        return value;
    }


}
