package com.renvozo.makeup.wakeup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renvozo.makeup.startup.activity.MakeupStartupActivity;

/**
 * Seven-day call-up: every launch sets the wake-up seven days ahead, replacing the one set before.
 * When it fires, the startup screen opens with the WAKE_UP flag, which it reports as a call-up.
 */
public class WakeupService extends IntentService {

    public static final String EXTRA_WAKE_UP = "WAKE_UP";
    public static final long WAKE_UP_DELAY = 7L * 24 * 60 * 60 * 1000;

    public WakeupService() {
        super("WakeupService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, WakeupService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent launch = new Intent(this, MakeupStartupActivity.class);
        launch.putExtra(EXTRA_WAKE_UP, true);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent operation = PendingIntent.getActivity(this, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + WAKE_UP_DELAY, operation);
    }
}
