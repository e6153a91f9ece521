package com.renvozo.library.optimus.apm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.renvozo.library.optimus.apm.util.NetworkInfo;

/**
 * Debug aid: logs the network type on every connectivity change. Registered once per process.
 */
public class ConnectStateReceiver extends BroadcastReceiver {
    private static final String TAG = "ApmConnectState";
    private static ConnectStateReceiver instance;

    public static synchronized void register(Context context) {
        if (instance == null) {
            instance = new ConnectStateReceiver();
            context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "network: " + NetworkInfo.getNetwork(context, "none"));
    }
}
