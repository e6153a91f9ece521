/*
 * Holds a response's integer code, readable through getCode.
 */
package com.renvozo.makeup.api;

public class ResponseHolder<T> {
    private int code;

    public int getCode() {
        return code;
    }
}
