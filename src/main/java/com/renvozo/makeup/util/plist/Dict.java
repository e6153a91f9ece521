package com.renvozo.makeup.util.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A &lt;dict&gt; of a property list. Each getter returns null for a missing key; a value of another
 * type than asked for throws ClassCastException.
 */
public class Dict extends PListObject {

    private final Map<java.lang.String, PListObject> values = new LinkedHashMap<>();

    public void put(java.lang.String key, PListObject value) {
        values.put(key, value);
    }

    public PListObject getConfigurationObject(java.lang.String key) {
        return values.get(key);
    }

    public String getConfiguration(java.lang.String key) {
        return (String) values.get(key);
    }

    public Integer getConfigurationInteger(java.lang.String key) {
        return (Integer) values.get(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
        return (Array) values.get(key);
    }

    public Map<java.lang.String, PListObject> getConfigMap() {
        return values;
    }
}
