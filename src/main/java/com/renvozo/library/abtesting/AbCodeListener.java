package com.renvozo.library.abtesting;

/**
 * Told the stored AB codes (a JSON array text, "" when none) once a request has finished.
 */
public interface AbCodeListener {
    void onCodesReady(String abCodes);
}
