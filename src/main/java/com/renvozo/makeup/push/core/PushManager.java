package com.renvozo.makeup.push.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.HashMap;

/**
 * Turns pushes from the push service into what the user sees: a notification whose tap opens the
 * push's makeup:// link through the start screen, which dispatches it.
 */
public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** The link of a push: its uri, else the one the SDK passed through, else its url. */
    private static String linkOf(PushInfo pushInfo) {
        if (!TextUtils.isEmpty(pushInfo.uri)) {
            return pushInfo.uri;
        }
        if (!TextUtils.isEmpty(pushInfo.sdk_uri)) {
            return pushInfo.sdk_uri;
        }
        return pushInfo.url;
    }

    /**
     * The intent that opens a push: the start screen with the push's link as data, marked as coming
     * from an outer push of the given type.
     */
    public Intent getLaunchIntent(PushInfo pushInfo, int type) {
        Context context = BaseApplication.getCurrentApplication();
        Intent intent = new Intent(context, MakeupStartupActivity.class);
        String link = pushInfo == null ? null : linkOf(pushInfo);
        if (!TextUtils.isEmpty(link)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
        }
        intent.putExtra("PARAM_FROM_OUTER_PUSH", true);
        intent.putExtra("type", type);
        return intent;
    }

    /** Shows a pushed message as a notification; a tap opens it like a clicked push. */
    public void handlePush(PushInfo pushInfo) {
        if (pushInfo == null || TextUtils.isEmpty(pushInfo.title) && TextUtils.isEmpty(pushInfo.desc)) {
            return;
        }
        Context context = BaseApplication.getCurrentApplication();
        int id = pushInfo.id == null ? 0 : pushInfo.id.hashCode();
        Intent intent = getLaunchIntent(pushInfo, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(R.drawable.share_push_notification)
                .setContentTitle(pushInfo.title)
                .setContentText(pushInfo.desc)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
    }

    /** Reports the type of a push link that was opened. */
    public void recordType(int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        AnalyticsAgent.logEvent("push_type", params);
    }

    /** Reports that the screen of a push protocol was reached (e.g. new feedback read). */
    public void sendProtocol(int type) {
        recordType(type);
    }
}
