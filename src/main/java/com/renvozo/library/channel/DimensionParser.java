/*
 * Turns a text dimension or fraction such as "16dp" or "50%" into Android's packed complex int,
 * stored with its type name in a TypedValue2. parseDimension validates the text and splits the
 * number from the unit. It then looks the unit up in the table: applyUnit writes the unit code and
 * scale, and applyComplex folds the scaled number into the same int. The scratch array and the
 * returned TypedValue2 are static and reused across calls, so a result must be read before the
 * next call.
 */
package com.renvozo.library.channel;

import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DimensionParser {
    private static final float[] scratch;
    private static final TypedValue2 reusableValue;
    /**
     * Group 1 is an optional minus sign, digits and an optional fraction; group 2 is everything
     * after them, taken as the unit.
     */
    private static final Pattern numberPattern = Pattern.compile("(-?[0-9]+(?:\\.[0-9]+)?)(.*)");
    /**
     * Units are matched by exact text; code is the unit value packed into the low bits, and scale
     * multiplies the number first, so "%" and "%p" turn 50 into 0.5.
     */
    private static final UnitEntry[] units = {
            new UnitEntry("px", "dimen", 0, 1.0f),
            new UnitEntry("dip", "dimen", 1, 1.0f),
            new UnitEntry("dp", "dimen", 1, 1.0f),
            new UnitEntry("sp", "dimen", 2, 1.0f),
            new UnitEntry("pt", "dimen", 3, 1.0f),
            new UnitEntry("in", "dimen", 4, 1.0f),
            new UnitEntry("mm", "dimen", 5, 1.0f),
            new UnitEntry("%", "fraction", 0, 1.0f/100),
            new UnitEntry("%p", "fraction", 1, 1.0f/100)
    };

    static {
        scratch = new float[1];
        reusableValue = new TypedValue2();
    }

    /**
     * Returns the shared reusableValue on success, so the next call overwrites it; returns null
     * when the text is rejected.
     */
    public static TypedValue2 parse(String attribute, String rawValue, boolean isDimension) {
        return parseDimension(attribute, rawValue, reusableValue, isDimension)
                ? reusableValue : null;
    }

    public static boolean parseDimension(String attribute, String rawValue, TypedValue2 outValue, boolean isDimension) {
        assert !isDimension || attribute != null;
        String rawValueTrim = rawValue.trim();
        int len = rawValueTrim.length();
        if (len <= 0) {
            return false;
        }
        char[] buf = rawValueTrim.toCharArray();
        int i = 0;
        for (; i < len; i++) {
            // Any character above 255 rejects the text before the regex runs.
            if (buf[i] > 255) {
                return false;
            }
        }
        // A leading "+" or "." passes this check but still fails the regex, which requires a digit
        // or "-" first.
        if ((buf[0] < '0' || buf[0] > '9') && buf[0] != '.'
                && buf[0] != '-' && buf[0] != '+') {
            return false;
        }
        Matcher m = numberPattern.matcher(rawValueTrim);
        if (!m.matches()) {
            return false;
        }
        String num = m.group(1);
        String unit = m.group(2);
        float value;
        try {
            value = Float.parseFloat(num);
        } catch (NumberFormatException e) {
            return false;
        }
        // Example "16dp": the number is "16" and the unit "dp", which maps to dimen code 1. A unit
        // beginning with a space, as in "16 dp", skips this branch and is rejected below because
        // its trimmed text is not empty.
        if (unit.length() > 0 && unit.charAt(0) != ' ') {
            boolean r = matchUnit(unit, outValue, scratch);
            if (!r) {
                return false;
            }
            applyComplex(outValue, value, scratch[0]);
            return true;
        }
        if (unit.trim().length() == 0) {
            // No unit: a dimension is rejected, anything else is stored as a plain float
            if (outValue != null) {
                if (isDimension) {
                    applyUnit(units[1], outValue, scratch);
                    applyComplex(outValue, value, scratch[0]);
                    // Throws an Error rather than returning false, after filling outValue as if
                    // the unit were "dip".
                    throw new Error(String.format("Dimension \"%1$s\" in attribute \"%2$s\" is missing unit!", rawValueTrim, attribute));
                }
                outValue.type = "float";
                // Non-dimension values without a unit keep the raw float bits instead of a packed
                // complex value.
                outValue.data = Float.floatToIntBits(value);
                return true;
            }
        }
        return false;
    }

    private static boolean matchUnit(String unit, TypedValue2 outValue, float[] scale) {
        boolean r = false;
        for (UnitEntry e : units) {
            if (e.unit.equals(unit.trim())) {
                applyUnit(e, outValue, scale);
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * Writes the unit code into data with no other bits set and hands the scale back through
     * scale[0] for applyComplex.
     */
    private static void applyUnit(UnitEntry unit, TypedValue2 outValue, float[] scale) {
        outValue.type = unit.type;
        // COMPLEX_UNIT_SHIFT     = 0
        outValue.data = unit.code << 0;
        scale[0] = unit.scale;
    }

    private static void applyComplex(TypedValue2 outValue, float value, float scale) {
        value *= scale;
        boolean neg = value < 0;
        if (neg) value = -value;
        // Converts the magnitude to fixed point with 23 fraction bits, rounded: 16 becomes 16 *
        // 2^23 and 0.5 becomes 2^22.
        long bits = (long)(value*(1<<23) +.5f);
        int radix;
        int shift;
        // The radix is chosen from the size of the integer part, so the 24-bit mantissa keeps as
        // many fraction bits as fit.
        if ((bits&0x7fffff) == 0) {
            // Always use 23p0 if there is no fraction, just to make
            // things easier to read.
            radix = TypedValue.COMPLEX_RADIX_23p0;
            shift = 23;
        } else if ((bits&0xffffffffff800000L) == 0) {
            // Magnitude is zero -- can fit in 0 bits of precision.
            radix = TypedValue.COMPLEX_RADIX_0p23;
            shift = 0;
        } else if ((bits&0xffffffff80000000L) == 0) {
            // Magnitude can fit in 8 bits, so number is x.8
            radix = TypedValue.COMPLEX_RADIX_8p15;
            shift = 8;
        } else if ((bits&0xffffff8000000000L) == 0) {
            // Magnitude can fit in 16 bits, so number is x.16
            radix = TypedValue.COMPLEX_RADIX_16p7;
            shift = 16;
        } else {
            // Magnitude needs entire range, so no fractional part.
            radix = TypedValue.COMPLEX_RADIX_23p0;
            shift = 23;
        }
        // Example "16dp": bits has no fraction, so radix 23p0 and shift 23 give mantissa 16; with
        // unit code 1 the final data is 1 | (0 << 4) | (16 << 8) = 4097.
        int mantissa = (int)(
                (bits>>shift) & TypedValue.COMPLEX_MANTISSA_MASK);
        if (neg) {
            // Negative numbers are stored as the two's complement of the mantissa within the
            // 24-bit mask.
            mantissa = (-mantissa) & TypedValue.COMPLEX_MANTISSA_MASK;
        }
        outValue.data |=
                (radix<<TypedValue.COMPLEX_RADIX_SHIFT)
                        | (mantissa<<TypedValue.COMPLEX_MANTISSA_SHIFT);
    }

    /** Special strings for dimensions. */
    private static final class UnitEntry {

        UnitEntry(String unit, String type, int code, float scale) {
            this.unit = unit;
            this.type = type;
            this.code = code;
            this.scale = scale;
        }

        /** The text desription of the unit, such as <code>"sp"</code>. */
        String unit;
        /** The name of the representation type, such as <code>"dimen"</code>. */
        String type;
        /** The unit's code as used in the packed <code>data</code> field. */
        int code;
        /** The scaling for converting to the pixel unit. */
        float scale;
    }
}
