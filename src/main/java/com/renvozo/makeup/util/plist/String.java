package com.renvozo.makeup.util.plist;

/**
 * A &lt;string&gt; of a property list (also holds the text of &lt;date&gt;, &lt;data&gt;, and
 * "true"/"false" for &lt;true/&gt; and &lt;false/&gt;).
 */
public class String extends PListObject {

    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return value;
    }
}
