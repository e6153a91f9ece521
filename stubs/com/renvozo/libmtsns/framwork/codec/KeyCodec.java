package com.renvozo.libmtsns.framwork.codec;

/**
 * Stand-in for the SNS library's key codec (not available here): the key is kept as it is given;
 * no decoding is done.
 */
public final class KeyCodec {

    private KeyCodec() {
    }

    public static String decode(String key, boolean flag) {
        return key;
    }
}
