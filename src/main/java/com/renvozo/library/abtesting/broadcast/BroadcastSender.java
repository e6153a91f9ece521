package com.renvozo.library.abtesting.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcasts of the AB testing results: the codes, error codes and events.
 */
public final class BroadcastSender {
    public static final String ACTION_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_ABTESTING_CODE";
    public static final String ACTION_ABTESTING_ERROR = "com.renvozo.library.abtesting.ACTION_ABTESTING_ERROR";
    public static final String ACTION_ABTESTING_EVENT = "com.renvozo.library.abtesting.ACTION_ABTESTING_EVENT";
    public static final String EXTRA_AB_CODES = "ab_codes";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_EVENT = "event";

    private BroadcastSender() {
    }

    public static void sendAbCodes(Context context, String abCodes) {
        send(context, new Intent(ACTION_ABTESTING_CODE).putExtra(EXTRA_AB_CODES, abCodes));
    }

    public static void sendErrorCode(Context context, int errorCode) {
        send(context, new Intent(ACTION_ABTESTING_ERROR).putExtra(EXTRA_ERROR_CODE, errorCode));
    }

    public static void sendEvent(Context context, String event) {
        send(context, new Intent(ACTION_ABTESTING_EVENT).putExtra(EXTRA_EVENT, event));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
