package com.renvozo.business.ads.core.data.cache.preference;

/**
 * A read or a write of a preference table, run under the table's lock (see BasePreference).
 */
interface PreferenceOperation {
    void write();

    String read();
}
