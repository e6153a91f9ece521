/*
 * Shared static helpers for the push kit: a lazily created logger, identity JSON building,
 * manifest meta-data lookup, per-channel on/off flags stored through SpUtils, exact wake-up
 * alarms, and a family of broadcasts that report tokens, payloads and registration results back to
 * the app. Every broadcast uses the action prefix com.renvozo.pushkit.action. followed by the
 * PUSH_KIT_APP_ID meta-data value and is restricted to the app's own package. Each one also
 * carries a key_action code that tells receivers which kind it is. The remaining methods are small
 * device and package queries that do not depend on any call order.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.log.TaggedLogger;

import java.util.List;

/**
 * PushKit helper
 */
public class PushKitHelper {

    /**
     * Volatile so that the double-checked creation in getLogger publishes a fully configured
     * logger to other threads.
     */
    public static volatile TaggedLogger logger;

    public static TaggedLogger getLogger() {
        if (logger != null) {
            return logger;
        }

        // The lock is taken only while the logger is still null, and the second check inside stops
        // two racing threads from each creating one. The tag is set on a local before the field is
        // assigned, so no thread sees an untagged logger.
        synchronized (PushKitHelper.class) {
            if (logger == null) {
                TaggedLogger tempLogger = new TaggedLogger();
                tempLogger.setTag("MLog");
                logger = tempLogger;
            }
        }
        return logger;
    }

    /**
     * 完整格式如：{"imei":"789","uid":"123","gid":"456"}
     */
    @Nullable
    public static String buildIdentityJson(long userId, String imei, String gid) {
        // This early null covers only imei == null with no uid or gid. An empty imei with no uid
        // or gid passes here, builds nothing, and is turned into null further down.
        if (imei == null && userId == 0L && TextUtils.isEmpty(gid)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        String identityJson;
        // Each part is emitted only when present, in the fixed order imei, uid, gid, with commas
        // between, and values are inserted verbatim without escaping. For example, userId 123,
        // imei null and gid "456" give {"uid":"123","gid":"456"}.
        String imeiItem = TextUtils.isEmpty(imei) ? null : ("\"imei\":\"" + imei + "\"");
        String userItem = userId == 0L ? null : ("\"uid\":\"" + userId + "\"");
        String gidItem = TextUtils.isEmpty(gid) ? null : ("\"gid\":\"" + gid + "\"");

        if (imeiItem != null) {
            builder.append(imeiItem);
        }

        if (userItem != null) {
            int length = builder.length();
            if (length > 0) {
                builder.append(",").append(userItem);
            } else {
                builder.append(userItem);
            }
        }

        if (gidItem != null) {
            int length = builder.length();
            if (length > 0) {
                builder.append(",").append(gidItem);
            } else {
                builder.append(gidItem);
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            identityJson = "{" + builder.toString() + "}";
        } else {
            identityJson = null;
        }

        return identityJson;
    }

    public static String getPushKitAppId(Context context) {
        String appId = getMetaDataString(context, "PUSH_KIT_APP_ID");
        // Drops the final character of the stored value, so "abcd" yields "abc". The meta-data
        // entry must exist and be non-empty, or substring throws.
        appId = appId.substring(0, appId.length() - 1);
        return appId;
    }

    public static String getMetaDataString(Context context, String metaDataName) {
        String value = "";
        try {
            PackageManager pm = context.getPackageManager();
            // The empty default is returned only when the package lookup fails. A missing key
            // yields null from Bundle.getString, and a manifest with no meta-data leaves bundle
            // null.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = bundle.getString(metaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            getLogger().error(e);
        }

        return value;
    }

    public static void saveTurnState(Context context, int pushChannel, boolean isTurnedOn) {
        // Channel 3 maps to key "turn3" in the InnerConfig preferences. True is stored and false
        // removes the key, which isChannelTurnedOn reads back as false through its default, so
        // both paths agree.
        String key = "turn" + pushChannel;
        if (isTurnedOn) {
            SpUtils.putBoolean(context, "InnerConfig", key, isTurnedOn);
        } else {
            // no need to store state when turn off
            SpUtils.removeValue(context, "InnerConfig", key);
        }
    }

    public static boolean isChannelTurnedOn(Context context, int pushChannel) {
        String key = "turn" + pushChannel;
        return SpUtils.getBoolean(context, "InnerConfig", key, false);
    }

    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels only alarms whose PendingIntent matches this one.
        alarmManager.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context context, PendingIntent pendingIntent, long interval) {
        // interval is in milliseconds and is added to the wall clock, matching RTC_WAKEUP. The log
        // shows it in minutes, so 90000 prints 1.5.
        long triggerAtTime = System.currentTimeMillis() + interval;
        getLogger().debug("Schedule alarm after (min) " + (1.0 * interval / 60 / 1000));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the alarm may fire during Doze, and from 19 it is exact; older releases use
        // set, which is exact on those versions. Scheduling again with the same PendingIntent
        // replaces the earlier alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    public static void sendTokenBroadcast(Context context, String pushToken, int pushChannel) {
        // Empty or null tokens send nothing. context must not be null, because this method does
        // not check it.
        if (!TextUtils.isEmpty(pushToken)) {
            Bundle bundle = new Bundle();
            // Uses the raw meta-data value, not the trimmed getPushKitAppId, so receivers must
            // register for the action built the same way.
            String receiverName = "com.renvozo.pushkit.action."
                    + getMetaDataString(context, "PUSH_KIT_APP_ID");

            Intent broadcastII = new Intent(receiverName);
            // setPackage limits delivery to receivers inside this app.
            broadcastII.setPackage(context.getPackageName());
            // The key_action values differ per broadcast: 10000 payload, 10001 token, 10002
            // language, 10003 paired tokens, 10100 result, 10101 unregister.
            bundle.putInt("key_action", 10001);
            bundle.putInt("key_channel", pushChannel);
            bundle.putString("key_token", pushToken);

            broadcastII.putExtras(bundle);
            context.sendBroadcast(broadcastII);
        }
    }

    public static void sendPayloadBroadcast(Context context, String payload, int pushChannel, boolean isClick,
                                            boolean arrivalStatistics) {
        // Nothing is sent for an empty payload; key_clicked and key_arrivalStatistic pass the two
        // flags through unchanged.
        if (!TextUtils.isEmpty(payload)) {
            Bundle bundle = new Bundle();
            String receiverName = "com.renvozo.pushkit.action."
                    + getMetaDataString(context, "PUSH_KIT_APP_ID");

            Intent broadcastII = new Intent(receiverName);
            broadcastII.setPackage(context.getPackageName());
            bundle.putInt("key_action", 10000);
            bundle.putInt("key_channel", pushChannel);
            bundle.putBoolean("key_clicked", isClick);
            bundle.putBoolean("key_arrivalStatistic", arrivalStatistics);
            bundle.putString("key_payload", payload);

            broadcastII.putExtras(bundle);
            context.sendBroadcast(broadcastII);
        }
    }

    public static void sendResultBroadcast(Context context, boolean isSuccess, String pushToken, int pushChannel,
                                           long userId, String imei, String gid, String failedMessage) {
        // && binds tighter than ||, so the method returns when the token is empty, the context is
        // null, or uid, imei and gid are all absent. At least one identity must be present to
        // send.
        if (TextUtils.isEmpty(pushToken) || context == null || userId == 0L && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }

        Bundle bundle = new Bundle();
        String receiverName = "com.renvozo.pushkit.action."
                + getMetaDataString(context, "PUSH_KIT_APP_ID");

        Intent broadcastII = new Intent(receiverName);
        broadcastII.setPackage(context.getPackageName());
        bundle.putInt("key_action", 10100);
        bundle.putString("key_token", pushToken);
        bundle.putInt("key_channel", pushChannel);
        bundle.putBoolean("key_result", isSuccess);
        // Optional fields are added only when present, so receivers must treat a missing key_msg,
        // key_uid, key_imei or key_gid as absent rather than empty.
        if (!TextUtils.isEmpty(failedMessage)) {
            bundle.putString("key_msg", failedMessage);
        }

        if (userId != 0L) {
            bundle.putLong("key_uid", userId);
        }

        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }

        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }

        broadcastII.putExtras(bundle);
        context.sendBroadcast(broadcastII);
    }

    public static void sendUnregisterBroadcast(Context context, boolean isSuccess, String pushToken, int pushChannel,
                                           long userId, String imei, String gid, String failedMessage) {
        // Same guard and extras as sendResultBroadcast; only the key_action value differs.
        if (TextUtils.isEmpty(pushToken) || context == null || userId == 0L && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }

        Bundle bundle = new Bundle();
        String receiverName = "com.renvozo.pushkit.action."
                + getMetaDataString(context, "PUSH_KIT_APP_ID");

        Intent broadcastII = new Intent(receiverName);
        broadcastII.setPackage(context.getPackageName());
        bundle.putInt("key_action", 10101);
        bundle.putString("key_token", pushToken);
        bundle.putInt("key_channel", pushChannel);
        bundle.putBoolean("key_result", isSuccess);
        if (!TextUtils.isEmpty(failedMessage)) {
            bundle.putString("key_msg", failedMessage);
        }

        if (userId != 0L) {
            bundle.putLong("key_uid", userId);
        }

        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }

        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }

        broadcastII.putExtras(bundle);
        context.sendBroadcast(broadcastII);
    }

    /**
     * @param pushTokenMain 主token
     * @param channelMain   主通道
     * @param pushTokenSub  辅助token
     * @param channelSub    辅助通道
     */
    public static void sendManuTokenBroadcast(Context context, boolean isSuccess, String pushTokenMain, int channelMain,
                                              String pushTokenSub, int channelSub, String language, String country,
                                              String msg) {
        // Both tokens must be non-empty; language and country are added even when null.
        if (context == null || TextUtils.isEmpty(pushTokenMain) || TextUtils.isEmpty(pushTokenSub)) {
            return;
        }

        String receiverName = "com.renvozo.pushkit.action."
                + getMetaDataString(context, "PUSH_KIT_APP_ID");

        Intent broadcastII = new Intent(receiverName);
        broadcastII.setPackage(context.getPackageName());
        // Extras go straight onto the Intent instead of a separate Bundle, which gives receivers
        // the same extras.
        broadcastII.putExtra("key_action", 10003);
        broadcastII.putExtra("key_token", pushTokenMain);
        broadcastII.putExtra("key_channel", channelMain);

        broadcastII.putExtra("key_token_manu", pushTokenSub);
        broadcastII.putExtra("key_channel_manu", channelSub);

        broadcastII.putExtra("key_app_lang", language);
        broadcastII.putExtra("key_country", country);

        broadcastII.putExtra("key_result", isSuccess);

        if (!TextUtils.isEmpty(msg)) {
            broadcastII.putExtra("key_msg", msg);
        }

        context.sendBroadcast(broadcastII);
    }

    public static void sendLangBroadcast(Context context, boolean isSuccess, String pushToken, int pushChannel,
                                         String language, String country, String msg) {
        // Only context and token are required; language, country and the result flag are always
        // sent.
        if (context == null || TextUtils.isEmpty(pushToken)) {
            return;
        }

        String receiverName = "com.renvozo.pushkit.action."
                + getMetaDataString(context, "PUSH_KIT_APP_ID");

        Intent broadcastII = new Intent(receiverName);
        broadcastII.setPackage(context.getPackageName());
        broadcastII.putExtra("key_action", 10002);
        broadcastII.putExtra("key_token", pushToken);
        broadcastII.putExtra("key_channel", pushChannel);

        broadcastII.putExtra("key_app_lang", language);
        broadcastII.putExtra("key_country", country);

        broadcastII.putExtra("key_result", isSuccess);

        if (!TextUtils.isEmpty(msg)) {
            broadcastII.putExtra("key_msg", msg);
        }

        context.sendBroadcast(broadcastII);
    }

    /**
     * Build.VERSION.SDK_INT
     *
     * @return String
     */
    public static String getAndroidSdkVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static int hasGmsInstalled(Context context) {
        // Returns 1 or 0 rather than a boolean; 1 means the process name of some installed package
        // contains the string below.
        int hasGmsInstalled = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<PackageInfo> packageInfos = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // If listing packages fails, the list stays null, the loop runs zero times and the
            // result is 0.
            packageInfos = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            getLogger().debug("find gms", e);
        }
        final int size = packageInfos == null ? 0 : packageInfos.size();
        for (int n = 0; n < size; n++) {
            ApplicationInfo applicationInfo = packageInfos.get(n).applicationInfo;
            if (applicationInfo.processName != null && applicationInfo.processName.contains("com.google.android.gms")) {
                hasGmsInstalled = 1;
                break;
            }
        }

        return hasGmsInstalled;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when package info cannot be read; versionName itself may still be null.
        return (info != null) ? info.versionName : "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected.
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            getLogger().error(e);
        }

        return info;
    }

    public static String getMiPushAppId(Context context) {
        String appId = PushKitHelper.getMetaDataString(context, "MIPUSH_APPID");
        // Same trailing-character trim as getPushKitAppId, with the same requirement that the
        // entry exists and is non-empty.
        appId = appId.substring(0, appId.length() - 1);
        return appId;
    }

    public static String getMiPushAppKey(Context context) {
        String appKey = PushKitHelper.getMetaDataString(context, "MIPUSH_APPKEY");
        appKey = appKey.substring(0, appKey.length() - 1);
        return appKey;
    }
}
