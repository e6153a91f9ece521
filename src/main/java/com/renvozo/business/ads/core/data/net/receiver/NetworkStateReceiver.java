/*
 * Decides what happens to queued ad network requests each time a network-change broadcast arrives.
 * The first broadcast after the receiver is created always takes the flush branch, because the
 * connected branch needs hasReceived to be true already. On later broadcasts with a connection and
 * network use allowed, it tells the settings store to watch the network and then chooses by
 * network type: WIFI or 4G with preload enabled fires an observer action, and anything else clears
 * the queue.
 */
package com.renvozo.business.ads.core.data.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;

/**
 * 监听网络状态变化的广播接收者，监听到网络连接之后，处理网络请求
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Stays false until the first onReceive reaches its last line, so the first broadcast never
     * runs the preload logic, whatever the connectivity.
     */
    private boolean hasReceived = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG)
            LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive network state change broadcast");
        if (hasReceived && NetUtils.isNetworkConnected()) {
            // When network use is disallowed, it returns before watchNetwork and leaves both
            // queues untouched; hasReceived is already true on this path.
            if (!MtbGlobalAdConfig.isAllowUseNetwork()) {
                if (DEBUG)
                    LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive network state change broadcast isAllowUseNetwork is false");
                return;
            }
            if (DEBUG)
                LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] Network is enable");
            DataManager.SettingsManager.getSettingsStore().watchNetwork();

            // Only the exact strings "WIFI" and "4G" pick a preload case; every other returned
            // type, such as other mobile types, clears the queue.
            switch (NetUtils.getNetworkType(context, "4G")) {
                case "WIFI":
                    if (DataManager.SettingsManager.isPreloadWifi()) {
                        if (DEBUG)
                            LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive wifi and wifi support preload");
                        Broadcaster.getInstance().fireUpdate("mtb.observer.network_state_wifi_receive_action");
                    } else {
                        if (DEBUG)
                            LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive wifi and wifi doesn't support preload");
                        DataManager.NetRequests.clearNetQueue();
                    }
                    break;
                case "4G":
                    if (DataManager.SettingsManager.isPreload4G()) {
                        if (DEBUG)
                            LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive 4G and 4G support preload");
                        // Fires the same observer action string as the WIFI case, so listeners
                        // cannot tell the two network types apart from the action.
                        Broadcaster.getInstance().fireUpdate("mtb.observer.network_state_wifi_receive_action");
                    } else {
                        if (DEBUG)
                            LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive 4G and 4G doesn't support preload");
                        DataManager.NetRequests.clearNetQueue();
                    }
                    break;
                default:
                    if (DEBUG)
                        LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive other");
                    DataManager.NetRequests.clearNetQueue();
                    break;
            }
        } else {
            // This branch covers both a real disconnect and the first broadcast ever received,
            // even when that first broadcast reports a connection.
            if (DEBUG)
                LogUtils.logInfo("MtbNetworkStateReceiver", "[PreloadTest] onReceive disconnected");
            DataManager.NetRequests.flushNetQueue();
        }
        // Set on every path except the early return above, which can only run once this is already
        // true.
        hasReceived = true;
    }
}
