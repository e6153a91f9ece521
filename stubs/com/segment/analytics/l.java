// Stand-in for the Segment analytics SDK's event properties (obfuscated name `l`, a map of values;
// the SDK sends to Segment's servers, outside code). It keeps what it is given.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class l extends LinkedHashMap<String, Object> {

    /** Puts the value under the key and returns these properties. */
    public l c(String key, Object value) {
        put(key, value);
        return this;
    }
}
