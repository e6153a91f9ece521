package com.renvozo.business.ads.analytics.common;

/**
 * A report attempt that reached no accepted answer.
 */
public class StatException extends Exception {
    public StatException(String message) {
        super(message);
    }
}
