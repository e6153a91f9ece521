package com.renvozo.makeup.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.common.stats.StatConstants;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** The seven-day call-up: each start has the phone run WakeupService, whose alarm opens the start a week on. */
@RunWith(RobolectricTestRunner.class)
public class WakeupServiceTest {

    private final AppDriver driver = new AppDriver();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWeekAfterAStartTheCallUpOpensTheStartAndIsCounted() {
        long launched = System.currentTimeMillis();
        assertNotNull(driver.launch(MakeupMainActivity.class, 20000));
        AlarmManager alarmManager = (AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE);
        assertTrue(AppDriver.idleUntil(() -> !shadowOf(alarmManager).getScheduledAlarms().isEmpty(), 10000));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).triggerAtTime >= launched + WakeupService.WAKE_UP_DELAY);
        assertTrue(alarms.get(0).triggerAtTime <= System.currentTimeMillis() + WakeupService.WAKE_UP_DELAY);
        assertFalse(AnalyticsAgent.loggedEvents().contains(StatConstants.SEVEN_DAY_CALL_UP));

        driver.background();
        AppDriver.leave(Duration.ofMillis(WakeupService.WAKE_UP_DELAY));
        Intent callUp = AppDriver.awaitStart(MakeupStartupActivity.class, 10000);
        assertTrue(callUp.getBooleanExtra(WakeupService.EXTRA_WAKE_UP, false));
        assertTrue(driver.startNext() instanceof MakeupStartupActivity);
        assertTrue(AnalyticsAgent.loggedEvents().contains(StatConstants.SEVEN_DAY_CALL_UP));
    }
}
