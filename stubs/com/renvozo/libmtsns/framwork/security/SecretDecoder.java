package com.renvozo.libmtsns.framwork.security;

/**
 * Stand-in for the SNS library's secret decoder (not available here): the secret is kept as it is
 * given; no decoding is done.
 */
public final class SecretDecoder {

    private SecretDecoder() {
    }

    public static String decode(String secret, boolean flag) {
        return secret;
    }
}
