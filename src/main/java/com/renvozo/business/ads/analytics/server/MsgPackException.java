package com.renvozo.business.ads.analytics.server;

/**
 * Packing one entity of a batch failed; the index tells which.
 */
public class MsgPackException extends Exception {
    private final int exceptionIndex;

    public MsgPackException(int exceptionIndex) {
        super("msgpack failed at entity " + exceptionIndex);
        this.exceptionIndex = exceptionIndex;
    }

    public int getExceptionIndex() {
        return exceptionIndex;
    }
}
