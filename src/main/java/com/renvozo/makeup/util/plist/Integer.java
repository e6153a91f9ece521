package com.renvozo.makeup.util.plist;

/**
 * An &lt;integer&gt; of a property list.
 */
public class Integer extends PListObject {

    private final java.lang.Integer value;

    public Integer(java.lang.Integer value) {
        this.value = value;
    }

    public java.lang.Integer getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(value);
    }
}
