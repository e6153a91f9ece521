package com.report.crash;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the crash-report SDK's custom error log: values set before a report are kept and
 * sent with the next logged exception, here written to the Android log, then cleared.
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";
    private static final Map<String, String> values = new LinkedHashMap<>();

    public static synchronized void setValue(String key, String value) {
        values.put(key, value);
    }

    public static synchronized Map<String, String> getValues() {
        return new LinkedHashMap<>(values);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(values), throwable);
        values.clear();
    }
}
