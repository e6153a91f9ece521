package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.abtesting.ABTestingManager;

/**
 * Answers the local requests: ACTION_GET_ABTESTING_CODE sends the stored codes back,
 * ACTION_REQUEST_ABTESTING_CODE asks the AB server for new ones.
 */
public class ABTestingBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_GET_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE";
    public static final String ACTION_REQUEST_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_GET_ABTESTING_CODE.equals(action)) {
            BroadcastSender.sendAbCodes(context, ABTestingManager.getAbCodeString(context));
        } else if (ACTION_REQUEST_ABTESTING_CODE.equals(action)) {
            ABTestingManager.requestAbCodes(context, true, true);
        }
    }
}
