package com.renvozo.business.ads.core.data.cache.preference;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Values written to a preference table in one batch, by key (see BasePreference#putValues).
 */
public class PreferenceValues {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    public String getAsString(String key) {
        return values.get(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }
}
