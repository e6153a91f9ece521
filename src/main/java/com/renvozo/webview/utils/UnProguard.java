package com.renvozo.webview.utils;

/**
 * Marks a class whose fields are filled from page data by name (Gson), so they keep their names.
 */
public interface UnProguard {
}
