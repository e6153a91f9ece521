package com.renvozo.library.abtesting.util;

/**
 * Byte helpers of the AB packet: hex text, ints of 2 or 4 bytes, concatenation.
 */
public final class ByteUtils {
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /** "0a1B" gives {0x0a, 0x1b}; the text must have an even length of hex digits. */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if (len % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + len);
        }
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i / 2] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(digits[(b >> 4) & 0x0f]).append(digits[b & 0x0f]);
        }
        return sb.toString();
    }

    /** The 4 bytes of value, most significant first when bigEndian. */
    public static byte[] intToBytes(int value, boolean bigEndian) {
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            byte b = (byte) (value >>> (8 * i));
            if (bigEndian) {
                out[3 - i] = b;
            } else {
                out[i] = b;
            }
        }
        return out;
    }

    /** The unsigned value of up to 4 bytes, most significant first when bigEndian. */
    public static int bytesToInt(byte[] bytes, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[bigEndian ? i : bytes.length - 1 - i] & 0xff;
            value = (value << 8) | b;
        }
        return value;
    }

    public static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] part : parts) {
            len += part.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, pos, part.length);
            pos += part.length;
        }
        return out;
    }
}
