package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.util.NetworkUtils;

/**
 * When the network comes back, asks the AB server again (asynchronously, with broadcasts).
 */
public class ABTestingNetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            ABTestingManager.requestAbCodes(context, true, true);
        }
    }
}
