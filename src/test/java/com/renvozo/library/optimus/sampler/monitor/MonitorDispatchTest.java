package com.renvozo.library.optimus.sampler.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.sampler.monitor.crash.CrashMonitor;
import com.renvozo.library.optimus.sampler.util.Dispatcher;
import com.renvozo.library.optimus.sampler.util.Listener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MonitorDispatchTest {

    private static class Recorder extends Listener {
        final List<String> started = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        @Override
        protected void onStart(Dispatcher dispatcher, Object data) {
            started.add(((BaseMonitor) dispatcher).getName() + "|" + data);
        }

        @Override
        protected void onStartMessage(Dispatcher dispatcher, String msg) {
            messages.add(msg);
        }

        @Override
        protected void onStop(Dispatcher dispatcher, Object data) {
        }
    }

    @Test
    public void aCrashReachesTheListenersOfTheStartedMonitorsUntilTheyAreReleased() {
        Application app = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        Recorder recorder = new Recorder();
        // as OptimusManager starts a configured monitor
        BaseMonitor oom = MonitorFactory.create("java_crash");
        assertNotNull(oom);
        oom.setSampler(null);
        oom.prepare(null, handler, app);
        oom.addListener(recorder);

        // the crash handler hands each crash to the monitors it holds
        ((Thread.UncaughtExceptionHandler) oom).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, recorder.started.size());
        assertTrue(recorder.started.get(0), recorder.started.get(0).startsWith("[闪退]|"));
        assertTrue(recorder.started.get(0).contains("IllegalStateException: boom"));
        assertEquals("a java crash is written to the log", 0, oom.getCategory());

        oom.release();
        ((Thread.UncaughtExceptionHandler) oom).uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        assertEquals(1, recorder.started.size());
    }

    @Test
    public void appInitCrashesGoToTheReportServiceCategory() {
        BaseMonitor crash = MonitorFactory.create("app_init_crash");
        assertTrue(crash instanceof CrashMonitor);
        assertEquals(1, crash.getCategory());
        assertEquals(null, MonitorFactory.create("no_such_monitor"));
    }

    @Test
    public void theLogcatMonitorTakesTheListenerTheLogCaptureGivesIt() {
        LogcatMonitor monitor = new LogcatMonitor();
        Recorder recorder = new Recorder();
        monitor.setListener(recorder);
        // a line read from logcat is published to it
        monitor.dispatchStart("01-01 10:00:00.000 D/tag( 1): hello");
        assertEquals(1, recorder.started.size());
        assertTrue(recorder.started.get(0).endsWith("D/tag( 1): hello\n"));
    }
}
