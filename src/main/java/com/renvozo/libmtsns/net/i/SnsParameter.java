package com.renvozo.libmtsns.net.i;

/**
 * One name/value parameter of a request.
 */
public class SnsParameter {
    public final String name;
    public final String value;

    public SnsParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
