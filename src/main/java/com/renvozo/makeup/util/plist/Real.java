package com.renvozo.makeup.util.plist;

/**
 * A &lt;real&gt; of a property list.
 */
public class Real extends PListObject {

    private final Float value;

    public Real(Float value) {
        this.value = value;
    }

    public Float getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(value);
    }
}
