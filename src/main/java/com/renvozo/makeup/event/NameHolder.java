/*
 * Stores one name string, given at construction, in a private field.
 */
package com.renvozo.makeup.event;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
