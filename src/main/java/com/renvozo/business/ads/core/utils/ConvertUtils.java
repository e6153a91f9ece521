/*
 * Converts an arbitrary Object into a String, a boxed number, a Boolean or a byte array by testing
 * its runtime type in turn: null first, then Number (or Boolean), then CharSequence parsed with
 * the wrapper's valueOf, then anything else. Parse failures are logged through LogUtils and, like
 * null and unsupported types, fall back to "", zero or false, except asByte and asByteArray, which
 * answer null instead.
 */
package com.renvozo.business.ads.core.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 转换类型的工具类
 */
public final class ConvertUtils {

    @Nullable
    public static String asString(@Nullable Object obj) {
        return obj == null ? "" : obj.toString();
    }

    @NonNull
    public static Long asLong(@Nullable Object obj) {
        if (obj == null) {
            return 0L;
        } else if (obj instanceof Number) {
            // longValue truncates fractional numbers toward zero, so a Double 3.9 becomes 3.
            return ((Number) obj).longValue();
        } else if (obj instanceof CharSequence) {
            try {
                // Long.valueOf takes only an optional sign and decimal digits, so "12" gives 12
                // while " 12", "1.5" or "0x10" throw and end as 0.
                return Long.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return 0L;
            }
        } else {
            return 0L;
        }
    }


    @NonNull
    public static Integer asInteger(@Nullable Object obj) {
        if (obj == null) {
            return 0;
        } else if (obj instanceof Number) {
            // intValue keeps only the low 32 bits of a wider number, so a Long 4294967301 yields
            // 5.
            return ((Number) obj).intValue();
        } else if (obj instanceof CharSequence) {
            try {
                return Integer.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    @NonNull
    public static Short asShort(@Nullable Object obj) {
        if (obj == null) {
            return (short) 0;
        } else if (obj instanceof Number) {
            // shortValue keeps the low 16 bits, so an Integer 70000 yields 4464, whereas the
            // string "70000" fails to parse and yields 0.
            return ((Number) obj).shortValue();
        } else if (obj instanceof CharSequence) {
            try {
                return Short.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return (short) 0;
            }
        } else {
            return (short) 0;
        }
    }

    @Nullable
    public static Byte asByte(@Nullable Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof Number) {
            return ((Number) obj).byteValue();
        } else if (obj instanceof CharSequence) {
            try {
                // Byte.valueOf rejects anything outside -128..127, so "300" is logged and returns
                // null, while an Integer 300 becomes 44 through byteValue above.
                return Byte.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return null;
            }
        } else {
            return null;
        }
    }

    @NonNull
    public static Double asDouble(@Nullable Object obj) {
        if (obj == null) {
            return 0D;
        } else if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        } else if (obj instanceof CharSequence) {
            try {
                return Double.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return 0D;
            }
        } else {
            return 0D;
        }
    }

    @NonNull
    public static Float asFloat(@Nullable Object obj) {
        if (obj == null) {
            return 0F;
        } else if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else if (obj instanceof CharSequence) {
            try {
                return Float.valueOf(obj.toString());
            } catch (NumberFormatException e) {
                LogUtils.logException(e);
                return 0F;
            }
        } else {
            return 0F;
        }
    }

    @NonNull
    public static Boolean asBoolean(@Nullable Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else if (obj instanceof CharSequence) {
            // Boolean.valueOf ignores case and never throws: "TRUE" gives true, "yes" or "1" give
            // false.
            return Boolean.valueOf(obj.toString());
        } else {
            // A Number is true when its int value is non-zero, so 0.5 truncates to 0 and gives
            // false; any other type gives false.
            return obj instanceof Number && 0 != ((Number) obj).intValue();
        }
    }

    @Nullable
    public static byte[] asByteArray(@Nullable Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof byte[]) {
            // The same array instance is returned; any other type, including a String, yields
            // null.
            return (byte[]) obj;
        } else {
            return null;
        }
    }
}
