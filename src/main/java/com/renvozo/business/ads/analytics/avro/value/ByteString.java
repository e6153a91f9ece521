/*
 * Holds a string as its UTF-8 bytes plus a byte count, and implements CharSequence by decoding
 * those bytes back to a String when needed. One static codec, chosen once in the static
 * initializer from the java.version system property, does all encoding and decoding. The
 * constructor encodes right away, and toString caches the decoded text. Equality and hashing
 * compare raw bytes up to size, while the CharSequence methods work on decoded characters, so
 * length() counts chars, not bytes.
 */
package com.renvozo.business.ads.analytics.avro.value;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteString implements CharSequence, Comparable {
    private static final byte[] EMPTY = new byte[0];
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Codec CODEC;
    /**
     * Starts as the shared empty array, so an instance built from null has no bytes and size 0.
     */
    private byte[] data = EMPTY;
    /**
     * Number of valid bytes in data; equality, hashing and decoding read only this many bytes.
     */
    private int size;
    private String string;

    private static abstract class Codec {
        public abstract byte[] encode(String str);

        public abstract String decode(byte[] bytes, int length);

        private Codec() {
        }
    }

    static {
        Codec codec;
        // Runtimes whose version starts with 1.6. get a codec built on the charset-name String
        // APIs, which declare UnsupportedEncodingException, so that checked exception is wrapped
        // in a RuntimeException; other runtimes use the Charset overloads, which throw nothing
        // checked.
        if (System.getProperty("java.version").startsWith("1.6.")) {
            codec = new Codec() {
                @Override
                public String decode(byte[] value, int size) {
                    try {
                        return new String(value, 0, size, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public byte[] encode(String value) {
                    try {
                        return value.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
        } else {
            codec = new Codec() {
                @Override
                public String decode(byte[] value, int size) {
                    return new String(value, 0, size, ByteString.UTF8);
                }

                @Override
                public byte[] encode(String value) {
                    return value.getBytes(ByteString.UTF8);
                }
            };
        }
        CODEC = codec;
    }

    /**
     * A null argument leaves data empty, size 0 and string null, so toString returns an empty
     * string. For "é", data holds two bytes and size is 2, while length() is 1.
     */
    public ByteString(String string) {
        if (string != null) {
            this.data = encode(string);
            this.size = this.data.length;
            this.string = string;
        }
    }

    public static byte[] encode(String string) {
        return CODEC.encode(string);
    }

    public int compareBytes(ByteString right) {
        return 0;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getSize() {
        return this.size;
    }

    @Override
    public char charAt(int i) {
        return toString().charAt(i);
    }

    @Override
    public int compareTo(Object right) {
        return compareBytes((ByteString) right);
    }

    /**
     * Two instances are equal when their sizes match and each of the first size bytes matches; the
     * cached string plays no part.
     */
    @Override
    public boolean equals(Object right) {
        if (right == this) {
            return true;
        }
        boolean equals = false;
        if (right instanceof ByteString) {
            ByteString byteString = (ByteString) right;
            if (this.size == byteString.size) {
                byte[] rightData = byteString.data;
                int i = 0;
                while (i < this.size) {
                    if (this.data[i] != rightData[i]) {
                        return equals;
                    }
                    i++;
                }
                equals = true;
            }
        }
        return equals;
    }

    /**
     * Folds each of the first size bytes in with a multiplier of 31; bytes are signed, so 0xFF
     * adds -1. For bytes {1, 2}: h = 0*31+1 = 1, then 1*31+2 = 33.
     */
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < this.size; i++) {
            h = (h * 31) + this.data[i];
        }
        return h;
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    /**
     * Size 0 returns an empty string without calling the codec; otherwise the decoded text is
     * cached in string, which the String constructor has already filled.
     */
    public String toString() {
        if (this.size == 0) {
            return "";
        }
        if (this.string == null) {
            this.string = CODEC.decode(this.data, this.size);
        }
        return this.string;
    }
}
